/*
 * Drives the game through Harness from a cold start: licence refusal, logo to title, the title
 * menus and their lock, the option panel's saved settings and data reset, gold digit drawing, and
 * data reloaded by a second start. Controls are found in the shared Scene.ctrl list and touched by
 * screen coordinates.
 */
package velnerel.game.Taxi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import velnerel.lib.CtrlMenu;
import velnerel.lib.CtrlPopup;
import velnerel.lib.G;
import velnerel.lib.Gcanvas;
import velnerel.lib.MainViewT;
import velnerel.lib.Scene;

/** The start, the licence gate, the title's menus and locks, options and saved data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/**
	 * True only when every pixel of G.bmp reads 0; a single non-zero pixel anywhere returns false.
	 */
	static boolean blank()
	{
		int[] px = new int[G.bmp.getWidth() * G.bmp.getHeight()];
		G.bmp.getPixels(px, 0, G.bmp.getWidth(), 0, 0, G.bmp.getWidth(), G.bmp.getHeight());
		for (int p : px)
			if (p != 0)
				return false;
		return true;
	}

	/**
	 * A started game past the licence gate, on scene 0, waited for until the scene's nShot reaches
	 * 1 within 200 tries of until.
	 */
	static Harness title()
	{
		Harness h = Harness.start().allow();
		h.goTo(0);
		h.until(() -> h.view.scene.nShot == 1, 200);
		return h;
	}

	/**
	 * First control of class c in Scene.ctrl, in list order, or null when none is there.
	 */
	static <T> T find(Class<T> c)
	{
		for (Object o : Scene.ctrl)
			if (c.isInstance(o))
				return c.cast(o);
		return null;
	}

	static void tap(Harness h, velnerel.lib.CtrlButton b)
	{
		// Taps the button's centre, so a button at x 100 with w 80 is tapped at x 140.
		h.tap(b.x + b.w / 2, b.y + b.h / 2);
	}

	@Test
	public void refusedLicenceShowsDialogZeroAndDrawsNothing()
	{
		// Without allow() the licence check answers dontAllow, so twenty frames bring up the
		// refusal dialog with nothing drawn.
		Harness h = Harness.start();
		h.frames(20);
		AlertDialog d = (AlertDialog) h.dialog();
		assertEquals("Not proper installation.", shadowOf(d).getMessage().toString());
		assertTrue(blank());
		assertEquals(7, MainViewT.nSequence);
	}

	@Test
	public void logoLeadsToTitleBehindTheCheck()
	{
		Harness h = Harness.start().allow();
		h.frames(3);
		assertTrue(h.view.scene instanceof SceneLOGO);
		assertFalse(blank());
		h.waitScene(0);
		assertTrue(h.view.scene instanceof SceneTITLE);
	}

	@Test
	public void titleMenuOpensScenesAndLocksWhileNoProgress()
	{
		Harness h = title();
		h.tap(100, 50);
		h.waitScene(9);
		h.goTo(0);
		GameData.progress = 0;
		// The title is entered again once progress is 0, and waited for as title() does, before
		// the locked entry at x 500 is tapped.
		h.goTo(0);
		h.until(() -> h.view.scene.nShot == 1, 200);
		h.tap(500, 50);
		CtrlPopup p = find(CtrlPopup.class);
		assertNotNull("locked: var3 popup", p);
		assertEquals(0, MainViewT.isChangeScene);
		h.ok();
		assertNull(find(CtrlPopup.class));
		GameData.progress = 1;
	}

	@Test
	public void eachOptionIsSavedAndClearAllDataResets()
	{
		Harness h = title();
		// Entry 1 of the control list is the bottom menu; its button 1 opens the option panel.
		CtrlMenu bottom = (CtrlMenu) Scene.ctrl.get(1);
		tap(h, bottom.getButton(1));
		CtrlOption o = find(CtrlOption.class);
		assertNotNull(o);
		tap(h, o.cm[0].getButton(1));
		tap(h, o.cm[1].getButton(1));
		tap(h, o.cm[2].getButton(1));
		tap(h, o.checkBox1);
		assertTrue(GameData.m_bVideoShow);
		h.tap(100, 300);
		assertNull("a touch outside closes it", find(CtrlOption.class));
		// The fields are overwritten in memory first, so the asserts after loadOption and
		// loadVideoAd pass only from what the taps saved.
		GameData.bSnd = GameData.bAutoAccel = true;
		GameData.bControlType = 0;
		GameData.m_bVideoShow = false;
		GameData.loadOption();
		GameData.loadVideoAd();
		assertFalse(GameData.bSnd);
		assertEquals(1, GameData.bControlType);
		assertFalse(GameData.bAutoAccel);
		assertTrue(GameData.m_bVideoShow);

		GameData.addGold(500);
		GameData.addVelnerel(30);
		GameData.saveUserData();
		tap(h, bottom.getButton(1));
		o = find(CtrlOption.class);
		// The clear button and its confirm reset gold to 1000 and velnerel to 0, whatever was
		// saved, and send the game back to the title.
		tap(h, o.cb);
		h.ok();
		assertEquals(1000, GameData.getGold());
		assertEquals(0, GameData.getVelnerel());
		assertTrue("back to the title", MainViewT.isChangeScene != 0);
	}

	/** The digits drawGold draws, left to right. */
	static String goldDigits(int v)
	{
		Bitmap[] digit = new Bitmap[10];
		for (int d = 0; d < 10; d++)
			digit[d] = G.loadBitmap("img/num/g" + d + ".png");
		// Keyed by x, so the digits come out left to right whatever order drawGold draws them in;
		// images that match no digit are skipped.
		java.util.TreeMap<Integer, Integer> drawn = new java.util.TreeMap<Integer, Integer>();
		GameData.drawGold(new Gcanvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888))
		{
			public void drawImage(Bitmap b, int x, int y, int anc)
			{
				for (int d = 0; d < 10; d++)
					if (b.sameAs(digit[d]))
						drawn.put(x, d);
			}
		}, v, 400, 0);
		String s = "";
		for (int d : drawn.values())
			s += d;
		return s;
	}

	@Test
	public void goldIsDrawnInGroupsOfThreeDigits()
	{
		Harness.start();
		assertEquals("1002003", goldDigits(1002003));
		assertEquals("12050", goldDigits(12050));
		// A value under 1000 still shows three digits: 45 reads 045.
		assertEquals("045", goldDigits(45));
	}

	@Test
	public void userDataAndCarSurviveARestart()
	{
		Harness.start();
		GameData.addGold(234);
		GameData.level = 4;
		GameData.id = "kim";
		GameData.speed = 170;
		GameData.eqItem[3] = 2;
		GameData.m_bADShow = false;
		GameData.saveUserData();
		GameData.saveCar();
		GameData.saveAdShow();
		// Changing the fields after saving means the asserts below hold only if the second start
		// reads them back; gold 1234 means the start held 1000 before the 234 were added.
		GameData.speed = 0;
		GameData.id = "";
		GameData.level = 1;
		GameData.m_bADShow = true;
		Harness.start();
		assertEquals(1234, GameData.getGold());
		assertEquals(4, GameData.level);
		assertEquals("kim", GameData.id);
		assertTrue(GameData.bLogin);
		assertEquals(170, GameData.speed);
		assertEquals(2, GameData.eqItem[3]);
		assertFalse(GameData.m_bADShow);
	}
}
