/*
 * Shows wrapped white text clipped to its rectangle, each line LINE pixels below the last and all
 * shifted by scroll; point() turns vertical finger movement into scroll.
 */
package velnerel.lib;

/** Text wrapped to the box's width; dragging scrolls it up and down. */
public class CtrlTextBox extends Ctrl
{
	String[] lines;
	int scroll = 0, lastY;
	static final int LINE = 20;

	public CtrlTextBox(int x, int y, int w, int h, String str)
	{
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		lines = Gcanvas.getMultiString(str, w, 16);
	}

	public void draw(G g)
	{
		g.saveClip();
		g.setClip(x, y, w, h);
		g.setFontSize(16);
		g.setFontColor(0xffffffff);
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], x, y + scroll + i * LINE, 0);
		g.restoreClip();
	}

	public boolean point(int type, int px, int py)
	{
		if (!isBound(px, py))
			return false;
		if (type == 2)
		{
			int min = Math.min(0, h - lines.length * LINE);
			// lastY is set on every touch inside the box, so each step is measured from the
			// previous event. Example: 10 lines in h=100 give min -100, and dragging 30 up from 0
			// gives -30. Scroll stays between min and 0, so text that fits never moves.
			scroll = Math.max(min, Math.min(0, scroll + py - lastY));
		}
		lastY = py;
		return true;
	}

	public void ctrlEvent(int event, int value) {}
}
