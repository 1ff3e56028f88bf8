package com.dralenex.veepai.item;

/**
 * 主窗口功能点击item
 */
public class SwitchOpItem {

    // GridView item image source
    public int sDraw = 0;
    // GridView item hint
    public String sHint;

    /**
     * Draw is used as an image resource for the GridView item, and hint as its text.
     */
    public SwitchOpItem(int draw, String hint) {
        sDraw = draw;
        sHint = hint;
    }
}
