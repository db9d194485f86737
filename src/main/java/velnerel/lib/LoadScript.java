/*
 * Reads a packed record table from an asset file or a byte array. The data starts with a 2-byte
 * little-endian count, then count+1 little-endian 2-byte offsets measured from the start of the
 * data, then the records. goOffset copies one record into read and resets offset, and the get
 * methods then consume that buffer in order. focus tracks the stream position, so a forward move
 * only skips while a backward move reopens the source.
 */
package velnerel.lib;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class LoadScript
{
	/**
	 * Shared instance for getText, opened on first use and kept open so later lookups reuse its
	 * stream.
	 */
	static LoadScript textScript;
	byte[] read;
	int offset = 0;
	int focus = 0;
	String fileName;
	
	InputStream is;
	public int length;
	int[] point;
	byte[] array;
	
	static String getText(int idx)
	{
		if(textScript == null) textScript = new LoadScript("text");
		textScript.goOffset(idx);
		return textScript.getVString();
	}
	
	public LoadScript(String name)
	{
		// Example: lang "ja" and name "text" give "datja/text.dat"; only "en" uses the plain
		// "dat/" folder.
		if(def.lang.equals("en")) fileName = "dat/"+name+".dat";
		else fileName = "dat"+def.lang+"/"+name+".dat";
		try{
			is = Gcanvas.mC.getAssets().open(fileName);
			byte[] len = new byte[2];
			is.read(len);
			length = getCShort(len, 0);
			point = new int[length+1];
			for(int x=0; x<=length; x++)
			{
				// Java evaluates the left read first, so the first byte is the low byte, and
				// offsets range 0..65535.
				point[x] = is.read()+(is.read() << 8);
			}
			// Header size is 2 count bytes plus (length+1)*2 offset bytes; for length 3 that is
			// 2+8=10=(3+2)*2, the stream position after the loop.
			focus = (length+2)*2;
		}catch(Exception e){System.out.println("readExcel error "+e);}
	}
	
	public LoadScript(byte[] data)
	{
		array = data;
		try{
			is = new ByteArrayInputStream(data);
			byte[] len = new byte[2];
			is.read(len);
			length = getCShort(len, 0);
			point = new int[length+1];
			for(int x=0; x<=length; x++)
			{
				point[x] = is.read()+(is.read() << 8);
			}
			focus = (length+2)*2;
		}catch(Exception e){System.out.println("readExcel error "+e);}
	}
	
	public void loadScript(String name)
	{
		if(def.lang.equals("en")) fileName = "dat/"+name+".dat";
		else fileName = "dat"+def.lang+"/"+name+".dat";
		try{is.close();}catch(Exception e){}
		try{
			is = Gcanvas.mC.getAssets().open(fileName);
			byte[] len = new byte[2];
			is.read(len);
			length = getCShort(len, 0);
			point = new int[length+1];
			for(int x=0; x<=length; x++)
			{
				point[x] = is.read()+(is.read() << 8);
			}
			focus = (length+2)*2;
		}catch(Exception e){}
	}
	
	public void goOffset(int index)
	{
		// Record size is the gap to the next offset, which is why the table holds length+1
		// entries; index must be in 0..length-1.
		read = new byte[point[index+1] - point[index]];
		
		try{
			// A stream cannot seek backward, so a target behind focus means reopening and skipping
			// from byte 0.
			if(focus > point[index])
			{//처음으로 이동하는 경우
				try{is.close();}catch(Exception e){}
				is = null;
				if(array != null) is = new ByteArrayInputStream(array);
				else is = Gcanvas.mC.getAssets().open(fileName);
				is.skip(point[index]);
			}
			else
			{//아래로 내려가는 경우.
				is.skip(point[index]-focus);
			}
			is.read(read);
			// The stream now sits just past this record: point 40 and 12 bytes leave focus at 52.
			focus = read.length + point[index];
		}catch(Exception e){System.out.println("readExcel error "+e);}
		
		offset = 0;
	}
	
	public void close()
	{
		try{
			is.close();
			is = null;
			read = null;
			System.gc();
		}catch(Exception e){}
	}
	
	public String getVUTF8()
	{
		// A string must end with a zero byte inside the record; cnt includes it so offset lands on
		// the next field, and trim strips it.
		int cnt = 0;
		while(read[offset+cnt] != 0)
		{
			cnt++;
		}
		cnt++;
		
		String getS = null;
		try{
			getS = new String(read, offset, cnt,"UTF-8").trim();
		}catch(java.io.UnsupportedEncodingException e){}
		
		offset+=cnt;
		return getS;
	}
	
	public String getVString()
	{
		int cnt = 0;
		while(read[offset+cnt] != 0)
		{
			cnt++;
		}
		cnt++;
		
		String getS = null;
		try{
			getS = new String(read, offset, cnt,"MS949").trim();
		}catch(java.io.UnsupportedEncodingException e){}
		
		offset+=cnt;
		return getS;
	}
	
	public String getString(int length)
	{
		// Fixed-width field decoded with the platform default charset; trim drops padding.
		String getS = new String(read, offset, length).trim();
		offset+=length;
		return getS;
	}
	
	public byte getByte1()
	{
		byte getB = read[offset];
		offset++;
		return getB;
	}
	
	public short getByte2()
	{
		short getShort = getCShort(read, offset);
		
		offset+=2;
		return getShort;
	}
	public int getInt()
	{
		int getI = getCInt(read, offset);
		offset+=4;
		return getI;
	}
	
	 static short getCShort(byte[] data, int idx) {
	     // Little-endian: bytes {0x34, 0x12} give 0x1234; values above 0x7FFF come back negative
	     // after the short cast.
	     return (short) ((( data[idx+1] << 8 ) & 0xff00 ) |
	     ( data[idx+0] & 0xff ) );
	 }
	/* *
	 * 4개의 byte배열(음수와 양수처리)
	 *  (byte->int 처리시 byte의 오른쪽 8비트 외에 왼쪽의 나머지 비트를 0으로 셋팅)
	 * */
	 static int getCInt(byte[] data, int idx) {
	     // Little-endian, each byte masked so its sign bits do not spill into other bytes;
	     // {0x01,0,0,0} gives 1.
	     return ((( data[idx+3] << 24 ) & 0xffffff00 ) |
	     (( data[idx+2] << 16 ) & 0xff0000) |
	     (( data[idx+1] << 8 ) & 0xff00 ) |
	     ( (data[idx+0]) & 0xff) );
	 }
}
