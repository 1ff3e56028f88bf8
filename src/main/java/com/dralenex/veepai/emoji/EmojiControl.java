/*
 * Drives an emoji panel. It finds the panel, pager and dot indicator inside a given view or
 * activity window, fills the pager with one grid adapter per entry in EmojiData.arrayEmoji, and
 * draws one indicator dot per page. Page changes move the checked dot. Emoji taps from the grids
 * return through clickEmoji and are forwarded to the callback set by the owner. setView or
 * setActivity must run before the visibility methods, since it binds the views they use.
 */
package com.dralenex.veepai.emoji;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welrenor.ipai.R;
import com.dralenex.veepai.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Serves as both the pager's page listener and the grid adapters' emoji callback, so it can track
 * the current page and relay taps.
 */
public class EmojiControl implements ViewPager.OnPageChangeListener, EmojiCallBack {

    private Context mContext;
    private View rView;
    private LinearLayout iev_topmost_linear;
    private ViewPager iev_viewpager;
    private RadioGroup iev_point_rgroup;

    private EmojiCallBack emojiCallBack;

    /**
     * 表情分页适配器
     */
    private EmojiPagerAdapter ePagerAdapter;

    /**
     * RadioButton数组
     */
    private RadioButton[] rButtons = null;

    /**
     * Index of the page whose dot is checked; it is kept across re-initialisation.
     */
    private int cPos = 0;
    private int mNumber = 0;

    /**
     * 适配器管理
     */
    private ArrayList<EmojiGridAdapter> listEmojiAdapters = new ArrayList<EmojiGridAdapter>();

    /**
     * Pager layout, computed once from the screen width and reused on every later init.
     */
    private LinearLayout.LayoutParams lParams = null;

    public EmojiControl(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Order matters: initViews needs rView already set, and initValues sets mNumber before
     * initRadioButton sizes the dot array from it.
     */
    private void init() {
        initViews();
        initValues();
        initListeners();
        initRadioButton();
    }

    private void initViews() {
        iev_topmost_linear = (LinearLayout) rView.findViewById(R.id.iev_topmost_linear);
        iev_viewpager = (ViewPager) rView.findViewById(R.id.iev_viewpager);
        iev_point_rgroup = (RadioGroup) rView.findViewById(R.id.iev_point_rgroup);
    }

    private void initRadioButton() {
        // 重新开始，删除全部
        iev_point_rgroup.removeAllViews();
        // 按照数目新建RadioButton
        int dip = ScreenUtils.dipConvertPx(mContext, 1.0F);
        // Three dip of space on each side of every dot.
        int margin = dip * 3;
        rButtons = new RadioButton[mNumber];
        for (int i = 0; i < mNumber; i++) {
            RadioButton rButton = new RadioButton(mContext);
            RadioGroup.LayoutParams lParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            lParams.setMargins(margin, 0, margin, 0);
            rButton.setLayoutParams(lParams);
            rButton.setButtonDrawable(R.drawable.emoji_point_selector);
            // Dots are disabled, so they only show the page and cannot be tapped.
            rButton.setEnabled(false);
            rButtons[i] = rButton;
            iev_point_rgroup.addView(rButton);
        }
        // 初始化点指
        if (cPos == -1 || cPos > mNumber) {
            cPos = 0;
        }
        // Checking one button inside the RadioGroup unchecks the one checked before.
        rButtons[cPos].setChecked(true);
    }

    private void initValues() {
        if (lParams == null) {
            int sWidth = ScreenUtils.getScreenWidth(mContext);
            // Height fits three and a half rows, each a seventh of the screen width; for a
            // 1080-pixel screen, width is 154 and height is 154*3 + 77 = 539.
            int width = sWidth / 7;
            int height = width * 3 + width / 2;
            lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        }
        iev_viewpager.setLayoutParams(lParams);
        mNumber = EmojiData.arrayEmoji.size();
        for (int i = 0; i < mNumber; i++) {
            // arrayEmoji is read with keys 1 to mNumber, one grid adapter per page.
            EmojiGridAdapter eGridAdater = new EmojiGridAdapter(mContext, EmojiData.arrayEmoji.get(i + 1));
            listEmojiAdapters.add(eGridAdater);
        }

        // Passing this routes grid taps to clickEmoji.
        ePagerAdapter = new EmojiPagerAdapter(mContext, mNumber, listEmojiAdapters, this);
        iev_viewpager.setAdapter(ePagerAdapter);
    }

    private void initListeners() {
        iev_viewpager.setOnPageChangeListener(this);
    }

    /**
     * 绑定Activity
     */
    public void setActivity(Activity activity) {
        // The decor view lets the panel views be found anywhere in the activity window.
        rView = activity.getWindow().getDecorView();
        init();
    }

    /**
     * 绑定View
     */
    public void setView(View view) {
        rView = view;
        init();
    }

    /**
     * 表情栏是否显示
     */
    public boolean isVisibility() {
        return iev_topmost_linear.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置表情状态
     */
    public void setVisibility(boolean isDisplay) {
        iev_topmost_linear.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
    }

    public void setEmojiCallBack(EmojiCallBack emojiCallBack) {
        this.emojiCallBack = emojiCallBack;
    }

    /**
     * 退格键
     */
    public void backspace(EditText eText) {
        // Sends a delete key-down to the field, so the EditText applies its own delete handling at
        // the cursor; no key-up follows.
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                6);
        eText.dispatchKeyEvent(event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int pos, float percent, int location) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Stored so that a later init restores the dot for this page.
        cPos = pos;
        rButtons[pos].setChecked(true);
    }

    @Override
    public void clickEmoji(EmojiVo emojiVo) {
        // Taps are dropped until setEmojiCallBack supplies a listener.
        if (emojiCallBack != null) {
            emojiCallBack.clickEmoji(emojiVo);
        }
    }

}
