/*
 * Indexes one file in the media store: the constructor connects, the connected callback starts the
 * scan with a null MIME type, and the completion callback disconnects.
 */
package com.sylemex.makegif.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanning implements MediaScannerConnection.MediaScannerConnectionClient, MediaScannerConnection.OnScanCompletedListener {


    private String mTargetFile = "";
    private MediaScannerConnection mConnection = null;

    public MediaScanning(Context mContext, String targetPath)
    {
        mTargetFile = targetPath;
        mConnection = new MediaScannerConnection(mContext, this);
        mConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        mConnection.scanFile(mTargetFile, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        LOG.i("ExampleDataLog", "onScanCompleted : " + path);
        mConnection.disconnect();
    }
}
