package com.opgl.decode;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the app vendor's GL frame decoder, which no registry serves. It takes the camera's
 * planar YUV420 frames and the view's size and keeps the last frame (see getFrame...), but draws no
 * picture: it clears its viewport to black.
 */
public class GLFrameRenderer implements GLSurfaceView.Renderer {

	private final GLFrameSurface surface;
	private int viewWidth, viewHeight;
	private int frameWidth, frameHeight;
	private byte[] frame;

	public GLFrameRenderer(GLFrameSurface surface) {
		this.surface = surface;
	}

	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	/** The size of the frames to come. */
	public synchronized void update(int width, int height) {
		frameWidth = width;
		frameHeight = height;
		frame = new byte[width * height * 3 / 2];
	}

	/** One frame: ySize bytes of Y, then a quarter of that each of U and V. */
	public void update(byte[] yuv, int ySize) {
		synchronized (this) {
			if (frame == null || frame.length != ySize * 3 / 2) {
				frame = new byte[ySize * 3 / 2];
			}
			System.arraycopy(yuv, 0, frame, 0, Math.min(frame.length, yuv.length));
		}
		surface.requestRender();
	}

	public synchronized byte[] getFrame() {
		return frame;
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	public int getFrameHeight() {
		return frameHeight;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (viewWidth == 0) {
			GLES20.glViewport(0, 0, width, height);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (viewWidth > 0) {
			GLES20.glViewport(0, 0, viewWidth, viewHeight);
		}
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
}
