/*
 * Callback contract for playback controls plus onDown, which carries two integer codes.
 */
package com.dralenex.veepai.able;

public interface AlbumItemCallBack {

    void onPausePlay();
    void onStopPlay();
    void onFullScreenPlay();
    void onVideoPlay();
    void onDown(int xType,int type);
}
