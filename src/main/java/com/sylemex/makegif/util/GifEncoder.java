package com.sylemex.makegif.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes an animated GIF89a. The size of the first frame is the size of the picture; later frames
 * are drawn into that size from the top-left corner (uncovered parts are black). Each frame gets
 * its own palette of at most 256 colours made by median cut; the first frame's palette is the
 * global colour table and later frames carry a local one. Pixels are LZW-compressed.
 *
 * Use: start(...), setRepeat/setFrameRate/setQuality, addFrame(...) for each frame, finish().
 */
public class GifEncoder {

	private OutputStream out;
	private boolean closeStream = false;
	private boolean started = false;
	private boolean firstFrame = true;

	private int width;
	private int height;
	/** -1 writes no loop extension (play once), 0 loops forever, n repeats n times. */
	private int repeat = -1;
	/** Frame delay in hundredths of a second. */
	private int delay = 0;
	/** Pixel sampling step for building the palette: 1 samples every pixel. */
	private int sample = 10;

	/**
	 * Starts writing to the given stream, which is flushed but not closed by finish().
	 *
	 * @return false if the stream is null or the header can't be written
	 */
	public boolean start(OutputStream os) {
		if (os == null) {
			return false;
		}
		closeStream = false;
		out = new BufferedOutputStream(os);
		firstFrame = true;
		try {
			writeString("GIF89a");
			started = true;
		} catch (IOException e) {
			started = false;
		}
		return started;
	}

	/**
	 * Starts writing to a new file at the given path, closed by finish().
	 *
	 * @return false if the file can't be opened or written
	 */
	public boolean start(String file) {
		try {
			boolean ok = start(new FileOutputStream(file));
			closeStream = true;
			return ok;
		} catch (IOException e) {
			started = false;
			return false;
		}
	}

	/**
	 * Number of times the animation repeats after the first pass; 0 repeats forever. A negative
	 * value writes no loop extension. Takes effect if set before the first frame.
	 */
	public void setRepeat(int iter) {
		repeat = iter;
	}

	/** Sets the delay of the following frames to 1/fps seconds (rounded to hundredths). */
	public void setFrameRate(float fps) {
		if (fps != 0f) {
			delay = Math.round(100f / fps);
		}
	}

	/**
	 * Palette quality: 1 looks at every pixel when choosing colours, larger values look at every
	 * n-th pixel (faster). Values below 1 are taken as 1.
	 */
	public void setQuality(int quality) {
		sample = quality < 1 ? 1 : quality;
	}

	/**
	 * Adds a frame. The first frame fixes the picture size.
	 *
	 * @return false if not started, the bitmap is null or writing fails
	 */
	public boolean addFrame(Bitmap im) {
		if (im == null || !started) {
			return false;
		}
		int w = im.getWidth();
		int h = im.getHeight();
		int[] argb = new int[w * h];
		im.getPixels(argb, 0, w, 0, 0, w, h);
		try {
			writeFrame(argb, w, h);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Writes the trailer and flushes the stream (closing it if start(String) opened it). Calling it
	 * again, or without start, does nothing and returns false.
	 */
	public boolean finish() {
		if (!started) {
			return false;
		}
		started = false;
		boolean ok = true;
		try {
			out.write(0x3b);
			out.flush();
		} catch (IOException e) {
			ok = false;
		}
		if (closeStream) {
			try {
				out.close();
			} catch (IOException e) {
				ok = false;
			}
		}
		out = null;
		closeStream = false;
		firstFrame = true;
		return ok;
	}

	// ------------------------------------------------------------------------------------------

	private void writeFrame(int[] argb, int w, int h) throws IOException {
		if (firstFrame) {
			width = w;
			height = h;
		}
		int[] pixels = argb;
		if (w != width || h != height) {
			pixels = new int[width * height];
			int cw = Math.min(w, width);
			int ch = Math.min(h, height);
			for (int y = 0; y < ch; y++) {
				System.arraycopy(argb, y * w, pixels, y * width, cw);
			}
		}

		int[] palette = buildPalette(pixels);
		byte[] indexed = mapPixels(pixels, palette);
		int bits = 1;
		while ((1 << bits) < palette.length) {
			bits++;
		}

		if (firstFrame) {
			writeLogicalScreen(bits);
			writeColorTable(palette, bits);
			if (repeat >= 0) {
				writeNetscapeExt();
			}
		}
		writeGraphicControlExt();
		writeImageDesc(bits, !firstFrame);
		if (!firstFrame) {
			writeColorTable(palette, bits);
		}
		writeLzw(indexed, Math.max(2, bits));
		firstFrame = false;
	}

	private void writeLogicalScreen(int bits) throws IOException {
		writeShort(width);
		writeShort(height);
		// global colour table present, 8 bits of colour resolution, unsorted, table size
		out.write(0x80 | 0x70 | (bits - 1));
		out.write(0); // background colour index
		out.write(0); // no pixel aspect ratio
	}

	private void writeNetscapeExt() throws IOException {
		out.write(0x21);
		out.write(0xff);
		out.write(11);
		writeString("NETSCAPE2.0");
		out.write(3);
		out.write(1);
		writeShort(repeat);
		out.write(0);
	}

	private void writeGraphicControlExt() throws IOException {
		out.write(0x21);
		out.write(0xf9);
		out.write(4);
		out.write(0); // no disposal, no user input, no transparency
		writeShort(delay);
		out.write(0); // transparent colour index (unused)
		out.write(0);
	}

	private void writeImageDesc(int bits, boolean localTable) throws IOException {
		out.write(0x2c);
		writeShort(0);
		writeShort(0);
		writeShort(width);
		writeShort(height);
		out.write(localTable ? (0x80 | (bits - 1)) : 0);
	}

	private void writeColorTable(int[] palette, int bits) throws IOException {
		int n = 1 << bits;
		for (int i = 0; i < n; i++) {
			int c = i < palette.length ? palette[i] : 0;
			out.write((c >> 16) & 0xff);
			out.write((c >> 8) & 0xff);
			out.write(c & 0xff);
		}
	}

	private void writeShort(int v) throws IOException {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}

	private void writeString(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			out.write((byte) s.charAt(i));
		}
	}

	// ------------------------------------------------------------------------------------------
	// Median-cut palette over colours reduced to 5 bits per channel.

	private static int bin(int c) {
		return ((c >> 9) & 0x7c00) | ((c >> 6) & 0x3e0) | ((c >> 3) & 0x1f);
	}

	private int[] buildPalette(int[] pixels) {
		int[] count = new int[32768];
		long[] sumR = new long[32768];
		long[] sumG = new long[32768];
		long[] sumB = new long[32768];
		for (int i = 0; i < pixels.length; i += sample) {
			int c = pixels[i];
			int b = bin(c);
			count[b]++;
			sumR[b] += (c >> 16) & 0xff;
			sumG[b] += (c >> 8) & 0xff;
			sumB[b] += c & 0xff;
		}
		int distinct = 0;
		for (int b = 0; b < 32768; b++) {
			if (count[b] > 0) {
				distinct++;
			}
		}
		int[] bins = new int[Math.max(distinct, 1)];
		int k = 0;
		for (int b = 0; b < 32768; b++) {
			if (count[b] > 0) {
				bins[k++] = b;
			}
		}

		// boxes are ranges [boxStart, boxEnd) of the bins array; each is scored once when made
		int[] boxStart = new int[256];
		int[] boxEnd = new int[256];
		long[] boxScore = new long[256];
		int[] boxAxis = new int[256];
		int boxes = 1;
		boxStart[0] = 0;
		boxEnd[0] = k;
		scoreBox(bins, count, boxStart, boxEnd, boxScore, boxAxis, 0);
		while (boxes < 256) {
			// split the box with the widest channel range, weighted by its pixel count
			int best = -1;
			for (int i = 0; i < boxes; i++) {
				if (boxScore[i] > 0 && (best < 0 || boxScore[i] > boxScore[best])) {
					best = i;
				}
			}
			if (best < 0) {
				break;
			}
			int s = boxStart[best];
			int e = boxEnd[best];
			sortByAxis(bins, s, e, boxAxis[best]);
			long total = 0;
			for (int j = s; j < e; j++) {
				total += count[bins[j]];
			}
			long half = 0;
			int cut = s + 1;
			for (int j = s; j < e - 1; j++) {
				half += count[bins[j]];
				cut = j + 1;
				if (half * 2 >= total) {
					break;
				}
			}
			boxEnd[best] = cut;
			boxStart[boxes] = cut;
			boxEnd[boxes] = e;
			scoreBox(bins, count, boxStart, boxEnd, boxScore, boxAxis, best);
			scoreBox(bins, count, boxStart, boxEnd, boxScore, boxAxis, boxes);
			boxes++;
		}

		int n = Math.max(boxes, 2);
		int[] palette = new int[n];
		for (int i = 0; i < boxes; i++) {
			long r = 0, g = 0, b = 0, c = 0;
			for (int j = boxStart[i]; j < boxEnd[i]; j++) {
				int bn = bins[j];
				r += sumR[bn];
				g += sumG[bn];
				b += sumB[bn];
				c += count[bn];
			}
			if (c > 0) {
				palette[i] = (int) ((r / c) << 16 | (g / c) << 8 | (b / c));
			}
		}
		return palette;
	}

	/** Scores box i as (widest 5-bit channel range) x (pixels in it); 0 if it can't be split. */
	private static void scoreBox(int[] bins, int[] count, int[] boxStart, int[] boxEnd,
			long[] boxScore, int[] boxAxis, int i) {
		int[] min = {31, 31, 31};
		int[] max = {0, 0, 0};
		long pix = 0;
		for (int j = boxStart[i]; j < boxEnd[i]; j++) {
			pix += count[bins[j]];
			for (int a = 0; a < 3; a++) {
				int v = (bins[j] >> (10 - 5 * a)) & 0x1f;
				if (v < min[a]) {
					min[a] = v;
				}
				if (v > max[a]) {
					max[a] = v;
				}
			}
		}
		int axis = 0;
		for (int a = 1; a < 3; a++) {
			if (max[a] - min[a] > max[axis] - min[axis]) {
				axis = a;
			}
		}
		boxAxis[i] = axis;
		boxScore[i] = boxEnd[i] - boxStart[i] < 2 ? 0 : (long) (max[axis] - min[axis]) * pix;
	}

	private static void sortByAxis(int[] bins, int s, int e, int axis) {
		int shift = 10 - 5 * axis;
		long[] keys = new long[e - s];
		for (int j = s; j < e; j++) {
			keys[j - s] = ((long) ((bins[j] >> shift) & 0x1f) << 16) | bins[j];
		}
		Arrays.sort(keys);
		for (int j = s; j < e; j++) {
			bins[j] = (int) (keys[j - s] & 0xffff);
		}
	}

	/** Maps each pixel to its nearest palette entry, caching the answer per 5-bit colour. */
	private static byte[] mapPixels(int[] pixels, int[] palette) {
		int[] cache = new int[32768];
		Arrays.fill(cache, -1);
		byte[] indexed = new byte[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int b = bin(c);
			int idx = cache[b];
			if (idx < 0) {
				idx = nearest(palette, c);
				cache[b] = idx;
			}
			indexed[i] = (byte) idx;
		}
		return indexed;
	}

	private static int nearest(int[] palette, int c) {
		int r = (c >> 16) & 0xff;
		int g = (c >> 8) & 0xff;
		int b = c & 0xff;
		int best = 0;
		int bestDist = Integer.MAX_VALUE;
		for (int i = 0; i < palette.length; i++) {
			int p = palette[i];
			int dr = ((p >> 16) & 0xff) - r;
			int dg = ((p >> 8) & 0xff) - g;
			int db = (p & 0xff) - b;
			int d = dr * dr + dg * dg + db * db;
			if (d < bestDist) {
				bestDist = d;
				best = i;
			}
		}
		return best;
	}

	// ------------------------------------------------------------------------------------------
	// LZW with variable code size (up to 12 bits), a clear code when the table is full, and the
	// output cut into data sub-blocks of at most 255 bytes.

	private static final int MAX_CODES = 4096;
	private static final int HASH_SIZE = 8192;

	private final int[] hashKeys = new int[HASH_SIZE];
	private final short[] hashCodes = new short[HASH_SIZE];
	private final byte[] block = new byte[255];
	private int blockLen;
	private int bitBuf;
	private int bitCount;

	private void writeLzw(byte[] indexed, int minCodeSize) throws IOException {
		out.write(minCodeSize);
		blockLen = 0;
		bitBuf = 0;
		bitCount = 0;

		int clear = 1 << minCodeSize;
		int eoi = clear + 1;
		int codeSize = minCodeSize + 1;
		int next = clear + 2;
		Arrays.fill(hashKeys, -1);
		writeCode(clear, codeSize);

		int prefix = indexed[0] & 0xff;
		for (int i = 1; i < indexed.length; i++) {
			int c = indexed[i] & 0xff;
			int key = (prefix << 8) | c;
			int h = ((key * 0x9e3779b1) >>> 19) & (HASH_SIZE - 1);
			while (hashKeys[h] != -1 && hashKeys[h] != key) {
				h = (h + 1) & (HASH_SIZE - 1);
			}
			if (hashKeys[h] == key) {
				prefix = hashCodes[h];
				continue;
			}
			writeCode(prefix, codeSize);
			if (next < MAX_CODES) {
				hashKeys[h] = key;
				hashCodes[h] = (short) next;
				next++;
				// the decoder adds the same entry one code later, so it widens its codes when
				// next has gone one past the current limit
				if (next > (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			} else {
				writeCode(clear, codeSize);
				Arrays.fill(hashKeys, -1);
				codeSize = minCodeSize + 1;
				next = clear + 2;
			}
			prefix = c;
		}
		writeCode(prefix, codeSize);
		if (next < MAX_CODES) {
			next++;
			if (next > (1 << codeSize) && codeSize < 12) {
				codeSize++;
			}
		}
		writeCode(eoi, codeSize);
		if (bitCount > 0) {
			writeByte(bitBuf & 0xff);
		}
		flushBlock();
		out.write(0); // block terminator
	}

	private void writeCode(int code, int size) throws IOException {
		bitBuf |= code << bitCount;
		bitCount += size;
		while (bitCount >= 8) {
			writeByte(bitBuf & 0xff);
			bitBuf >>>= 8;
			bitCount -= 8;
		}
	}

	private void writeByte(int b) throws IOException {
		block[blockLen++] = (byte) b;
		if (blockLen == 255) {
			flushBlock();
		}
	}

	private void flushBlock() throws IOException {
		if (blockLen > 0) {
			out.write(blockLen);
			out.write(block, 0, blockLen);
			blockLen = 0;
		}
	}
}
