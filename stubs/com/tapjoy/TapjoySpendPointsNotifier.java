package com.tapjoy;

/** Stand-in for Tapjoy's spend answer (see TapjoyConnect): pointTotal is the balance left. */
public interface TapjoySpendPointsNotifier
{
	void getSpendPointsResponse(String currencyName, int pointTotal);

	void getSpendPointsResponseFailed(String error);
}
