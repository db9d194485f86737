/*
 * Keeps one record open at a time per instance. Writes collect in memory and reach the file only
 * in close(), while reads come from a copy of the whole file loaded by open(). Write methods need
 * open(name, true) first and read methods need a successful open(name, false) first. I/O errors in
 * them come back as unchecked RuntimeExceptions.
 */
package velnerel.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Named records kept as files in the app's files folder. open(name, true) starts a new record that
 * close() writes; open(name, false) reads one and is false when it is missing. Values are
 * big-endian; strings take a fixed number of UTF-8 bytes, padded with zeros.
 */
public class MS_RMS
{
	String name;
	ByteArrayOutputStream out;
	DataOutputStream dos;
	DataInputStream dis;

	public static File getFile(String name)
	{
		return new File(Gcanvas.mC.getFilesDir(), name);
	}

	public boolean open(String name, boolean write)
	{
		// Closing first saves a record still being written before name is replaced.
		close();
		this.name = name;
		if (write)
		{
			out = new ByteArrayOutputStream();
			dos = new DataOutputStream(out);
			return true;
		}
		File f = getFile(name);
		if (!f.exists())
			return false;
		try
		{
			FileInputStream in = new FileInputStream(f);
			// The file is read whole here, so later reads never touch the disk.
			byte[] data = new byte[(int) f.length()];
			new DataInputStream(in).readFully(data);
			in.close();
			dis = new DataInputStream(new ByteArrayInputStream(data));
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public void close()
	{
		// Only a record opened for writing is saved; a read record is just dropped. A write record
		// with nothing in it still replaces the file with an empty one.
		if (dos != null)
		{
			try
			{
				FileOutputStream fo = new FileOutputStream(getFile(name));
				fo.write(out.toByteArray());
				fo.close();
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		}
		// Clearing every stream lets close() be called again, or with nothing open, without
		// writing a second time.
		dos = null;
		out = null;
		dis = null;
	}

	public static void delete(String name)
	{
		getFile(name).delete();
	}

	public void writeBool(boolean v) { try { dos.writeBoolean(v); } catch (IOException e) { throw new RuntimeException(e); } }
	public void writeByte(int v) { try { dos.writeByte(v); } catch (IOException e) { throw new RuntimeException(e); } }
	public void writeInt(int v) { try { dos.writeInt(v); } catch (IOException e) { throw new RuntimeException(e); } }
	public void writeLong(long v) { try { dos.writeLong(v); } catch (IOException e) { throw new RuntimeException(e); } }
	public void writeByteArray(byte[] v) { try { dos.write(v); } catch (IOException e) { throw new RuntimeException(e); } }

	public void writeString(String s, int len)
	{
		byte[] b = new byte[len];
		byte[] src = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		// Shorter strings leave zero padding: "ab" with len 4 writes the two letter bytes then 00
		// 00. Longer ones keep only their first len bytes.
		System.arraycopy(src, 0, b, 0, Math.min(len, src.length));
		writeByteArray(b);
	}

	public boolean readBool() { try { return dis.readBoolean(); } catch (IOException e) { throw new RuntimeException(e); } }
	public byte readByte() { try { return dis.readByte(); } catch (IOException e) { throw new RuntimeException(e); } }
	public int readInt() { try { return dis.readInt(); } catch (IOException e) { throw new RuntimeException(e); } }
	public long readLong() { try { return dis.readLong(); } catch (IOException e) { throw new RuntimeException(e); } }
	public void readByteArray(byte[] v) { try { dis.readFully(v); } catch (IOException e) { throw new RuntimeException(e); } }

	public String readString(int len)
	{
		byte[] b = new byte[len];
		readByteArray(b);
		int n = 0;
		// The text ends at the first zero byte, so padding is dropped; a string that filled all
		// len bytes comes back whole.
		while (n < len && b[n] != 0)
			n++;
		return new String(b, 0, n, java.nio.charset.StandardCharsets.UTF_8);
	}
}
