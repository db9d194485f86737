package velnerel.lib;

import android.graphics.Bitmap;

/**
 * A button: the base image at rest and the focus image while pressed or selected. Without images it
 * is an invisible hit area. Releasing inside it sends ctrlEvent(1, 0).
 */
public class CtrlButton extends Ctrl
{
	public Bitmap base, focus;
	public boolean bFocus = false;
	public boolean bDisable = false;
	/** A hidden button neither shows nor takes touches. */
	public boolean bHide = false;

	/** A button that places and dresses itself in init(). */
	public CtrlButton()
	{
		init();
	}

	public CtrlButton(int x, int y, int w, int h)
	{
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		init();
	}

	public CtrlButton(int x, int y, Bitmap base)
	{
		this(x, y, base, null);
	}

	public CtrlButton(int x, int y, Bitmap base, Bitmap focus)
	{
		this.x = x;
		this.y = y;
		this.base = base;
		this.focus = focus;
		fit(base);
		init();
	}

	public void setBaseImage(String path)
	{
		setBaseImage(G.loadBitmap(path));
	}

	public void setBaseImage(Bitmap b)
	{
		base = b;
		fit(b);
	}

	public void setFocusImage(String path)
	{
		setFocusImage(G.loadBitmap(path));
	}

	public void setFocusImage(Bitmap b)
	{
		focus = b;
		fit(b);
	}

	/** A button with no size yet takes the image's. */
	void fit(Bitmap b)
	{
		if (b != null && w == 0)
		{
			w = b.getWidth();
			h = b.getHeight();
		}
	}

	public void setSize(int w, int h)
	{
		this.w = w;
		this.h = h;
	}

	public void setPos(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void hideFocus()
	{
		bFocus = false;
	}

	public void draw(G g)
	{
		if (bHide)
			return;
		Bitmap b = bFocus && focus != null ? focus : base;
		if (b != null && !b.isRecycled())
			g.drawImage(b, x, y, 0);
	}

	public boolean point(int type, int px, int py)
	{
		if (bDisable || bHide || !isBound(px, py))
		{
			if (type == 2)
				bFocus = false;
			return false;
		}
		if (type == 0)
			bFocus = true;
		else if (type == 1)
		{
			bFocus = false;
			ctrlEvent(1, 0);
		}
		return true;
	}

	public void ctrlEvent(int event, int value) {}

	public void close()
	{
		if (base != null)
			base.recycle();
		if (focus != null)
			focus.recycle();
		base = focus = null;
	}
}
