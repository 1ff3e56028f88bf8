/*
 * Single no-argument callback fired through onNewLine.
 */
package com.dralenex.veepai.able;

public  interface OnNewLineCallBack {

    public void onNewLine();
}
