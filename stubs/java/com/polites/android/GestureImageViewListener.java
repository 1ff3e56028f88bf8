package com.polites.android;

/**
 * Stand-in for the gesture image view library, which no registry serves: what a gesture image view
 * tells of its touches (the app implements it but registers it nowhere).
 */
public interface GestureImageViewListener {

	void onTouch(float x, float y);

	void onScale(float scale);

	void onPosition(float x, float y);
}
