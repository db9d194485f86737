/*
 * A Canvas subclass that draws into its own off-screen bitmap (800x480 by default, or one the
 * caller passes in) through two shared Paint objects: drawPaint for shapes and images, and
 * textPaint for text. The static loaders and getString read assets and resources through the
 * Context stored by setContext, so setContext has to run before any of them. The image and text
 * methods take an anchor bitmask that moves the draw point: bit 1 by half the width, 8 by the full
 * width, 2 by half the height, 0x20 by the full height. Clip changes are mirrored in crt so that
 * temporary clips can be undone. rePaint copies the finished buffer onto a real Canvas, and
 * captureScreen/restoreScreen keep a snapshot of it.
 */
package velnerel.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Gcanvas extends Canvas {
	public Paint drawPaint;
	public Paint textPaint;
	/**
	 * The clip rectangle as this class tracks it. The setClip variants, restoreClip and resetClip
	 * update it, and the windowed drawImage variants put the canvas clip back to it with REPLACE
	 * after their own temporary clip.
	 */
	Rect crt = new Rect();
	/**
	 * A single save slot for crt. saveClip fills it and restoreClip reapplies it, so a second
	 * saveClip overwrites the first.
	 */
	Rect saveRt = new Rect();
	Bitmap _buffer;
	Bitmap _captureBuffer;
	/**
	 * The logical screen size. resetClip, clearScreen and captureScreen all work in these units.
	 */
	public static final int STATIC_SIZE_WIDTH = 800;
	public static final int STATIC_SIZE_HEIGHT = 480;
	public static float scaleW;
	public static float scaleH;
	public static float W, H;

	Rect rt;

	/**
	 * The shared Context used by every static loader here and in Image.
	 */
	public static Context mC = null;

	public Gcanvas() {
		drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		_buffer = Bitmap.createBitmap(STATIC_SIZE_WIDTH, STATIC_SIZE_HEIGHT,
				Bitmap.Config.ARGB_8888);
		setBitmap(_buffer);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		drawPaint.setStyle(Paint.Style.FILL);

		textPaint.setSubpixelText(true);
		textPaint.setLinearText(true);

		textPaint.setTextSize(20);
		drawPaint.setStrokeWidth(1);
		// On a freshly bound bitmap the clip bounds are the whole buffer, so crt starts as the
		// full drawing area.
		crt = getClipBounds();
	}

	/**
	 * Draws into the caller's bitmap without clearing it. textPaint keeps Paint's default text
	 * size here, unlike the other constructor, which sets 20.
	 */
	public Gcanvas(Bitmap _buffer) {
		drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		this._buffer = _buffer;
		setBitmap(_buffer);
		drawPaint.setStyle(Paint.Style.FILL);
		drawPaint.setStrokeWidth(1);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		crt = getClipBounds();
	}

	/**
	 * Returns null if the asset cannot be opened. A failure while closing is ignored, and the
	 * decoded Drawable is still returned.
	 */
	public static Drawable loadDrawable(String name) {
		InputStream is;
		try {
			is = mC.getAssets().open(name);
		} catch (IOException e) {
			return null;
		}
		Drawable d = Drawable.createFromStream(is, null);
		try {
			is.close();
		} catch (IOException e) {
		}
		return d;
	}

	/**
	 * The decode options shared by all asset decodes here and in Image. When it is null,
	 * decodeStream uses its defaults.
	 */
	static BitmapFactory.Options opts;

	/**
	 * Returns null when the asset cannot be opened or read. decodeStream itself yields null for
	 * data it cannot decode.
	 */
	public static Bitmap loadBitmap(String name) {
		Bitmap pImg;
		try {
			InputStream is = mC.getAssets().open(name);
			pImg = (BitmapFactory.decodeStream(is, null, opts));
			is.close();
		} catch (IOException e) {
			return null;
		}
		return pImg;
	}

	/**
	 * Catches every Exception, so any failure simply gives null.
	 */
	public static Bitmap loadImg(String name) {
		Bitmap pImg = null;
		try {
			InputStream is = mC.getAssets().open(name);
			pImg = (BitmapFactory.decodeStream(is, null, opts));
			is.close();
		} catch (Exception e) {
		}
		return pImg;
	}

	/**
	 * loadPng("bg") reads the asset "bg.png".
	 */
	public static Bitmap loadPng(String name) {
		String filename = name + ".png";
		Bitmap pImg = null;
		try {
			InputStream is = mC.getAssets().open(filename);
			pImg = (BitmapFactory.decodeStream(is, null, opts));
			is.close();
		} catch (Exception e) {
		}
		return pImg;
	}

	public static void setContext(Context _ctx) {
		mC = _ctx;
	}

	/**
	 * W and H are floats, so the division is not truncated: 1200x720 gives scaleW 1.5 and scaleH
	 * 1.5. Only the int drawText overload uses these factors.
	 */
	public static void setScale(int w, int h) {
		W = w;
		H = h;
		scaleW = W / (STATIC_SIZE_WIDTH);
		scaleH = H / (STATIC_SIZE_HEIGHT);
	}

	public void setFakeBoldText(boolean bBold) {
		textPaint.setFakeBoldText(bBold);
	}

	public void setFontSize(float fs) {
		textPaint.setTextSize(fs);
	}

	public static ArrayList<String> mStr = new ArrayList<String>();

	/**
	 * Splits only at '\n' and ignores w and textSize. "a\nb\n" yields ["a","b"] because the loop
	 * stops at the string's end. The static mStr is cleared on each call.
	 */
	public static String[] getMultiString2(String str, int w, int textSize) {
		mStr.clear();
		int focus = 0;
		str = str.trim();
		while (focus < str.length()) {
			int nLFPos = str.indexOf('\n', focus);
			int s = focus;
			if (nLFPos >= 0) {
				focus = nLFPos + 1;
				mStr.add(str.substring(s, nLFPos));
			} else {
				focus = str.length();
				mStr.add(str.substring(s));
			}
		}
		return mStr.toArray(new String[0]);
	}

	/**
	 * Wraps str into lines for width w, measured with textPaint. A piece keeps growing while its
	 * measured width is below w, and spaces are taken even beyond w. Because the check runs before
	 * each character is added, a line can overrun w by one character. A '\n' ends the line and is
	 * dropped. When def.bKr or def.bJa is set, lines may break at any character.
	 */
	public String[] getMultiString(String str, int w) {
		int focus = 0;
		int s = 0;
		int cnt = 0;

		ArrayList mStr = new ArrayList();
		String strTmp = new String();

		if (def.bKr || def.bJa) {
			while (focus < str.length()) {
				strTmp = new String();

				while (focus < str.length()
						&& (textPaint.measureText(strTmp) < w || str.substring(
								focus, focus + 1).equals(" "))) {
					if (str.charAt(focus) == '\n') {
						focus++;
						break;
					}
					focus++;
					strTmp = str.substring(s, focus);
				}
				mStr.add(strTmp);
				s = focus;
				cnt++;
			}
		} else {
			while (focus < str.length()) {
				strTmp = new String();

				while (focus < str.length()
						&& (textPaint.measureText(strTmp) < w || str.substring(
								focus, focus + 1).equals(" "))) {
					if (str.charAt(focus) == '\n') {
						focus++;
						break;
					}
					focus++;
					strTmp = str.substring(s, focus);
				}

				// step back so that a word is not split across lines, unless a newline ended the line
				while (s + 1 < focus && focus < str.length() && str.charAt(focus) < 123
						&& str.charAt(focus) > 32 && str.charAt(focus - 1) != '\n') {
					focus--;
					strTmp = str.substring(s, focus);
				}

				mStr.add(strTmp);
				s = focus;
				cnt++;
			}
		}
		return (String[]) mStr.toArray(new String[0]);
	}

	/**
	 * The measured width is truncated to int.
	 */
	public int stringLen(String str) {
		return (int) textPaint.measureText(str);
	}

	/**
	 * Static variant that measures with a fresh Paint at text size textSize. Only characters 65..122
	 * count as word characters here.
	 */
	public static String[] getMultiString(String str, int w, int textSize) {
		Paint textPaint = new Paint();
		textPaint.setTextSize(textSize);
		int focus = 0;
		int s = 0;
		int cnt = 0;

		ArrayList mStr = new ArrayList();
		String strTmp = new String();

		if (def.bKr || def.bJa) {
			while (focus < str.length()) {
				strTmp = new String();

				while (focus < str.length()
						&& (textPaint.measureText(strTmp) < w || str.substring(
								focus, focus + 1).equals(" "))) {
					if (str.charAt(focus) == '\n') {
						focus++;
						break;
					}
					focus++;
					strTmp = str.substring(s, focus);
				}
				mStr.add(strTmp);
				s = focus;
				cnt++;
			}
		} else {
			while (focus < str.length()) {
				strTmp = new String();

				while (focus < str.length()
						&& (textPaint.measureText(strTmp) < w || str.substring(
								focus, focus + 1).equals(" "))) {
					if (str.charAt(focus) == '\n') {
						focus++;
						break;
					}
					focus++;
					strTmp = str.substring(s, focus);
				}

				if (focus < str.length())
					Log.d(focus + "", str.charAt(focus) + " " + s);

				// Only characters 65..122 count as word characters, so a line can end right before
				// a digit or punctuation.
				while (s + 1 < focus && focus < str.length()
						&& str.charAt(focus) <= 122 && str.charAt(focus) >= 65
						&& str.charAt(focus - 1) != '\n') {
					focus--;
					strTmp = str.substring(s, focus);
				}

				mStr.add(strTmp);
				s = focus;
				cnt++;
			}
		}
		return (String[]) mStr.toArray(new String[0]);
	}

	/**
	 * Erases the given bitmap to transparent before binding it, so its prior contents are lost.
	 * crt is left unchanged.
	 */
	public void setBuffer(Bitmap _screenBuffer) {
		this._buffer = _screenBuffer;
		_buffer.eraseColor(Color.TRANSPARENT);
		setBitmap(_buffer);
	}

	public void drawImage(Bitmap draw, float x, float y) {
		drawBitmap(draw, x, y, drawPaint);
	}

	/**
	 * Example: a 100x40 bitmap with anc = 1|2 at (200,100) gets its top-left corner at (150,80).
	 * With anc 0, (x,y) is the top-left corner. Bit 1 takes precedence over 8, and bit 2 over
	 * 0x20.
	 */
	public void drawImage(Bitmap draw, int x, int y, int anc) {
		int aw = 0, ah = 0;

		if ((anc & 1) != 0)
			aw = draw.getWidth() / 2;
		else if ((anc & 8) != 0)
			aw = draw.getWidth();

		if ((anc & 2) != 0)
			ah = draw.getHeight() / 2;
		else if ((anc & 0x20) != 0)
			ah = draw.getHeight();

		drawBitmap(draw, x - aw, y - ah, drawPaint);
	}

	/**
	 * The skew acts on the whole canvas about its origin, so the position is skewed too.
	 * save/restore keeps the skew to this one draw.
	 */
	public void drawImageSkew(Bitmap draw, int x, int y, float sx, float sy,
			int anc) {
		int aw = 0, ah = 0;

		if ((anc & 1) != 0)
			aw = draw.getWidth() / 2;
		else if ((anc & 8) != 0)
			aw = draw.getWidth();

		if ((anc & 2) != 0)
			ah = draw.getHeight() / 2;
		else if ((anc & 0x20) != 0)
			ah = draw.getHeight();
		save();
		skew(sx, sy);
		drawBitmap(draw, x - aw, y - ah, drawPaint);
		this.restore();
	}

	/**
	 * Translating before rotating makes the bitmap turn about the anchor point at (x,y).
	 * Canvas.rotate takes degrees.
	 */
	public void drawImageAngle(Bitmap draw, int x, int y, int angle, int anc) {
		int aw = 0, ah = 0;
		if ((anc & 1) != 0)
			aw = draw.getWidth() / 2;
		else if ((anc & 8) != 0)
			aw = draw.getWidth();
		if ((anc & 2) != 0)
			ah = draw.getHeight() / 2;
		else if ((anc & 0x20) != 0)
			ah = draw.getHeight();
		save();
		translate(x, y);
		rotate(angle);
		drawBitmap(draw, -aw, -ah, drawPaint);

		restore();
	}

	/**
	 * The canvas is scaled and the position is divided back by w and h, so the anchor lands at
	 * (x,y) on screen. Example: 100 px wide, w = 2, anc = 1, x = 300: aw = 100, the draw is at 100
	 * in scaled space, and the image covers 200..400 on screen.
	 */
	public void drawImageScale(Bitmap draw, int x, int y, float w, float h,
			int anc) {
		int aw = 0, ah = 0;
		if ((anc & 1) != 0)
			aw = (int) (draw.getWidth() * w / 2);
		else if ((anc & 8) != 0)
			aw = (int) (draw.getWidth() * w);
		if ((anc & 2) != 0)
			ah = (int) (draw.getHeight() * h / 2);
		else if ((anc & 0x20) != 0)
			ah = (int) (draw.getHeight() * h);
		save();
		scale(w, h);
		drawBitmap(draw, (x - aw) / w, (y - ah) / h, drawPaint);
		restore();
	}

	/**
	 * Stretches the bitmap to exactly w by h pixels, with its top-left at (x,y). For example,
	 * 50x50 scaled to 100x100 gives sw = 2 and a draw at x/2.
	 */
	public void drawImageSize(Bitmap draw, int x, int y, int w, int h) {
		float sw = ((float) w / (float) draw.getWidth());
		float sh = ((float) h / (float) draw.getHeight());
		save();
		scale(sw, sh);
		drawBitmap(draw, x / sw, y / sh, drawPaint);
		restore();
	}

	/**
	 * Draws four copies shifted 2 px left, right, up and down with whatever alpha drawPaint
	 * already has, then resets that alpha to opaque.
	 */
	public void blurScreen(Bitmap bitmap) {
		drawImage(bitmap, -2.0f, 0.0f);
		drawImage(bitmap, 2.0f, 0.0f);
		drawImage(bitmap, 0.0f, -2.0f);
		drawImage(bitmap, 0.0f, 2.0f);
		drawPaint.setAlpha(255);
	}

	/**
	 * Alpha ranges from 0 to 255 and is reset to 255 afterwards.
	 */
	public void drawImageAlpha(Bitmap draw, int x, int y, int alpha) {
		drawPaint.setAlpha(alpha);
		int bw = draw.getWidth(), bh = draw.getHeight();
		float w = bw;
		float h = bh;
		float dNum = 0.0f;
		int dx = (int) (x - dNum);
		int dy = (int) (y - dNum);
		int dx2 = (int) (x + w - dNum);
		int dy2 = (int) (y + h - dNum);
		drawBitmap(draw, dx, dy, drawPaint);
		drawPaint.setAlpha(255);
	}

	/**
	 * Shows an imgW by imgH window at (x,y) onto the bitmap shifted by (offW,offH), such as one
	 * cell of a sheet. The final REPLACE restores crt, not whatever clip was active before the
	 * call.
	 */
	public void drawImage(int x, int y, int imgW, int imgH, Bitmap draw,
			int offW, int offH) {
		int bw = draw.getWidth(), bh = draw.getHeight();

		float w = bw;
		float h = bh;
		float dNum = 0.0f;
		int dx = (int) (x - dNum);
		int dy = (int) (y - dNum);
		int dx2 = (int) (x + w - dNum);
		int dy2 = (int) (y + h - dNum);
		clipRect(x, y, x + imgW, y + imgH, Region.Op.INTERSECT);
		drawBitmap(draw, dx - offW, dy - offH, drawPaint);
		clipRect(crt, Region.Op.REPLACE);
	}

	/**
	 * Same as the windowed drawImage, but with a temporary alpha level.
	 */
	public void drawImageAlpha(int x, int y, int imgW, int imgH, Bitmap draw,
			int offW, int offH, int level) {
		int bw = draw.getWidth(), bh = draw.getHeight();

		float w = bw;
		float h = bh;
		float dNum = 0.0f;
		int dx = (int) (x - dNum);
		int dy = (int) (y - dNum);
		int dx2 = (int) (x + w - dNum);
		int dy2 = (int) (y + h - dNum);
		clipRect(dx, dy, dx + imgW, dy + imgH, Region.Op.INTERSECT);
		drawPaint.setAlpha(level);
		drawBitmap(draw, dx - offW, dy - offH, drawPaint);
		drawPaint.setAlpha(255);
		clipRect(crt, Region.Op.REPLACE);
	}

	/**
	 * SRC_ATOP paints color over the bitmap's opaque pixels and keeps its transparency. The filter
	 * is removed after the draw.
	 */
	public void drawImageColor(Bitmap draw, int x, int y, int color) {
		int bw = draw.getWidth(), bh = draw.getHeight();

		float w = bw;
		float h = bh;
		float dNum = 0.0f;
		drawPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		int dx = (int) (x - dNum);
		int dy = (int) (y - dNum);
		drawBitmap(draw, dx, dy, drawPaint);
		drawPaint.setColorFilter(null);
	}

	/**
	 * The filter stays on drawPaint for every later image and shape until resetColorFilter.
	 */
	public void setColorFilter(int color) {
		drawPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
	}

	public void resetColorFilter() {
		drawPaint.setColorFilter(null);
	}

	/**
	 * Stamps a small arrow-like path every 8 px along the rectangle's outline, with rounded
	 * corners of radius 10. The phase comes from Timer.getFrame, so the pattern shifts between
	 * frames. Style and path effect are restored afterwards.
	 */
	public void drawEffectRect(int x, int y, int w, int h) {
		float phase = Timer.getFrame(0, 500, 50);
		Path p = new Path();
		p.moveTo(-2, 0);
		p.lineTo(2, -4);
		p.lineTo(-2, -4);
		p.lineTo(-6, 0);
		p.lineTo(-2, 4);
		p.lineTo(2, 4);

		PathEffect pe = new PathDashPathEffect(p, 8, phase,
				PathDashPathEffect.Style.ROTATE);

		PathEffect pe1 = new ComposePathEffect(pe, new CornerPathEffect(10));
		drawPaint.setPathEffect(pe1);

		drawPaint.setStyle(Paint.Style.STROKE);
		drawRect(x, y, w + x, h + y, drawPaint);
		drawPaint.setStyle(Paint.Style.FILL);
		drawPaint.setPathEffect(null);
	}

	/**
	 * By default y is the top: the baseline is moved down by the text size, so size 20 at y = 100
	 * draws at baseline 120. Bit 2 moves it down by half the size, and 0x20 makes y the baseline.
	 * Float coordinates resolve to Canvas.drawText, so no scaling applies.
	 */
	public void drawString(String string, float x, float y, int anc) {
		int aw = 0, ah = 0;

		if ((anc & 1) != 0)
			aw = (int) (textPaint.measureText(string) / 2);
		else if ((anc & 8) != 0)
			aw = (int) (textPaint.measureText(string));

		ah = (int) textPaint.getTextSize();
		if ((anc & 2) != 0)
			ah = (int) (textPaint.getTextSize() / 2);
		else if ((anc & 0x20) != 0)
			ah = 0;
		drawText(string, x - aw, ah + y, textPaint);
	}

	/**
	 * Draws the whole string in strokeColor at a size enlarged by 2*strokeWidth. Each character is
	 * then redrawn at the normal size in the original color. Each one is placed at the enlarged
	 * width of the characters before it, shifted strokeWidth right and up, so it sits over its
	 * outline copy. Vertical anchors subtract here, so by default y is the baseline.
	 */
	public void drawStringStroke(String string, float x, float y,
			float strokeWidth, int strokeColor, int anc) {
		int aw = 0, ah = 0;
		int len = string.length();

		float textSize = textPaint.getTextSize();
		int tempColor = textPaint.getColor();
		if ((anc & 1) != 0)
			aw = (int) (textPaint.measureText(string) / 2);
		else if ((anc & 8) != 0)
			aw = (int) (textPaint.measureText(string));
		if ((anc & 2) != 0)
			ah = (int) (textPaint.getTextSize() / 2);
		else if ((anc & 0x20) != 0)
			ah = (int) (textPaint.getTextSize());

		textPaint.setColor(strokeColor);
		textPaint.setTextSize(textSize + 2 * strokeWidth);
		drawText(string, x - aw, y - ah, textPaint);

		textPaint.setColor(tempColor);
		for (int i = 0; i < len; i++) {
			textPaint.setTextSize(textSize + 2 * strokeWidth);
			int textLen = (int) (textPaint.measureText(string, 0, i));

			textPaint.setTextSize(textSize);
			drawText(string.substring(i, i + 1), x - aw + textLen + strokeWidth,
					y - ah - strokeWidth, textPaint);
		}
		textPaint.setTextSize(textSize);
	}

	/**
	 * Multiplies int coordinates by scaleW and scaleH and always draws with textPaint. Before
	 * setScale both factors are 0, so the text lands at the origin.
	 */
	public void drawText(String string, int x, int y, Paint paint) {
		drawText(string, x * scaleW, y * scaleH, textPaint);
	}

	public void setAlpha(int alpha) {
		drawPaint.setAlpha(alpha);
	}

	/**
	 * A color with a zero alpha byte keeps the paint's current alpha. For example, setAlpha(128)
	 * followed by setColor(0x00FF00) gives 0x8000FF00, so full transparency cannot be set through
	 * this method.
	 */
	public void setColor(int color) {
		if ((color & 0xFF000000) == 0) // alpha가 0일 경우
		{
			int colorAlpha = drawPaint.getAlpha();
			color |= colorAlpha << 24;
		}
		drawPaint.setColor(color);
	}

	public void setFontColor(int color) {
		if ((color & 0xFF000000) == 0) // alpha가 0일 경우
		{
			int colorAlpha = textPaint.getAlpha();

			color |= colorAlpha << 24;
		}
		textPaint.setColor(color);
	}

	/**
	 * Draws only the outline, then goes back to FILL whatever the style was before.
	 */
	public void drawRect(int x, int y, int w, int h) {
		drawPaint.setStyle(Paint.Style.STROKE);
		drawRect(x, y, w + x, h + y, drawPaint);
		drawPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Fills with drawPaint's current style, shader and filter.
	 */
	public void fillRect(float x, float y, float w, float h) {
		drawRect(x, y, x + w, y + h, drawPaint);
	}

	/**
	 * def.V gives a top-to-bottom gradient, and any other dir gives left-to-right. CLAMP repeats
	 * the end colors beyond the rectangle.
	 */
	public void gradientFillRect(float x, float y, float w, float h,
			int startColor, int endColor, int dir) {
		Shader g;
		if (dir == def.V)
			g = new LinearGradient(x, y, x, y + h, startColor, endColor,
					Shader.TileMode.CLAMP);
		else
			g = new LinearGradient(x, y, x + w, y, startColor, endColor,
					Shader.TileMode.CLAMP);
		drawPaint.setShader(g);
		drawRect(x, y, x + w, y + h, drawPaint);
		drawPaint.setShader(null);
	}

	/**
	 * Replaces any clip, rather than intersecting with it, and records the new one in crt so later
	 * draws restore it.
	 */
	public void setClip(int x, int y, int w, int h) {
		crt.left = x;
		crt.top = y;
		crt.right = x + w;
		crt.bottom = y + h;
		clipRect(crt, Region.Op.REPLACE);

	}

	public void setClip(RECT rt) {
		crt.left = rt.x;
		crt.top = rt.y;
		crt.right = rt.x + rt.w;
		crt.bottom = rt.y + rt.h;
		clipRect(crt, Region.Op.REPLACE);

	}

	public void saveClip() {
		saveRt.left = crt.left;
		saveRt.top = crt.top;
		saveRt.right = crt.right;
		saveRt.bottom = crt.bottom;
	}

	/**
	 * Reapplies the last saveClip rectangle. Before any saveClip, saveRt is empty.
	 */
	public void restoreClip() {
		crt.left = saveRt.left;
		crt.top = saveRt.top;
		crt.right = saveRt.right;
		crt.bottom = saveRt.bottom;
		clipRect(saveRt, Region.Op.REPLACE);
	}

	/**
	 * Puts the clip back to the full logical screen.
	 */
	public void resetClip() {
		crt.left = 0;
		crt.top = 0;
		crt.right = STATIC_SIZE_WIDTH;
		crt.bottom = STATIC_SIZE_HEIGHT;
		clipRect(0, 0, STATIC_SIZE_WIDTH, STATIC_SIZE_HEIGHT, Region.Op.REPLACE);
	}

	public int getPixelColor(Bitmap bitmap, int x, int y) {
		return bitmap.getPixel(x, y);
	}

	/**
	 * A zero alpha byte is treated as opaque here, unlike setColor. The paint's previous color is
	 * put back afterwards.
	 */
	public void clearScreen(int color) {
		int oldColor = drawPaint.getColor();
		if ((color & 0xFF000000) == 0) // alpha가 0일 경우
		{
			color |= 255 << 24;
			drawPaint.setColor(color);
		} else
			drawPaint.setColor(color);
		drawRect(0, 0, STATIC_SIZE_WIDTH, STATIC_SIZE_HEIGHT, drawPaint);
		drawPaint.setColor(oldColor);
	}

	public void drawLine(float sx, float sy, float ex, float ey) {
		drawLine(sx, sy, ex, ey, drawPaint);
	}

	/**
	 * Example: 128 gives 0xFF808080. Values above 255 give opaque black.
	 */
	public static int getColorGrayScale(int y) {
		if (y > 255) {
			y = 0;
		}
		return 0xFF000000 + (y << 8) + y + (y << 16);
	}

	/**
	 * Turns antialiasing on for drawPaint for all later draws, not only this one.
	 */
	public void drawRoundRect(int _x, int _y, int _w, int _h, int _arcW,
			int _arcH) {
		drawPaint.setAntiAlias(true);
		RectF t = new RectF(_x, _y, _x + _w, _y + _h);
		drawRoundRect(t, _arcW, _arcH, drawPaint);
	}

	/**
	 * A hue ramp of 250 steps per segment: red to yellow, yellow to green, green to cyan, then
	 * cyan to blue. 1000 and above gives blue, and negatives give red. For example, idx 100 gives
	 * 0xff6400. The alpha byte is 0, so setColor keeps the current alpha.
	 */
	public int gradientColor(int idx) {
		if (idx >= 0) {
			if (idx < 250)
				return 0xff0000 + (idx << 8);

			if (idx < 500)
				return 0xffff00 - (((idx - 250) << 16));

			if (idx < 750)
				return 0x00ff00 + (idx - 500);

			if (idx < 1000)
				return 0x00ffff - ((idx - 750) << 8);

			return 0x0000ff;
		}
		return 0xff0000;
	}

	public Bitmap getBuffer() {
		return _buffer;
	}

	/**
	 * Copies the current buffer into a new 800x480 bitmap by binding the canvas to it briefly,
	 * then binds the canvas back to _buffer.
	 */
	public void captureScreen() {
		_captureBuffer = Bitmap.createBitmap(STATIC_SIZE_WIDTH,
				STATIC_SIZE_HEIGHT, Bitmap.Config.ARGB_8888);
		_captureBuffer.eraseColor(Color.TRANSPARENT);
		setBitmap(_captureBuffer);
		drawBitmap(_buffer, 0, 0, null);
		setBitmap(_buffer);
	}
	

	/**
	 * Does nothing if no snapshot exists.
	 */
	public void restoreScreen(Canvas canvas) {
		if (_captureBuffer != null)
			canvas.drawBitmap(_captureBuffer, 0, 0, drawPaint);
	}

	/**
	 * Frees the snapshot's pixels and clears the reference so restoreScreen skips it.
	 */
	public void clearCaptureScreen() {
		if (_captureBuffer != null) {
			_captureBuffer.recycle();
			_captureBuffer = null;
		}
	}

	/**
	 * Copies the buffer at (0,0) using drawPaint's current alpha and color filter.
	 */
	public void rePaint(Canvas canvas) {
		canvas.drawBitmap(_buffer, 0, 0, drawPaint);
	}

	public int getTextSize(String str) {
		return (int) textPaint.measureText(str);
	}

    public static String getString(int id)
    {
        return mC.getString(id);
    }
}
