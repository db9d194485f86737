package velnerel.game.Taxi;

import java.io.ByteArrayOutputStream;

import velnerel.lib.Wipi_Ranking;

/**
 * Asks the game's server for "<latest version name>/<notice text>" on its own thread. nOnlyOne:
 * 1 while it runs, 3 with the reply in recvBuf, 2 when it failed. recvBuf is there from the start,
 * because SceneTITLE closes it in either case.
 */
public class NetNotice
{
	public volatile int nOnlyOne = 0;
	public ByteArrayOutputStream recvBuf = new ByteArrayOutputStream();

	public void doNetwork()
	{
		nOnlyOne = 1;
		new Thread(() -> {
			int n = 2;
			try
			{
				if (Wipi_Ranking.reply(Wipi_Ranking.open("/version"), recvBuf) == 200)
					n = 3;
			}
			catch (Exception e)
			{
			}
			nOnlyOne = n;
		}).start();
	}
}
