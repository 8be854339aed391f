/*
 * WebView that shows a GIF by wrapping it in an HTML img whose width and height are percentages,
 * and measures itself to fit the image. loadGif reads only the image's pixel size into mImageWidth
 * and mImageHeight, which onMeasure scales by density and then shrinks to fit the measure specs.
 * unloadGif blanks the page and recycles any held bitmap. All touches are consumed.
 */
package com.sylemex.makegif.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.sylemex.makegif.util.CommonUtil;

public class GifView extends WebView {

	/**
	 * 너비 기본 비율
	 */

	public static final float PERCENT_WIDTH_DEFAULT = 100.0f;

	public static final float PERCENT_WIDTH_LANDSCAPE = 100.0f;

	/**
	 * 높이 기본 비율
	 */
	public static final float PERCENT_HEIGHT_DEFAULT = 100.0f;

	public static final float PERCENT_HEIGHT_PORTRAIT_512 = 95.5f;

	public static final float PERCENT_HEIGHT_PORTRAIT_384 = 94f;

	public static final float PERCENT_HEIGHT_LANDSCAPE_512 = 95.5f;

	public static final float PERCENT_HEIGHT_LANDSCAPE_384 = 94f;

	private static final String TAG = "GifView";

	private String mGifPath;

	private int mImageHeight = 0;

	private int mImageWidth = 0;

	/**
	 * Both percentages are written into the img attributes by loadGif, so a change shows only on
	 * the next loadGif call.
	 */
	private float perWidth = PERCENT_WIDTH_DEFAULT;

	private float perHeight= PERCENT_HEIGHT_DEFAULT;

	Bitmap firstImage;

	public Bitmap getFirstImage() {
		return firstImage;
	}

	public float getPerWidth() {
		return perWidth;
	}

	public void setPerWidth(float perWidth) {
		this.perWidth = perWidth;
	}

	public float getPerHeight() {
		return perHeight;
	}

	public void setPerHeight(float perHeight) {
		this.perHeight = perHeight;
	}

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

	}

	public String getGifPath() {
		return mGifPath;
	}

	public void loadGif(String gifPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile fills only opts.outWidth and opts.outHeight and
		// decodes no pixels.
		firstImage = BitmapFactory.decodeFile(gifPath, opts);
		mImageWidth = opts.outWidth;
		mImageHeight = opts.outHeight;


		CommonUtil.d(TAG, "Loading " + gifPath);

		String url = "<html><BODY><div style='margin:0px 0px 0px 0px;' align='top'><table><tr><td>";
		
		url = url + "<img src=\"" + gifPath + "\" width=\"" + perWidth + "%\" height=\"" + perHeight+ "%\" ></td></tr></table>";
		url = url + "</div> </BODY></html>";

		// Relative gifPath values resolve against external storage through this base URL. Absolute
		// paths load as given.
		loadDataWithBaseURL("file://" + Environment.getExternalStorageDirectory(), url, "text/html", "utf-8", "");
		mGifPath = gifPath;
	}
	
	public void unloadGif() {
		
		clearCache(true);
		clearHistory();
		clearView();
		loadUrl("");
		
		if (firstImage != null) {
			firstImage.recycle();
			firstImage = null;
		}
		System.gc();
	}

	/*
	 * 이미지 크기에 맞춰 WebView 의 width 와 height 및 초기 배율을 정하는 함수.
	 * width 와 height 는 devicePixel 단위가 적용 됨
	 * 
	 * @see
	 * android.webkit.WebView#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The image's size in pixels is multiplied by density times a correction, which is 1 on
		// screens taller than 900 pixels and 0.7 otherwise. The result is shrunk to fit the
		// requested width, then the requested height, and the initial scale shrinks by the same
		// ratio. Example at density 2 with a 400x300 image: the size becomes 800x600 and the scale
		// 200. A 720 width limit gives 720x540 and a scale of 180. A 500 height limit then gives
		// 666x500 and a scale of 166, because that step divides by the unshrunk 600.
		float devicePixels =0;
		float screenCorrection=0;
		float sizeOfOnePixel=0;
		float originImageWidth=0;
		float originImageHeight=0;
		float px=0;
		int minWidth=0;
		// Get the requested dimensions
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		
		if(displayMetrics.heightPixels > 900){
			screenCorrection = 1f;
		}else{
			screenCorrection = 0.7f;
		};
			
		devicePixels=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
		sizeOfOnePixel = screenCorrection * devicePixels;
		
		// The image's dimensions
		originImageWidth = mImageWidth * sizeOfOnePixel;
		originImageHeight = mImageHeight * sizeOfOnePixel;

		// The minimum scale required for the whole image to be visible
		px= 100 * sizeOfOnePixel;
		minWidth=(int)px;

		// Before any GIF is loaded, the stored size is 0, both branches are skipped and the view
		// measures 0x0.
		if (width < originImageWidth && originImageWidth > 0) {
			minWidth = (int) (px * (width / originImageWidth));
			originImageHeight = (int) ((double) originImageHeight * ((double) width / (double) originImageWidth));
			originImageWidth = width;
		}

		if (height < originImageHeight && originImageHeight > 0) {
			minWidth = (int) (px * (height / (mImageHeight * sizeOfOnePixel)));
			originImageWidth = (int) ((double) originImageWidth * ((double) height / (double) originImageHeight));
			originImageHeight = height;
		}
		setInitialScale(minWidth);

		setMeasuredDimension((int) originImageWidth,(int) originImageHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true without calling super keeps the page from scrolling, zooming or following
		// taps.
		return true;
	}
}
