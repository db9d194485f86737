/*
 * Static audio state set up once by init(). init() loads each effect asset it finds into a
 * SoundPool of four streams. playbg replaces the single looping MediaPlayer, play fires pooled
 * effects, and pause and resume hold or restart the music.
 */
package velnerel.lib;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import velnerel.game.Taxi.GameData;

/**
 * Background music (assets snd/bg<i>.ogg, one at a time, looping) and effects (snd/e<i>.ogg). Both
 * stay silent while the game's sound option (GameData.bSnd) is off. Volume runs 0..5.
 */
public class Sound
{
	public static boolean isVib = true;
	static int volume = 3;
	static MainViewT view;
	static MediaPlayer bg;
	static int bgIdx = -1;
	static SoundPool pool;
	/**
	 * SoundPool ids by effect index; 0 marks an asset that failed to load, and play() skips it.
	 */
	static int[] effect = new int[16];

	public static void init(MainViewT v)
	{
		view = v;
		pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < effect.length; i++)
		{
			try
			{
				AssetFileDescriptor fd = v.getContext().getAssets().openFd("snd/e" + i + ".ogg");
				effect[i] = pool.load(fd, 1);
				fd.close();
			}
			catch (Exception e)
			{
				effect[i] = 0;
			}
		}
	}

	public static int getVolume()
	{
		return volume;
	}

	public static void setVolume(int v)
	{
		volume = v;
		if (bg != null)
			bg.setVolume(v / 5f, v / 5f);
	}

	public static void playbg(int idx)
	{
		if (!GameData.bSnd)
			return;
		// A track already playing is left running instead of restarting.
		if (bg != null && bgIdx == idx)
			return;
		stopbg();
		try (AssetFileDescriptor fd = view.getContext().getAssets().openFd("snd/bg" + idx + ".ogg"))
		{
			bg = new MediaPlayer();
			bg.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			bg.setLooping(true);
			bg.prepare();
			// Applies the stored level to the new player, for example 3 plays at 3/5 = 0.6.
			setVolume(volume);
			bg.start();
			bgIdx = idx;
		}
		catch (Exception e)
		{
			// Any failure releases the half-built player, leaving bg null and bgIdx -1.
			stopbg();
		}
	}

	public static void stopbg()
	{
		if (bg != null)
		{
			bg.release();
			bg = null;
		}
		bgIdx = -1;
	}

	public static void play(int idx, boolean loop)
	{
		if (GameData.bSnd && effect[idx] != 0)
			pool.play(effect[idx], volume / 5f, volume / 5f, 1, loop ? -1 : 0, 1);
	}

	public static void pause()
	{
		if (bg != null)
			bg.pause();
	}

	public static void resume()
	{
		// Music paused while the sound option was on stays paused if the option is now off.
		if (bg != null && GameData.bSnd)
			bg.start();
	}
}
