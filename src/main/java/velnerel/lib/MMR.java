package velnerel.lib;

/**
 * A short animation at a point: the ring that grows where the screen was touched. draw() is true
 * when the last frame has been shown (and it does not loop).
 */
public class MMR
{
	int frames = 8;
	int frame = 0;
	boolean bLoop = true;
	public int posX = -1, posY;

	public MMR(String name, int x, int y)
	{
		setPos(x, y);
	}

	public void setLoop(boolean b)
	{
		bLoop = b;
	}

	public void setPos(int x, int y)
	{
		posX = x;
		posY = y;
	}

	public void setFrame(int f)
	{
		frame = f;
	}

	public boolean draw(Gcanvas g)
	{
		g.drawPaint.setStyle(android.graphics.Paint.Style.STROKE);
		g.drawPaint.setStrokeWidth(3);
		g.setColor(0xc0ffffff);
		g.drawCircle(posX, posY, 6 + frame * 4, g.drawPaint);
		g.drawPaint.setStrokeWidth(1);
		g.drawPaint.setStyle(android.graphics.Paint.Style.FILL);
		if (++frame < frames)
			return false;
		frame = 0;
		return !bLoop;
	}
}
