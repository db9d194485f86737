package velnerel.game.Taxi;

import android.graphics.Bitmap;

import velnerel.lib.LoadScript;

/**
 * A tune package of category 0..2 (data file "pak<ctg>") or a car (category 4, file "car"): a
 * part record followed by type. Type 1 packages take the category's parts, whose stats and
 * icons (img) the garage adds. Category 3 has no list: Package(3, 0) starts empty, a holder for
 * summed part stats.
 */
public class Package extends Part
{
	public int type;
	public Bitmap[] img = new Bitmap[6];

	public Package(int ctg, int idx)
	{
		this(ctg, idx, false);
	}

	/** bCar reads the car list. */
	public Package(int ctg, int idx, boolean bCar)
	{
		if(ctg == 3 && !bCar) return;
		LoadScript ls = read(bCar ? "car" : "pak"+ctg, idx);
		type = ls.getInt();
		ls.close();
	}

	/** Number of packages of the category; category 4 counts the cars. */
	public static int getItemTypeNum(int ctg)
	{
		return count(ctg == 4 ? "car" : "pak"+ctg);
	}
}
