package velnerel.lib;

/**
 * Buttons in a grid of cols x rows cells over the menu's area. A tap on a button selects it and
 * sends ctrlEvent(1, index). With bLock the selected button keeps its focus image; otherwise focus
 * shows only while a button is pressed. init() runs when the menu is built.
 */
public class CtrlMenu extends Ctrl
{
	protected CtrlButton[] button;
	int cols, rows;
	public int select = -1;
	public boolean bLock = false;

	public CtrlMenu(int x, int y, int w, int h, int cols, int rows)
	{
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.cols = cols;
		this.rows = rows;
		makeButtons(cols * rows);
		init();
	}

	void makeButtons(int n)
	{
		button = new CtrlButton[n];
		for (int i = 0; i < n; i++)
			button[i] = new CtrlButton(0, 0, 0, 0);
	}

	public CtrlButton getButton(int i)
	{
		return button[i];
	}

	public void setSelect(int i)
	{
		select = i;
		for (int j = 0; j < button.length; j++)
			button[j].bFocus = j == i;
	}

	public void deSelect()
	{
		setSelect(-1);
	}

	/** Centres each button in its cell. */
	public void alignButton()
	{
		int cw = w / cols, ch = h / rows;
		for (int i = 0; i < button.length; i++)
		{
			CtrlButton b = button[i];
			b.setPos(x + i % cols * cw + (cw - b.w) / 2, y + i / cols * ch + (ch - b.h) / 2);
		}
	}

	int hit(int px, int py)
	{
		for (int i = 0; i < button.length; i++)
		{
			if (!button[i].bDisable && !button[i].bHide && button[i].isBound(px, py))
				return i;
		}
		return -1;
	}

	public void draw(G g)
	{
		for (CtrlButton b : button)
			b.draw(g);
	}

	public boolean point(int type, int px, int py)
	{
		if (!isBound(px, py) && hit(px, py) < 0)
			return false;
		int i = hit(px, py);
		if (type == 0 && i >= 0)
			button[i].bFocus = true;
		else if (type == 1)
		{
			if (i >= 0)
			{
				if (bLock)
					setSelect(i);
				else
				{
					select = i;
					for (CtrlButton b : button)
						b.bFocus = false;
				}
				ctrlEvent(1, i);
			}
			else if (!bLock)
				for (CtrlButton b : button)
					b.bFocus = false;
		}
		return true;
	}

	public void ctrlEvent(int event, int value) {}

	public void close()
	{
		for (CtrlButton b : button)
			b.close();
	}
}
