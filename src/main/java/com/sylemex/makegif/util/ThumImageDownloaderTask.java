package com.sylemex.makegif.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one thumbnail for ThumImageDownloader. The bitmap goes into the memory cache, into the
 * file cache through SaveBitmapToFileCache when that cache is on, and onto the view if the view still
 * shows this task's placeholder.
 */
public class ThumImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

    public String url;
    private final WeakReference<ImageView> imageViewReference;

    public ThumImageDownloaderTask(Context context, String url, ImageView imageView) {
        this.url = url;
        imageViewReference = new WeakReference<ImageView>(imageView);
    }

    /**
     * Called off the UI thread with each downloaded bitmap while the file cache is on.
     */
    public void SaveBitmapToFileCache(Bitmap mBitmap) {
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        url = params[0];
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            LOG.printStackTrace(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (bitmap != null && ThumImageDownloader.bUseFileCache && !isCancelled()) {
            SaveBitmapToFileCache(bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled() || bitmap == null) {
            return;
        }
        ThumImageDownloader.mImageCache.put(url, bitmap);

        ImageView imageView = imageViewReference.get();
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof ThumImageDownloader.ThumDownloadedDrawable
                    && ((ThumImageDownloader.ThumDownloadedDrawable) drawable).getBitmapDownloaderTask() == this) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
