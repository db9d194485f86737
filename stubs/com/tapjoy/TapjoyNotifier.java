package com.tapjoy;

/** Stand-in for Tapjoy's balance answer (see TapjoyConnect). */
public interface TapjoyNotifier
{
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
