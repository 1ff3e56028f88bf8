/*
 * Binds the comment list under a detail page: each row shows the commenter's avatar, name, time
 * formatted for the app language and emoji-converted text, and a tap on the avatar opens that
 * user's dynamic page. The adapter holds the page's VideoPlayer and tab so that a tap can reset
 * playback before leaving. The caller's DisplayImageOptions decide how avatars are drawn,
 * including what shows for a null URI. Rows are recycled through a ViewHolder kept in the view
 * tag.
 */
package com.dralenex.veepai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenex.veepai.activity.WDynamicActivity;
import com.dralenex.veepai.emoji.EmojiHandler;
import com.dralenex.veepai.emoji.EmojiTextView;
import com.dralenex.veepai.utils.DateTimeUtils;
import com.dralenex.veepai.utils.ProObjectUtils;
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.utils.ToastUtils;
import com.dralenex.veepai.videoplayer.VideoPlayer;
import com.dralenex.veepai.vo.FindHomePageVo;
import com.dralenex.veepai.vo.FindWebCommentVo;
import com.dralenex.veepai.widgets.CircleImageView;

import java.util.List;

public class FindDetailCommentAdapter extends BaseAdapter {

    private static final String TAG = FindDetailCommentAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<FindWebCommentVo.FindDetailCommentContent> mFindDetailComment;

    /**
     * Used only by the avatar click handler, which resets it unless the tab's supertype is the
     * literal 图片.
     */
    private VideoPlayer mVideoPlayer;
    private FindHomePageVo.BaseTab mBaseTab;

    private DisplayImageOptions disImgOptions;

    public FindDetailCommentAdapter(Context mContext, List<FindWebCommentVo.FindDetailCommentContent> mFindDetailComment, VideoPlayer videoplayer
            , FindHomePageVo.BaseTab baseTab, DisplayImageOptions disImgOptions) {
        this.mContext = mContext;
        this.mFindDetailComment = mFindDetailComment;
        this.mVideoPlayer = videoplayer;
        this.mBaseTab = baseTab;
        this.disImgOptions = disImgOptions;
    }

    @Override
    public int getCount() {
        return mFindDetailComment == null ? 0 : mFindDetailComment.size();
    }

    @Override
    public FindWebCommentVo.FindDetailCommentContent getItem(int position) {
        return mFindDetailComment.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
            holder = new ViewHolder();
            holder.civHead = (CircleImageView) convertView.findViewById(R.id.ic_list_hexagon);
            holder.nickname = (TextView) convertView.findViewById(R.id.ic_comment_nickname);
            holder.time = (TextView) convertView.findViewById(R.id.ic_comment_time);
            holder.commentInfo = (EmojiTextView) convertView.findViewById(R.id.ic_list_commentinfo);
            holder.showcomment = (ImageView) convertView.findViewById(R.id.ic_comment_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FindWebCommentVo.FindDetailCommentContent commentContent = getItem(position);
        // Only the first row shows the show-comment marker. Other rows use INVISIBLE rather than
        // GONE, so they keep the same layout space. The else branch also clears the marker that a
        // recycled first row would still carry.
        if (position == 0) {
            holder.showcomment.setVisibility(View.VISIBLE);
        } else {
            holder.showcomment.setVisibility(View.INVISIBLE);
        }
        // The placeholder avatar is not loaded; the default head is shown instead because views
        // are recycled; a null usericon throws here.
        if (!commentContent.usericon.equals("http://assets.example/default-avatar%402x.png")) {
            ImageLoader.getInstance().displayImage(commentContent.usericon, holder.civHead, disImgOptions);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.civHead, disImgOptions);
        }
        holder.nickname.setText(commentContent.realname);
        if (ProUtils.getAppLanguage(mContext).equals("zh")) {
            holder.time.setText(DateTimeUtils.convertTime(mContext, commentContent.time));
        } else {
            holder.time.setText(DateTimeUtils.convertForeignTime(mContext, commentContent.time));
        }
        holder.commentInfo.setText(EmojiHandler.convertEmojiService(commentContent.info, commentContent.info, true));

        // A new listener is set on every bind, so a recycled avatar opens the user of the comment
        // now shown and not the one the row was built for; commentContent is final so the
        // anonymous class can capture it.
        holder.civHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user (non-null userVo) may open the page; otherwise a
                // not-logged-in toast is shown. Playback is reset first, then WDynamicActivity
                // starts with the commenter's id under the extra key userid.
                if (ProObjectUtils.INSTANCE.userVo != null) {
                    if (!mBaseTab.supertype.equals("图片")) {
                        mVideoPlayer.setPlayReset();
                    }
                    Intent intent = new Intent(mContext, WDynamicActivity.class);
                    intent.putExtra("userid", commentContent.userId);
                    mContext.startActivity(intent);
                } else {
                    ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.nologin_hint));
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the five views found once per inflated row, so later binds skip findViewById.
     */
    private class ViewHolder {
        CircleImageView civHead;
        TextView nickname;
        TextView time;
        EmojiTextView commentInfo;
        ImageView showcomment;
    }
}
