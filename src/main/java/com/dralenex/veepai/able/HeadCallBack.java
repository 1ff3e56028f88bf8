/*
 * Listener for header-bar actions such as cancel, submit, go back and select all.
 */
package com.dralenex.veepai.able;

public interface HeadCallBack {

    void onCancel();

    void onSaveLocal();
    void onSubmit();
    void onGoback();
    void onSelectAll();
    void onMore();
    void onClickTask();
}
