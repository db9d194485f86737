package velnerel.lib;

/** A control on screen: an area that draws itself and takes touches. */
public abstract class Ctrl
{
	public int x, y, w, h;
	/** The scene the controls belong to. */
	public static Scene s;

	public void init() {}

	public abstract void draw(G g);

	/** True when the touch was taken. */
	public abstract boolean point(int type, int px, int py);

	public abstract void ctrlEvent(int event, int value);

	public boolean isBound(int px, int py)
	{
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	public void close() {}
}
