/*
 * Full-screen dialog with a logo image, a round progress bar and a hint text, lightly dimmed and
 * not closed by touches outside it. Callers update the text and progress while it shows. show()
 * switches the logo to its white image, and clear() sets it back to grey with zero progress.
 */
package com.dralenex.veepai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenor.ipai.R;

/**
 * 自定义的进度等待对话框
 */
public class AppProgressDialog extends Dialog{
	
	private ImageView dpa_igview;
	private RoundProgressBar dpa_pbar;
	private TextView dpa_hint_tv;
	private Context mContext;
	
	public AppProgressDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		
		// 全屏
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.dialog_progress_app);
		
		dpa_igview = (ImageView) findViewById(R.id.dpa_igview);
		dpa_pbar = (RoundProgressBar) findViewById(R.id.dpa_pbar);
		dpa_hint_tv = (TextView) findViewById(R.id.dpa_hint_tv);
		
		Window window = this.getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		try {
			lParams.dimAmount = 0.2f;
		} catch (Exception e) {
		}
		setCanceledOnTouchOutside(false);
	}
	
	public void cancelDialog(){
		if(isShowing()){
			cancel();
		}		
	}
	
	/**
	 * Writing the params back with setAttributes applies the new dim to a window that may already
	 * be showing; the two-argument overload below only changes the params object it is given.
	 */
	public void setBgDimAmount(float f) {
		Window window = this.getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.dimAmount = f;
		window.setAttributes(lParams);
	}

	public void setBgDimAmount(WindowManager.LayoutParams lParams, float f) {
		lParams.dimAmount = f;
	}
	
	/**
	 * isClose decides whether the back key may cancel the dialog; the no-argument form always
	 * allows it.
	 */
	public void showDialog(boolean isClose){
		this.setCancelable(isClose);
		show();
	}
	public void showDialog(){
		this.setCancelable(true);
		show();
	}

	@Override
	public void show() {
		dpa_igview.setImageResource(R.drawable.ic_logo_alone_white);
		super.show();
	}
	
	public void setText(String tips){
		dpa_hint_tv.setText(tips);
	}
	
	public void setProgress(int progress){
		dpa_pbar.setProgress(progress);
	}
	
	public void clear(){
		dpa_igview.setImageResource(R.drawable.ic_logo_alone_grey);
		dpa_pbar.setProgress(0);
	}
}
