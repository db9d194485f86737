package velnerel.lib;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Moves a record (ghost) file between the app's files (MS_RMS.getFile) and the game's server, on
 * its own thread: create uploads, link downloads. fState is 1 while it runs, 4 when done, -1 when
 * it failed (no such local or remote file, network error).
 */
public class FileTransfer
{
	public volatile int fState = 0;
	HttpURLConnection conn;

	public void create(String localName, String remotePath)
	{
		transfer(remotePath, localName, true);
	}

	public void link(String remotePath, String localName)
	{
		transfer(remotePath, localName, false);
	}

	/** Drops a transfer still running; it then ends with -1. */
	public void disconnect()
	{
		if (conn != null)
			conn.disconnect();
	}

	void transfer(final String remote, final String local, final boolean up)
	{
		fState = 1;
		new Thread(() -> {
			try
			{
				File f = MS_RMS.getFile(local);
				conn = Wipi_Ranking.open("/file?path=" + Uri.encode(remote));
				if (up)
				{
					byte[] b = new byte[(int) f.length()];
					DataInputStream in = new DataInputStream(new FileInputStream(f));
					in.readFully(b);
					in.close();
					conn.setDoOutput(true);
					OutputStream os = conn.getOutputStream();
					os.write(b);
					os.close();
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (Wipi_Ranking.reply(conn, out) != 200)
					throw new IOException("no file " + remote);
				if (!up)
				{
					FileOutputStream fo = new FileOutputStream(f);
					fo.write(out.toByteArray());
					fo.close();
				}
				fState = 4;
			}
			catch (Exception e)
			{
				fState = -1;
			}
		}).start();
	}
}
