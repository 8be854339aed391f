/*
 * Carries an image id, an image string and an optional thumbnail Bitmap between Android components
 * as a Parcelable. writeToParcel and readFromPacel must handle the three fields in the same order,
 * id, string, thumbnail, since a parcel holds no field names; the creator routes each read through
 * the Parcel constructor.
 */
package com.sylemex.makegif.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelGatherImage implements Parcelable {
    
    
    long imageId;
    
    String imageData;
    Bitmap thumbImageData;
    
    
    
    /**
     * Leaves imageId at 0 and both references null.
     */
    public ParcelGatherImage() {
        
    }
    
    public ParcelGatherImage(Parcel src) {
        readFromPacel(src);
    }
    
    public ParcelGatherImage(long imageId, String imageData, Bitmap thumbImageData) {
        this.imageId = imageId;
        this.imageData = imageData;
        this.thumbImageData = thumbImageData;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public Bitmap getThumbImageData() {
        return thumbImageData;
    }

    public void setThumbImageData(Bitmap thumbImageData) {
        this.thumbImageData = thumbImageData;
    }

    public static final Parcelable.Creator<ParcelGatherImage> CREATOR = new Parcelable.Creator<ParcelGatherImage>() {
        public ParcelGatherImage[] newArray(int size) {
            return new ParcelGatherImage[size];
        }
        
        public ParcelGatherImage createFromParcel(Parcel source) {
            return new ParcelGatherImage(source);
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        dest.writeLong(imageId);
        dest.writeString(imageData);
        // writeParcelable records the object's class before its contents and accepts null, so a
        // missing thumbnail comes back as null.
        dest.writeParcelable(thumbImageData, flags);
        
    }
    
    
    private void readFromPacel(Parcel src) {
        
        imageId = src.readLong();
        imageData = src.readString();
        
        // readParcelable needs a class loader to resolve the recorded class; this class's own
        // loader is passed.
        ClassLoader loader = getClass().getClassLoader();
        thumbImageData = src.readParcelable(loader);
        
    }
}
