package com.quasatia.gif.maker;

import android.graphics.Bitmap;

import com.sylemex.makegif.util.GifDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Host's part under Robolectric: android-gif-drawable decodes in a native library that cannot load
 * on the JVM. This shadow of its native handle decodes the file with the app's own GifDecoder and
 * renders the frames in turn into the drawable's buffer.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

	private static final Map<Long, Gif> GIFS = new ConcurrentHashMap<>();
	private static final AtomicLong NEXT = new AtomicLong(1);

	private static class Gif {
		final GifDecoder decoder = new GifDecoder();
		int index;
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static long openFile(String path) throws IOException {
		Gif gif = new Gif();
		try (InputStream in = new FileInputStream(path)) {
			if (gif.decoder.read(in) != 0) {
				throw new IOException("not a GIF: " + path);
			}
		}
		long ptr = NEXT.getAndIncrement();
		GIFS.put(ptr, gif);
		return ptr;
	}

	@Implementation
	protected static int getWidth(long ptr) {
		return GIFS.get(ptr).decoder.getFrame(0).getWidth();
	}

	@Implementation
	protected static int getHeight(long ptr) {
		return GIFS.get(ptr).decoder.getFrame(0).getHeight();
	}

	@Implementation
	protected static int getNumberOfFrames(long ptr) {
		return GIFS.get(ptr).decoder.getFrameCount();
	}

	@Implementation
	protected static int getCurrentFrameIndex(long ptr) {
		return GIFS.get(ptr).index;
	}

	/** Draws the current frame into the buffer, moves on, and returns the delay before the next one. */
	@Implementation
	protected static long renderFrame(long ptr, Bitmap buffer) {
		Gif gif = GIFS.get(ptr);
		if (gif == null) {
			return -1;
		}
		Bitmap frame = gif.decoder.getFrame(gif.index);
		int[] pixels = new int[frame.getWidth() * frame.getHeight()];
		frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		buffer.setPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		int delay = gif.decoder.getDelay(gif.index);
		gif.index = (gif.index + 1) % gif.decoder.getFrameCount();
		return delay;
	}

	@Implementation
	protected static void free(long ptr) {
		GIFS.remove(ptr);
	}
}
