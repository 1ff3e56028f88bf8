/*
 * Builds and shows the app's pop-up dialogs. The public overloads only fill in defaults (the
 * cancel label, colour lists, visibility flags) and pass everything to a private builder for one
 * of several layouts. Each builder inflates its layout and sets the texts and optional button
 * labels and colours. It then wraps the view in a Dialog, sizes the window to the screen width,
 * and anchors it either at the bottom or at the centre. Finally it attaches the shared callback to
 * the buttons and shows the dialog before returning it, so callers get a dialog that is already
 * visible and can dismiss it later.
 */
package com.dralenex.veepai.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.able.DialogCallBack;

/**
 * Static helper with no state: every call inflates a fresh layout and creates a new Dialog, so
 * nothing is shared between dialogs except the callback object the caller passes in.
 */
public class DialogUtils {

    /**
     * Colour-type codes read only by getDialogBtnTvColors; the three single-colour codes resolve
     * to null there, which leaves the layout's own button colours in place.
     */
    public static final int BLACK_CLICK = 1;
    public static final int ORANGE_CLICK = 2;
    public static final int RED_CLICK = 3;
    //黑 - 橙
    public static final int BLACK_ORANGE_CLICK = 4;
    //黑 - 红
    public static final int BLACK_RED_CLICK = 5;
    //橙 - 橙
    public static final int ORANGE_ORANGE_CLICK = 6;

    /**
     * Keeps the layout's default button labels and colours, and leaves the dialog cancellable by
     * back press or outside touch.
     */
    public static Dialog showDialogOperateNoTitle(Context mContext, DialogCallBack dialogCallback, String tips) {
        return showDialogOperateNoTitle(mContext, dialogCallback, tips, null, null, false, null);
    }

    /**
     * With isDisable true the dialog cannot be dismissed by back press or outside touch, so the
     * user has to press one of the buttons.
     */
    public static Dialog showDialogOperateNoTitle(Context mContext, DialogCallBack dialogCallback, String tips, boolean isDisable) {
        return showDialogOperateNoTitle(mContext, dialogCallback, tips, null, null, isDisable, null);
    }

    /**
     * The left label is always the cancel string and only the right label comes from the caller;
     * bRightTips is passed on exactly as given.
     */
    public static Dialog showDialogOperateNoTitle(Context mContext, DialogCallBack dialogCallback, String tips, String bRightTips) {
        String[] bTips = new String[]{
                mContext.getString(R.string.cancel),
                bRightTips};
        return showDialogOperateNoTitle(mContext, dialogCallback, tips, bTips, null, false, null);
    }

    public static Dialog showDialogOperateNoTitle(Context mContext, DialogCallBack dialogCallback, String tips, String bRightTips, boolean isDisable) {
        String[] bTips = new String[]{
                mContext.getString(R.string.cancel),
                bRightTips};
        return showDialogOperateNoTitle(mContext, dialogCallback, tips, bTips, null, isDisable, null);
    }

    /**
     * bTips must hold at least two entries, because the builder reads index 0 for the left button
     * and index 1 for the right button.
     */
    public static Dialog showDialogOperateNoTitle(Context mContext, DialogCallBack dialogCallback, String tips, String[] bTips) {
        return showDialogOperateNoTitle(mContext, dialogCallback, tips, bTips, null, false, null);
    }

    /**
     * cType goes through getDialogBtnTvColors; a code that yields null, for example ORANGE_CLICK
     * or any unlisted number, keeps the default colours.
     */
    public static Dialog showDialogOperateNoTitle(Context mContext, DialogCallBack dialogCallback, String tips, String[] bTips, int cType) {
        return showDialogOperateNoTitle(mContext, dialogCallback, tips, bTips, getDialogBtnTvColors(mContext, cType), false, null);
    }

    public static Dialog showDialogOperateNoTitle(Context mContext, DialogCallBack dialogCallback, String tips, String bRightTips, boolean... btnState) {
        String[] bTips = new String[]{
                mContext.getString(R.string.cancel),
                bRightTips};
        return showDialogOperateNoTitle(mContext, dialogCallback, tips, bTips, null, false, btnState);
    }

    /**
     * Single-button variants hide the left button and show only the right one, whose clicks go to
     * the confirm listener.
     */
    public static Dialog showDialogOperateNoTitleSingle(Context mContext, DialogCallBack dialogCallback, String tips) {
        return showDialogOperateNoTitleSingle(mContext, dialogCallback, tips, null, null, false);
    }

    public static Dialog showDialogOperateNoTitleSingle(Context mContext, DialogCallBack dialogCallback, String tips, String bTips) {
        return showDialogOperateNoTitleSingle(mContext, dialogCallback, tips, bTips, null, false);
    }

    public static Dialog showDialogOperateNoTitleSingle(Context mContext, DialogCallBack dialogCallback, String tips, String bTips, boolean isDisable) {
        return showDialogOperateNoTitleSingle(mContext, dialogCallback, tips, bTips, null, isDisable);
    }

    /**
     * Builder for the untitled single-button dialog; the colour argument is always null from the
     * public overloads, so the right button keeps its layout colour.
     */
    private static Dialog showDialogOperateNoTitleSingle(Context mContext, DialogCallBack dialogCallback, String tips, String bTips, ColorStateList cTvColors, boolean isDisable) {
        View aDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_operate_notitle, null);
        TextView don_tips_tv = (TextView) aDialog.findViewById(R.id.don_tips_tv);
        Button don_left_btn = (Button) aDialog.findViewById(R.id.don_left_btn);
        Button don_right_btn = (Button) aDialog.findViewById(R.id.don_right_btn);
        // GONE removes the left button from layout measurement, so the right button can take its
        // space, unlike the INVISIBLE used by the two-button builder.
        don_left_btn.setVisibility(View.GONE);

        don_tips_tv.setText(tips);
        // A null label keeps whatever text the layout defines for the button.
        if (bTips != null)
            don_right_btn.setText(bTips);
        if (cTvColors != null)
            don_right_btn.setTextColor(cTvColors);

        // Every builder uses the same full-screen dialog theme; only the inflated layout and the
        // window gravity differ.
        Dialog dialog = new Dialog(mContext, R.style.Theme_Light_FullScreenDialogAct);
        dialog.setContentView(aDialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // If the screen-size lookup or any assignment throws, setAttributes is skipped and the
        // exception is swallowed, so the dialog still shows with the window's existing attributes.
        try {
            lParams.dimAmount = 0.3f;
            // The first element of the ScreenUtils result is used as the width, making the dialog
            // span the full screen horizontally.
            lParams.width = ScreenUtils.getScreenWidthHeight(mContext)[0];
            lParams.x = 0;
            // Bottom gravity together with x = 0 pins this dialog to the bottom edge, sheet style,
            // unlike the centred builders further down.
            lParams.gravity = Gravity.BOTTOM;
            window.setAttributes(lParams);
        } catch (Exception e) {
        }

        // When isDisable is false nothing is set here, so the Dialog keeps its default cancellable
        // behaviour.
        if (isDisable) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        // The hidden left button still gets a listener, but because it is GONE it cannot be
        // clicked.
        don_left_btn.setOnClickListener(new CancelOnclickListener(dialogCallback, dialog));
        // Each listener receives both the caller's callback and this dialog, which ties the button
        // press to this dialog instance.
        don_right_btn.setOnClickListener(new SureOnclickListener(dialogCallback, dialog));

        // The dialog is shown before it is returned, so the caller never has to call show()
        // itself.
        dialog.show();
        return dialog;
    }


    /**
     * Two-button bottom builder: the label and colour arrays are index-aligned, with 0 for the
     * left button and 1 for the right, and a null array leaves both buttons at their layout
     * defaults.
     */
    private static Dialog showDialogOperateNoTitle(Context mContext, DialogCallBack dialogCallback, String tips, String[] bTips, ColorStateList[] cTvColors, boolean isDisable, boolean[] btnState) {
        View aDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_operate_notitle, null);
        TextView don_tips_tv = (TextView) aDialog.findViewById(R.id.don_tips_tv);
        Button don_left_btn = (Button) aDialog.findViewById(R.id.don_left_btn);
        Button don_right_btn = (Button) aDialog.findViewById(R.id.don_right_btn);

        don_tips_tv.setText(tips);
        if (bTips != null) {
            don_left_btn.setText(bTips[0]);
            don_right_btn.setText(bTips[1]);
        }
        if (cTvColors != null) {
            don_left_btn.setTextColor(cTvColors[0]);
            don_right_btn.setTextColor(cTvColors[1]);
        }
        // A null btnState keeps both buttons visible; with flags {false, true} the left button
        // becomes INVISIBLE but keeps its slot, so the right button stays where it is.
        if (btnState != null) {
            don_left_btn.setVisibility(btnState[0] ? View.VISIBLE : View.INVISIBLE);
            don_right_btn.setVisibility(btnState[1] ? View.VISIBLE : View.INVISIBLE);
        }

        Dialog dialog = new Dialog(mContext, R.style.Theme_Light_FullScreenDialogAct);
        dialog.setContentView(aDialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();
        try {
            lParams.dimAmount = 0.3f;
            lParams.width = ScreenUtils.getScreenWidthHeight(mContext)[0];
            lParams.x = 0;
            lParams.gravity = Gravity.BOTTOM;
            window.setAttributes(lParams);
        } catch (Exception e) {
        }

        if (isDisable) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        // Left always maps to the cancel listener and right to the confirm listener, whatever
        // labels the caller supplied.
        don_left_btn.setOnClickListener(new CancelOnclickListener(dialogCallback, dialog));
        don_right_btn.setOnClickListener(new SureOnclickListener(dialogCallback, dialog));

        dialog.show();
        return dialog;
    }

    /**
     * Titled overloads mirror the untitled ones above but inflate the layout that has a title
     * view; title and tips are set as given.
     */
    public static Dialog showDialogOperateTitle(Context mContext, DialogCallBack dialogCallback, String title, String tips) {
        return showDialogOperateTitle(mContext, dialogCallback, title, tips, null, null, false);
    }

    public static Dialog showDialogOperateTitle(Context mContext, DialogCallBack dialogCallback, String title, String tips, String bRightTips) {
        String[] bTips = new String[]{
                mContext.getString(R.string.cancel),
                bRightTips};
        return showDialogOperateTitle(mContext, dialogCallback, title, tips, bTips, null, false);
    }


    public static Dialog showDialogOperateTitle(Context mContext, DialogCallBack dialogCallback, String title, String tips, String bRightTips, boolean isDisable) {
        String[] bTips = new String[]{
                mContext.getString(R.string.cancel),
                bRightTips};
        return showDialogOperateTitle(mContext, dialogCallback, title, tips, bTips, null, isDisable);
    }

    /**
     * As with the untitled array overload, bTips needs at least two entries.
     */
    public static Dialog showDialogOperateTitle(Context mContext, DialogCallBack dialogCallback, String title, String tips, String[] bTips) {
        return showDialogOperateTitle(mContext, dialogCallback, title, tips, bTips, null, false);
    }

    /**
     * For example, BLACK_RED_CLICK here gives the left button the black/orange list and the right
     * button the red/black list.
     */
    public static Dialog showDialogOperateTitle(Context mContext, DialogCallBack dialogCallback, String title, String tips, String[] bTips, int cType) {
        return showDialogOperateTitle(mContext, dialogCallback, title, tips, bTips, getDialogBtnTvColors(mContext, cType), false);
    }

    public static Dialog showDialogOperateTitleSingle(Context mContext, DialogCallBack dialogCallback, String title, String tips) {
        return showDialogOperateTitleSingle(mContext, dialogCallback, title, tips, null, null, false);
    }

    public static Dialog showDialogOperateTitleSingle(Context mContext, DialogCallBack dialogCallback, String title, String tips, String bTips) {
        return showDialogOperateTitleSingle(mContext, dialogCallback, title, tips, bTips, null, false);
    }

    public static Dialog showDialogOperateTitleSingle(Context mContext, DialogCallBack dialogCallback, String title, String tips, String bTips, boolean isDisable) {
        return showDialogOperateTitleSingle(mContext, dialogCallback, title, tips, bTips, null, isDisable);
    }

    /**
     * Builder for the titled single-button dialog; the colour argument is null from every public
     * caller.
     */
    private static Dialog showDialogOperateTitleSingle(Context mContext, DialogCallBack dialogCallback, String title, String tips, String bTips, ColorStateList cTvColors, boolean isDisable) {
        View aDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_operate, null);
        TextView do_title_tv = (TextView) aDialog.findViewById(R.id.do_title_tv);
        TextView do_tips_tv = (TextView) aDialog.findViewById(R.id.do_tips_tv);
        Button do_left_btn = (Button) aDialog.findViewById(R.id.do_left_btn);
        Button do_right_btn = (Button) aDialog.findViewById(R.id.do_right_btn);

        // The left button is removed so only the right, confirm-wired button remains.
        do_left_btn.setVisibility(View.GONE);

        do_title_tv.setText(title);
        do_tips_tv.setText(tips);
        if (bTips != null)
            do_right_btn.setText(bTips);
        if (cTvColors != null)
            do_right_btn.setTextColor(cTvColors);

        Dialog dialog = new Dialog(mContext, R.style.Theme_Light_FullScreenDialogAct);
        dialog.setContentView(aDialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();
        try {
            lParams.dimAmount = 0.3f;
            lParams.width = ScreenUtils.getScreenWidthHeight(mContext)[0];
            lParams.x = 0;
            lParams.gravity = Gravity.BOTTOM;
            window.setAttributes(lParams);
        } catch (Exception e) {
        }

        if (isDisable) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        do_left_btn.setOnClickListener(new CancelOnclickListener(dialogCallback, dialog));
        do_right_btn.setOnClickListener(new SureOnclickListener(dialogCallback, dialog));

        dialog.show();
        return dialog;
    }

    /**
     * Titled two-button bottom builder; unlike the untitled one it has no visibility flags, so
     * both buttons are always shown.
     */
    private static Dialog showDialogOperateTitle(Context mContext, DialogCallBack dialogCallback, String title, String tips, String[] bTips, ColorStateList[] cTvColors, boolean isDisable) {
        View aDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_operate, null);
        TextView do_title_tv = (TextView) aDialog.findViewById(R.id.do_title_tv);
        TextView do_tips_tv = (TextView) aDialog.findViewById(R.id.do_tips_tv);
        Button do_left_btn = (Button) aDialog.findViewById(R.id.do_left_btn);
        Button do_right_btn = (Button) aDialog.findViewById(R.id.do_right_btn);

        do_title_tv.setText(title);
        do_tips_tv.setText(tips);
        if (bTips != null) {
            do_left_btn.setText(bTips[0]);
            do_right_btn.setText(bTips[1]);
        }
        if (cTvColors != null) {
            do_left_btn.setTextColor(cTvColors[0]);
            do_right_btn.setTextColor(cTvColors[1]);
        }

        Dialog dialog = new Dialog(mContext, R.style.Theme_Light_FullScreenDialogAct);
        dialog.setContentView(aDialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();
        try {
            lParams.dimAmount = 0.3f;
            lParams.width = ScreenUtils.getScreenWidthHeight(mContext)[0];
            lParams.x = 0;
            lParams.gravity = Gravity.BOTTOM;
            window.setAttributes(lParams);
        } catch (Exception e) {
        }

        if (isDisable) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        do_left_btn.setOnClickListener(new CancelOnclickListener(dialogCallback, dialog));
        do_right_btn.setOnClickListener(new SureOnclickListener(dialogCallback, dialog));

        dialog.show();
        return dialog;
    }


    /**
     * The update prompt uses fixed title and button resources, black/orange button colours, and
     * isDisable true, so it stays open until one of the two buttons is pressed.
     */
    public static Dialog showDialogAppUpgrade(Context mContext, DialogCallBack dialogCallBack, String tips) {
        Resources res = mContext.getResources();

        String title = res.getString(R.string.veepai_update);
        String[] bTips = new String[]{
                res.getString(R.string.cruel_refused),
                res.getString(R.string.update_now)};

        // Goes through the centred titled builder rather than the bottom-anchored one.
        return showDialogOperateCircleTitle(mContext, dialogCallBack, title, tips, bTips, getDialogBtnTvColors(mContext, BLACK_ORANGE_CLICK), true);
    }

    /**
     * The re-login prompt is centred, has no title, uses black/orange colours, and cannot be
     * cancelled by back press or outside touch.
     */
    public static Dialog showDialogReLogin(Context mContext, DialogCallBack dialogCallBack) {
        Resources res = mContext.getResources();

        // "\r\n" is passed as a format argument, so a line break is inserted wherever the string
        // resource places its placeholder.
        String tips = res.getString(R.string.relogin_info, "\r\n");
        String[] bTips = new String[]{
                res.getString(R.string.nologin),
                res.getString(R.string.relogin)};
        return showDialogOperateCircleNoTitle(mContext, dialogCallBack, tips, bTips, getDialogBtnTvColors(mContext, BLACK_ORANGE_CLICK), true);
    }

    /**
     * Takes no callback and has no buttons; it uses the same line-break format argument as the
     * re-login prompt.
     */
    public static Dialog showDialogNoTfCard(Context mContext) {
        String tips = mContext.getString(R.string.camera_tfcard_not_exist, "\r\n");
        return showDialogOperateCircleNoBtn(mContext, tips);
    }

    /**
     * Centred two-button builder without a title; the arrays follow the same index-0-left,
     * index-1-right rule as the bottom builders.
     */
    private static Dialog showDialogOperateCircleNoTitle(Context mContext, DialogCallBack dialogCallback, String tips, String[] bTips, ColorStateList[] cTvColors, boolean isDisable) {
        View aDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_operate_circle_notitle, null);
        TextView docn_tips_tv = (TextView) aDialog.findViewById(R.id.docn_tips_tv);
        Button docn_left_btn = (Button) aDialog.findViewById(R.id.docn_left_btn);
        Button docn_right_btn = (Button) aDialog.findViewById(R.id.docn_right_btn);

        docn_tips_tv.setText(tips);
        if (bTips != null) {
            docn_left_btn.setText(bTips[0]);
            docn_right_btn.setText(bTips[1]);
        }
        if (cTvColors != null) {
            docn_left_btn.setTextColor(cTvColors[0]);
            docn_right_btn.setTextColor(cTvColors[1]);
        }

        Dialog dialog = new Dialog(mContext, R.style.Theme_Light_FullScreenDialogAct);
        dialog.setContentView(aDialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();
        try {
            lParams.dimAmount = 0.3f;
            lParams.width = ScreenUtils.getScreenWidthHeight(mContext)[0];
            // Centre gravity places the dialog in the middle of the screen, so x is not set here,
            // unlike the bottom builders.
            lParams.gravity = Gravity.CENTER;
            window.setAttributes(lParams);
        } catch (Exception e) {
        }

        if (isDisable) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        docn_left_btn.setOnClickListener(new CancelOnclickListener(dialogCallback, dialog));
        docn_right_btn.setOnClickListener(new SureOnclickListener(dialogCallback, dialog));

        dialog.show();
        return dialog;
    }

    /**
     * Centred two-button builder with a title, used by the update prompt; its rules for labels,
     * colours and cancelability match the untitled centred builder.
     */
    private static Dialog showDialogOperateCircleTitle(Context mContext, DialogCallBack dialogCallback, String title, String tips, String[] bTips, ColorStateList[] cTvColors, boolean isDisable) {
        View aDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_operate_circle, null);
        TextView doc_title_tv = (TextView) aDialog.findViewById(R.id.doc_title_tv);
        TextView doc_tips_tv = (TextView) aDialog.findViewById(R.id.doc_tips_tv);
        Button doc_left_btn = (Button) aDialog.findViewById(R.id.doc_left_btn);
        Button doc_right_btn = (Button) aDialog.findViewById(R.id.doc_right_btn);

        doc_title_tv.setText(title);
        doc_tips_tv.setText(tips);
        if (bTips != null) {
            doc_left_btn.setText(bTips[0]);
            doc_right_btn.setText(bTips[1]);
        }
        if (cTvColors != null) {
            doc_left_btn.setTextColor(cTvColors[0]);
            doc_right_btn.setTextColor(cTvColors[1]);
        }

        Dialog dialog = new Dialog(mContext, R.style.Theme_Light_FullScreenDialogAct);
        dialog.setContentView(aDialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();
        try {
            lParams.dimAmount = 0.3f;
            lParams.width = ScreenUtils.getScreenWidthHeight(mContext)[0];
            lParams.gravity = Gravity.CENTER;
            window.setAttributes(lParams);
        } catch (Exception e) {
        }

        if (isDisable) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        doc_left_btn.setOnClickListener(new CancelOnclickListener(dialogCallback, dialog));
        doc_right_btn.setOnClickListener(new SureOnclickListener(dialogCallback, dialog));

        dialog.show();
        return dialog;
    }

    /**
     * Builder for the centred dialog with no buttons; since cancelability is never changed here,
     * back press, outside touch or the caller dismissing the returned dialog are the ways to close
     * it.
     */
    private static Dialog showDialogOperateCircleNoBtn(Context mContext, String tips) {
        View aDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_operate_circle_nobtn, null);
        TextView docnbtn_tips_tv = (TextView) aDialog.findViewById(R.id.docnbtn_tips_tv);

        docnbtn_tips_tv.setText(tips);

        Dialog dialog = new Dialog(mContext, R.style.Theme_Light_FullScreenDialogAct);
        dialog.setContentView(aDialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();
        try {
            lParams.dimAmount = 0.3f;
            lParams.width = ScreenUtils.getScreenWidthHeight(mContext)[0];
            lParams.gravity = Gravity.CENTER;
            window.setAttributes(lParams);
        } catch (Exception e) {
        }

        // With no buttons no listener is attached, so no DialogCallBack is ever involved.
        dialog.show();
        return dialog;
    }

    /**
     * Maps a colour-type code to a {left, right} pair of text colour lists; it returns null for a
     * null context and for codes without a branch.
     */
    private static ColorStateList[] getDialogBtnTvColors(Context mContext, int cType) {
        if (mContext == null) return null;

        Resources res = mContext.getResources();
        ColorStateList[] lists = null;

        // No default branch, so BLACK_CLICK, ORANGE_CLICK, RED_CLICK and any unknown code all
        // leave lists null and the buttons keep their default colours.
        switch (cType) {
            case BLACK_CLICK:
                break;
            // Left gets the black/orange list and right the orange/black list; the update and
            // re-login prompts use this pair.
            case BLACK_ORANGE_CLICK:
                lists = new ColorStateList[]{res.getColorStateList(R.drawable.tv_black_orange_click_change),
                        res.getColorStateList(R.drawable.tv_orange_black_click_change)};
                break;
            case BLACK_RED_CLICK:
                lists = new ColorStateList[]{res.getColorStateList(R.drawable.tv_black_orange_click_change),
                        res.getColorStateList(R.drawable.tv_red_black_click_change)};
                break;
            case ORANGE_CLICK:
                break;
            case RED_CLICK:
                break;
            // Both buttons get the same orange/black list, so they look alike.
            case ORANGE_ORANGE_CLICK:
                lists = new ColorStateList[]{res.getColorStateList(R.drawable.tv_orange_black_click_change),
                        res.getColorStateList(R.drawable.tv_orange_black_click_change)};
                break;
        }
        return lists;
    }
}
