/*
 * Describes one media file together with an id, a count, a bucket name and an optional icon, and
 * can pass between Android components as a Parcelable. Parceling carries only the id, the file's
 * absolute path, the bucket name and the count, so an instance rebuilt from a parcel has a null
 * icon and a null context. The size and date helpers read the file on disk on each call, and
 * sorting orders items by their File.
 */
package com.sylemex.makegif.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Formatter;

import com.sylemex.makegif.util.FileUtils;

import java.io.File;
import java.util.Date;

public class MediaModel implements Parcelable, Comparable<MediaModel> {

    private long    mId;
    private long    mCount              = 0;
    private File    mFile;
    private String  mBucketName         = "";
    private Drawable mIcon;

    private Context mContext;

    /**
     * Leaves mFile null, so setFile must be called before getName, getPath, the size and date
     * methods or writeToParcel, which all dereference it.
     */
    public MediaModel(Context ctx) {
        mContext = ctx;
    }

    public MediaModel(File file, Context ctx) {
        mContext = ctx;
        setFile(file);
    }

    public MediaModel(File file, Drawable icon, Context ctx) {
        mContext = ctx;
        mIcon = icon;
        setFile(file);
    }

    public MediaModel(File file, String bucketName, Context ctx) {
        mContext = ctx;
        mBucketName = bucketName;
        setFile(file);
    }
    
    public MediaModel(String path, String bucketName, Context ctx) {
        mContext = ctx;
        mBucketName = bucketName;
        setFile(new File(path));
    }
    
    public static final Parcelable.Creator<MediaModel> CREATOR = new Parcelable.Creator<MediaModel>() {
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, path, bucket name, count;
     * changing one side without the other misaligns every later read.
     */
    public MediaModel(Parcel p) {
        mId        = p.readLong();
        mFile      = new File(p.readString());
        mBucketName= p.readString();
        mCount     = p.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(mId);
        out.writeString(mFile.getAbsolutePath());
        out.writeString(mBucketName);
        out.writeLong(mCount);
    }

    public void setFile(File file) {
        mFile = file;
    }
    
    public void setFile(String path) {
        setFile(new File(path));
    }

    public File getFile() {
        return this.mFile;
    }

    public long getId() {
        return this.mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public long getCount() {
        return mCount;
    }

    public void setCount(long mCount) {
        this.mCount = mCount;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable mIcon) {
        this.mIcon = mIcon;
    }

    public String getName() {
        return mFile.getName();
    }

    public String getPath() {
        return mFile.getAbsolutePath();
    }

    public String getBucketName() {
        return mBucketName;
    }

    public void setBucketName(String mBucketName) {
        this.mBucketName = mBucketName;
    }

    public String getFormattedModificationDate(Context c) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(c);
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(c);
        // lastModified returns 0 for a missing file, so the text then shows the epoch moment in
        // the local date and time format.
        Date date = new Date(mFile.lastModified());

        StringBuilder sb = new StringBuilder();
        sb.append(dateFormat.format(date));
        sb.append(" ");
        sb.append(timeFormat.format(date));

        return sb.toString();
    }

    public String getFormattedSize(Context c, boolean recursive) {
        long size = getSize(recursive);
        return Formatter.formatFileSize(c, size);
    }

    public long getSize(boolean recursive) {
        // A directory is summed by FileUtils.folderSize only when recursive is true; otherwise
        // File.length is used, which is 0 for a missing file and unspecified for a directory.
        return recursive && mFile.isDirectory() ? FileUtils.folderSize(mFile) : mFile.length();
    }

    @Override
    public int compareTo(MediaModel another) {
        // File.compareTo compares the path strings lexicographically, so /a/b.gif sorts before
        // /a/c.gif; whether case matters depends on the platform.
        return this.mFile.compareTo(another.getFile());
    }

}
