package velnerel.game.Taxi;

import static org.junit.Assert.*;
import static velnerel.game.Taxi.Harness.popup;
import static velnerel.game.Taxi.Harness.record;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The race (scene 2) started from the select scenes' Start button: records, score runs, fuel,
 * free drive, level up. Frames are paced in real time (30 ms), so the car is made fast enough to
 * drive the 2 km of a time track in about 40 frames.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceTest
{
	static Harness at(int seq)
	{
		Harness h = Harness.start().allow();
		h.goTo(seq);
		GameData.speed = GameData.acc = 10000;
		return h;
	}

	static String text()
	{
		return String.join(" ", Harness.popupLines());
	}

	/** Taps Start (409,270 + 140x50) in the select scene and drives until the result shows. */
	static void go(Harness h)
	{
		h.tap(479, 295);
		h.waitScene(2);
		assertTrue("result", h.until(() -> popup() != null, 3000));
	}

	/** Closes the popups in front with OK; the race returns to seq. */
	static void ok(Harness h, int seq)
	{
		for (int i = 0; i < 5 && popup() != null; i++)
			h.tap(400, 300);
		h.waitScene(seq);
	}

	/** The score catalog's first track, sa1; its limitTime of 60 s is cut to 0.6 s. */
	static void scoreTrack(Harness h)
	{
		h.tap(514, 38);
		assertEquals(6000, GameData.limitTime);
		GameData.limitTime = 60;
	}

	@Test
	public void timeAttackNewRecordReachesTheSelectScene()
	{
		Harness h = at(1);
		go(h);
		assertTrue(GameData.bNewRecord);
		int t = GameData.getHiScore("ta1_0");
		assertTrue(t > 0 && t < 200);
		ok(h, 1);
		assertEquals(t, Lap.hiScore);
	}

	@Test
	public void betterTimeReplacesTheRecordAndWorseKeepsIt()
	{
		Harness h = at(1);
		record("ta1_0", 99999);
		h.goTo(1);
		go(h);
		assertTrue(GameData.bNewRecord);
		assertTrue(GameData.getHiScore("ta1_0") < 200);
		ok(h, 1);
		record("ta1_0", 1);
		h.goTo(1);
		go(h);
		assertFalse(GameData.bNewRecord);
		assertEquals(1, GameData.getHiScore("ta1_0"));
	}

	@Test
	public void scoreTrackRunsForLimitTimeAndRecordsTheScore()
	{
		Harness h = at(1);
		scoreTrack(h);
		h.tap(479, 295);
		h.waitScene(2);
		assertFalse(h.until(() -> popup() != null, 19));
		assertTrue(h.until(() -> popup() != null, 1));
		assertTrue(GameData.bNewRecord);
		int s = GameData.getHiScore("sa1_1");
		assertTrue(s > 0);
		ok(h, 1);
		assertEquals(s, Lap.hiScore);
	}

	@Test
	public void higherScoreReplacesTheRecordAndLowerKeepsIt()
	{
		Harness h = at(1);
		record("sa1_1", 1);
		scoreTrack(h);
		go(h);
		assertTrue(GameData.getHiScore("sa1_1") > 1);
		ok(h, 1);
		record("sa1_1", 99999);
		h.goTo(1);
		GameData.limitTime = 60;
		go(h);
		assertFalse(GameData.bNewRecord);
		assertEquals(99999, GameData.getHiScore("sa1_1"));
	}

	@Test
	public void finishingTu1OpensTheOtherTutorialTabs()
	{
		Harness h = at(9);
		h.tap(480, 300);
		h.tap(400, 38);
		assertNotNull("tab refused", popup());
		h.tap(400, 300);
		assertEquals(0, GameData.selCtlg);
		go(h);
		ok(h, 9);
		assertTrue(GameData.checkTutor());
		h.tap(400, 300);
		assertEquals("medal reward", 1300, GameData.getGold());
		h.tap(400, 38);
		assertNull(popup());
		assertEquals(1, GameData.selCtlg);
	}

	/** The tutorial lends its lesson car (full tank, its own boost); no run of it is saved. */
	@Test
	public void tutorialRunsLeaveThePlayersOwnCarSaved()
	{
		Harness h = Harness.start().allow();
		GameData.speed = GameData.acc = 10000;
		GameData.maxBoost = GameData.boost = 0;
		GameData.fuel = 700000;
		GameData.saveCar();
		h.goTo(9);
		assertEquals("the lesson's boost", 500000, GameData.boost);
		h.tap(480, 300);	// Cancel on the log-in popup
		go(h);
		ok(h, 9);
		ok(h, 9);	// the medal reward
		h.tap(479, 295);
		h.waitScene(2);
		h.tap(740, 30);	// EXIT during the run
		h.waitScene(9);
		h.goTo(0);
		assertEquals(0, GameData.boost);
		assertEquals(0, GameData.maxBoost);
		assertEquals(700000, GameData.fuel);
	}

	@Test
	public void emptyTankEndsTheRunWithoutARecord()
	{
		Harness h = at(1);
		GameData.fuel = 50000;
		go(h);
		assertFalse(GameData.bNewRecord);
		ok(h, 1);
		assertEquals(0, GameData.getHiScore("ta1_0"));
		GameData.fuel = 1;
		GameData.loadCar();
		assertEquals("the empty tank is saved", 0, GameData.fuel);
	}

	@Test
	public void emptyTankOnAScoreTrackKeepsNoScore()
	{
		Harness h = at(1);
		scoreTrack(h);
		GameData.limitTime = 600;
		GameData.fuel = 50000;
		go(h);
		assertFalse(GameData.bNewRecord);
		assertEquals(0, GameData.getHiScore("sa1_1"));
	}

	@Test
	public void freeDriveFromTheTitleKeepsNoRecord()
	{
		Harness h = at(0);
		h.until(() -> h.view.scene.nShot == 1, 200);
		h.tap(300, 50);
		h.waitScene(2);
		assertEquals("map", Map.trackName);
		h.frames(60);
		assertNull("no end at 2 km", popup());
		assertTrue(GameData.fuel < GameData.maxFuel);
		h.act.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		h.waitScene(0);
		assertNull("BACK leaves the race, no quit dialog", h.dialog());
		assertEquals(0, GameData.getHiScore("map_2"));
	}

	@Test
	public void levelUpShowsPopup30AndPaysItOnce()
	{
		Harness h = at(1);
		GameData.exp = 5999;
		go(h);
		assertEquals(2, GameData.level);
		assertEquals("2Level Gold reward: 500", text());
		assertEquals(1500, GameData.getGold());
		ok(h, 1);
		go(h);
		assertEquals("paid once", 1500, GameData.getGold());
		assertEquals(0, GameData.getVelnerel());
	}

	@Test
	public void levelUpToAMultipleOfFivePaysVelnerel()
	{
		Harness h = at(1);
		GameData.level = 4;
		GameData.setExp();
		GameData.exp = 14999;
		go(h);
		assertEquals("5Level Velnerel reward: 100", text());
		assertEquals(100, GameData.getVelnerel());
		assertEquals(1000, GameData.getGold());
	}
}
