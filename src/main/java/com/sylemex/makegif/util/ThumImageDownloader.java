/*
 * Shows thumbnails in ImageViews from a file cache on external storage or from a static in-memory
 * map, and starts a background task per view on a miss. All state is static, so the constructor
 * must run first: the placeholder and the cache path both read the shared context. Each waiting
 * view holds a placeholder with a weak link to its task, so a later call on that view can cancel a
 * task for another URL or skip a duplicate. The task's save hook stores bitmaps under a hash of
 * the URL.
 */
package com.sylemex.makegif.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.quasatia.gif.maker.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ThumImageDownloader {

    public static HashMap<String, Bitmap> mImageCache
            = new HashMap<String, Bitmap>();
    public static final int IMGAE_CACHE_LIMIT_SIZE = 50;
    public static Context context;
    public static boolean bUseFileCache;

    public ThumImageDownloader(Context con, boolean bUseFile) {
        context = con;
        bUseFileCache = bUseFile;
    }

    /**
     * Placeholder shown while a task runs. It decodes the icon resource on each construction and
     * holds the task only weakly, so the view does not keep it alive.
     */
    static class ThumDownloadedDrawable extends BitmapDrawable {
        private final WeakReference<ThumImageDownloaderTask> bitmapDownloaderTaskReference;

        public ThumDownloadedDrawable(ThumImageDownloaderTask bitmapDownloaderTask) {
            super(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
            bitmapDownloaderTaskReference =
                    new WeakReference<ThumImageDownloaderTask>(bitmapDownloaderTask);
        }

        public ThumImageDownloaderTask getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }

    /**
     * With file caching on and storage mounted, the hashed file is tried first, and the map only
     * when that file is missing; otherwise only the map is checked.
     */
    public static void download(final String image_url, ImageView imageView) {

        Bitmap bitmap = null;

        if (bUseFileCache == true) {
            if (availableSDCard() == true) {
                File f = DownloadFileExist(image_url);
                if (f != null) {
                    bitmap = LoadBitmapFromFile(f);

                } else {
                    bitmap = mImageCache.get(image_url);
                }

            } else {
                bitmap = mImageCache.get(image_url);
            }
        } else {
            bitmap = mImageCache.get(image_url);
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (cancelPotentialDownload(image_url, imageView)) {
            // This runs before the new task adds anything, so the map is emptied all at once when
            // it already holds 51 or more entries.
            if (mImageCache.size() > IMGAE_CACHE_LIMIT_SIZE) {
                mImageCache.clear();
            }
            ThumImageDownloaderTask task =
                    new ThumImageDownloaderTask(context, image_url, imageView) {
                        @Override
                        public void SaveBitmapToFileCache(Bitmap mBitmap) {
                            if (mBitmap == null) {
                                return;
                            }

                            // The file is named by a hash of the whole URL, one file per URL.
                            String strFileName = CommonUtil.encryptHash(image_url);
                            LOG.e("###[MakeGIF]###", "size : " + mBitmap.getRowBytes() + " SaveBitmapToFileCache : " + strFileName);
                            ThumImageDownloader.SaveBitmapToFileCache(mBitmap, strFileName);
                        }
                    };
            // The placeholder goes on the view before execute, so a later call on this view can
            // find the task through it.
            ThumDownloadedDrawable downloadedDrawable = new ThumDownloadedDrawable(task);
            imageView.setImageDrawable(downloadedDrawable);
            task.execute(image_url);
        }
    }

    /**
     * strFilePath is a bare file name added to a directory path that already ends in a slash.
     * Failures are only logged.
     */
    public static void SaveBitmapToFileCache(Bitmap mBitmap, String strFilePath) {
        OutputStream out = null;
        String strPath = getCachePath("thumnail");
        if (strPath == null) {
            return;
        }
        File direct = new File(strPath);
        File file = new File(strPath + strFilePath);
        if (!direct.exists()) {
            direct.mkdirs();
        }

        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            ByteArrayOutputStream baout = new ByteArrayOutputStream();

            // PNG is lossless, so the quality of 100 has no effect; the whole image is encoded in
            // memory before one write.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baout);

            out.write(baout.toByteArray());
        } catch (Exception e) {
            LOG.printStackTrace(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOG.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Unlike SaveBitmapToFileCache, this does not create the parent directory, so a missing folder
     * makes createNewFile fail and only a log remains.
     */
    public static void SaveBitmapToAbsolutePath(Bitmap mBitmap, String filePath) {
        OutputStream out = null;
        File file = new File(filePath);

        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            ByteArrayOutputStream baout = new ByteArrayOutputStream();

            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baout);

            out.write(baout.toByteArray());
        } catch (Exception e) {
            LOG.printStackTrace(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOG.printStackTrace(e);
                }
            }
        }
    }

    public static boolean availableSDCard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The buffer is sized from the file length; an unreadable or undecodable file gives null.
     */
    public static Bitmap LoadBitmapFromFile(File f) {
        FileInputStream fis = null;
        Bitmap mBitmap = null;
        try {
            fis = new FileInputStream(f);
            byte[] byteArr = new byte[(int) f.length()];
            fis.read(byteArr);
            mBitmap = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length);
        } catch (Exception e) {
            LOG.printStackTrace(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LOG.printStackTrace(e);
                }
            }
        }
        return mBitmap;
    }

    /**
     * Creates the cache directory as a side effect. Returns the file only if it exists under the
     * same hash name the save hook uses; an empty URL or a directory that cannot be made gives
     * null.
     */
    public static File DownloadFileExist(String strUrl) {
        if (strUrl == null || strUrl.length() == 0) {
            return null;
        }

        String strPath = getCachePath("thumnail");

        if (strPath == null) {
            return null;

        } else {

            File direct = new File(strPath);
            if (!direct.exists()) {

                if (direct.mkdirs() == false) {
                    return null;
                }
            }

            String strFileName = CommonUtil.encryptHash(strUrl);
            File f = new File(strPath + strFileName);

            if (f.exists() == true) {
                return f;
            } else {
                return null;
            }
        }
    }

    /**
     * The result always ends in a slash: the name "thumnail" under external cache directory D
     * gives D/thumnail/. Without that directory, the same layout is built under external storage
     * using the package name. A null context gives null.
     */
    public static String getCachePath(String path) {
        String cachePath = null;
        String save_path = null;
        if (context != null) {
            try {
                File cacheDir = context.getExternalCacheDir();
                cachePath = cacheDir != null ? cacheDir.getAbsolutePath() : null;
                if (cachePath == null) {
                    save_path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (save_path == null) {
                        return null;
                    }
                    cachePath = save_path + "/Android/data/" + context.getPackageName()
                            + "/cache/" + path + "/";

                } else {
                    cachePath += "/" + path + "/";
                }

            } catch (Exception e) {
                LOG.printStackTrace(e);
            }
        }
        return cachePath;
    }

    /**
     * Returns false only when the view's task is already fetching this URL; a task for another
     * URL, or with a null URL, is cancelled.
     */
    private static boolean cancelPotentialDownload(String url,
                                                   ImageView imageView) {
        ThumImageDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
        if (bitmapDownloaderTask != null) {
            String bitmapUrl = bitmapDownloaderTask.url;
            if (bitmapUrl == null || (!bitmapUrl.equals(url))) {
                bitmapDownloaderTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * A null view, any other drawable, or a task already cleared from the weak reference gives
     * null.
     */
    private static ThumImageDownloaderTask getBitmapDownloaderTask(
            ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof ThumDownloadedDrawable) {
                ThumDownloadedDrawable downloadedDrawable = (ThumDownloadedDrawable) drawable;
                return downloadedDrawable.getBitmapDownloaderTask();
            }
        }

        return null;
    }
}
