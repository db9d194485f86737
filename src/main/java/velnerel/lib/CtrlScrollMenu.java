package velnerel.lib;

/**
 * A row of count buttons that scrolls sideways when dragged; a tap (down and up without a drag)
 * selects as CtrlMenu does, and a drag gives the buttons back the focus they showed before the
 * touch. bVertical lays the buttons out in a column instead.
 */
public class CtrlScrollMenu extends CtrlMenu
{
	int scroll = 0, downPos, lastPos;
	boolean bDrag;

	public CtrlScrollMenu(int x, int y, int w, int h, int count, boolean bVertical)
	{
		super(x, y, w, h, bVertical ? 1 : count, bVertical ? count : 1);
		// a list starts on its first row: the garage reads select before any tap
		select = Math.max(select, 0);
	}

	/** Made with bVertical: its buttons stand in one column. */
	boolean vertical()
	{
		return rows > 1;
	}

	/** Lays the buttons end to end from the scroll offset. */
	public void alignButton()
	{
		int p = scroll;
		for (CtrlButton b : button)
		{
			if (vertical())
			{
				b.setPos(x, y + p);
				p += b.h;
			}
			else
			{
				b.setPos(x + p, y + (h - b.h) / 2);
				p += b.w;
			}
		}
	}

	int length()
	{
		int n = 0;
		for (CtrlButton b : button)
			n += vertical() ? b.h : b.w;
		return n;
	}

	public void draw(G g)
	{
		g.saveClip();
		g.setClip(x, y, w, h);
		super.draw(g);
		g.restoreClip();
	}

	public boolean point(int type, int px, int py)
	{
		int pos = vertical() ? py : px;
		if (type == 0)
		{
			if (!isBound(px, py))
				return false;
			downPos = lastPos = pos;
			bDrag = false;
		}
		else if (type == 2)
		{
			if (!bDrag && Math.abs(pos - downPos) > 10)
			{
				bDrag = true;
				for (int i = 0; i < button.length; i++)
					button[i].bFocus = bLock && i == select;
			}
			if (bDrag)
			{
				int max = Math.max(0, length() - (vertical() ? h : w));
				scroll = Math.max(-max, Math.min(0, scroll + pos - lastPos));
				alignButton();
			}
			lastPos = pos;
			return isBound(px, py);
		}
		else if (type == 1 && bDrag)
		{
			bDrag = false;
			return isBound(px, py);
		}
		return isBound(px, py) && super.point(type, px, py);
	}
}
