/*
 * Checks the game's links to billing, banners, video ads, Tapjoy points, the house ad and the quit
 * dialog, all through Harness. The billing and ad libraries answer from static switches such as
 * IabHelper.bPaid, UnityAds.bVideo and TapjoyConnect.points, which tests set before acting and
 * reset() clears after each one. Popup texts are compared with game strings fetched by var, and
 * started activities are read back with nextActivity.
 */
package velnerel.game.Taxi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.tapjoy.TapjoyConnect;
import com.unity3d.ads.android.UnityAds;

import google.billing.util.IabHelper;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import velnerel.game.Taxi.Google.ArmActivity;
import velnerel.game.Taxi.Google.HouseAdActivity;
import velnerel.game.Taxi.Google.MarketBilling;
import velnerel.game.Taxi.Google.QuitDialog;
import velnerel.game.Taxi.Google.R;
import velnerel.lib.CtrlMenu;
import velnerel.lib.G;
import velnerel.lib.Scene;

/** Store purchase, banners, video ad, TapJoy, house ad and quit dialog. */
@RunWith(RobolectricTestRunner.class)
public class StoreAdsTest
{
	/**
	 * Puts the switches back so the next test starts with no paid purchase, no video and no
	 * points.
	 */
	@After
	public void reset()
	{
		IabHelper.bPaid = UnityAds.bVideo = false;
		TapjoyConnect.points = 0;
	}

	/** First line of the game popup in front, or null. */
	static String popup()
	{
		return Harness.popup() == null ? null : Harness.popupLines()[0];
	}

	static String var(int i)
	{
		// Game string i past a fixed resource id, the text a popup's first line is compared with.
		return G.getString(2131099715 + i);
	}

	static void ok(Harness h)
	{
		h.ok();
	}

	/** The garage's cash shop. */
	static SceneGARAGE shop(Harness h)
	{
		// Scene 8 is the garage; button 3 of its upper menu opens the cash shop.
		h.goTo(8);
		SceneGARAGE s = (SceneGARAGE) h.view.scene;
		StartTest.tap(h, s.upMenu.getButton(3));
		return s;
	}

	/** Picks store item i and buys it; the store answers within the frames. */
	static void buy(Harness h, SceneGARAGE s, int i)
	{
		StartTest.tap(h, s.itemList.getButton(i));
		StartTest.tap(h, s.ctrlBuyButton);
		h.frames(4);
	}

	static View banner(Harness h)
	{
		// The banner is the third child of the game view's parent.
		return ((ViewGroup) h.view.getParent()).getChildAt(2);
	}

	@Test
	public void unpaidOrCrackedPurchaseShowsDialogThreeAndGrantsNothing()
	{
		Harness h = Harness.start().allow();
		int gold = GameData.getGold();
		SceneGARAGE s = shop(h);
		buy(h, s, 1);
		AlertDialog d = (AlertDialog) h.dialog();
		// With bPaid false the purchase is answered with response 3, which the game shows as this
		// dialog while MarketBilling reports the attempt done and not charged.
		assertEquals("In-Apps billing failed.\r\nTry again later,please.", shadowOf(d).getMessage().toString());
		assertTrue(MarketBilling.isDone());
		assertFalse(MarketBilling.checkCharge());
		d.dismiss();
		// paid, but a cracking tool is installed: the consume is refused
		IabHelper.bPaid = true;
		PackageInfo pi = new PackageInfo();
		pi.packageName = "cc.cz.madkite.freedom";
		shadowOf(h.act.getPackageManager()).installPackage(pi);
		buy(h, s, 1);
		assertNotNull(h.dialog());
		assertFalse(MarketBilling.checkCharge());
		// Neither the unpaid purchase nor the refused consume changes gold.
		assertEquals(gold, GameData.getGold());
	}

	@Test
	public void paidPurchaseIsGrantedAndNoAdsTurnsBannersOffForGood()
	{
		IabHelper.bPaid = true;
		Harness h = Harness.start().allow();
		int gold = GameData.getGold();
		SceneGARAGE s = shop(h);
		buy(h, s, 1);
		assertNull(h.dialog());
		// Item 1 grants 10000 gold; item 0 turns ads off, and loadAdShow reading false shows that
		// choice was stored.
		assertEquals(gold + 10000, GameData.getGold());
		assertTrue(h.act.isEnabledAd());
		buy(h, s, 0);
		assertFalse(h.act.isEnabledAd());
		GameData.m_bADShow = true;
		GameData.loadAdShow();
		assertFalse("saved", GameData.m_bADShow);
		// With bComplete cleared, buying item 0 again is answered by popup 42 and no sale.
		MarketBilling.bComplete = false;
		buy(h, s, 0);
		assertEquals(var(42), popup());
		assertFalse("not sold again", MarketBilling.isDone());
		h.goTo(0);
		// The title shows the banner otherwise, as scenesShowAndHideTheBanner checks, so GONE here
		// comes from the stored choice.
		assertEquals(View.GONE, banner(h).getVisibility());
	}

	@Test
	public void scenesShowAndHideTheBanner()
	{
		Harness h = StartTest.title();
		assertEquals(View.VISIBLE, banner(h).getVisibility());
		h.goTo(9);
		assertEquals(View.VISIBLE, banner(h).getVisibility());
		h.goTo(8);
		// The garage hides it, unlike the title and scene 9.
		assertEquals(View.GONE, banner(h).getVisibility());
	}

	@Test
	public void videoButtonShowsPopup34WithoutVideoElsePlaysIt()
	{
		Harness h = StartTest.title();
		// Entry 2 of the control list is the free menu: button 1 for the video, button 0 for
		// Tapjoy.
		CtrlMenu free = (CtrlMenu) Scene.ctrl.get(2);
		velnerel.lib.def.bToggleVideoAd = true;
		StartTest.tap(h, free.getButton(1));
		assertEquals(var(34), popup());
		ok(h);
		// UnityAds.show reports started and completed at once on this thread, so the flag is set
		// before the tap returns and no popup appears.
		UnityAds.bVideo = velnerel.lib.def.bToggleVideoAd = true;
		ArmActivity.bCompleteAdTest = false;
		StartTest.tap(h, free.getButton(1));
		assertNull(popup());
		assertTrue(ArmActivity.bCompleteAdTest);
	}

	@Test
	public void tapJoyPointsBecomeVelnerelElseTheOfferWallIsAskedFor()
	{
		Harness h = StartTest.title();
		CtrlMenu free = (CtrlMenu) Scene.ctrl.get(2);
		int v = GameData.getVelnerel(), shown = TapjoyConnect.offersShown;
		TapjoyConnect.points = 7;
		// getTapPoints answers with 7 at once; all of it becomes velnerel, spendTapPoints leaves
		// 0, and popup 21 appears without the offer wall.
		StartTest.tap(h, free.getButton(0));
		assertEquals(v + 7, GameData.getVelnerel());
		assertEquals(0, TapjoyConnect.points);
		assertEquals(var(21), popup());
		assertEquals(shown, TapjoyConnect.offersShown);
		ok(h);
		// With 0 points nothing is added and the offer wall is asked for once.
		StartTest.tap(h, free.getButton(0));
		assertEquals(v + 7, GameData.getVelnerel());
		assertEquals(shown + 1, TapjoyConnect.offersShown);
	}

	/** The logo (skipped by a tap) and the activity it started, or null. */
	static Intent logo(Harness h)
	{
		// Scene 7 is the logo.
		h.goTo(7);
		h.tap(400, 240);
		h.waitScene(0);
		return h.nextActivity();
	}

	/** Presses house ad button b (0 store page, 1 not today, 2 not now); it closes the ad. */
	static void houseAd(Intent i, int b)
	{
		assertEquals(HouseAdActivity.class.getName(), i.getComponent().getClassName());
		HouseAdActivity a = Robolectric.buildActivity(HouseAdActivity.class, i).setup().get();
		// The button row is the second child of the content root; child b is the pressed button.
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) root.getChildAt(1)).getChildAt(b).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void houseAdAfterTheLogoUntilNotTodayIsPressed()
	{
		Harness h = Harness.start().allow();
		h.waitScene(0);
		// Not now keeps the ad: it is back after the next logo.
		houseAd(h.nextActivity(), 2);
		houseAd(logo(h), 0);
		assertEquals("market://details?id=velnerel.game.mc.Google&referrer=wcc", h.nextActivity().getDataString());
		// Not today stops it on later logos; an earlier day's value under AD in the today
		// preferences brings it back.
		houseAd(logo(h), 1);
		assertNull(logo(h));
		h.act.getSharedPreferences("today", 0).edit().putString("AD", "20000101").commit();
		assertNotNull("a flag from another day", logo(h));
	}

	/** BACK through the activity; waits until the ad image is set. */
	static QuitDialog back(Harness h) throws InterruptedException
	{
		h.act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		h.act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		QuitDialog d = (QuitDialog) h.dialog();
		// Polls at most 500 times with 10 ms sleeps, about five seconds, idling the main looper
		// each time so posted work can run.
		for (int i = 0; i < 500 && d.findViewById(R.id.textGoGame).getVisibility() != View.VISIBLE; i++)
		{
			Thread.sleep(10);
			h.idle();
		}
		assertNotNull(((ImageView) d.findViewById(R.id.quitAd)).getDrawable());
		return d;
	}

	@Test
	public void backOpensQuitDialogWithItsThreeAnswers() throws Exception
	{
		// the ad list can't be fetched: a proxy on 127.0.0.1 that refuses keeps it off the network
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		HttpServer p = null;
		try
		{
			Harness h = Harness.start().allow();
			QuitDialog d = back(h);
			d.findViewById(R.id.btnNo).performClick();
			assertFalse(d.isShowing());
			// No closes the dialog but keeps the activity.
			assertFalse(h.act.isFinishing());
			back(h).findViewById(R.id.btnMoreGames).performClick();
			assertTrue(h.nextActivity().getDataString().contains("dev?id="));
			// Yes is tried on a fresh start, and it finishes the activity.
			h = Harness.start().allow();
			back(h).findViewById(R.id.btnYes).performClick();
			assertTrue(h.act.isFinishing());
			// a proxy that serves a list longer than one read, and the image: its ad is the one shown
			byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/quit_ad.png"));
			byte[] list = String.join("\n", Collections.nCopies(40, "http://houseads.example/a.png@velnerel.test.ad")).getBytes();
			p = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			p.createContext("/", x -> {
				// Proxied requests keep their path, so the .txt list request gets the 40 lines and
				// any other gets the PNG bytes.
				byte[] b = x.getRequestURI().getPath().endsWith(".txt") ? list : png;
				x.sendResponseHeaders(200, b.length);
				x.getResponseBody().write(b);
				x.close();
			});
			p.start();
			System.setProperty("http.proxyPort", "" + p.getAddress().getPort());
			h = Harness.start().allow();
			back(h).findViewById(R.id.quitAd).performClick();
			// The clicked ad opens the package named after the @ in the served lines.
			assertTrue(h.nextActivity().getDataString().endsWith("id=velnerel.test.ad"));
		}
		finally
		{
			// The proxy properties are JVM-wide, so they are cleared even when an assert fails.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			if (p != null)
				p.stop(0);
		}
	}
}
