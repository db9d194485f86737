/*
 * Base game view: a GLSurfaceView whose renderer draws each frame into a shared bitmap canvas
 * through draw(). draw() either paces and draws the current scene and its controls, or steps a
 * scene change spread over three frames. nextScene starts that change by setting isChangeScene,
 * and touch input is ignored until it is back to 0. Touches are divided by the canvas scale,
 * tracked for drag and pinch zoom, and offered to controls before the scene. Subclasses supply
 * init, initTip, drawTip and loadState, and options persist in "he_cfg".
 */
package velnerel.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ProgressBar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import velnerel.game.Taxi.Google.ArmActivity;
import velnerel.game.Taxi.Google.R;
import velnerel.game.Taxi.GameData;

public abstract class MainViewT extends GLSurfaceView implements SurfaceHolder.Callback
{
	MSRenderer renderer = null;

	public SurfaceHolder mSH;
	public Context mContext;//activity부여
	public ProgressBar pb;
	public Thread thread;
	public static G mG;
	public static Handler mHandler;

	/**
	 * Target scene id; cSequence takes it once a change finishes, and preScene keeps the previous
	 * one.
	 */
	public static int nSequence;
	public static int preScene;
	public static int w = 0;
	public static int h = 0;
	public static int hw = 0;
	public static int hh = 0;
	/**
	 * Scene change stage: 0 idle, 1 tear down, 2 load, 3 finish; draw advances one stage per
	 * frame.
	 */
	public static int isChangeScene = 0;
	public static Num[] number;

	public static boolean bCanvasEnable = true;
	
	public int cSequence;
	public Scene scene;
	
	public static Sound snd = new Sound();
	
	static String strVersion = null;
	static String strVersionName =null;
	public POS dragPos = new POS();
	
	protected static boolean isRun = true;
	int popupSelect = -1;
	int popupIdx = -1;
	
	public MMR mmrClick;
	POS clickPos, eventPrePos;
	
	/**
	 * Pinch zoom level, clamped to zoomRng; initZoom is the finger spread at the previous step.
	 */
	float zoomLv = 1.0f;
	float setZoom = 0.0f;
	float initZoom = 0.0f;
	boolean bZoom = false;
	float[] zoomRng = new float[2];
	long delay;

	public MainViewT(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		renderer = new MSRenderer();
		setRenderer(renderer);
		mSH = getHolder();
		mSH.addCallback(this);
		Gcanvas.setContext(mContext);
		
		// Language comes from a string resource and sets both the text flags here and the data
		// folder LoadScript reads.
		def.lang = G.getString(R.string.lang);
		if(def.lang.equals("ko"))def.bKr = true;
		else def.bKr = false;
		
		if(def.lang.equals("ja"))def.bJa = true;
		else def.bJa = false;
		
		w = Gcanvas.STATIC_SIZE_WIDTH;
		h = Gcanvas.STATIC_SIZE_HEIGHT;
		
		hw = w/2;
		hh= h/2;

		setFocusable(true);//포커스가 있어야지 키보드 입력을 받아들임.
		
		Sound.init(this);
		
		scene = null;
		Scene.m = this;
		
		clickPos = new POS();
		mmrClick = new MMR("click", -1, 0);
		mmrClick.setLoop(false);
		clickPos.x = -1;
		eventPrePos = new POS();
		eventPrePos.x = -1;
		eventPrePos.y = -1;
		// Restores the saved vibration and volume; defaults apply when no file exists yet.
		loadOption();
	}

	public void simplePopup(int i)
	{
		if(i == 29)
			Scene.ctrl.add(new CtrlPopup(CtrlPopup.OK, true,
					new String[]{Gcanvas.getString(2131099715 + i)})
			{
			});
		else if(i == 30)
		{
			String strLevel = "Level ";
			if(def.bJa)strLevel = "レベル ";
			else if(def.bKr)strLevel = "레벨 ";
			// Every fifth level uses a smaller reward and a different text: level 10 gives
			// 10*20=200, while level 7 gives 7*250=1750.
			if(GameData.level%5==0)
			{
				int nReward = GameData.level*20;
				Scene.ctrl.add(new CtrlPopup(CtrlPopup.OK, false,
						new String[]{GameData.level+strLevel+G.getString(R.string.var21), ""+nReward})
						{
						});
			}
			else
			{
				int nReward = GameData.level*250;
				Scene.ctrl.add(new CtrlPopup(CtrlPopup.OK, false,
						new String[]{GameData.level+strLevel+G.getString(R.string.var20), ""+nReward})
						{
						});
			}
		}
		else
			Scene.ctrl.add(new CtrlPopup(CtrlPopup.OK,
					new String[]{Gcanvas.getString(2131099715 + i)}) {});
	}
	
	public void showView(View view)
	{
		mHandler.sendMessage(Message.obtain(mHandler, 112, view));
	}
	
	public void hideView(View view)
	{
		mHandler.sendMessage(Message.obtain(mHandler, 113, view));
	}
	
	public static void setLoading(boolean bShow)
	{
		// Message 110 shows the loading indicator and 111 hides it; draw sends the same pair
		// around a scene change.
		if(bShow==true)mHandler.sendMessage(Message.obtain(mHandler, 110, null));
		else mHandler.sendMessage(Message.obtain(mHandler, 111, null));
	}
	
	public static String getString(int idx)
	{
		// Opens a fresh reader on each call instead of using the cached one in LoadScript.getText.
		LoadScript ls = new LoadScript("text");
		ls.goOffset(idx);
		return ls.getVString();
	}
	
	public void SaveOption()
	{
		MS_RMS file = new MS_RMS();
		file.open("he_cfg", true);
		file.writeBool(Sound.isVib);
		file.writeInt(Sound.getVolume());
		file.close();
	}
	
	boolean loadOption()
	{
		boolean getVal = true;
		MS_RMS file = new MS_RMS();
		// Reads in the order SaveOption writes: the vibration flag, then the volume. With no file,
		// vibration is on, volume is 3 and false is returned.
		if(file.open("he_cfg", false))
		{
			Sound.isVib = file.readBool();
			int v = file.readInt();
			file.close();
			Sound.setVolume(v);
		}
		else
		{
			Sound.isVib = true;
			file.close();
			Sound.setVolume(3);
			getVal = false;
		}
		return getVal;
	}
	
	public int ctrlHandler(int ID, int type, int param)
	{
		int sel = 0;
		// Returns 4 for IDs 1 and 4 and 0 otherwise; ID 1 also stores the chosen entry in
		// popupSelect.
		switch(ID)
		{
		case 0:
			
			break;
			
		case 1:
			sel = 4;
			popupSelect = param; 
			break;
			
		case 2:
			
			break;
			
		case 3:
			
			break;

		case 4:
			sel = 4;
			break;
			
		case 5:
			
			break;
		}
		
		return sel;
	}
	public abstract void init();
	
	public abstract void initTip();
	//화면정보 읽어오는중 tip띄우기
	public abstract void drawTip(Gcanvas g);
	
	public static void nextScene(int next)
	{
		// Only flags the change; draw carries it out over the next three frames.
		isChangeScene = 1;
		preScene = nSequence;
		nSequence = next;
	}

	public float getZoomVal()
	{
		return zoomLv;
	}

	public void setZoomVal(float sm, float lg)
	{
		// Call this before any pinch: both bounds start at 0, so an unset range clamps any pinch
		// to 0.
		zoomRng[0] = sm;
		zoomRng[1] = lg;
		zoomLv = 1.0f;
	}

	public synchronized boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			// Input is dropped during a scene change, while the scene may be closed or null.
			if (isChangeScene != 0)
			{
				return true;
			}
			int pointSize = event.getPointerCount();

			for (int i = 0; i < pointSize; i++)
			{
				int action = event.getAction();

				// ACTION_POINTER_DOWN and ACTION_POINTER_UP carry the pointer index in bits 8 and up.
				// Only the pointer that changed is treated as a down or up; the other pointers skip it.
				if ((action & 0xF) == MotionEvent.ACTION_POINTER_DOWN)
				{
					if ((action >> 8) != i) continue;
					action = MotionEvent.ACTION_DOWN;
				}
				else if ((action & 0xF) == MotionEvent.ACTION_POINTER_UP)
				{
					if ((action >> 8) != i)
						continue;
					action = MotionEvent.ACTION_UP;
				}

				// Screen pixels divided by the canvas scale give canvas coordinates.
				float ex = event.getX(i) / Gcanvas.scaleW;
				float ey = event.getY(i) / Gcanvas.scaleH;


				if (((action) & 0xF00) != 0)
				{
					if ((action & 0xF) == android.view.MotionEvent.ACTION_POINTER_DOWN)
					{
						action = MotionEvent.ACTION_DOWN;
					}
					else if ((action & 0xF) == android.view.MotionEvent.ACTION_POINTER_UP)
					{
						action = MotionEvent.ACTION_UP;
					}
				}

				if (action == android.view.MotionEvent.ACTION_DOWN)
				{
					// A new press resets the drag base and ends any pinch.
					eventPrePos.x = (int) ex;
					eventPrePos.y = (int) ey;
					dragPos.x = 0;
					dragPos.y = 0;
					bZoom = false;
				}
				else if (action == android.view.MotionEvent.ACTION_MOVE)
				{
					if ((ex != eventPrePos.x) || (ey != eventPrePos.y)) {
						if (pointSize > 1) {
							if (i == 1) {
								// Spread is the Manhattan distance between the two fingers in
								// canvas units, computed once per event on the second pointer's
								// pass.
								float tp = Math.abs((event.getX(0) - event.getX(1)) / Gcanvas.scaleW) + Math.abs((event.getY(0) - event.getY(1)) / Gcanvas.scaleH);
								if (!bZoom) {
									bZoom = true;
									initZoom = tp;
								}
								else {
									// Zoom moves by the relative change in spread: with initZoom
									// 100, tp 110 adds 0.1 and tp 90 subtracts 0.1.
									zoomLv -= (1.0f - tp / initZoom);
									if (zoomRng[0] > zoomLv)
									{
										zoomLv = zoomRng[0];
									}
									else
									{
										if (zoomRng[1] < zoomLv)
										{
											zoomLv = zoomRng[1];
										}
									}
									initZoom = tp;
								}
							}
						}
						else {
							bZoom = false;
							// dragPos holds the movement since the previous move event, not since
							// the press.
							dragPos.x = ((int) ex - eventPrePos.x);
							dragPos.y = ((int) ey - eventPrePos.y);
							eventPrePos.x = (int) ex;
							eventPrePos.y = (int) ey;
						}
					}
				}
				else if (action == android.view.MotionEvent.ACTION_UP)
				{
					// The release point starts the click animation, which draw shows while its x
					// is above 0.
					mmrClick.setPos((int) ex, (int) ey);
					mmrClick.setFrame(0);
					bZoom = false;
					eventTimer = null;
				}

				// Controls get the event first; the scene sees it only when no control takes it.
				if (!Scene.ctrlTouch(action, (int) ex, (int) ey))
				{
					scene.touch(action, (int) ex, (int) ey);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	public static String getVersionCode() {
		if(strVersion == null) {
			PackageInfo pi;
			try {
				pi = G.mC.getPackageManager().getPackageInfo(G.mC.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				// Failure is not cached, so the next call tries again.
				return "unknown";
			}
			strVersion = "version " + pi.versionName+", Build "+pi.versionCode;
		}
		
		return strVersion;
	}
	
	public static String getVersionName() {
		if(strVersionName == null) {
			PackageInfo pi;
			try {
				pi = G.mC.getPackageManager().getPackageInfo(G.mC.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				return "unknown";
			}
			strVersionName = pi.versionName+"";
		}
		
		return strVersionName;
	}
	
	class MSRenderer implements GLSurfaceView.Renderer
	{
		int _width,_height;
		@Override
		public void onDrawFrame(GL10 gl)
		{
			// Each frame clears the bitmap, draws into it under the mG lock, then calls
			// G.updateCanvas unless bCanvasEnable is false.
			G.setGL10(gl);
			G.bmp.eraseColor(Color.TRANSPARENT);
			// drawing runs on the GL thread, so hold the graphics lock while drawing
			synchronized (mG)
			{
				draw(mG);
			}

			if(bCanvasEnable) G.updateCanvas();
		}
		
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			gl.glViewport(0, 0, width, height);
			// A new bitmap and canvas match the surface size, and scaling them lets game code draw
			// in w by h units.
			G.bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			G.setTextureBuffer(G.bmp);
			mG =new G(G.bmp);
			G.setScale(width, height);
			mG.scale(G.scaleW, G.scaleH);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
			float ratio = (float) width / height;
			
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			GLU.gluPerspective(gl, 25.0f, ratio, .1f, 100f);
		}
		
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			G.setGL10(gl);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
			gl.glClearColor(0, 0, 0, 1);
			gl.glShadeModel(gl.GL_SMOOTH);
			gl.glDisable(gl.GL_DEPTH_TEST);
			
			gl.glActiveTexture(GL10.GL_TEXTURE0);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			// init runs on the GL thread after the texture state is set.
			init();
		}	
	}

	public static int getLastKeyCode()
	{
		// Returns the last key once and then clears it, so a press is seen by one reader.
		int c = lastKeyCode;
		lastKeyCode = 0;
		return c;
	}

	static int lastKeyCode = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//현재 눌렸던 키값을 저장.
		lastKeyCode = event.getKeyCode();
		switch (lastKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here so the system does not act on it.
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}
	
	public boolean onBackPressed()
	{
		return true;
	}

	Timer eventTimer;
	public void onPause()
	{
		isRun = false;
		Sound.pause();
		if(scene!=null) scene.pause();
	}
	
	public void onResume()
	{
		isRun = true;
		Sound.resume();
		if(scene!=null) scene.resume();
	}
	
	void draw(Gcanvas mg)
	{
		bLockCanvas = true;
		// Busy-waits until 30 ms have passed since the previous frame, capping the rate near 33
		// frames per second.
		int time = 30;

		delay = System.currentTimeMillis() - pT;
		if(delay < time)
		{
			while(delay < time)
			{
				delay = System.currentTimeMillis() - pT;
			}
		}
		
		pT = System.currentTimeMillis();
		
		if(isChangeScene != 0)
		{
			
			if(isChangeScene == 1)
			{
				// The loading overlay stays up for at least 4 s; stage 3 spins until this time.
				loadPre = System.currentTimeMillis() + 4000;
				mHandler.sendMessage(Message.obtain(mHandler, 110, null));
				// Dims the last frame with translucent black and captures it as the loading
				// backdrop.
				mG.clearScreen(0xC0000000);
				mG.captureScreen();
				initTip();
				loadScene = new LoadScene();
				try
				{
					// All controls and the old scene are closed before scene is cleared, so stage
					// 2 starts from nothing.
					int len = Scene.ctrl.size();
					for(int i=0; i<len; i++)
					{
						Scene.ctrl.get(i).close();
					}
					Scene.ctrl.clear();
					scene.close();
				}
				catch(Exception e){e.printStackTrace();}
				
				System.gc();
				try {Thread.sleep(300);} 
				catch (InterruptedException e) {e.printStackTrace();}
				drawTip(mG);
				scene = null;
				isChangeScene+=1;
			}
			else if(isChangeScene == 2)
			{
				drawTip(mG);
				// The subclass loads the new scene here; Ctrl.s is then pointed at it.
				loadState();
				{
					try {Thread.sleep(300);} 
					catch (InterruptedException e) {e.printStackTrace();}
					
					System.gc();
					isChangeScene++;
					Ctrl.s = scene;
				}
			}
			else if(isChangeScene == 3)
			{
				// Redraws the captured backdrop and tip, waits out loadPre, then commits nSequence
				// and hides the loader.
				mG.restoreScreen(mG);
				drawTip(mG);
				while(loadPre > System.currentTimeMillis()){}
				isChangeScene = 0;
				cSequence = nSequence;
				mG.clearCaptureScreen();
				mHandler.sendMessage(Message.obtain(mHandler, 111, null));
			}
		}
		else
		{	
			// Frames draw nothing while ArmActivity.bRunLock is set.
			if(!ArmActivity.bRunLock)
			{
				try
				{
					scene.draw(mG);		
					Scene.ctrlDraw(mG);
				}
				catch(Exception e)
				{
					Log.d("Exception KIKO", e.toString());
				}

				if(mmrClick.posX>0)
				{
					// The click animation is moved off-screen once its draw returns true.
					if(mmrClick.draw(mG))
						mmrClick.setPos(-1, 0);
				}
			}
		}
	}
	public void drawLoadImage(){}

	LoadScene loadScene;
	public abstract void loadState();

	long loadingTime;
	long loadPre;
	public class LoadScene implements Runnable
	{
		Thread thread;
		public boolean bDone = false;
		LoadScene()
		{
			bDone = false;
			thread = new Thread(this);
			thread.start();
		}
		
		/**
		 * Sleeps about 600 ms, then sets cSequence and bDone; stage 3 sets cSequence as well.
		 */
		public void run()
		{
			try {Thread.sleep(300);} 
			catch (InterruptedException e) {e.printStackTrace();}

			try
			{
				Thread.sleep(300);
				cSequence = nSequence;
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			bDone = true;
		}
	}
	
	boolean bLockCanvas = false;
	/**
	 * Time of the previous paced frame, read by draw.
	 */
	long pT = System.currentTimeMillis();
}
