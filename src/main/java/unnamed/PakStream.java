/*
 * Reads named resources that are packed inside larger archive files, falling back to plain
 * application resources. loadIndex reads a 12-byte little-endian header, then a table of 64-byte
 * slots that each hold a zero-terminated name, an offset at byte 56 and a length at byte 60. It
 * appends one entry per slot to a static list. open matches the last path segment against that
 * list and returns a stream positioned at the entry's start, so packed names resolve only after
 * their index has been loaded.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class PakStream extends DataInputStream {

	/**
	 * Shared by all loaded archives in load order; open takes the first name that matches, so
	 * earlier files shadow later ones.
	 */
	private static Vector entries = new Vector(0,1);

	/**
	 * Set only when the stream was opened from an archive entry.
	 */
	private PakEntry currentEntry = null;

	private static Class appClass;

	private static Class midletClass;

	private PakStream(InputStream in) {
		super(in);
		currentEntry = null;
	}

	public static PakStream open(String aName) {
		String s = aName;
		InputStream inStream = null;
		PakEntry pe = null;

		// get last part of the file path
		String[] tab = StringUtil.split('/', aName);
		if(tab!=null&&tab.length>0) {
			s = tab[tab.length-1];
		}

		for(int i=0; i < entries.size(); i++) {
			PakEntry p = (PakEntry)entries.elementAt(i);
			// The match is exact and case-sensitive.
			if(p.name.compareTo(s)==0) {
				pe = p;
				break;
			}
		}
		if(pe!=null) {
			try {
				if(appClass==null) {
					appClass = loadClass("ad");
				}
				inStream=appClass.getResourceAsStream(pe.file);
				// Nothing limits reads to the entry, so callers must stop after available() bytes.
				inStream.skip(pe.offset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(inStream==null) {
			try {
				// Names without a leading slash get one, making the lookup relative to the
				// resource root.
				if(aName.charAt(0)=='/') {
					if(midletClass==null) {
						midletClass = loadClass("jo.mrd.microedition.midlet.MIDlet");
					}
					inStream = midletClass.getResourceAsStream(aName);
				} else {
					if(midletClass==null) {
						midletClass =  loadClass("jo.mrd.microedition.midlet.MIDlet");
					}
					inStream = midletClass.getResourceAsStream("/" + aName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		PakStream dis = null;
		if(inStream!=null) {
			dis = new PakStream(inStream);
			if(pe!=null) {
				dis.currentEntry = pe;
			}
		}
		// Returns null when neither an archive entry nor a plain resource was found.
		return dis;
	}

	public int available() throws IOException {
		if(currentEntry!=null) {
			// Reports the whole entry size, however much has already been read.
			return currentEntry.size;
		}
		return super.available();
	}

	public static void loadIndex(String aFileName) {
		InputStream inStream;
		try {
			if(midletClass==null) {
				midletClass = loadClass("jo.mrd.microedition.midlet.MIDlet");
			}
			inStream=midletClass.getResourceAsStream(aFileName);

			// The header holds an identifier, the index offset and the index length, each four
			// bytes.
			byte[] buf = new byte[12];

			int c, off = 0;
			while ((c = inStream.read()) != -1 && off < buf.length) {
				buf[off++] = (byte)c;
			}

			int ident = readInt(buf, 0);
			int offset = readInt(buf, 4);
			int len = readInt(buf, 8);

			// Only two identifier values are accepted; the exception ends the method through the
			// catch below, so that file adds no entries.
			if(ident != 0x53525769 && ident != 0x4b434150) {
				throw new NullPointerException("no ident");
			}

			// get info block
			byte[] indexI = new byte[len];
			int lenI = indexI.length;
			// Example: an index of 640 bytes holds 10 slots.
			int entryCount = lenI / 64;

			inStream.close();
			if(midletClass==null) {
				midletClass =  loadClass("jo.mrd.microedition.midlet.MIDlet");
			}
			// The stream is reopened because the header read has moved past the start; skip then
			// positions it at the index.
			inStream=midletClass.getResourceAsStream(aFileName);
			inStream.skip(offset);

			int o = 0;
			while ((c = inStream.read()) != -1 && o < indexI.length) {
				indexI[o++] = (byte)c;
			}
			inStream.close();

			for(int i=0; i<entryCount; ++i) {
				int length = 0;
				// A slot whose first byte is zero has an empty name and is skipped.
				while(indexI[(i << 6) + length]!=0) {
					length++;
				}
				if(length>0) {
					String name = new String(indexI, i << 6, length);
					int iOffset = readInt(indexI, (i << 6) + 56);
					int iLength = readInt(indexI, (i << 6) + 60);

					// A slot with a zero or negative offset or length aborts the rest of the file,
					// while entries already added stay in the list.
					if(iLength<=0||iOffset<=0) {
						throw new NullPointerException("bad pak info");
					}

					PakEntry pe = new PakEntry();
					pe.file = aFileName;
					pe.name = name;
					pe.offset = iOffset;
					pe.size = iLength;
					entries.addElement(pe);
				}
			}
		} catch (Exception e) {
		}
	}

	private static int readInt(byte[] aBuffer,int aOffset) {
		// Assembles a little-endian int, for example bytes 01 02 00 00 give 0x0201 = 513.
		int c = aBuffer[aOffset + 3] & 0xff;
		c = (c << 8) | (aBuffer[aOffset + 2] & 0xff);
		c = (c << 8) | (aBuffer[aOffset + 1] & 0xff);
		c = (c << 8) | (aBuffer[aOffset] & 0xff);
		return c;
	}

	private static Class loadClass(String aClass) {
		try {
			return Class.forName(aClass);
		} catch(ClassNotFoundException e) {
			// Rethrown as an Error, which escapes the catch (Exception) blocks in this class.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
