package com.tapjoy;

/** Stand-in for Tapjoy's earned-points notice (see TapjoyConnect; the stand-in never sends it). */
public interface TapjoyEarnedPointsNotifier
{
	void earnedTapPoints(int amount);
}
