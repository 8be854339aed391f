/*
 * Wraps an optional Bitmap in a Parcelable whose creator rebuilds it, handing back a wrapper with
 * a null bitmap when none was sent.
 */
package com.sylemex.makegif.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelBitmap implements Parcelable {
    
    
    private Bitmap mSrc = null;
    
    public ParcelBitmap(Bitmap src) {
        // Bitmap.createBitmap(src) may return src itself or a copy; a null source leaves the
        // wrapper empty.
        if(src != null)
            mSrc = Bitmap.createBitmap(src);
    }
    
    public final Bitmap getBitmap() {
        return mSrc;
    }
    
    public static final Parcelable.Creator<ParcelBitmap> CREATOR = new Parcelable.Creator<ParcelBitmap>() {
        public ParcelBitmap createFromParcel(Parcel in) {
            // The wrapper is created empty first, so the method returns a usable object even when
            // reading fails.
            ParcelBitmap data = new ParcelBitmap(null);
                    
            try
            {
                // A flag of 0 means no bitmap was written; an exception is only printed, leaving
                // mSrc null.
                if(in.readInt() != 0)
                    data.mSrc = Bitmap.CREATOR.createFromParcel(in);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
            return data;
        }
        
        public ParcelBitmap[] newArray(int size) {
            return new ParcelBitmap[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a presence flag, then the bitmap if any. The creator reads with Bitmap.CREATOR,
        // which matches Bitmap.writeToParcel.
        dest.writeInt(mSrc != null ? 1 : 0);
        if(mSrc != null)
            mSrc.writeToParcel(dest, flags);
    }
}
