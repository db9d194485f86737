/*
 * Drives the garage through taps on its own controls, then checks GameData and the scene's fields.
 * Popups are recognised by the text they draw, captured through a G subclass that records
 * drawString calls. After every test the log tag "Exception KIKO" must be empty, so anything
 * logged there fails the test even when its asserts passed.
 */
package velnerel.game.Taxi;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import velnerel.lib.CtrlButton;
import velnerel.lib.CtrlMenu;
import velnerel.lib.CtrlPopup;
import velnerel.lib.FileIO;
import velnerel.lib.G;
import velnerel.lib.Scene;

/** The garage's repair, tune, car and cash screens, the quests, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class GarageTest
{
	Harness h;
	SceneGARAGE g;

	void open()
	{
		h = Harness.start().allow();
		h.goTo(8);
		// The cast requires scene 8 to be the garage.
		g = (SceneGARAGE) h.view.scene;
	}

	void tap(CtrlButton b)
	{
		// Taps the centre of the button's rectangle, so the touch goes through the scene as a real
		// one would.
		h.tap(b.x + b.w / 2, b.y + b.h / 2);
	}

	void tap(CtrlMenu m, int i)
	{
		tap(m.getButton(i));
	}

	void buy()
	{
		tap(g.ctrlBuyButton);
	}

	void back()
	{
		// Relies on the scene's first control being its back button.
		tap((CtrlButton) Scene.ctrl.get(0));
	}

	/** What d writes with drawString, '|' after each. */
	static String text(Consumer<G> d)
	{
		StringBuilder b = new StringBuilder();
		// Each call draws on a fresh 800x480 bitmap; only drawString is overridden, so all other
		// drawing still runs.
		d.accept(new G(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888))
		{
			public void drawString(String s, float x, float y, int a)
			{
				b.append(s).append('|');
			}
		});
		return b.toString();
	}

	/** The popup in front shows string var<i>; its OK closes it. */
	void ok(int i)
	{
		CtrlPopup p = Harness.popup();
		assertNotNull("popup var" + i, p);
		// Only the start of the drawn text is compared, so lines the popup draws after that string
		// are not checked.
		assertTrue(text(p::draw).startsWith(G.getString(0x7f060043 + i)));
		h.ok();
	}

	@After
	public void drawnWithoutFault()
	{
		assertEquals("[]", ShadowLog.getLogsForTag("Exception KIKO").toString());
	}

	@Test
	public void repairChargesWhatIsMissingAndRefills()
	{
		open();
		GameData.level = 11;
		GameData.fuel = 0;
		GameData.hull = 800000;
		GameData.maxBoost = 100000;
		GameData.boost = 40000;
		// Worked from the values above: fuel 1000000 missing gives 1000, hull 200000 missing gives
		// 200000*20/10000 = 400, boost 60000 missing gives 60, total 1460.
		tap(g.upMenu, 0);
		// fuel and boost 1 per 1000 missing, hull 200000*(11+9)/10000
		assertArrayEquals(new int[]{1000, 400, 60, 1460}, g.reparePrice);
		tap(g.itemList, 0);
		// Item 0 costs 1000 against a balance of exactly 1000 and is refused with var10.
		ok(10);
		assertEquals("an exact balance is refused", 1000, GameData.getGold());
		// The hull repair of 400 goes through: 1000 - 400 = 600, the hull is back at its maximum,
		// and its price falls to 0, cutting the total to 1060.
		tap(g.itemList, 1);
		assertEquals(600, GameData.getGold());
		assertEquals(1000000, GameData.hull);
		assertArrayEquals(new int[]{1000, 0, 60, 1060}, g.reparePrice);
		// The total of 1060 is refused with 600 gold; then boost alone (60) is bought, leaving
		// 540.
		tap(g.itemList, 3);
		ok(10);
		tap(g.itemList, 2);
		// Zeroing the values and reloading shows the repairs were saved, not just held in memory.
		GameData.hull = GameData.boost = 0;
		GameData.loadCar();
		GameData.loadUserData();
		assertEquals(540, GameData.getGold());
		assertEquals(1000000, GameData.hull);
		assertEquals(100000, GameData.boost);
	}

	@Test
	public void tuneBuysPackagesPartsAndDress()
	{
		open();
		tap(g.upMenu, 1);
		tap(g.itemList, 0);
		assertEquals(4, g.nShot);
		tap(g.tune, 0);
		ok(0);
		buy();	// custom engine (type 1), 100
		assertEquals(900, GameData.getGold());
		assertEquals(1, GameData.eqItem[0]);
		tap(g.tune, 0);
		assertEquals(5, g.nShot);
		buy();	// basic piston, 200, speed +4
		assertEquals(700, GameData.getGold());
		// 150 base speed plus 4 from the piston.
		assertEquals(154, GameData.speed);
		assertEquals(1, GameData.eqItem[3]);
		tap(g.itemList, 2);
		buy();	// pro piston needs level 3
		ok(5);
		back();
		// Back on the package list, pak[0] now holds the piston's speed 4.
		assertEquals("the custom engine takes its parts", 4, g.pak[0].speed);
		tap(g.itemList, 1);
		buy();	// street engine, 800, speed and acc +10
		// The street engine costs 800 against 700 gold and is refused; 100 more makes exactly 800,
		// which buys here, unlike a repair.
		ok(10);
		GameData.addGold(100);
		buy();
		assertEquals("an exact balance buys", 0, GameData.getGold());
		// 160 = 150 + 10 and 40 = 30 + 10: the piston's 4 no longer counts once the engine is
		// fitted.
		assertEquals(160, GameData.speed);
		assertEquals(40, GameData.acc);
		back();
		tap(g.itemList, 3);
		assertEquals(16, g.itemType);
		tap(g.tune, 1);
		GameData.addGold(200);
		buy();	// basic roof sign (dress slot 0), fuel +5
		assertEquals(1, GameData.eqItem[20]);
		// Fuel +5 adds 5 x 10000 to the base 1000000; hull and fuel points use the same 10000 step
		// elsewhere.
		assertEquals(1050000, GameData.maxFuel);
		assertNotNull(g.imgDress[0]);
		h.frame();
		GameData.carItem = 2;
		back();
		tap(g.upMenu, 1);
		// With car 2 set, opening tune shows var28 and leaves the screen at shot 2.
		ok(28);
		assertEquals(2, g.nShot);
	}

	@Test
	public void partSwapsApplyTheDifferenceAndCutCurrentValues()
	{
		open();
		GameData.addGold(5000);
		tap(g.upMenu, 1);
		tap(g.itemList, 0);
		buy();
		tap(g.tune, 5);
		buy();	// nitro tanks: basic nos 10 (200), sport nos 20 (1500)
		assertEquals(100000, GameData.maxBoost);
		tap(g.itemList, 1);
		buy();
		assertEquals(200000, GameData.maxBoost);
		assertEquals(20, g.eqPak.nos);
		GameData.boost = 200000;
		tap(g.itemList, 0);
		buy();
		// Going back to the owned basic tank is free: 6000 - 100 - 200 - 1500 = 4200. maxBoost
		// falls to 100000, and boost is cut down to it.
		assertEquals(4200, GameData.getGold());
		assertEquals(100000, GameData.maxBoost);
		assertEquals(100000, GameData.boost);
	}

	@Test
	public void carsAreBoughtAndSetWithTheirStats()
	{
		open();
		tap(g.upMenu, 2);
		assertEquals(100, g.nShot);
		tap(g.itemList, 2);
		buy();	// sports cab needs level 2
		ok(5);
		tap(g.itemList, 1);
		buy();	// city van, 900: base 150/30/50/80 plus 5 each, hull/fuel +40, nos 30
		assertEquals(100, GameData.getGold());
		assertEquals(2, GameData.carItem);
		assertEquals(1, GameData.carbuyItem[1]);
		// Each handling stat is base plus 5; hull and fuel are 1000000 + 40*10000, and nos 30
		// gives 300000.
		assertArrayEquals(new int[]{155, 35, 55, 85, 1400000, 1400000, 300000}, new int[]{GameData.speed, GameData.acc,
				GameData.brake, GameData.grip, GameData.maxHull, GameData.maxFuel, GameData.maxBoost});
		tap(g.itemList, 0);
		h.frames(2);
		tap(g.upMenu, 1);
		ok(28);
		// Selecting car 0 in the list does not switch cars, so tune still refuses with var28; buy
		// then sets car 1 back at its base stats.
		buy();
		assertEquals(1, GameData.carItem);
		assertEquals(150, GameData.speed);
		assertEquals(1000000, GameData.maxHull);
		tap(g.itemList, 1);
		buy();
		assertEquals("owned: set for free", 100, GameData.getGold());
		// loadCar reads back car 2, so the switch was saved.
		GameData.loadCar();
		assertEquals(2, GameData.carItem);
	}

	@Test
	public void carOneKeepsItsTuningAndOtherCarsSetBoostOutright()
	{
		open();
		GameData.addGold(20000);
		GameData.level = 2;
		tap(g.upMenu, 1);
		tap(g.itemList, 1);
		tap(g.itemList, 1);
		buy();	// city body: hull, fuel +20
		GameData.fuel = 1200000;
		tap(g.itemList, 2);
		buy();	// armored body: hull +60, speed -5
		assertEquals(1600000, GameData.maxHull);
		assertEquals("fuel cut to the new maximum", 1000000, GameData.fuel);
		// The armored body replaces the city body: hull 1000000 + 60*10000 = 1600000, fuel back to
		// 1000000 (cutting the 1200000 set above), speed 150 - 5.
		assertEquals(145, GameData.speed);
		GameData.maxBoost = 200000;
		tap(g.upMenu, 2);
		tap(g.itemList, 2);
		buy();	// sports cab: 40/40/30/30, hull 10, fuel 20, nos 50
		// Handling stats start from base (150+40 = 190, not 145+40), hull is 1600000 + 100000,
		// fuel 1000000 + 200000, and boost is nos 50 outright rather than added to the 200000.
		assertArrayEquals(new int[]{190, 70, 80, 110, 1700000, 1200000, 500000}, new int[]{GameData.speed, GameData.acc,
				GameData.brake, GameData.grip, GameData.maxHull, GameData.maxFuel, GameData.maxBoost});
		tap(g.itemList, 0);
		buy();
		// Back on car 1 every value, boost 200000 included, is as it was before the cab.
		assertArrayEquals(new int[]{145, 30, 50, 80, 1600000, 1000000, 200000}, new int[]{GameData.speed, GameData.acc,
				GameData.brake, GameData.grip, GameData.maxHull, GameData.maxFuel, GameData.maxBoost});
	}

	@Test
	public void cashShopGrantsItemsAndSendsStoreItemsToBilling()
	{
		open();
		GameData.addVelnerel(30);
		tap(g.upMenu, 3);
		assertEquals(3, g.nShot);
		// The drag shifts the list so the later items can be tapped; the opposite drag below
		// brings the first ones back.
		h.drag(700, 414, 100, 414);
		tap(g.itemList, 4);
		buy();	// 5000 gold for 10 velnerel
		// 1000 + 5000 gold, and 30 - 10 velnerel.
		assertEquals(6000, GameData.getGold());
		assertEquals(20, GameData.getVelnerel());
		tap(g.itemList, 5);
		buy();	// timed slot 0 for 3 days, 20 velnerel
		long now = System.currentTimeMillis() / 60000;
		// The end time is kept in minutes: now + 3*1440, with one minute of slack in case the
		// minute turns over.
		assertEquals(now + 3 * 1440, GameData.cashItem[0], 1);
		// A second purchase with 0 velnerel left is refused with var10.
		buy();
		ok(10);
		tap(g.itemList, 6);
		buy();	// fuel guard (slot 2) for 150000 gold
		ok(10);
		GameData.addGold(150000);
		buy();
		// 6000 + 150000 - 150000 leaves 6000.
		assertEquals(6000, GameData.getGold());
		GameData.fuel = 0;
		GameData.cashItem[0] = now + 3000;
		GameData.cashItem[1] = now + 100;
		GameData.cashItem[3] = now + 30;
		String t = text(g::draw);
		assertEquals("the fuel guard fills the tank", GameData.maxFuel, GameData.fuel);
		// 3000, 100 and 30 minutes draw as "2 days", "1 hours" and 29 or 30 minutes, so whole
		// units round down and the minutes check allows for the clock moving. Drawing alone fills
		// the tank while the fuel guard is held.
		assertTrue(t, t.contains("|2 days left|") && t.contains("|1 hours left|") && t.matches("(?s).*\\|(29|30) minutes left.*"));
		h.drag(100, 414, 700, 414);
		tap(g.itemList, 1);
		buy();	// a store item: the stand-in store answers unpaid
		// The purchase is answered asynchronously, so the test waits up to 100 rounds for a dialog
		// with nCashStat back at 0, and no gold is granted.
		assertTrue(h.until(() -> h.dialog() != null && g.nCashStat == 0, 100));
		assertEquals(6000, GameData.getGold());
	}

	@Test
	public void timedItemsRunFromNowOrExtendAndExpire()
	{
		long now = System.currentTimeMillis() / 60000;
		GameData.cashItem[1] = 0;
		GameData.setItemTime(1, 2);
		long end = GameData.cashItem[1];
		// From 0 a 2-day item runs from now: now + 2880 minutes.
		assertEquals(now + 2880, end, 1);
		GameData.setItemTime(1, 1);
		// An active item is extended from its end, not from now.
		assertEquals(end + 1440, GameData.cashItem[1]);
		GameData.checkItemTime(1);
		// checkItemTime leaves an end still in the future alone and clears an end already reached
		// to 0.
		assertEquals(end + 1440, GameData.cashItem[1]);
		GameData.cashItem[2] = now;
		GameData.checkItemTime(2);
		assertEquals(0, GameData.cashItem[2]);
	}

	@Test
	public void questsClearFromPurchasesAndRecordsAndAreKept()
	{
		open();
		tap(g.upMenu, 1);
		tap(g.itemList, 0);
		buy();
		assertEquals("custom engine fitted", 1, GameData.eventStar[3]);
		FileIO f = new FileIO();
		f.open("ta1_0_.gcd", true);
		// A record file holding byte 1 and int 5000.
		f.writeByte(1);
		f.writeInt(5000);
		f.close();
		GameData.bNewRecord = GameData.bLogin = true;
		GameData.id = "kim";
		h.goTo(1);
		// Scene 1 with a new record and a logged-in id sets eventStar[1] beside the engine's
		// eventStar[3].
		assertArrayEquals(new int[]{0, 1, 0, 1, 0}, GameData.eventStar);
		Harness.start();
		// Restarting the game keeps both stars, so they were saved; clearAllData then resets all
		// five.
		assertArrayEquals(new int[]{0, 1, 0, 1, 0}, GameData.eventStar);
		GameData.clearAllData();
		assertArrayEquals(new int[5], GameData.eventStar);
	}
}
