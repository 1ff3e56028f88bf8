/*
 * Renders a comment list showing avatar, nickname, language-dependent time and emoji-converted
 * text, with a badge only on the first row. The four-argument constructor leaves videoPlayer and
 * collectData null, while the six-argument one supplies them for the avatar click. When flag is
 * true, that click resets the player for non-image content and then opens WDynamicActivity with
 * the commenter's userId.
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
import com.dralenex.veepai.utils.ProUtils;
import com.dralenex.veepai.videoplayer.VideoPlayer;
import com.dralenex.veepai.vo.CollectVo;
import com.dralenex.veepai.vo.CommentVo;
import com.dralenex.veepai.widgets.CircleImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<CommentVo.CommentContent> mListComment;
	/**
	 * Enables the avatar click; when true, the click reads collectData and may call videoPlayer,
	 * so both must come from the six-argument constructor.
	 */
	private boolean flag;
	private DisplayImageOptions disImgOptions;
	private VideoPlayer videoPlayer;
	private CollectVo.CollectData collectData;
	public CommentAdapter(Context mContext, List<CommentVo.CommentContent> listComment, boolean flag, DisplayImageOptions disImgOptions){
		this.mContext = mContext;
		this.mListComment = listComment;
		this.flag = flag;
		this.disImgOptions = disImgOptions;
	}
	public CommentAdapter(Context mContext, List<CommentVo.CommentContent> listComment, boolean flag, DisplayImageOptions disImgOptions,
						  VideoPlayer videoPlayer, CollectVo.CollectData collectData){
		this.mContext = mContext;
		this.mListComment = listComment;
		this.flag = flag;
		this.disImgOptions = disImgOptions;
		this.videoPlayer = videoPlayer;
		this.collectData = collectData;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return mListComment == null ? 0 : mListComment.size();
	}

	@Override
	public CommentVo.CommentContent getItem(int position) {
		return mListComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.civHead = (CircleImageView) convertView.findViewById(R.id.ic_list_hexagon);
			holder.nickname = (TextView) convertView.findViewById(R.id.ic_comment_nickname);
			holder.time = (TextView) convertView.findViewById(R.id.ic_comment_time);
			holder.commentInfo = (EmojiTextView) convertView.findViewById(R.id.ic_list_commentinfo);
			holder.showcomment = (ImageView) convertView.findViewById(R.id.ic_comment_show);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener can read this row's userId.
		final CommentVo.CommentContent cc = getItem(position);
		//只在第一条评论显示标识
		if (position == 0) {
			holder.showcomment.setVisibility(View.VISIBLE);
		} else{
			// INVISIBLE keeps the badge's space so rows line up.
			holder.showcomment.setVisibility(View.INVISIBLE);
		}

		// 默认头像地址不加载
		if(!cc.usericon.equals("http://cdn.example/%E6%88%91-%E6%94%B6%E8%97%8F-%E4%BA%BA%E7%89%A9%E5%A4%B4%E5%83%8F%402x.png")){
			ImageLoader.getInstance().displayImage(cc.usericon, holder.civHead, disImgOptions);
		} else {
			// Loading a null URI still rebinds the recycled view, so a previous row's avatar does
			// not stay; the view then shows whatever disImgOptions set for an empty URI.
			ImageLoader.getInstance().displayImage(null, holder.civHead, disImgOptions);
		}
		holder.nickname.setText(cc.realname);
		// Only the app language "zh" uses convertTime; every other language uses
		// convertForeignTime.
		if (ProUtils.getAppLanguage(mContext).equals("zh")) {
			holder.time.setText(DateTimeUtils.convertTime(mContext,cc.time));
		}else{
			holder.time.setText(DateTimeUtils.convertForeignTime(mContext,cc.time));
		}
		holder.commentInfo.setText(EmojiHandler.convertEmojiService(cc.info, cc.info, true));
		holder.civHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(flag) {
					// Any supertype other than "图片" resets the player before the new screen opens.
					if (!collectData.supertype.equals("图片")) {
						videoPlayer.setPlayReset();
					}
					Intent intent = new Intent(mContext, WDynamicActivity.class);
					intent.putExtra("userid", cc.userId);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}
	
	private class ViewHolder{
		CircleImageView civHead;
		TextView nickname;
		EmojiTextView commentInfo;
		TextView time;
		ImageView showcomment;
	}

}
