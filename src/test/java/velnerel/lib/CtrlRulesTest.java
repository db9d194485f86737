/*
 * Exercises the shared controls directly, without a running game: menus and a scroll menu under
 * taps and drags, popup answers, the front-to-back order in which Scene.ctrlTouch hands a touch to
 * the controls, and a record written with MS_RMS and read back with FileIO. Events land in the
 * events list, so their order can be checked as text.
 */
package velnerel.lib;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the controls and records rest on. */
@RunWith(RobolectricTestRunner.class)
public class CtrlRulesTest
{
	ArrayList<Integer> events = new ArrayList<Integer>();

	@Before
	public void setUp()
	{
		// Each test starts with an empty shared control list on an 800 by 480 screen, hw being
		// half the width.
		Gcanvas.setContext(RuntimeEnvironment.getApplication());
		Scene.ctrl.clear();
		MainViewT.w = 800;
		MainViewT.h = 480;
		MainViewT.hw = 400;
	}

	/**
	 * A 300 by 100 menu of three 80 by 80 buttons, locked or not, that logs each event's param.
	 */
	CtrlMenu menu(final boolean lock)
	{
		return new CtrlMenu(0, 0, 300, 100, 3, 1)
		{
			public void init()
			{
				bLock = lock;
				for (int i = 0; i < 3; i++)
					getButton(i).setSize(80, 80);
				alignButton();
			}

			public void ctrlEvent(int id, int param)
			{
				events.add(param);
			}
		};
	}

	void tap(Ctrl c, int x, int y)
	{
		// Action 0 presses and 1 releases; the scroll test uses 2 for a move between them.
		c.point(0, x, y);
		c.point(1, x, y);
	}

	@Test
	public void menuSelectsTheTappedButtonAndKeepsFocusOnlyWhenLocked()
	{
		CtrlMenu locked = menu(true);
		tap(locked, 150, 50);
		assertEquals(1, locked.select);
		assertEquals("[1]", events.toString());
		assertTrue(locked.getButton(1).bFocus);
		tap(locked, 250, 50);
		// Locked, the focus moves to the newly tapped button.
		assertFalse(locked.getButton(1).bFocus);
		assertTrue(locked.getButton(2).bFocus);

		CtrlMenu free = menu(false);
		tap(free, 50, 50);
		assertEquals(0, free.select);
		// Unlocked, the tap still selects but keeps no focus.
		assertFalse(free.getButton(0).bFocus);

		free.setSelect(2);
		free.deSelect();
		assertEquals(-1, free.select);
		assertFalse(free.getButton(2).bFocus);
		assertFalse("a touch outside is not taken", free.point(0, 500, 300));
	}

	@Test
	public void scrollMenuDragLeavesOnlyTheSelectedButtonInFocus()
	{
		CtrlScrollMenu list = new CtrlScrollMenu(0, 0, 300, 100, 5, false)
		{
			public void init()
			{
				bLock = true;
				for (int i = 0; i < 5; i++)
					getButton(i).setSize(80, 80);
				alignButton();
			}
		};
		tap(list, 40, 50);
		list.point(0, 120, 50);
		assertTrue("the finger-down shows the button it touches", list.getButton(1).bFocus);
		list.point(2, 60, 50);
		list.point(1, 60, 50);
		assertEquals(0, list.select);
		assertTrue(list.getButton(0).bFocus);
		assertFalse("the drag leaves no other button in focus", list.getButton(1).bFocus);
		// Pressing at 120 and releasing at 60 scrolls by 60 minus 120, that is -60, and the drag
		// keeps selection 0.
		assertEquals(-60, list.scroll);
	}

	@Test
	public void popupSendsOneForOkAndZeroForCancelAndCloses()
	{
		CtrlPopup p = new CtrlPopup(CtrlPopup.OKCANCEL, new String[]{"Sure?"})
		{
			public void ctrlEvent(int e, int v)
			{
				events.add(v);
			}
		};
		Scene.ctrl.add(p);
		assertTrue("the popup takes touches outside its buttons", p.point(1, 5, 5));
		// Button 1 is cancel: it sends 0 and removes the popup from Scene.ctrl.
		tap(p, p.buttonX(1) + 5, p.y + CtrlPopup.BY + 5);
		assertEquals("[0]", events.toString());
		assertFalse(Scene.ctrl.contains(p));
		// Called directly after removal, button 0 still answers with 1.
		tap(p, p.buttonX(0) + 5, p.y + CtrlPopup.BY + 5);
		assertEquals("[0, 1]", events.toString());
	}

	@Test
	public void newestControlTakesTheTouchFirst()
	{
		CtrlMenu under = menu(true);
		Scene.ctrl.add(under);
		Scene.ctrl.add(new CtrlPopup(CtrlPopup.OK, new String[]{"x"}));
		assertTrue(Scene.ctrlTouch(0, 50, 50));
		assertTrue(Scene.ctrlTouch(1, 50, 50));
		assertEquals("the popup in front took it", -1, under.select);
		// Index 1 is the popup, added after the menu; once it is gone the menu gets the touch and
		// selects button 0.
		Scene.ctrl.remove(1);
		assertTrue(Scene.ctrlTouch(0, 50, 50));
		assertTrue(Scene.ctrlTouch(1, 50, 50));
		assertEquals(0, under.select);
		// A release outside every control returns false.
		assertFalse(Scene.ctrlTouch(1, 700, 400));
	}

	@Test
	public void recordRoundTripAndMissingRecord()
	{
		MS_RMS w = new MS_RMS();
		assertTrue(w.open("rec", true));
		w.writeBool(true);
		w.writeInt(-7);
		w.writeLong(1L << 40);
		w.writeString("taxi", 10);
		w.writeByteArray(new byte[]{1, 2});
		w.close();

		FileIO r = new FileIO();
		assertTrue(r.open("rec", false));
		assertTrue(r.readBool());
		assertEquals(-7, r.readInt());
		assertEquals(1L << 40, r.readLong());
		// Read back with the same length of 10 given to writeString.
		assertEquals("taxi", r.readString(10));
		byte[] b = new byte[2];
		r.readByteArray(b);
		assertArrayEquals(new byte[]{1, 2}, b);
		r.close();

		// After delete, opening the record to read fails.
		MS_RMS.delete("rec");
		assertFalse(new MS_RMS().open("rec", false));
	}
}
