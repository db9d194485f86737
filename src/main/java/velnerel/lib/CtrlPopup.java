package velnerel.lib;

/**
 * A modal message box: text lines with an OK button, or OK and Cancel. A button closes it and sends
 * ctrlEvent(1, value), value 1 for OK and 0 for Cancel. It takes every touch while it is up.
 * bDown places it in the lower part of the screen.
 */
public class CtrlPopup extends Ctrl
{
	public static final int OK = 0;
	public static final int OKCANCEL = 1;
	/** Button size and the buttons' top edge, relative to the box. */
	public static final int BW = 120, BH = 44, BY = 150;
	int type;
	String[] lines;
	int pressed = -1;

	public CtrlPopup(int type, String[] text)
	{
		this(type, false, text);
	}

	public CtrlPopup(int type, boolean bDown, String[] text)
	{
		this.type = type;
		w = 440;
		h = 210;
		x = (MainViewT.w - w) / 2;
		y = bDown ? MainViewT.h - h - 20 : (MainViewT.h - h) / 2;
		java.util.ArrayList<String> l = new java.util.ArrayList<String>();
		for (String t : text)
			for (String s : Gcanvas.getMultiString(t, w - 40, 20))
				l.add(s);
		lines = l.toArray(new String[0]);
	}

	/** Left edge of button i (0 OK, 1 Cancel). */
	public int buttonX(int i)
	{
		if (type == OK)
			return x + (w - BW) / 2;
		return x + w / 2 + (i == 0 ? -BW - 20 : 20);
	}

	int hit(int px, int py)
	{
		for (int i = 0; i <= type; i++)
		{
			if (px >= buttonX(i) && px < buttonX(i) + BW && py >= y + BY && py < y + BY + BH)
				return i;
		}
		return -1;
	}

	public void draw(G g)
	{
		g.setColor(0xe0203040);
		g.fillRect(x, y, w, h);
		g.setFontSize(20);
		g.setFontColor(0xffffffff);
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], MainViewT.hw, y + 20 + i * 26, 1);
		for (int i = 0; i <= type; i++)
		{
			g.setColor(pressed == i ? 0xffffc000 : 0xff3070c0);
			g.fillRect(buttonX(i), y + BY, BW, BH);
			g.drawString(i == 0 ? "OK" : "Cancel", buttonX(i) + BW / 2, y + BY + BH / 2, 3);
		}
	}

	public boolean point(int type, int px, int py)
	{
		int i = hit(px, py);
		if (type == 0)
			pressed = i;
		else if (type == 1)
		{
			if (i >= 0 && i == pressed)
			{
				Scene.ctrl.remove(this);
				ctrlEvent(1, i == 0 ? 1 : 0);
			}
			pressed = -1;
		}
		return true;
	}

	public void ctrlEvent(int event, int value) {}
}
