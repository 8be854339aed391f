/*
 * A SurfaceView that adds nothing of its own; its constructor only passes the context and layout
 * attributes on.
 */
package com.sylemex.makegif.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The camera preview surface of CameraActivity3.
 */
public class CustomSurfaceView extends SurfaceView {

	public CustomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
