package velnerel.lib;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the game's server (register, login, ranking, rewards, cash log): plain HTTP to
 * def.GAMESERVER_IP ("host:port"), one request at a time on its own thread. fState is 1 while a
 * request runs and 4 once its reply or an error is in; getResult() then gives -1 ok, -2 refused
 * (name taken, wrong password), -3 network error. RankList[0] is the player's own line, [1..5]
 * the leaders; nRank 0 means no line.
 */
public class Wipi_Ranking
{
	public _ranker[] RankList = new _ranker[6];
	public volatile int fState = 0;
	int result;
	HttpURLConnection conn;

	public Wipi_Ranking()
	{
		for (int i = 0; i < RankList.length; i++)
			RankList[i] = new _ranker();
	}

	public int getResult()
	{
		return result;
	}

	public void idreg(String id, String pass)
	{
		request("/idreg?id=" + Uri.encode(id) + "&pass=" + Uri.encode(pass), 0);
	}

	public void login(String id, String pass)
	{
		request("/login?id=" + Uri.encode(id) + "&pass=" + Uri.encode(pass), 0);
	}

	/**
	 * type 0 ranks by time (lower is better), 1 by score (higher is better). A record > 0 is
	 * submitted first; the server keeps it only when it beats the player's stored one.
	 */
	public void getRank(String track, String id, int type, int record)
	{
		for (_ranker r : RankList)
		{
			r.nRank = 0;
			r.nScore = 0;
			r.strName = "";
		}
		request("/rank?track=" + Uri.encode(track) + "&id=" + Uri.encode(id) + "&type=" + type + "&record=" + record, 1);
	}

	/**
	 * SceneTITLE pays RankList[0].nScore when RankList[0].nRank is 0, so nRank stays -1 unless
	 * the server hands out a pending reward.
	 */
	public void getReward(String id)
	{
		RankList[0].nRank = -1;
		request("/reward?id=" + Uri.encode(id), 2);
	}

	public void cashReg(String id, String code, int price)
	{
		request("/cash?id=" + Uri.encode(id) + "&code=" + Uri.encode(code) + "&price=" + price, 0);
	}

	/** Drops a request still running; its thread then ends with a network error. */
	public void disconnect()
	{
		if (conn != null)
			conn.disconnect();
	}

	/** mode 1 reads rank lines ("rank\tscore\tname", own line first), mode 2 a reward amount. */
	void request(final String path, final int mode)
	{
		fState = 1;
		new Thread(() -> {
			try
			{
				conn = open(path);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int code = reply(conn, out);
				result = code == 200 ? -1 : code == 403 ? -2 : -3;
				if (code == 200 && mode == 1)
				{
					String[] line = out.toString("UTF-8").split("\n");
					for (int i = 0; i < line.length && i < RankList.length; i++)
					{
						String[] f = line[i].split("\t", 3);
						RankList[i].nScore = Integer.parseInt(f[1]);
						RankList[i].strName = f[2];
						RankList[i].nRank = Integer.parseInt(f[0]);
					}
				}
				else if (code == 200 && mode == 2)
				{
					int n = Integer.parseInt(out.toString("UTF-8").trim());
					if (n > 0)
					{
						RankList[0].nScore = n;
						RankList[0].nRank = 0;
					}
				}
			}
			catch (Exception e)
			{
				result = -3;
			}
			fState = 4;
		}).start();
	}

	/** A connection to path on the game server; host and port come from def.GAMESERVER_IP. */
	public static HttpURLConnection open(String path) throws IOException
	{
		String ip = def.GAMESERVER_IP;
		int c = ip.lastIndexOf(':');
		HttpURLConnection con = (HttpURLConnection) new URL("http", ip.substring(0, c), Integer.parseInt(ip.substring(c + 1)), path).openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(10000);
		return con;
	}

	/** Answers the HTTP status; a 200 reply's body goes into out. */
	public static int reply(HttpURLConnection con, ByteArrayOutputStream out) throws IOException
	{
		int code = con.getResponseCode();
		if (code == 200)
		{
			InputStream in = con.getInputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; )
				out.write(b, 0, n);
			in.close();
		}
		return code;
	}
}
