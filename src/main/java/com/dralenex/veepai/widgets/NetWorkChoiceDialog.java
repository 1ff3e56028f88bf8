/*
 * A full-width dialog pinned to the bottom of the screen that lets the user pick mobile network or
 * Wi-Fi, or cancel. The constructor inflates the layout, binds the three buttons and sets up the
 * window. showDialog stores a task and a callback, then shows the dialog. A button click closes
 * the dialog first and then reports the choice through the callback.
 */
package com.dralenex.veepai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.welrenor.ipai.R;
import com.dralenex.veepai.able.NetWorkCallBack;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.vo.TaskVo;

/**
 * <p>
 * <b>网络选择对话框</b>
 *
 */
public class NetWorkChoiceDialog extends Dialog implements View.OnClickListener {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 移动网络按钮
     */
    private Button dnwc_mobile_btn;

    /**
     * Wi-Fi按钮
     */
    private Button dnwc_wifi_btn;

    /**
     * 取消按钮
     */
    private Button dnwc_cancel_btn;

    /**
     * 事件任务
     */
    private TaskVo taskVo;

    /**
     * 网络选择回调
     */
    private NetWorkCallBack netWorkCallBack;

    public NetWorkChoiceDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before initViews runs, or findViewById finds nothing and
        // initListeners fails on the null buttons.
        setContentView(R.layout.dialog_network_choice);

        this.mContext = context;

        // 初始化控件
        initViews();
        // 初始化监听
        initListeners();

        // 对话框初始化设置
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // If anything in this block throws, setAttributes is never reached and the window keeps
        // its earlier attributes.
        try {
            lp.dimAmount = 0.3f;
            // The width comes from the first element of the array that ScreenUtils returns, so
            // with BOTTOM gravity the dialog spans that width along the lower edge.
            lp.width = ScreenUtils.getScreenWidthHeight(context)[0];
            lp.x = 0; // 新位置X坐标
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        } catch (Exception e) {

        }
        // 禁止点击对话框的外部dismiss
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        dnwc_mobile_btn = (Button) findViewById(R.id.dnwc_mobile_btn);
        dnwc_wifi_btn = (Button) findViewById(R.id.dnwc_wifi_btn);
        dnwc_cancel_btn = (Button) findViewById(R.id.dnwc_cancel_btn);
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        dnwc_mobile_btn.setOnClickListener(this);
        dnwc_wifi_btn.setOnClickListener(this);
        dnwc_cancel_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dnwc_mobile_btn: {
                // The dialog closes before the callback runs; if showDialog was never called,
                // netWorkCallBack is null and the click only closes the dialog.
                cancelDialog();
                if (netWorkCallBack != null)
                    netWorkCallBack.mobileNetwork();
            }
            break;
            case R.id.dnwc_wifi_btn: {
                cancelDialog();
                if (netWorkCallBack != null)
                    netWorkCallBack.wifi();
            }
            break;
            case R.id.dnwc_cancel_btn: {
                cancelDialog();
            }
            break;
        }
    }

    /**
     * 对话框显示时关闭对话框
     */
    public void cancelDialog() {
        // The isShowing check makes repeat calls harmless, for example a second click while the
        // dialog is closing.
        if (isShowing()) {
            this.cancel();
        }
    }

    /**
     * 弹出对话框
     * @param taskVo
     * @param netWorkCallBack
     */
    public void showDialog(TaskVo taskVo, NetWorkCallBack netWorkCallBack) {
        this.taskVo = taskVo;
        // taskVo stays set after the dialog closes, so the callback can read it through getTaskVo.
        this.netWorkCallBack = netWorkCallBack;
        this.show();
    }

    /**
     * 获取任务实体
     * @return
     */
    public TaskVo getTaskVo() {
        // This stays null until showDialog is first called.
        return taskVo;
    }
}
