/*
 * Each script line is split into a command word and its arguments, echoed, and run against the
 * Harness, then followed by report(). Blank lines and lines starting with # are skipped. Touch
 * commands are refused while a dialog is up. back, type and press each advance one frame after
 * acting, and wait advances N.
 */
package velnerel.game.Taxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import velnerel.lib.Scene;

/**
 * The start: runs the game as a phone would, from a script file (-Dscript=FILE), one command a line:
 * tap X Y | drag X1 Y1 X2 Y2 | back | wait N (frames) | type TEXT (into the text box on screen) |
 * press LABEL (a button of the dialog in front) | shot FILE.png (the game canvas). Touches reach the
 * game only while no dialog is in front. Dialogs and activities that open are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRunner
{
	Harness h;
	/**
	 * Dialogs already printed, so each is reported once however long it stays in front.
	 */
	Set<Dialog> seen = new HashSet<Dialog>();
	/**
	 * Finishing state at the last report, so the closed message prints only when it changes.
	 */
	boolean bFinished;

	@Test
	public void run() throws Exception
	{
		h = Harness.start();
		report();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script"))))
		{
			// Splitting in two keeps the rest of the line whole for type and press: "type my name"
			// sets the text "my name". n holds the same rest split into numbers for tap, drag and
			// wait.
			String[] a = line.trim().split("\\s+", 2);
			String[] n = a.length > 1 ? a[1].split("\\s+") : new String[0];
			// The check follows the split because a blank line still splits to one empty word.
			if (a[0].isEmpty() || a[0].startsWith("#"))
				continue;
			System.out.println("> " + line.trim());
			// The dialog in front is looked up once before the command, and the command acts on
			// that one.
			Dialog d = h.dialog();
			switch (a[0])
			{
			case "tap":
			case "drag":
				if (d != null)
					System.out.println("  (a dialog is in front: the game gets no touch)");
				else if (a[0].equals("tap"))
					h.tap(i(n[0]), i(n[1]));
				else
					h.drag(i(n[0]), i(n[1]), i(n[2]), i(n[3]));
				break;
			case "back":
				if (d != null)
					d.onBackPressed();
				else
				{
					// With no dialog, back reaches the activity as a down then an up key event,
					// the pair a real key press makes.
					h.act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					h.act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
				h.frame();
				break;
			case "wait":
				h.frames(i(n[0]));
				break;
			case "type":
				EditText et = find(h.act.getWindow().getDecorView(), EditText.class, null);
				if (et == null)
					System.out.println("  (no text box on screen)");
				else
				{
					et.setText(a[1]);
					// Sending the done action runs whatever editor action the box handles, as if
					// the keyboard's done key were pressed.
					et.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
				}
				h.frame();
				break;
			case "press":
				// Buttons are searched only in the dialog in front, and labels are compared
				// ignoring case.
				Button b = d == null ? null : find(d.getWindow().getDecorView(), Button.class, a[1]);
				if (b == null)
					System.out.println("  (no button '" + a[1] + "' in front)");
				else
					b.performClick();
				h.frame();
				break;
			case "shot":
				h.shot(a[1]);
				System.out.println("  saved " + a[1]);
				break;
			default:
				System.out.println("  (unknown command)");
			}
			report();
		}
	}

	static int i(String s)
	{
		return Integer.parseInt(s);
	}

	/** Prints the scene, new dialogs and started activities. */
	void report()
	{
		Dialog d = h.dialog();
		if (d != null && seen.add(d))
		{
			// An AlertDialog's message is read through Robolectric's shadow; other dialogs list
			// every TextView text in their view tree.
			String text = d instanceof AlertDialog ? "" + shadowOf((AlertDialog) d).getMessage()
					: texts(d.getWindow().getDecorView());
			System.out.println("  dialog: " + d.getClass().getSimpleName() + " \"" + text.trim() + "\"");
		}
		Intent in;
		// Drains the activities started since the last report; those without a component show
		// their action and data instead.
		while ((in = h.nextActivity()) != null)
			System.out.println("  activity: " + (in.getComponent() != null ? in.getComponent().getClassName() : in.getAction() + " " + in.getData()));
		if (h.act.isFinishing() && !bFinished)
			System.out.println("  the activity finished (the game closed)");
		bFinished = h.act.isFinishing();
		System.out.println("  scene " + velnerel.lib.MainViewT.nSequence + (h.view.scene == null ? "" : " " + h.view.scene.getClass().getSimpleName()) + ", controls " + Scene.ctrl.size());
	}

	static String texts(View v)
	{
		if (v instanceof TextView)
			return ((TextView) v).getText() + " | ";
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	static <T extends View> T find(View v, Class<T> c, String label)
	{
		// A match must be of type c and shown, and when label is set it must carry that text. The
		// label test casts to TextView, so labels suit text views such as Button. The search is
		// depth first, and the first hit wins.
		if (c.isInstance(v) && v.isShown() && (label == null || label.equalsIgnoreCase(((TextView) v).getText().toString())))
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				T t = find(((ViewGroup) v).getChildAt(i), c, label);
				if (t != null)
					return t;
			}
		return null;
	}
}
