package com.opgl.decode;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Stand-in for the app vendor's GL frame decoder, which no registry serves: the surface the camera's
 * frames are drawn on, a plain GLSurfaceView (see GLFrameRenderer).
 */
public class GLFrameSurface extends GLSurfaceView {

	public GLFrameSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
