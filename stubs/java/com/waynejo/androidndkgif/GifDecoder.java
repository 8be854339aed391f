package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Stand-in for the native GIF decoder library, which is not served. It offers only the members the
 * app calls and decodes for real by handing the file to the app's own
 * com.sylemex.makegif.util.GifDecoder. Delays are in milliseconds.
 */
public class GifDecoder {

	private final com.sylemex.makegif.util.GifDecoder decoder = new com.sylemex.makegif.util.GifDecoder();

	/** Decodes the GIF at the path; false if it can't be opened or is not a sound GIF. */
	public boolean load(String path) {
		try {
			return decoder.read(new FileInputStream(path)) == 0;
		} catch (FileNotFoundException e) {
			decoder.read(null);
			return false;
		}
	}

	public int frameNum() {
		return decoder.getFrameCount();
	}

	public Bitmap frame(int idx) {
		return decoder.getFrame(idx);
	}

	public int delay(int idx) {
		return decoder.getDelay(idx);
	}
}
