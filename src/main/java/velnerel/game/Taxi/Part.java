package velnerel.game.Taxi;

import android.graphics.Bitmap;

import velnerel.lib.G;
import velnerel.lib.LoadScript;

/**
 * A tune part (types 0..21), and the base of Package. Part(type, idx) reads record idx of the
 * data file "part<type>". The cash shop uses Part() as a plain holder.
 */
public class Part
{
	public String name, text;
	public Bitmap icon;
	public int level, price, mPrice;
	/** Hull, fuel and nos are in units of 10000 of the car's capacity. */
	public int speed, acc, brake, grip, hull, fuel, nos;

	public Part()
	{
	}

	public Part(int type, int idx)
	{
		read("part"+type, idx).close();
	}

	/**
	 * Reads the shared fields of record idx in order: name, icon (img/grg/item/), level, gold
	 * price, velnerel price, speed, acc, brake, grip, hull, fuel, nos, text. The script is
	 * returned open, placed after them.
	 */
	LoadScript read(String file, int idx)
	{
		LoadScript ls = new LoadScript(file);
		ls.goOffset(idx);
		name = ls.getVUTF8();
		icon = G.loadPng("img/grg/item/"+ls.getVString());
		level = ls.getInt();
		price = ls.getInt();
		mPrice = ls.getInt();
		speed = ls.getInt();
		acc = ls.getInt();
		brake = ls.getInt();
		grip = ls.getInt();
		hull = ls.getInt();
		fuel = ls.getInt();
		nos = ls.getInt();
		text = ls.getVUTF8();
		return ls;
	}

	/** Number of parts of the type. */
	public static int getItemTypeNum(int type)
	{
		return count("part"+type);
	}

	static int count(String file)
	{
		LoadScript ls = new LoadScript(file);
		ls.close();
		return ls.length;
	}
}
