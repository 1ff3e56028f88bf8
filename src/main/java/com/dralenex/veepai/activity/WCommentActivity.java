/*
 * Lets the user write a comment on one DynamicVo.DynamicData item passed in the intent and send it
 * to the server. onCreate builds the views, the header and the emoji panel. Typing turns the
 * header's send button on or off, and the emoji button swaps the emoji panel with the soft
 * keyboard. The header posts messages to vHandler: one closes the screen, the other shows the
 * loading dialog and sends the POST request. requestCall reads the reply and reports through
 * lHandler, which dismisses the dialog and shows a toast; on status 0 the activity also finishes.
 */
package com.dralenex.veepai.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.BaseHeadView;
import com.dralenex.veepai.able.MyTextWatcher;
import com.dralenex.veepai.emoji.EmojiCallBack;
import com.dralenex.veepai.emoji.EmojiControl;
import com.dralenex.veepai.emoji.EmojiEditText;
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.emoji.EmojiVo;
import com.dralenex.veepai.http.HttpMethod;
import com.dralenex.veepai.http.HttpRequest;
import com.dralenex.veepai.http.RequestCallBack;
import com.dralenex.veepai.http.RequestMsg;
import com.dralenex.veepai.utils.KeyBoardUtils;
import com.dralenex.veepai.utils.ParamBuildUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.StringUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.DynamicVo;
import com.dralenex.veepai.widgets.AppLoadingDialog;

import org.json.JSONObject;

/**
 * 类介绍：发表评论
 */
public class WCommentActivity extends BaseActivity {

    private final static String TAG = "WCommentActivity";

    /**
     * Intent extra key under which callers put a serializable DynamicVo.DynamicData. The submit
     * step reads its title and softid, so the extra has to be present before sending.
     */
    public static final String DYNAMIC_DATA = "dynamic_data";

    /**
     * 回复id默认为"-100"
     */
    private static final String commentId = "-100";

    /**
     * Drives the emoji panel; its callback either writes the chosen emoji into mEtComment or
     * deletes from it.
     */
    private EmojiControl emojiControl;

    private EmojiEditText mEtComment;

    private ImageView ac_emoji_igview;

    private LinearLayout ac_emoji_linear;

    /**
     * Item being commented on, read from the DYNAMIC_DATA extra; it supplies title and softid to
     * the request.
     */
    private DynamicVo.DynamicData dynamicData;

    /**
     * 最多允许的评论字数限制
     */
    private int commentCount = 400;

    /**
     * Shows the remaining character count against the commentCount limit.
     */
    private TextView mTvCommentNum;

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and bHeadView must exist
        // before initValues configures it.
        setContentView(R.layout.activity_comment);
        mContext = this;
        bHeadView = new BaseHeadView(this, 5);
        dynamicData = (DynamicVo.DynamicData) getIntent().getSerializableExtra(DYNAMIC_DATA);
        initViews();
        initValues();
        initListener();
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behavior.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
    * 触屏返回按键监听
    */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = false;
        // Back closes the screen at once and reports the key as handled, so the superclass never
        // sees it; every other key keeps its default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:    // 返回键
                finish();
                back = true;
                break;
            default:
                back = super.onKeyDown(keyCode, event);
                break;
        }
        return back;
    }

    /*
    * 控件初始化
    */
    private void initViews() {
        mEtComment = (EmojiEditText) findViewById(R.id.ac_et_comment_info);
        ac_emoji_igview = (ImageView) findViewById(R.id.ac_emoji_igview);
        ac_emoji_linear = (LinearLayout) findViewById(R.id.ac_emoji_linear);
        mTvCommentNum = (TextView) findViewById(R.id.ac_remain_commentcount);
    }

    /*
    * 设置数据
    */
    private void initValues() {
        // The send button starts dimmed and disabled because the field starts empty; the text
        // watcher in initListener enables it once text appears.
        bHeadView.setSubmitTitle(getString(R.string.send));
        bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
        bHeadView.setSubmitTextEnable(false);
        bHeadView.setTypeDiff();
        bHeadView.setTitle(getString(R.string.comment));
        aLDialog = new AppLoadingDialog(mContext);
        // Routes the header's back and send actions to vHandler.
        bHeadView.setHander(vHandler);
        emojiControl = new EmojiControl(mContext);
        emojiControl.setActivity(this);
        emojiControl.setEmojiCallBack(new EmojiCallBack() {
            @Override
            public void clickEmoji(EmojiVo emojiVo) {
                // The delete entry removes text through emojiControl instead of inserting
                // anything.
                if (emojiVo.isDeleteBtn) {
                    emojiControl.backspace(mEtComment);
                } else {
                    String emoji = emojiVo.sEmoji;
                    int index = mEtComment.getSelectionStart();// 获取光标位置
                    Editable edit = mEtComment.getEditableText();// 获取EditText编辑内容
                    // No cursor (negative index) or a cursor at the end appends; otherwise the
                    // emoji goes in at the cursor. With text "abc", a cursor at 3 appends, and a
                    // cursor at 1 gives "a", then the emoji, then "bc".
                    if (index < 0 || index >= edit.length()) {
                        edit.append(emoji);
                    } else {
                        edit.insert(index, emoji);
                    }
                }
            }
        });
    }

    /*
    * 设置监听
    */
    private void initListener() {
        StringUtils.modifyRemainNum(mEtComment, commentCount, mTvCommentNum);
        // The label is set to the full limit, 400, because no text has been typed yet.
        mTvCommentNum.setText(String.valueOf(commentCount));
        mEtComment.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Length is checked before trimming, so whitespace alone still enables send;
                // trimming happens only at submit.
                if (s.length() > 0) {
                    bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_eaa005));
                    bHeadView.setSubmitTextEnable(true);
                } else {
                    bHeadView.setSubmitTextColor(getResources().getColor(R.color.tc_alpha_eaa005));
                    bHeadView.setSubmitTextEnable(false);
                }
            }
        });
        mEtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field to type hides the emoji panel if it is showing.
                if (ac_emoji_linear.getVisibility() != View.GONE)
                    ac_emoji_linear.setVisibility(View.GONE);
            }
        });
        ac_emoji_igview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the panel closes the keyboard, and closing it reopens the keyboard, so
                // the two alternate.
                if (ac_emoji_linear.getVisibility() == View.GONE) {
                    ac_emoji_linear.setVisibility(View.VISIBLE);//显示表情
                    KeyBoardUtils.closeKeybord(mEtComment, mContext);//关键盘
                } else {
                    ac_emoji_linear.setVisibility(View.GONE);
                    KeyBoardUtils.openKeybord(mEtComment, mContext);
                }
            }
        });
    }

    /**
     * Handles messages from the header: -9100 closes the screen and -9105 sends the comment.
     */
    private Handler vHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case -9100: // 返回
                    finish();
                    break;
                case -9105: // 提交
                    // The loading dialog stays up until lHandler receives a success or failure
                    // message.
                    aLDialog.showDialog();
                    String comment = mEtComment.getText().toString().trim();
                    LogUtils.INSTANCE.e(TAG, "评论的内容 : %s", comment);
                    // Emoji in the trimmed text are converted by EmojiHandler before sending, and
                    // the log shows the text before and after conversion.
                    comment = EmojiHandler.convertEmojiClient(comment);  //转码
                    LogUtils.INSTANCE.e(TAG, "评论的内容 (转换后): %s", comment);
                    // The request carries the user's vkey, the item's title and softid, the fixed
                    // reply id commentId of -100, and the converted text.
                    HttpRequest request = new HttpRequest("http://api.app-service.example:8087/VPapp/user/setComment",
                            ParamBuildUtils.getCommentParams(ProObjectUtils.INSTANCE.userVo.getVkey(),
                                    dynamicData.title, dynamicData.softid, commentId, comment), HttpMethod.POST,
                            requestCall);
                    // The result comes back through requestCall.
                    request.execute();
                    break;
            }

        }
    };

    RequestCallBack requestCall = new RequestCallBack() {

        @Override
        public void onStart(RequestMsg rMsg) {
            LogUtils.INSTANCE.e(TAG, "评论  请求开始 id = %s", rMsg.getId());
        }

        @Override
        public void onSuccess(RequestMsg rMsg) {
            try {
                // Any parse problem, such as a reply that is not JSON or has no statusCode, falls
                // into the catch and counts as failure.
                JSONObject jsonObject = new JSONObject(rMsg.getResult());
                int sCode = jsonObject.getInt("statusCode");
                switch (sCode) {
                    // Only status 0 counts as success. The activity finishes right after queuing
                    // the message, and lHandler still shows the toast through mContext.
                    case 0:// 发表成功
                        lHandler.sendEmptyMessage(COMMENT_SUCCESS);
                        finish();
                        break;
                    default:// 失败
                        lHandler.sendEmptyMessage(COMMENT_FAILURE);
                        break;
                }
            } catch (Exception e) {// 失败
                lHandler.sendEmptyMessage(COMMENT_FAILURE);
            }
        }

        @Override
        public void onFailure(RequestMsg rMsg, int errorCode, boolean isActive) {
            LogUtils.INSTANCE.e(TAG, "评论 请求失败 -> errorCode = %s , isActive = %s", errorCode, isActive);
            // Transport failures take the same path as a non-zero status.
            lHandler.sendEmptyMessage(COMMENT_FAILURE);
        }
    };

    /**
     * Message codes for lHandler, kept apart from the header codes that vHandler handles.
     */
    private final int COMMENT_SUCCESS = 1000;
    private final int COMMENT_FAILURE = 1001;
    protected Handler lHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Both outcomes dismiss the dialog opened at submit and show a short toast; other
            // codes are ignored.
            switch (msg.what) {
                case COMMENT_SUCCESS:
                    aLDialog.cancelDialog();
                    Toast.makeText(mContext, getString(R.string.comment_success),
                            Toast.LENGTH_SHORT).show();
                    break;
                case COMMENT_FAILURE:
                    aLDialog.cancelDialog();
                    Toast.makeText(mContext, getString(R.string.comment_failure),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
