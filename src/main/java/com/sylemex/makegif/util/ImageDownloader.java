/*
 * Lazily builds one shared image loader and two display-option sets. getImageLoader creates them
 * on its first call, then configures the loader through ImageLoaderInit with the auto size.
 * ImageLoaderInit does nothing while imageLoader is null, so getImageLoader must run first. Both
 * option sets show the icon drawable for empty or failed URIs, cache in memory and on disk, scale
 * exactly, decode as RGB_565 and honour EXIF. The auto size picks 200px caches with 4 threads on
 * screens taller than 800 px, and 100px with 2 threads otherwise.
 */
package com.sylemex.makegif.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quasatia.gif.maker.R;

/**
 * <pre>
 *
 * 이미지 다운로더 클래스
 *
 * 이미지 로딩 시에 사용
 *
 * getImageLoader 호출 시에 전역적으로 선언된 ImageLoader instance 반환
 *
 *
 * ImageDownloader.getImageLoader(Context context);  // imageLoader instance 반환
 *
 * TYPE_THUMBNAIL_AUTO, 화면 높이가 800px 보다 크면 200px, 아니면 100px
 * TYPE_THUMBNAIL_200, 200px
 * TYPE_THUMBNAIL_100, 100px
 *
 * ImageDownloader.ImageLoaderInit(context , int type);
 *
 * </pre>
 */
public class ImageDownloader {

	/**
	 * Null means not yet set up. The two options fields stay null until the same first call.
	 */
	public static ImageLoader imageLoader = null;
	public static DisplayImageOptions thumnail;
	public static DisplayImageOptions thumnail_nofade;

	/**
	 * 이미지로더를 반환하는 메서드
	 */
	public static ImageLoader getImageLoader(final Context context) {

		/**
		 * 이미지 로더 초기화
		 */

		if (imageLoader == null) {

			// getInstance returns the library's process-wide singleton.
			imageLoader = ImageLoader.getInstance();

			// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory.
			// This set fades images in over 300 ms, while thumnail_nofade shows them at once.
			thumnail = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon).showImageOnFail(R.drawable.icon)

					.resetViewBeforeLoading(true)

					.cacheInMemory(true)

					.cacheOnDisk(true)

					.imageScaleType(ImageScaleType.EXACTLY)

					.bitmapConfig(Bitmap.Config.RGB_565)

					.displayer(new FadeInBitmapDisplayer(300))

					.considerExifParams(true)

					.build();

			thumnail_nofade = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon).showImageOnFail(R.drawable.icon)

					.resetViewBeforeLoading(true)

					.cacheInMemory(true)

					.cacheOnDisk(true)

					.imageScaleType(ImageScaleType.EXACTLY)

					.bitmapConfig(Bitmap.Config.RGB_565)

					.considerExifParams(true)

					.build();

			ImageLoaderInit(context, TYPE_THUMBNAIL_AUTO);
		}

		return imageLoader;
	}

	/**
	 * Two of these constants double as pixel sizes. AUTO is 1, so it cannot collide with them.
	 */
	public static final int TYPE_THUMBNAIL_AUTO = 1;
	public static final int TYPE_THUMBNAIL_200 = 200;
	public static final int TYPE_THUMBNAIL_100 = 100;

	public static ImageLoader ImageLoaderInit(final Context context, final int SizeType) {

		// While imageLoader is null this returns null without configuring. A SizeType outside the
		// three constants skips the switch, and no init happens.
		if (imageLoader != null) {

			ImageLoaderConfiguration config;

			switch (SizeType) {
				case TYPE_THUMBNAIL_100:
					// Caps cached bitmaps at 100x100 and keeps one size per URI in memory.
					config = new ImageLoaderConfiguration.Builder(context)

							.memoryCacheExtraOptions(100, 100).diskCacheExtraOptions(100, 100, null).denyCacheImageMultipleSizesInMemory()

							.threadPoolSize(2)

							.build();
					imageLoader.init(config);
					// LOG.w has an empty body, so this message goes nowhere.
					LOG.w("ImageLoader thumnail config initilized by 100px");

					break;

				case TYPE_THUMBNAIL_200:
					config = new ImageLoaderConfiguration.Builder(context)

							.memoryCacheExtraOptions(200, 200).diskCacheExtraOptions(200, 200, null).denyCacheImageMultipleSizesInMemory()

							.threadPoolSize(4)

							.build();
					imageLoader.init(config);
					LOG.w("ImageLoader thumnail config initilized by 200px");
					break;

				case TYPE_THUMBNAIL_AUTO:
					final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					final Display display = wm.getDefaultDisplay();

					int height;
					// Display.getSize exists from API 13; older devices fall back to getHeight.
					if (Build.VERSION.SDK_INT >= 13) {

						final Point size = new Point();
						display.getSize(size);
						height = size.y;

					}
					else {
						height = display.getHeight(); // deprecated

					}

					// Height is in pixels and follows orientation. A 1280x720 screen held upright
					// gives 1280 and the 200px branch. Turned sideways it gives 720 and the 100px
					// branch, and exactly 800 also goes to 100px.
					if (height > 800) {

						config = new ImageLoaderConfiguration.Builder(context)

								.memoryCacheExtraOptions(200, 200).diskCacheExtraOptions(200, 200, null).denyCacheImageMultipleSizesInMemory()

								.threadPoolSize(4)

								.build();
						imageLoader.init(config);
						LOG.w("ImageLoader thumnail config initilized by 200px");
					}
					else {

						config = new ImageLoaderConfiguration.Builder(context)

								.memoryCacheExtraOptions(100, 100).diskCacheExtraOptions(100, 100, null).denyCacheImageMultipleSizesInMemory()

								.threadPoolSize(2)

								.build();
						imageLoader.init(config);
						LOG.w("ImageLoader thumnail config initilized by 100px");
					}
					break;
			}
		}
		return imageLoader;

	}
}
