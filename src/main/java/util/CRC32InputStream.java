/*
 * Wraps a stream and adds every byte read through either read method to a CRC-32 until the sum
 * separator byte appears; reset starts a new sum without moving the stream.
 */
package util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/*
 * Passes bytes on and keeps a CRC-32 of those read before the sum separator.
 */

public class CRC32InputStream extends FilterInputStream {
	
	private CRC32 crc = new CRC32();
	/**
	 * -1 never equals a read byte (0 to 255), so with no separator set every byte is summed.
	 */
	private int separator = -1;
	private boolean summing = true;
	
	public CRC32InputStream(InputStream in) { super(in); }
	
	public void setSumSeparator(char c) { separator = c; }
	
	public void reset() {
		crc.reset();
		summing = true;
	}
	
	public long getCRC() { return crc.getValue(); }
	
	public int read() throws IOException {
		int b = in.read();
		if (b >= 0) sum(b);
		return b;
	}
	
	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		for (int i = 0; i < n; i++) sum(b[off+i] & 0xff);
		return n;
	}
	
	private void sum(int b) {
		if (b == separator) summing = false;
		if (summing) crc.update(b);
	}

}
