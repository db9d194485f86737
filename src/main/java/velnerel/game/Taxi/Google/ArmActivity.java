package velnerel.game.Taxi.Google;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unity3d.ads.android.UnityAds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import velnerel.game.Taxi.MainView;
import velnerel.game.Taxi.def;
import velnerel.game.Taxi.GameData;
import velnerel.lib.MainViewT;

/**
 * The launcher: holds the game view, a progress spinner and a placeholder banner, runs the licence
 * check, and gives the scenes their calls for ads, offers and the store. Ads are stand-ins: the
 * banner is a grey "AD" box and full-screen ads only log; with ads off neither shows.
 */
public class ArmActivity extends BillingActivity
{
	public static ArmActivity mInstance;
	/** True until the licence check allows; the game draws only once it is false. */
	public static boolean bRunLock = true;
	public static boolean bCompleteAdTest = false;
	// the banner is wanted by the title (showBanner) or by a track list (showAdMobBanner)
	static boolean bBanner, bAdMobBanner;

	FrameLayout layout;
	MainView view;
	ProgressBar progress;
	TextView banner;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		mInstance = this;
		super.onCreate(savedInstanceState);
		MainViewT.mHandler = new Handler(Looper.getMainLooper(), msg ->
		{
			if (msg.what == 110)
				progress.setVisibility(View.VISIBLE);
			else if (msg.what == 111)
				progress.setVisibility(View.GONE);
			else if (msg.what == 112)
				layout.addView((View) msg.obj);
			else if (msg.what == 113)
				layout.removeView((View) msg.obj);
			return true;
		});
		layout = new FrameLayout(this);
		layout.addView(view = new MainView(this, null));
		progress = new ProgressBar(this);
		progress.setVisibility(View.GONE);
		layout.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		banner = new TextView(this);
		banner.setText("AD");
		banner.setGravity(Gravity.CENTER);
		banner.setBackgroundColor(0xff808080);
		banner.setVisibility(View.GONE);
		// as tall as the 29 of 480 lines the track lists keep free for it
		layout.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels * 29 / 480, Gravity.BOTTOM));
		setContentView(layout);
		runArmService();
	}

	/** 0: the licence refusal, whose OK ends the game; 3: a store error. Both show resMsg. */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		return new AlertDialog.Builder(this).setMessage(resMsg).setCancelable(id != 0)
				.setPositiveButton(android.R.string.ok, (d, which) ->
				{
					if (id == 0)
						finish();
				}).create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		((AlertDialog) dialog).setMessage(resMsg);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		view.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		view.onResume();
	}

	/** BACK opens the quit dialog (in the race it leaves the race); it is caught here because the game view swallows it. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK)
			return super.dispatchKeyEvent(event);
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// in the race BACK goes to the game, which leaves the race
			if (MainViewT.nSequence == 2)
				view.onKeyDown(event.getKeyCode(), event);
			else
				onBackPressed();
		}
		return true;
	}

	@Override
	public void onBackPressed()
	{
		new QuitDialog(this).show();
	}

	public boolean isEnabledAd()
	{
		return GameData.m_bADShow;
	}

	public void disableAd()
	{
		GameData.setAdShow(false);
		GameData.saveAdShow();
		updateBanner();
	}

	static void updateBanner()
	{
		mInstance.runOnUiThread(() -> mInstance.banner.setVisibility((bBanner || bAdMobBanner) && GameData.m_bADShow ? View.VISIBLE : View.GONE));
	}

	public static void showBanner()
	{
		bBanner = true;
		updateBanner();
	}

	public static void hideBanner()
	{
		bBanner = false;
		updateBanner();
	}

	public static void showAdMobBanner()
	{
		bAdMobBanner = true;
		updateBanner();
	}

	public static void hideAdMobBanner()
	{
		bAdMobBanner = false;
		updateBanner();
	}

	/** The stand-in full-screen ad: a log line, and nothing once ads are off. */
	static void fullAd(String what)
	{
		if (GameData.m_bADShow)
			Log.d("ArmActivity", "full-screen ad (stand-in): " + what);
	}

	public static void InsertAdLoadBanner()
	{
		fullAd("loaded");
	}

	/** Shows the full-screen ad once 3 games were played since the last one. */
	public static void showInsertAdMobBanner()
	{
		if (GameData.getGameInAdFull() == 3 && GameData.m_bADShow)
		{
			fullAd("shown");
			GameData.InitGameInAdFull();
			velnerel.lib.def.bInsertAd = true;
		}
	}

	public static void showShopAdFullMobBanner()
	{
		fullAd("shown from the title");
	}

	/** Starts Unity Ads, which fetches a video: the video-ads box was turned on, or the video button asks. */
	public static void SetVideoAdFullShow()
	{
		mInstance.runOnUiThread(() -> UnityAds.init(mInstance, "UNITY_GAME_ID", mInstance));
	}

	/** The title's video button: Unity Ads fetches, then onFetchCompleted shows a video or popup 34. */
	public static void showChartboostVideo()
	{
		GameData.m_bNowVideoShow = true;
		MainViewT.setLoading(true);
		SetVideoAdFullShow();
	}

	/** There is no ticket banner in this build: nothing to hide after a video. */
	public static void hideTicketBanner()
	{
	}

	public static void hideProgress()
	{
		MainViewT.setLoading(false);
	}

	public static void TapJoyCall()
	{
		mInstance.runOnUiThread(mInstance::UseTapJoy);
	}

	public static void goGoogleDownload(String pid)
	{
		mInstance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pid)));
	}

	public static void showHouseAd()
	{
		if (!isTodayExpired("AD", false))
			mInstance.runOnUiThread(() -> mInstance.startActivity(new Intent(mInstance, HouseAdActivity.class)));
	}

	/** Whether the flag key is set for today; set = true sets it. */
	public static boolean isTodayExpired(String key, boolean set)
	{
		SharedPreferences sp = mInstance.getSharedPreferences("today", MODE_PRIVATE);
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		if (set)
			sp.edit().putString(key, today).commit();
		return today.equals(sp.getString(key, ""));
	}

	/** Buys cash item cashIndex from the store; MarketBilling reports how it went. */
	public static void MakeMoney(int cashIndex)
	{
		MarketBilling.result = 0;
		MarketBilling.bComplete = false;
		MSStoreProxy p = new MSStoreProxy();
		p.strPID = def.strProductId[cashIndex];
		p.nType = cashIndex;
		mInstance.runOnUiThread(() -> mInstance.runBillService(p));
	}

	public static boolean isInstalledPackage(String name)
	{
		try
		{
			mInstance.getPackageManager().getPackageInfo(name, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public static boolean isNamedProcessRunning(String name)
	{
		List<ActivityManager.RunningAppProcessInfo> list = ((ActivityManager) mInstance.getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (list != null)
			for (ActivityManager.RunningAppProcessInfo p : list)
				if (p.processName.contains(name))
					return true;
		return false;
	}

	public static boolean isIntentAvailable(Context context, Intent intent)
	{
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
