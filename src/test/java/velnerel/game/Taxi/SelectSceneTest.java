/*
 * Checks the tutorial (scene 9) and time-attack (scene 1) track selects. Record files are written
 * with Harness.record before a scene is entered. Controls are found by their position in
 * Scene.ctrl, and the GameData fields the scenes set are checked. Popup text is read by drawing
 * the popup into a G whose drawString collects strings. After every test, drawnWithoutFault
 * requires that nothing was logged under the tag "Exception KIKO".
 */
package velnerel.game.Taxi;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import velnerel.lib.Ctrl;
import velnerel.lib.CtrlButton;
import velnerel.lib.CtrlMenu;
import velnerel.lib.CtrlPopup;
import velnerel.lib.CtrlScrollMenu;
import velnerel.lib.G;
import velnerel.lib.MainViewT;
import velnerel.lib.Scene;

/** The tutorial and time-attack track selects: tabs, locks, medals, first visits and start. */
@RunWith(RobolectricTestRunner.class)
public class SelectSceneTest
{
	Harness h;

	<T> T go(int seq, Class<T> c)
	{
		h.goTo(seq);
		// Throws ClassCastException if a different scene was built.
		return c.cast(h.view.scene);
	}

	@Before
	public void start()
	{
		h = Harness.start().allow();
	}

	static <T> T last(Class<T> c)
	{
		// The last match wins because controls added later sit in front; a popup in front is the
		// last one.
		T t = null;
		for (Object o : Scene.ctrl)
			if (c.isInstance(o))
				t = c.cast(o);
		return t;
	}

	/** The control at (x, y): the tab bar at (172, 0), the start button at (409, 270). */
	static Ctrl at(int x, int y)
	{
		// The match is on the exact top-left corner; scroll menus are passed over even when their
		// corner matches.
		for (Ctrl c : Scene.ctrl)
			if (c.x == x && c.y == y && !(c instanceof CtrlScrollMenu))
				return c;
		return null;
	}

	void tap(Ctrl b)
	{
		h.tap(b.x + b.w / 2, b.y + b.h / 2);
	}

	void tab(int i)
	{
		tap(((CtrlMenu) at(172, 0)).getButton(i));
	}

	/** The lines that c draws, in order. */
	static List<String> drawn(Ctrl c)
	{
		List<String> l = new ArrayList<String>();
		// The anonymous G records each string in draw order instead of painting it.
		c.draw(new G(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888))
		{
			public void drawString(String s, float x, float y, int a)
			{
				l.add(s);
			}
		});
		return l;
	}

	/** The popup in front shows string var<i>; its OK closes it. */
	void ok(int i)
	{
		// The lines are joined with no separator, so line wrapping does not affect the prefix
		// check.
		String b = String.join("", drawn(Harness.popup()));
		assertTrue(b + " is var" + i, b.startsWith(G.getString(0x7f060043 + i)));
		h.ok();
	}

	@After
	public void drawnWithoutFault()
	{
		// ShadowLog collects Android log calls; "[]" is the empty list's text.
		assertEquals("[]", ShadowLog.getLogsForTag("Exception KIKO").toString());
	}

	@Test
	public void tutorialFirstVisitRewardLocksToggleAndStart()
	{
		// The 300 is paid on entry, taking gold to 1300, and medalPrice drops to 0 so it is not
		// paid again.
		GameData.medalPrice = 300;
		SceneTUTORIAL t = go(9, SceneTUTORIAL.class);
		assertEquals(1300, GameData.getGold());
		assertEquals("paid once", 0, GameData.medalPrice);
		// Two first-visit popups, 20 then 19, and then CtrlNetwork opens in REG mode; cb[1] closes
		// it.
		ok(20);
		ok(19);
		CtrlNetwork n = last(CtrlNetwork.class);
		assertEquals(CtrlNetwork.REG, n.stat);
		tap(n.cb[1]);
		h.frames(2);
		assertFalse(Scene.ctrl.contains(n));
		// While the tutorial is unfinished, tab 1 is refused with popup 3 and the selection stays
		// on 0.
		tab(1);
		ok(3);
		assertEquals(0, ((CtrlMenu) at(172, 0)).select);
		// Lesson 2 is shut, so popup 26 shows and selMenu stays 0.
		tap(t.undermenu.getButton(1));
		ok(26);
		assertEquals(0, GameData.selMenu);
		// Each tap on ex adds or removes ctb.
		tap(t.ex);
		assertFalse(Scene.ctrl.contains(t.ctb));
		tap(t.ex);
		assertTrue(Scene.ctrl.contains(t.ctb));
		tap(at(409, 270));
		assertEquals(2, MainViewT.nSequence);
		assertEquals("tu1", Map.trackName);
		assertEquals(3, Map.gameType);
	}

	@Test
	public void rowsOpenByTheMedalBeforeAndTabsByTheListBefore()
	{
		Harness.record("tu1_3", 7000);	// medal 2: Lesson 2 opens; no record on it keeps Lesson 3 shut
		Harness.record("tu3_3", 12001);	// tab 1 opens at Lesson 3's limit 12000 or less
		Harness.record("tt3_0", 12000);
		Harness.record("ts1_5", 149);
		GameData.bControlType = 1;
		GameData.progress = 0;
		SceneTUTORIAL t = go(9, SceneTUTORIAL.class);
		// With bControlType 1 and progress 0, popup 18 shows and the control type is reset to 0.
		ok(18);
		assertEquals(0, GameData.bControlType);
		h.tap(100, 300);
		assertNull("a touch outside closes the options", last(CtrlOption.class));
		assertArrayEquals(new boolean[]{true, true, false}, t.bOpen);
		tab(1);
		assertArrayEquals("Lesson 3 over its limit", new boolean[3], t.bOpen);
		Harness.record("tu3_3", 12000);
		tab(1);
		assertArrayEquals(new boolean[]{true, false, false}, t.bOpen);
		// Level 3 alone is not enough; Fares 2 also needs the records written next.
		GameData.level = 3;
		tab(2);
		assertArrayEquals(new boolean[]{true, false, false}, t.bOpen);
		Harness.record("ts1_5", 150);
		Harness.record("ts2_5", 400);
		tab(2);
		assertArrayEquals(new boolean[]{true, true, true}, t.bOpen);
		GameData.level = 2;
		tab(2);
		assertArrayEquals("Fares 2 (level 3) breaks the chain", new boolean[]{true, false, false}, t.bOpen);
	}

	@Test
	public void tutorialMedalsFromTheThreeThresholds()
	{
		int[][] time = {{5000, 3}, {5001, 2}, {7000, 2}, {7001, 1}, {90000, 1}};
		int[][] score = {{250, 3}, {249, 2}, {200, 2}, {199, 1}, {1, 1}};
		Harness.record("tu1_3", 1);	// tutorial done: all tabs open
		SceneTUTORIAL t = go(9, SceneTUTORIAL.class);
		// Lesson 1 {9000, 7000, 5000} at most, Fares 1 {150, 200, 250} at least; any record earns 1
		for (int[] c : time)
		{
			Harness.record("tu1_3", c[0]);
			// Tapping row 0 again recomputes getMedal from the rewritten record; e.g. 5001 is over
			// 5000, so it earns 2.
			tap(t.undermenu.getButton(0));
			assertEquals("time " + c[0], c[1], GameData.getMedal);
		}
		for (int[] c : score)
		{
			Harness.record("ts1_5", c[0]);
			tab(2);
			assertEquals("score " + c[0], c[1], GameData.getMedal);
		}
	}

	@Test
	public void timeAttackCatalogsLevelLocksMedalsAndStart()
	{
		Harness.record("ta1_0", 6000);	// limits: ta1 6000, ta2 9000, sa1 score 200
		Harness.record("ta2_0", 9001);
		Harness.record("sa1_1", 200);
		SceneTIMEATTACK s = go(1, SceneTIMEATTACK.class);
		assertEquals("ta1", s.trackName);
		assertEquals(6000, GameData.limitTime);
		// 6000 is at ta1's limit, so it earns 3.
		assertEquals(3, GameData.getMedal);
		List<String> text = drawn(s.trackTextBox);	// the caption, then the description with no gap
		assertEquals("Downtown", text.get(0));
		assertTrue(text.get(1), text.get(1).startsWith("A "));
		tap(s.undermenu.getButton(1));
		assertEquals(9000, GameData.limitTime);
		// 9001 is over ta2's limit and earns 0, while a tutorial record always earns at least 1.
		assertEquals(0, GameData.getMedal);
		// Row 2 is shut: popup 24 shows and both selections stay on row 1.
		tap(s.undermenu.getButton(2));
		ok(24);
		assertEquals(1, GameData.selMenu);
		assertEquals(1, s.undermenu.select);
		tab(1);
		assertEquals("sa1", s.trackName);
		assertEquals(6000, GameData.limitTime);
		assertEquals(200, GameData.limitScore);
		// sa1's score of 200 meets limitScore, so it earns 3.
		assertEquals(3, GameData.getMedal);
		tap(at(409, 270));
		assertEquals(2, MainViewT.nSequence);
		assertEquals("sa1", Map.trackName);
		// Start takes the score track into the race as game type 1.
		assertEquals(1, Map.gameType);
	}
}
