package com.sylemex.makegif.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads a GIF (87a or 89a) and keeps every frame as a full-size ARGB_8888 bitmap, composed the way
 * a viewer would show it: global/local colour tables, transparency, interlacing, and the
 * disposal methods "leave", "restore to background" (cleared to transparent) and "restore to
 * previous".
 */
public class GifDecoder {

	private static final int STATUS_OK = 0;
	private static final int STATUS_FORMAT_ERROR = 1;
	private static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_CODES = 4096;

	private int status;
	private final ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
	private final ArrayList<Integer> delays = new ArrayList<Integer>();
	/** 1 when the file has no loop extension; otherwise its repeat count (0 = forever). */
	private int loopCount = 1;

	private byte[] data;
	private int pos;

	private int width;
	private int height;
	private int[] globalTable;
	private int bgIndex;

	// graphic control state for the next image
	private int dispose;
	private boolean transparency;
	private int transIndex;
	private int delay;

	/**
	 * Reads the whole stream (and closes it), decoding every frame.
	 *
	 * @return 0 when all went well, 1 when the data is not a GIF or is cut short (the frames read
	 *         before the fault are kept), 2 when the stream is null or can't be read
	 */
	public int read(InputStream is) {
		frames.clear();
		delays.clear();
		loopCount = 1;
		if (is == null) {
			status = STATUS_OPEN_ERROR;
			return status;
		}
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[16384];
			int n;
			while ((n = is.read(chunk)) > 0) {
				buf.write(chunk, 0, n);
			}
			data = buf.toByteArray();
		} catch (IOException e) {
			status = STATUS_OPEN_ERROR;
			return status;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
		pos = 0;
		try {
			status = decode() ? STATUS_OK : STATUS_FORMAT_ERROR;
		} catch (ArrayIndexOutOfBoundsException e) {
			status = STATUS_FORMAT_ERROR;
		}
		data = null;
		return status;
	}

	/** Number of frames read. */
	public int getFrameCount() {
		return frames.size();
	}

	/** Frame n, or null if there is none. */
	public Bitmap getFrame(int n) {
		if (n < 0 || n >= frames.size()) {
			return null;
		}
		return frames.get(n);
	}

	/** Display time of frame n in milliseconds, or -1 if there is no such frame. */
	public int getDelay(int n) {
		if (n < 0 || n >= delays.size()) {
			return -1;
		}
		return delays.get(n);
	}

	/** Repeat count from the loop extension (0 = forever), or 1 if the file has none. */
	public int getLoopCount() {
		return loopCount;
	}

	// ------------------------------------------------------------------------------------------

	private int readByte() {
		return data[pos++] & 0xff;
	}

	private int readShort() {
		int lo = readByte();
		return lo | (readByte() << 8);
	}

	private int[] readColorTable(int entries) {
		int[] table = new int[entries];
		for (int i = 0; i < entries; i++) {
			int r = readByte();
			int g = readByte();
			int b = readByte();
			table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	/** Reads data sub-blocks up to the terminator, returning their bytes joined. */
	private byte[] readSubBlocks() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) != 0) {
			if (pos + size > data.length) {
				throw new ArrayIndexOutOfBoundsException(pos + size);
			}
			buf.write(data, pos, size);
			pos += size;
		}
		return buf.toByteArray();
	}

	private boolean decode() {
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return false;
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		bgIndex = readByte();
		readByte(); // pixel aspect ratio
		globalTable = null;
		if ((packed & 0x80) != 0) {
			globalTable = readColorTable(2 << (packed & 7));
		}
		if (width <= 0 || height <= 0) {
			return false;
		}

		int[] canvas = new int[width * height];
		int[] saved = null;
		int lastDispose = 0;
		int lastX = 0, lastY = 0, lastW = 0, lastH = 0;
		dispose = 0;
		transparency = false;
		delay = 0;

		while (pos < data.length) {
			int code = readByte();
			if (code == 0x3b) { // trailer
				return true;
			} else if (code == 0x21) { // extension
				int label = readByte();
				if (label == 0xf9) {
					byte[] gce = readSubBlocks();
					if (gce.length >= 4) {
						dispose = (gce[0] >> 2) & 7;
						transparency = (gce[0] & 1) != 0;
						delay = ((gce[1] & 0xff) | ((gce[2] & 0xff) << 8)) * 10;
						transIndex = gce[3] & 0xff;
					}
				} else if (label == 0xff) {
					byte[] app = readSubBlocks();
					if (app.length >= 14 && new String(app, 0, 11, StandardCharsets.US_ASCII).equals("NETSCAPE2.0")
							&& app[11] == 1) {
						loopCount = (app[12] & 0xff) | ((app[13] & 0xff) << 8);
					}
				} else {
					readSubBlocks();
				}
			} else if (code == 0x2c) { // image
				// undo the previous frame as its disposal asks
				if (lastDispose == 2) {
					fillRect(canvas, lastX, lastY, lastW, lastH, 0);
				} else if (lastDispose == 3 && saved != null) {
					System.arraycopy(saved, 0, canvas, 0, canvas.length);
				}

				int ix = readShort();
				int iy = readShort();
				int iw = readShort();
				int ih = readShort();
				int ipacked = readByte();
				int[] table = globalTable;
				if ((ipacked & 0x80) != 0) {
					table = readColorTable(2 << (ipacked & 7));
				}
				boolean interlaced = (ipacked & 0x40) != 0;
				int minCodeSize = readByte();
				byte[] lzw = readSubBlocks();
				byte[] indices = decodeLzw(lzw, minCodeSize, iw * ih);

				if (dispose == 3) {
					if (saved == null) {
						saved = new int[canvas.length];
					}
					System.arraycopy(canvas, 0, saved, 0, canvas.length);
				}
				drawImage(canvas, indices, table, ix, iy, iw, ih, interlaced);

				Bitmap bitmap = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
				frames.add(bitmap);
				delays.add(delay);

				lastDispose = dispose;
				lastX = ix;
				lastY = iy;
				lastW = iw;
				lastH = ih;
				dispose = 0;
				transparency = false;
				delay = 0;
			} else {
				return false;
			}
		}
		// no trailer: whatever frames were complete are kept
		return !frames.isEmpty();
	}

	private void fillRect(int[] canvas, int x, int y, int w, int h, int color) {
		for (int row = Math.max(y, 0); row < Math.min(y + h, height); row++) {
			for (int col = Math.max(x, 0); col < Math.min(x + w, width); col++) {
				canvas[row * width + col] = color;
			}
		}
	}

	private void drawImage(int[] canvas, byte[] indices, int[] table, int ix, int iy, int iw, int ih,
			boolean interlaced) {
		int pass = 0;
		int step = 8;
		int line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlaced) {
				while (line >= ih) {
					pass++;
					step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
					line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
				}
				row = line;
				line += step;
			}
			int y = iy + row;
			if (y >= height) {
				continue;
			}
			for (int col = 0; col < iw; col++) {
				int x = ix + col;
				if (x >= width) {
					break;
				}
				int index = indices[i * iw + col] & 0xff;
				if (transparency && index == transIndex) {
					continue;
				}
				canvas[y * width + x] = (table != null && index < table.length) ? table[index] : 0xff000000;
			}
		}
	}

	/**
	 * Decodes an LZW image of the given pixel count. Missing pixels (short data) stay index 0.
	 */
	private static byte[] decodeLzw(byte[] lzw, int minCodeSize, int pixelCount) {
		byte[] out = new byte[pixelCount];
		if (minCodeSize < 1 || minCodeSize > 11) {
			return out;
		}
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];

		int clear = 1 << minCodeSize;
		int eoi = clear + 1;
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		int codeSize = minCodeSize + 1;
		int avail = clear + 2;
		int old = -1;
		int first = 0;

		int bitBuf = 0;
		int bitCount = 0;
		int in = 0;
		int outPos = 0;

		while (outPos < pixelCount) {
			while (bitCount < codeSize) {
				if (in >= lzw.length) {
					return out;
				}
				bitBuf |= (lzw[in++] & 0xff) << bitCount;
				bitCount += 8;
			}
			int code = bitBuf & ((1 << codeSize) - 1);
			bitBuf >>>= codeSize;
			bitCount -= codeSize;

			if (code == clear) {
				codeSize = minCodeSize + 1;
				avail = clear + 2;
				old = -1;
				continue;
			}
			if (code == eoi) {
				break;
			}
			if (old == -1) {
				if (code >= clear) {
					break; // corrupt: first code after a clear must be a plain index
				}
				out[outPos++] = (byte) code;
				old = code;
				first = code;
				continue;
			}
			if (code > avail) {
				break; // corrupt
			}
			int top = 0;
			int cur = code;
			if (code == avail) {
				stack[top++] = (byte) first;
				cur = old;
			}
			while (cur >= clear) {
				stack[top++] = suffix[cur];
				cur = prefix[cur];
			}
			first = suffix[cur] & 0xff;
			stack[top++] = (byte) first;

			if (avail < MAX_CODES) {
				prefix[avail] = (short) old;
				suffix[avail] = (byte) first;
				avail++;
				if ((avail & ((1 << codeSize) - 1)) == 0 && avail < MAX_CODES) {
					codeSize++;
				}
			}
			old = code;

			while (top > 0 && outPos < pixelCount) {
				out[outPos++] = stack[--top];
			}
		}
		return out;
	}
}
