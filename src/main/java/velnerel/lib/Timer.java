package velnerel.lib;

/**
 * Frame counter. One frame is 30 ms, the pace MainViewT.draw keeps; getFrame() counts frames since
 * the timer was made, times its speed.
 */
public class Timer
{
	static final int FRAME_MS = 30;
	long start;
	int speed;

	public Timer(int speed)
	{
		this.speed = speed;
		start = System.currentTimeMillis();
	}

	public int getFrame()
	{
		return (int) ((System.currentTimeMillis() - start) / FRAME_MS) * speed;
	}

	/** Counts from min up to max, one step every div ms, then starts over at min. */
	public static int getFrame(int min, int max, int div)
	{
		return min + (int) ((System.currentTimeMillis() / div) % (max - min));
	}

	/** Goes from min up to max and back down, one step every div ms. */
	public static int getFrameLoop(int min, int max, int div)
	{
		int range = max - min;
		int t = (int) ((System.currentTimeMillis() / div) % (2 * range));
		return min + (t < range ? t : 2 * range - t);
	}
}
