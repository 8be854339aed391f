package com.sylemex.makegif.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sylemex.makegif.util.GifDecoder;

import java.io.InputStream;

/**
 *
 * View for displaying gif animations on the display
 * 
 */
public class GifDecoderView extends ImageView {
	/**
	 * Flag for gif animation status.
	 */
	private boolean mIsPlayingGif = false;

	/**
	 * Lock for thread suspending
	 */
	private final Object mPauseLock = new Object();

	/**
	 * Flag for gif animation suspending
	 */
	private boolean mPaused = false;

	/**
	 * Reader for the frames
	 */
	private GifDecoder mGifDecoder;

	/**
	 * Thread rendering the current animation
	 */
	private volatile Thread mGifThread;

	/**
	 * Rendered image
	 */
	private Bitmap mTmpBitmap;

	/**
	 * Created on the constructing thread, so posted frame updates run on that thread's looper.
	 */
	final Handler mHandler = new Handler();

	/**
	 * Shows the current frame of the gif animation
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			// The decoder thread may replace mTmpBitmap between the post and this run. Whatever
			// frame is current at this point is shown.
			if (mTmpBitmap != null && !mTmpBitmap.isRecycled()) {
				GifDecoderView.this.setImageBitmap(mTmpBitmap);
			}
		}
	};

	/**
	 * Constructor
	 * @param context
	 *            Context
	 * @param attrs
	 *            set of attributes
	 */
	public GifDecoderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 * @param context
	 *            context
	 * @param stream
	 *            inputstream with gif animation
	 */
	public GifDecoderView(Context context, InputStream stream) {
		super(context);
		playGif(stream);
	}

	/**
	 * init(InputStream stream)
	 * 
	 * @param stream
	 *            inputstream with gif animation
	 */
	public void init(InputStream stream) {
		playGif(stream);
	}

	/**
	 * playGif(InputStream stream)
	 * 
	 * @param stream
	 *            streamfile
	 * 
	 *            read gif, render animation
	 */
	private void playGif(InputStream stream) {

		// Each call creates a new decoder and a new thread. A thread from an earlier call ends
		// before its next frame.
		final GifDecoder decoder = new GifDecoder();
		mGifDecoder = decoder;
		mGifDecoder.read(stream);

		mIsPlayingGif = true;

		mGifThread = new Thread(new Runnable() {
			public void run() {
				final int n = decoder.getFrameCount();
				final int ntimes = decoder.getLoopCount();
				int repetitionCounter = 0;
				while (true) {
					// suspending animation
					if (mPaused) {
						synchronized (mPauseLock) {
							try {
								while (mPaused) {
									mPauseLock.wait();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						continue;
					}

					for (int i = 0; i < n; i++) {
						waitWhilePaused();
						if (Thread.currentThread() != mGifThread) {
							return;
						}

						mTmpBitmap = decoder.getFrame(i); // frame i
						final int t = decoder.getDelay(i); // display
																// duration of
																// frame in
																// milliseconds

						mHandler.post(mUpdateResults);
						try {
							Thread.sleep(t);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// A loop count of 0 never advances the counter, so playback repeats until
					// stopRendering(). With a count of 2 it stops after 3 passes.
					if (ntimes != 0) {
						repetitionCounter++;
					}

					if (!mIsPlayingGif || Thread.currentThread() != mGifThread || repetitionCounter > ntimes) {
						return;
					}
				}
			}
		});
		mGifThread.start();
	}

	/**
	 * Stop rendering
	 */
	public void stopRendering() {
		// Takes effect only at the end of the current pass.
		mIsPlayingGif = false;
	}

	/**
	 * Freeze the animation
	 */
	public void pauseThread() {
		synchronized (mPauseLock) {
			mPaused = true;
		}
	}

	/**
	 * Playback
	 */
	public void resumeThread() {
		synchronized (mPauseLock) {
			mPaused = false;
			mPauseLock.notifyAll();
		}
	}

	private void waitWhilePaused() {
		synchronized (mPauseLock) {
			while (mPaused) {
				try {
					mPauseLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

}
