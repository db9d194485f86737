package velnerel.game.Taxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import gl.NoGL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import velnerel.game.Taxi.Google.ArmActivity;
import velnerel.lib.CtrlPopup;
import velnerel.lib.FileIO;
import velnerel.lib.G;
import velnerel.lib.MainViewT;
import velnerel.lib.Scene;

/**
 * Plays the host's part for the start runner and the tests: builds ArmActivity, hands MainView's
 * renderer the no-op GL10, pumps frames and feeds touches, as a phone would.
 */
public class Harness
{
	public ArmActivity act;
	public MainView view;
	GLSurfaceView.Renderer renderer;
	GL10 gl = NoGL10.create();

	/** Starts the app from a clean state, as a first launch does. */
	public static Harness start()
	{
		Scene.ctrl.clear();
		MainViewT.isChangeScene = 0;
		MainViewT.nSequence = 0;
		MainViewT.preScene = 0;
		ArmActivity.bRunLock = true;
		GameData.goldNum = 0;
		GameData.velnerelNum = 0;
		GameData.medalPrice = 0;
		GameData.bNewRecord = false;
		GameData.selCtlg = GameData.selMenu = 0;
		Harness h = new Harness();
		h.act = Robolectric.buildActivity(ArmActivity.class).setup().get();
		h.view = find(h.act.getWindow().getDecorView());
		try
		{
			Field f = MainViewT.class.getDeclaredField("renderer");
			f.setAccessible(true);
			h.renderer = (GLSurfaceView.Renderer) f.get(h.view);
			h.renderer.onSurfaceCreated(h.gl, null);
			h.renderer.onSurfaceChanged(h.gl, MainViewT.w, MainViewT.h);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
		h.idle();
		return h;
	}

	static MainView find(View v)
	{
		if (v instanceof MainView)
			return (MainView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				MainView m = find(((ViewGroup) v).getChildAt(i));
				if (m != null)
					return m;
			}
		return null;
	}

	/** What the licence server's allow() does; tests begin behind the check. */
	public Harness allow()
	{
		ArmActivity.bRunLock = false;
		Dialog d = dialog();
		if (d != null)
			d.dismiss();
		return this;
	}

	public void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void frame()
	{
		renderer.onDrawFrame(gl);
		idle();
	}

	public void frames(int n)
	{
		for (int i = 0; i < n; i++)
			frame();
	}

	/** Pumps frames until cond holds; false when maxFrames ran out first. */
	public boolean until(BooleanSupplier cond, int maxFrames)
	{
		for (int i = 0; i < maxFrames; i++)
		{
			if (cond.getAsBoolean())
				return true;
			frame();
		}
		return cond.getAsBoolean();
	}

	/** Goes to scene seq the way the game does, and waits until it is built. */
	public void goTo(int seq)
	{
		MainViewT.nextScene(seq);
		waitScene(seq);
	}

	public void waitScene(int seq)
	{
		if (!until(() -> MainViewT.isChangeScene == 0 && MainViewT.nSequence == seq && view.scene != null, 1000))
			throw new AssertionError("scene " + seq + " not reached, at " + MainViewT.nSequence);
	}

	public void touch(int action, int x, int y)
	{
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x * G.scaleW, y * G.scaleH, 0);
		view.onTouchEvent(e);
		e.recycle();
	}

	/** A finger down and up at (x, y), then one frame. */
	public void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	public void drag(int x1, int y1, int x2, int y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++)
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
	}

	/** What the race leaves: the record file "<name>_.gcd", a byte and then the result. */
	public static void record(String name, int v)
	{
		FileIO f = new FileIO();
		f.open(name + "_.gcd", true);
		f.writeByte(1);
		f.writeInt(v);
		f.close();
	}

	/** The game's popup in front, or null. */
	public static CtrlPopup popup()
	{
		CtrlPopup p = null;
		for (Object o : Scene.ctrl)
			if (o instanceof CtrlPopup)
				p = (CtrlPopup) o;
		return p;
	}

	/** The lines the game's popup in front shows. */
	public static String[] popupLines()
	{
		try
		{
			Field f = CtrlPopup.class.getDeclaredField("lines");
			f.setAccessible(true);
			return (String[]) f.get(popup());
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Taps OK on the game's popup in front. */
	public void ok()
	{
		CtrlPopup p = popup();
		tap(p.buttonX(0) + 5, p.y + CtrlPopup.BY + 5);
	}

	/** The dialog in front, or null. */
	public Dialog dialog()
	{
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public Intent nextActivity()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public void shot(String file) throws java.io.IOException
	{
		FileOutputStream out = new FileOutputStream(file);
		G.bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
