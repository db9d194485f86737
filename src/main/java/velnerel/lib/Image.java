/*
 * Loads an image asset, registers it through G.addTexture and keeps the returned Image. The Bitmap
 * is recycled once the texture is made. Decoding uses Gcanvas.mC and Gcanvas.opts, so
 * Gcanvas.setContext must come first. loadExt looks in a language folder first, and recycle
 * releases the texture handle.
 */
package velnerel.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class Image {
	float pw;
	float ph;
	int w;
	int h;
	public static String strImgPath = null;
	/**
	 * 0 means there is no texture to release.
	 */
	int handle;

	public int getWidth() {
		return w;
	}

	public int getHeight() {
		return h;
	}

	/**
	 * Any failure, including a missing asset or a failed decode, returns null.
	 */
	public static Image load(String name) {
		InputStream is;
		Image img = null;
		Bitmap bmp = null;
		try {
			is = Gcanvas.mC.getAssets().open(name);
			bmp = (BitmapFactory.decodeStream(is, null, Gcanvas.opts));
			is.close();
			img = G.addTexture(bmp);

			bmp.recycle();
		} catch (Exception e) {
			return null;
		}
		return img;
	}

	public static Image loadPng(String name) {
		return load(name + ".png");
	}

	/**
	 * The folder is chosen once from def.lang and cached: "ja" and "en" map to "img" plus the
	 * code, "cn" and "tw" map to "imgen/", and everything else maps to "img/". The "img/" fallback
	 * runs only when the open failed. A decode failure still ends in null.
	 */
	public static Image loadExt(String name) {
		Image img = null;
		Bitmap bmp = null;

		if (strImgPath == null) {
			if (def.lang.equals("ja") || def.lang.equals("en"))
				strImgPath = "img" + def.lang + "/";
			else if (def.lang.equals("cn") || def.lang.equals("tw"))
				strImgPath = "imgen/";
			else
				strImgPath = "img/";
		}
		InputStream is = null;
		try {
			is = Gcanvas.mC.getAssets().open(strImgPath + name);

			bmp = (BitmapFactory.decodeStream(is, null, Gcanvas.opts));
			is.close();
		} catch (Exception e) {

		}

		// fall back to the default image folder
		if (is == null)
			try {
				is = Gcanvas.mC.getAssets().open("img/" + name);
				bmp = (BitmapFactory.decodeStream(is, null, Gcanvas.opts));
				is.close();
			} catch (Exception e) {
				return null;
			}

		try {
			img = G.addTexture(bmp);
			bmp.recycle();
		} catch (Exception e) {
			return null;
		}
		return img;
	}

	public static Image loadPngExt(String name) {
		return loadExt(name + ".png");
	}

	/**
	 * Resetting handle makes repeated calls harmless.
	 */
	public void recycle() {
		if (handle != 0) {
			G.releaseTexture(handle);
			handle = 0;
		}
	}

}
