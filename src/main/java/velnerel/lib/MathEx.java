package velnerel.lib;

import java.util.Random;

/** Integer trigonometry in 1/1024 units, angles in degrees, and random numbers. */
public class MathEx
{
	static Random rnd = new Random();

	public static int sin(int deg)
	{
		return (int) Math.round(Math.sin(Math.toRadians(deg)) * 1024);
	}

	public static int cos(int deg)
	{
		return (int) Math.round(Math.cos(Math.toRadians(deg)) * 1024);
	}

	/** A number from min to max, both included. */
	public static int rand(int min, int max)
	{
		return min + rnd.nextInt(max - min + 1);
	}
}
