package com.opgl.decode;

/**
 * Stand-in for the app vendor's GL frame decoder, which no registry serves: what a frame surface tells
 * of playing (the app implements it but registers it nowhere).
 */
public interface GLFrameSurfaceListener {

	void onPlayStart();

	void onPlayState(int state);
}
