package velnerel.lib;

import java.util.ArrayList;

/**
 * One screen of the game. ctrl holds the controls of the current scene: they are drawn in the order
 * they were added and touched from the last added down, so the newest (a popup) comes first.
 */
public abstract class Scene
{
	public static MainViewT m;
	public static ArrayList<Ctrl> ctrl = new ArrayList<Ctrl>();
	public int nShot;

	public abstract void draw(G g);

	public abstract void touch(int type, int x, int y);

	public void key(int type, int keyCode) {}

	public void changeShot(int nShot)
	{
		this.nShot = nShot;
	}

	public void close() {}

	public void pause() {}

	public void resume() {}

	public static void removeCtrl(Ctrl c)
	{
		if (c == null)
			return;
		c.close();
		ctrl.remove(c);
	}

	/** True when a control took the touch. */
	public static boolean ctrlTouch(int type, int x, int y)
	{
		Ctrl[] list = ctrl.toArray(new Ctrl[0]);
		for (int i = list.length - 1; i >= 0; i--)
		{
			if (list[i].point(type, x, y))
				return true;
		}
		return false;
	}

	public static void ctrlDraw(G g)
	{
		for (Ctrl c : ctrl.toArray(new Ctrl[0]))
			c.draw(g);
	}
}
