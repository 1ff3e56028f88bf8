/*
 * Binds each entry of the shared static DownTaskManager.listTasks to a row with a thumbnail, a
 * progress bar and a hint text. For every task it first asks UploadManager whether this is the
 * task being uploaded, then looks up a running DownAsyncTask in DownTaskManager.mapDownTask by
 * _tId, and otherwise falls back to the task's first sub-item; that choice decides which file name
 * goes to the image loader. The numeric tState then picks the hint, and only states 202 and 301
 * replace the full bar with a live percentage. notifyItem repeats the same binding on one visible
 * row so it can be refreshed without rebinding the whole list.
 */
package com.dralenex.veepai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.down.DownAsyncTask;
import com.dralenex.veepai.down.DownTaskManager;
import com.dralenex.veepai.upload.UploadManager;
import com.dralenex.veepai.utils.res.ImageLoader;
import com.dralenex.veepai.vo.TaskSubVo;
import com.dralenex.veepai.vo.TaskVo;

import java.util.ArrayList;

/**
 * 任务适配器
 * 
 */
public class TaskAdapter extends BaseAdapter {

	private Context mContext;

	private ImageLoader mImageLoader;

	public TaskAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		// One shared loader for all rows; LIFO means the most recently queued thumbnail request is
		// served first.
		this.mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}

	@Override
	public int getCount() {
		// The adapter keeps no copy of the list, so the row count always reflects the static list
		// as it is when the view asks.
		return DownTaskManager.listTasks.size();
	}

	@Override
	public TaskVo getItem(int position) {
		return DownTaskManager.listTasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever tasks are added or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task, null);
			holder = new ViewHolder();
			holder.it_thumbnail_igview = (ImageView) convertView.findViewById(R.id.it_thumbnail_igview);
			holder.it_progressbar = (ProgressBar) convertView.findViewById(R.id.it_progressbar);
			holder.it_hint_tv = (TextView) convertView.findViewById(R.id.it_hint_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row keeps its old progress, so it is reset to 100 first; every state except
		// an active download or upload then shows a full bar.
		holder.it_progressbar.setProgress(100);
		TaskVo taskVo = getItem(position);// 每个分组视频信息
		TaskVo uTask = UploadManager.INSTANCE.getUploadTask();
		DownAsyncTask daTask = DownTaskManager.mapDownTask.get(taskVo._tId);

		ArrayList<TaskSubVo> listTaskSubVos = taskVo.listTaskSubVos;
		// The upload check comes first, so a task that is uploading shows the upload sub-item's
		// file even if a download entry for the same _tId still exists.
		if (uTask != null && uTask._tId == taskVo._tId) {// 上传任务
			TaskSubVo uTaskSubVo = UploadManager.INSTANCE.getUploadTaskSubVo();
			mImageLoader.loadImageTask(uTaskSubVo.tsFName, holder.it_thumbnail_igview);
		} else if (daTask != null) {// 下载任务
			mImageLoader.loadImageTask(daTask.getDownName(), holder.it_thumbnail_igview);
		} else {// 其他任务
			// Assumes every idle task has at least one sub-item; get(0) on an empty list throws
			// IndexOutOfBoundsException.
			TaskSubVo taskSubVo = listTaskSubVos.get(0);
			mImageLoader.loadImageTask(taskSubVo.tsFName, holder.it_thumbnail_igview);
		}

		switch (taskVo.tState) {
		case 200:// 下载完成
			holder.it_hint_tv.setText(R.string.down_success_upload_hint);
			break;
		case 201:// 下载失败
			holder.it_hint_tv.setText(R.string.down_fail);
			break;
		case 202:// 下载中
			holder.it_hint_tv.setText(R.string.downing);
			if (daTask != null) {
				// If the task is marked 202 but its download is no longer in the map, the bar
				// stays at 100.
				holder.it_progressbar.setProgress(daTask.getDownPercent());
			}

			break;
		case 300:// 上传成功
			holder.it_hint_tv.setText(R.string.upload_success_share_hint);
			break;
		case 301:// 上传中
			holder.it_hint_tv.setText(R.string.uploading);
			// Both checks are needed: a row marked 301 that is not the current upload, or whose
			// live state has moved on, keeps the full bar rather than another task's percentage.
			if (uTask != null && uTask._tId == taskVo._tId) {
				if (uTask.tState == 301) {
					holder.it_progressbar.setProgress(UploadManager.INSTANCE.uPercent);
				}
			}

			break;
		case 302:// 上传失败
			holder.it_hint_tv.setText(R.string.upload_fail);
			break;
		default:
			break;
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView it_thumbnail_igview;
		ProgressBar it_progressbar;
		TextView it_hint_tv;
	}

	/**
	 * 根据任务信息刷新指定Item视图
	 * 
	 * @param view
	 * @param taskVo
	 */
	public void notifyItem(View view, TaskVo taskVo) {
		// A null row, for example one scrolled off screen, or a null task makes this a no-op.
		if (view != null && taskVo != null) {
			// Looks the child views up again instead of reading the tag, so it works on any view
			// inflated from the same layout.
			ViewHolder holder = new ViewHolder();
			holder.it_thumbnail_igview = (ImageView) view.findViewById(R.id.it_thumbnail_igview);
			holder.it_progressbar = (ProgressBar) view.findViewById(R.id.it_progressbar);
			holder.it_hint_tv = (TextView) view.findViewById(R.id.it_hint_tv);

			holder.it_progressbar.setProgress(100);
			TaskVo uTask = UploadManager.INSTANCE.getUploadTask();
			DownAsyncTask daTask = DownTaskManager.mapDownTask.get(taskVo._tId);

			ArrayList<TaskSubVo> listTaskSubVos = taskVo.listTaskSubVos;
			if (uTask != null && uTask._tId == taskVo._tId) {// 上传任务
				TaskSubVo uTaskSubVo = UploadManager.INSTANCE.getUploadTaskSubVo();
				mImageLoader.loadImageTask(uTaskSubVo.tsFName, holder.it_thumbnail_igview);
			} else if (daTask != null) {// 下载任务
				mImageLoader.loadImageTask(daTask.getDownName(), holder.it_thumbnail_igview);
			} else {// 其他任务
				TaskSubVo taskSubVo = listTaskSubVos.get(0);
				mImageLoader.loadImageTask(taskSubVo.tsFName, holder.it_thumbnail_igview);
			}

			switch (taskVo.tState) {
			case 200:// 下载完成
				holder.it_hint_tv.setText(R.string.down_success_upload_hint);
				break;
			case 201:// 下载失败
				holder.it_hint_tv.setText(R.string.down_fail);
				break;
			case 202:// 下载中
				holder.it_hint_tv.setText(R.string.downing);
				if (daTask != null) {
					holder.it_progressbar.setProgress(daTask.getDownPercent());
				}

				break;
			case 300:// 上传成功
				holder.it_hint_tv.setText(R.string.upload_success_share_hint);
				break;
			case 301:// 上传中
				holder.it_hint_tv.setText(R.string.uploading);
				if (uTask != null && uTask._tId == taskVo._tId) {
					if (uTask.tState == 301) {
						holder.it_progressbar.setProgress(UploadManager.INSTANCE.uPercent);
					}
				}

				break;
			case 302:// 上传失败
				holder.it_hint_tv.setText(R.string.upload_fail);
				break;
			default:
				break;
			}
		}
	}

}
