package google.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's in-app billing helper: there is no store here. Setup succeeds, the
 * inventory is empty and a purchase fails (the store is unavailable), each answered on the main
 * thread after the call returns, as the store does. Only a test may set bPaid, to have purchases
 * go through.
 */
public class IabHelper
{
	/** Tests only (no main code sets it): true makes a purchase succeed and consume. */
	public static boolean bPaid = false;

	public boolean mAsyncInProgress = false;
	public boolean mDebugLog = false;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String publicKey)
	{
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		later(() -> listener.onIabSetupFinished(new IabResult(0, "Setup done")));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		mAsyncInProgress = true;
		later(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory read"), new Inventory()));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload)
	{
		mAsyncInProgress = true;
		if (bPaid)
			later(() -> listener.onIabPurchaseFinished(new IabResult(0, "Purchased"), new Purchase(sku, payload)));
		else
			later(() -> listener.onIabPurchaseFinished(new IabResult(3, "Billing unavailable"), null));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		mAsyncInProgress = true;
		later(() -> listener.onConsumeFinished(purchase, new IabResult(0, "Consumed")));
	}

	static void later(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void flagEndAsync()
	{
		mAsyncInProgress = false;
	}

	public void dispose()
	{
	}

	/** No store activity is ever started, so no result is ours. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
}
