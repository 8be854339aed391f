/*
 * Computes a target size with the bitmap's aspect ratio and the longer side equal to base_len, and
 * stores it in Width and Height. A square bitmap takes the portrait branch and gets base_len by
 * base_len.
 */
package com.quasatia.gif.maker;

import android.graphics.Bitmap;

import com.sylemex.makegif.util.LOG;

public class CustomImageSizeEx {
	
	public int Width = 0;
	public int Height = 0;

	public CustomImageSizeEx(Bitmap origin_bmp, int base_len)  {
		Width = 0;
        Height = 0;
		
		boolean isHorizon = (origin_bmp.getWidth() > origin_bmp.getHeight()) ? true : false;
        long nWidth = 0;
        long nHeight = 0;

		// Example: 800×600 with base_len 400 gives ratio 0.75 and 400×300; a portrait 600×800
		// gives 300×400. The int casts truncate, so 1000×333 with 400 gives 400×133.
		if (isHorizon) {
            float ratio = (float)origin_bmp.getHeight() / origin_bmp.getWidth();
            nWidth = base_len;
            nHeight = (int)(nWidth * ratio);
        } else {
            // A 0×0 bitmap makes this ratio 0/0, which is NaN, and casting NaN to int gives 0, so
            // the result is base_len high and 0 wide.
            float ratio = (float)origin_bmp.getWidth()/(float)origin_bmp.getHeight();
            nWidth = (int)(base_len*ratio);
            nHeight = base_len;
        }

        LOG.w("bitmap width : "+origin_bmp.getWidth()+" bitmap height : "+ origin_bmp.getHeight()+" baseSize : "+base_len+" isHorizon : "+isHorizon);

		Width((int)nWidth);
		Height((int)nHeight);

	}
	
	
	public int Width() {
		return Width;
	}
	public int Height() {
		return Height;
	}
	public void Width(int value) {
		Width = value;
	}
	public void Height(int value){
		Height = value;
	}
	
}
