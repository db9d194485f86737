package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

/**
 * Stand-in for the Tapjoy SDK: no server and no offer wall. It holds the user's point balance
 * (tests set points), answers at once on the caller's thread, and only logs and
 * counts the offer wall being asked for.
 */
public class TapjoyConnect
{
	/** The user's Tapjoy points; tests set it. */
	public static int points = 0;
	/** How many times the offer wall was asked for. */
	public static int offersShown = 0;

	static TapjoyConnect instance;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, String> flags, TapjoyConnectNotifier notifier)
	{
		instance = new TapjoyConnect();
		notifier.connectSuccess();
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return instance;
	}

	/** No offer is ever completed here, so points are never reported as earned. */
	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier)
	{
	}

	public void getTapPoints(TapjoyNotifier notifier)
	{
		notifier.getUpdatePoints("points", points);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier)
	{
		if (amount > points)
			notifier.getSpendPointsResponseFailed("Not enough points");
		else
		{
			points -= amount;
			notifier.getSpendPointsResponse("points", points);
		}
	}

	public void showOffers()
	{
		offersShown++;
		Log.d("Tapjoy", "offer wall asked for (stand-in: none shown)");
	}
}
