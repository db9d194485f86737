package velnerel.lib;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game's canvas: Gcanvas drawing into the shared bitmap bmp, plus GL textures. Images are
 * textures drawn through the GL10 the renderer hands in each frame; updateCanvas puts the canvas
 * bitmap on screen over them.
 */
public class G extends Gcanvas
{
	public static Bitmap bmp;
	static GL10 gl;
	static Bitmap texBuffer;
	static int canvasTex;
	static FloatBuffer vtx = floats(8), uv = floats(8);

	public G(Bitmap b)
	{
		super(b);
	}

	static FloatBuffer floats(int n)
	{
		return ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public static void setGL10(GL10 g)
	{
		gl = g;
	}

	/** The bitmap updateCanvas uploads each frame. */
	public static void setTextureBuffer(Bitmap b)
	{
		texBuffer = b;
		canvasTex = 0;
	}

	static int newTexture()
	{
		int[] t = new int[1];
		gl.glGenTextures(1, t, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, t[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		return t[0];
	}

	/** Uploads the bitmap as a texture; the caller may recycle the bitmap afterwards. */
	public static Image addTexture(Bitmap b)
	{
		Image img = new Image();
		img.w = b.getWidth();
		img.h = b.getHeight();
		img.pw = 1;
		img.ph = 1;
		img.handle = newTexture();
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);
		return img;
	}

	public static void releaseTexture(int handle)
	{
		if (gl != null)
			gl.glDeleteTextures(1, new int[]{handle}, 0);
	}

	public static void recycle(Bitmap[] b)
	{
		for (int i = 0; i < b.length; i++)
		{
			if (b[i] != null)
				b[i].recycle();
			b[i] = null;
		}
	}

	public static void recycle(Image[] img)
	{
		for (int i = 0; i < img.length; i++)
		{
			if (img[i] != null)
				img[i].recycle();
			img[i] = null;
		}
	}

	/** Draws a texture quad over the 800x480 space; u and v are the texture's used part. */
	static void quad(int handle, float x, float y, float w, float h, float u, float v)
	{
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, STATIC_SIZE_WIDTH, STATIC_SIZE_HEIGHT, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, handle);
		vtx.put(new float[]{x, y, x + w, y, x, y + h, x + w, y + h}).position(0);
		uv.put(new float[]{0, 0, u, 0, 0, v, u, v}).position(0);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vtx);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uv);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/** Anchors as Gcanvas.drawImage; a missing image draws nothing. */
	public void drawImageGL(Image img, int x, int y, int anc)
	{
		if (img == null || gl == null)
			return;
		int aw = 0, ah = 0;
		if ((anc & 1) != 0)
			aw = img.w / 2;
		else if ((anc & 8) != 0)
			aw = img.w;
		if ((anc & 2) != 0)
			ah = img.h / 2;
		else if ((anc & 0x20) != 0)
			ah = img.h;
		quad(img.handle, x - aw, y - ah, img.w, img.h, img.pw, img.ph);
	}

	/** Puts the canvas bitmap on screen over what GL drew this frame. */
	public static void updateCanvas()
	{
		if (gl == null || texBuffer == null)
			return;
		if (canvasTex == 0)
			canvasTex = newTexture();
		else
			gl.glBindTexture(GL10.GL_TEXTURE_2D, canvasTex);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texBuffer, 0);
		quad(canvasTex, 0, 0, STATIC_SIZE_WIDTH, STATIC_SIZE_HEIGHT, 1, 1);
	}
}
