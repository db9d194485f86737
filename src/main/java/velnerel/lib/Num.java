package velnerel.lib;

import android.graphics.Bitmap;

/**
 * Draws numbers with digit images img/num/<name><d>.png. advance is the step from one digit to the
 * next (0 = the digit image's width); setBase(n) pads with zeros to at least n digits.
 */
public class Num
{
	Bitmap[] bmp = new Bitmap[10];
	Image[] img;
	String name;
	int advance;
	int base = 1;

	public Num(String name, int advance)
	{
		this.name = name;
		this.advance = advance;
		for (int i = 0; i < 10; i++)
			bmp[i] = G.loadBitmap("img/num/" + name + i + ".png");
	}

	public void setBase(int n)
	{
		base = n;
	}

	String digits(int v)
	{
		String s = "" + v;
		while (s.length() < base)
			s = "0" + s;
		return s;
	}

	int step()
	{
		return advance != 0 ? advance : bmp[0].getWidth();
	}

	/** Left edge of the number for the anchor (1 centre, 8 right). */
	int left(String s, int x, int anc)
	{
		int width = s.length() * step();
		if ((anc & 1) != 0)
			return x - width / 2;
		if ((anc & 8) != 0)
			return x - width;
		return x;
	}

	public void drawNumber(Gcanvas g, int v, int x, int y, int anc)
	{
		String s = digits(v);
		int px = left(s, x, anc);
		for (int i = 0; i < s.length(); i++)
			g.drawImage(bmp[s.charAt(i) - '0'], px + i * step(), y, anc & 0x22);
	}

	public void drawNumberGL(G g, int v, int x, int y, int anc)
	{
		if (img == null)
		{
			img = new Image[10];
			for (int i = 0; i < 10; i++)
				img[i] = Image.load("img/num/" + name + i + ".png");
		}
		String s = digits(v);
		int px = left(s, x, anc);
		for (int i = 0; i < s.length(); i++)
			g.drawImageGL(img[s.charAt(i) - '0'], px + i * step(), y, anc & 0x22);
	}
}
