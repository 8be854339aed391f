/*
 * Shows a GIF by loading a small HTML page holding one img tag into this WebView, and sizes the
 * view to fit that image. loadGif first reads only the file's pixel dimensions, then builds the
 * page using the current width and height percentages. onMeasure later uses those stored
 * dimensions to choose both the measured size and the WebView's initial zoom. The percentages must
 * be set before loadGif, because they are written into the page at load time. Touches are
 * swallowed, and unloadGif empties the page and the cache.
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

public class GifView2  extends WebView {
    /**
     * Percentages written into the img tag's width and height attributes; these defaults fill the
     * table cell.
     */
    public static final float PERCENT_WIDTH_DEFAULT = 100;
    public static final float PERCENT_HEIGHT_DEFAULT = 100;

    public static final float PERCENT_WIDTH_LANDSCAPE = 100;

    public static final float PERCENT_HEIGHT_PORTRAIT_384 = 94;
    public static final float PERCENT_HEIGHT_LANDSCAPE_384 = 94;

    public static final float PERCENT_HEIGHT_PORTRAIT_512 = 95.5f;
    public static final float PERCENT_HEIGHT_LANDSCAPE_512 = 95.5f;

    /**
     * Pixel size of the GIF as read by loadGif. Both stay 0 until then, which makes onMeasure
     * report 0 by 0.
     */
    private int mImageWidth;
    private int mImageHeight;

    Bitmap firstImage;

    private String mGifPath;
    private final static String TAG = "GifView";

    private float perWidth = PERCENT_WIDTH_DEFAULT;
    private float perHeight = PERCENT_HEIGHT_DEFAULT;

    public GifView2(Context context) {
        this(context, null);
    }

    public GifView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 스크롤 바를 감춘다.
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
    }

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

    public String getGifPath() {
        return mGifPath;
    }

    public void loadGif(String gifPath) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
        // outHeight without allocating pixels.
        o.inJustDecodeBounds = true;
        firstImage = BitmapFactory.decodeFile(gifPath, o);
        this.mImageWidth = o.outWidth;
        this.mImageHeight = o.outHeight;

        CommonUtil.d(TAG, "Loading " + gifPath);
        String html = "<html><BODY>" +
                "<div style='margin:" + 0 + "px " + 0 + "px " + 0 + "px " + 0 + "px;' align='top'>" +
                "<table><tr>" +
                "<td><img src=\"" + gifPath + "\" width=\"" + perWidth + "%\" height=\"" + perHeight + "%\" ></td>" +
                "</tr></table>" +
                "</div>" +
                " </BODY></html>";
        this.loadDataWithBaseURL("file://" + Environment.getExternalStorageDirectory(), html, "text/html", "utf-8", "");
        // This is recorded after the page load is issued. unloadGif does not clear it, so
        // getGifPath still returns the last path afterwards.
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec modes are ignored: the available sizes are the starting point, the image is
        // shrunk to fit the width and then the height, and the zoom is set to match.
        float w = MeasureSpec.getSize(widthMeasureSpec);
        float h = MeasureSpec.getSize(heightMeasureSpec);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Displays taller than 900 pixels use the full density; shorter ones shrink every computed
        // size to 70 percent.
        float screenDensityScale = displayMetrics.heightPixels > 900 ? 1f : 0.7f;
        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        density *= screenDensityScale;
        float calcImageWidth = mImageWidth * density;
        float calcImageHeight = mImageHeight * density;

        // calcScaled is the zoom percent at which one image pixel covers one scaled dp, and it is
        // passed to setInitialScale when the image fits. Example: density 2 at scale 1 gives 200,
        // and a 300 by 200 GIF becomes 600 by 400 pixels.
        float calcScaled = 100 * density;
        int initialScale = (int) calcScaled;
        float calcScaledHeight;

        // 이미지가 뷰보다 넓으면 너비에 맞춰 축소하고, 아니면 이미지 크기를 그대로 쓴다.
        if (w < calcImageWidth && calcImageWidth > 0) {
            // Continuing the example in a view 480 pixels wide: the scale becomes 480/600 of 200,
            // which is 160, and the height becomes 400 times 0.8, which is 320.
            initialScale = (int) (w / calcImageWidth * calcScaled);
            calcScaledHeight = (int) (calcImageHeight * ((double) w / calcImageWidth));
        } else {
            w = calcImageWidth;
            calcScaledHeight = calcImageHeight;
        }

        // Second fit, on height. With only 240 pixels available, the scale becomes 200 times
        // 240/400, which is 120, and the width shrinks by 240/320 to 360, giving 360 by 240. With
        // 1000 pixels available, the height stays 320.
        if (h < calcScaledHeight && calcScaledHeight > 0) {
            initialScale = (int) (calcScaled * (h / calcImageHeight));
            w = (int) (w * ((double) h / calcScaledHeight));
        } else {
            h = calcScaledHeight;
        }
        setInitialScale(initialScale);
        setMeasuredDimension((int) w, (int) h);
    }

    /**
     * Returning true without calling super consumes every touch, so user input never scrolls or
     * zooms the WebView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
