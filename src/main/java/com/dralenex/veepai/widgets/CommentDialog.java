/*
 * Bottom-anchored comment input with an emoji panel that takes the place of the soft keyboard.
 * Tapping the emoji icon switches between the panel and the keyboard, and tapping the text field
 * hides the panel. Picked emoji arrive through the clickEmoji callback from EmojiControl and are
 * inserted at the cursor or trigger a backspace. The send button is enabled only while the text is
 * non-empty, each showDialog call supplies its click listener, and getComment reads the text.
 */
package com.dralenex.veepai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrenor.ipai.R;
import com.dralenex.veepai.able.MyTextWatcher;
import com.dralenex.veepai.emoji.EmojiCallBack;
import com.dralenex.veepai.emoji.EmojiControl;
import com.dralenex.veepai.emoji.EmojiEditText;
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.emoji.EmojiVo;
import com.dralenex.veepai.utils.KeyBoardUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CommentDialog extends Dialog implements View.OnClickListener,EmojiCallBack{
	
	private Context mContext;
	private EmojiEditText dc_comment_edit;
	private Button dc_send_btn;
	private ImageView dc_emoji_igview;
	private LinearLayout dc_emoji_linear;
	private EmojiControl emojiControl;

	public CommentDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogOperate);
		this.mContext = context;
		setContentView(R.layout.dialog_comment);
		
		dc_comment_edit = (EmojiEditText) findViewById(R.id.dc_comment_edit);
		dc_send_btn = (Button) findViewById(R.id.dc_send_btn);
		dc_emoji_igview = (ImageView) findViewById(R.id.dc_emoji_igview);
		dc_emoji_linear = (LinearLayout) findViewById(R.id.dc_emoji_linear);
		
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		 // 设置对话框的宽度
		WindowManager.LayoutParams params = window.getAttributes(); 
		// MATCH_PARENT combined with bottom gravity makes the input bar span the screen width.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		emojiControl = new EmojiControl(mContext);
		emojiControl.setView(window.getDecorView());
		emojiControl.setEmojiCallBack(this);
		
		dc_emoji_igview.setOnClickListener(this);
		dc_comment_edit.setOnClickListener(this);
		// When the dialog is cancelled, the keyboard is also closed; errors while closing it are
		// ignored.
		this.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					KeyBoardUtils.closeKeybord(dc_comment_edit, mContext);
				} catch (Exception e) {
				}
			}
		});
		dc_comment_edit.addTextChangedListener(new MyTextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// Length counts whitespace, so text made only of spaces still enables the button,
				// while getComment returns null for it.
				if (s.length() > 0) {
					dc_send_btn.setTextColor(CommentDialog.this.mContext
							.getResources().getColor(R.color.white));
					dc_send_btn.setBackgroundColor(CommentDialog.this.mContext
							.getResources().getColor(R.color.line_f1a609));
					dc_send_btn.setEnabled(true);
				} else {
					dc_send_btn.setTextColor(CommentDialog.this.mContext
							.getResources().getColor(R.color.tc_99));
					dc_send_btn.setBackgroundColor(CommentDialog.this.mContext
							.getResources().getColor(R.color.white));
					dc_send_btn.setEnabled(false);
				}
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dc_emoji_igview:
			// If the panel is hidden, it is shown and the keyboard closed so the two never stack;
			// if it is shown, it is hidden and the keyboard brought back.
			if (dc_emoji_linear.getVisibility() == View.GONE) {
				dc_emoji_linear.setVisibility(View.VISIBLE);
				KeyBoardUtils.closeKeybord(dc_comment_edit, mContext);
			} else {
				dc_emoji_linear.setVisibility(View.GONE);
				KeyBoardUtils.openKeybord(dc_comment_edit, mContext);
			}
			break;
		case R.id.dc_comment_edit:
			if (dc_emoji_linear.getVisibility() != View.GONE) {
				dc_emoji_linear.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void clickEmoji(EmojiVo emojiVo) {
		// A delete entry removes the character before the cursor through EmojiControl instead of
		// inserting text.
		if (emojiVo.isDeleteBtn) {
			emojiControl.backspace(dc_comment_edit);
		} else {
			String emoji = emojiVo.sEmoji;
			int index = dc_comment_edit.getSelectionStart();//获取光标所在位置  
			Editable edit = dc_comment_edit.getEditableText();//获取EditText的文字  
			// With no cursor (-1) or the cursor at the end, the emoji is appended; otherwise it
			// goes in at the cursor. Example: text "ab", cursor 1 and emoji E give "aEb".
			if (index < 0 || index >= edit.length() ){  
			   edit.append(emoji);  
			}else{  
			   edit.insert(index, emoji);//光标所在位置插入文字  
			}
		}
	}
	
	public void cancelDialog(){
		if (isShowing()) {
			cancel();
		}
		// Runs even when the dialog was not showing, so the keyboard is closed in either case.
		KeyBoardUtils.closeKeybord(dc_comment_edit, mContext);
	}
	
	public void showDialog(View.OnClickListener clickListener,boolean isClear){
		// Replaced on every show, so only the latest listener handles send.
		dc_send_btn.setOnClickListener(clickListener);
		if (isClear) {
			dc_comment_edit.setText("");
		}
		// Each show starts in keyboard mode with the emoji panel hidden.
		dc_emoji_linear.setVisibility(View.GONE);
		show();
		
		//设置可获得焦点  
		dc_comment_edit.setFocusable(true );  
		dc_comment_edit.setFocusableInTouchMode(true);  
		//请求获得焦点  
		dc_comment_edit.requestFocus();  
		//调用系统输入法  
		  
		Timer timer = new Timer();  
		// The 500 ms delay lets the window appear and the field take focus before the keyboard is
		// requested; the task runs once on the Timer's own thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)dc_comment_edit.getContext().getSystemService( Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput( dc_comment_edit , 0 );  
			}  
		}, 500); //指定500毫秒后执行一次  
	}
	
	public String getComment(){
		try {
			String comment = dc_comment_edit.getText().toString();
			// Empty or blank input gives null, so callers must check for null before sending;
			// non-blank text comes back untrimmed.
			if (comment!=null&&comment.trim().length()!=0) {
				return comment;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	public void setComment(String s){
		dc_comment_edit.setText(s);
	}
	
	/**
	 * Delegates the whole conversion to EmojiHandler; no dialog state is used.
	 */
	public String convertEmojiClient(String s){
		return EmojiHandler.convertEmojiClient(s);
	}
}
