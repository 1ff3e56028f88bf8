/*
 * Shows download tasks in a full-width popup list in which each row can be swiped to reveal one
 * delete button. Delete taps, swipe start and end, and row taps are forwarded to the
 * TaskMenuCallBack given at construction. Rows map by position onto DownTaskManager.listTasks. The
 * owner calls notifyDataSetChanged after tasks change; when TaskUtils.INSTANCE.isTaskSize() is
 * false, the popup closes instead of refreshing. Every dismissal then posts TASK_POPUP_DISMISS to
 * the handler set through setHandler.
 */
package com.dralenex.veepai.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.welrenor.ipai.R;
import com.dralenex.veepai.able.TaskMenuCallBack;
import com.dralenex.veepai.adapter.TaskAdapter;
import com.dralenex.veepai.down.DownTaskManager;
import com.dralenex.veepai.down.TaskUtils;
import com.dralenex.veepai.utils.ScreenUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.TaskVo;

public class TaskPopupWindow extends PopupWindow {
	
	private final String TAG = "TaskPopupWindow";
	
	/**
	 * Message code sent to the handler after the popup is dismissed.
	 */
	public static final int TASK_POPUP_DISMISS = 9010;
	
	private Context mContext;
	private TaskAdapter taskAdapter;
	private SwipeMenuListView pt_listview;
	private TaskMenuCallBack tmCallback = null;
	/**
	 * Stays null until setHandler is called; while null, dismissal posts nothing.
	 */
	private Handler handler = null;
	
	public TaskPopupWindow(Context context, TaskMenuCallBack tmCallback) {
		super(context);
		this.mContext = context;
		this.tmCallback = tmCallback;
		final LayoutInflater inflater = 
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.popup_task, null);
		pt_listview = (SwipeMenuListView) view.findViewById(R.id.pt_listview);
		taskAdapter = new TaskAdapter(this.mContext);
		pt_listview.setAdapter(taskAdapter);
		initMenus();
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup receives key events such as back.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Semi-transparent black background with an alpha of 0xB0.
		final ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Sent after super.dismiss on every close path, including cancelDialog and the close
		// triggered by an empty task list.
		if(handler != null) {
			handler.sendEmptyMessage(TASK_POPUP_DISMISS);
		}
	}

	public void cancelDialog() {
		if(isShowing()) {
			dismiss();
		}
	}
	
	private void initMenus() {
		final SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Each row's menu holds only this item, so the menu index is 0 for delete.
				final SwipeMenuItem deleteItem = new SwipeMenuItem(mContext); 
				deleteItem.setBackground(R.color.bg_f36966);
				deleteItem.setWidth(ScreenUtils.dipConvertPx2(mContext, 70));
				deleteItem.setIcon(R.drawable.ic_delete_white);
				menu.addMenuItem(deleteItem);
			}
		};
		pt_listview.setMenuCreator(creator);
		pt_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				try {
					// The list row position is used directly as the index into the shared task
					// list; if the lookup throws, the error is logged and no callback is made.
					final TaskVo taskVo = DownTaskManager.listTasks.get(position);
					switch (index) {
					case 0:
						tmCallback.onMenuItemClick(position, index, taskVo._tId);
						break;
					default:
						break;
					}
				} catch(Exception e) {
					LogUtils.INSTANCE.e(TAG, e, "setOnMenuItemClickListener - Error");
				}
			}
		});
		pt_listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				tmCallback.onSwipeStart(position);
			}
			@Override
			public void onSwipeEnd(int position) {
				tmCallback.onSwipeEnd(position);
			}
		});
		pt_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adView, View view, int pos, long id) {
				tmCallback.onItemClick(pos);
			}
		});
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Refreshes every row, or closes the popup when the task check fails.
	 */
	public void notifyDataSetChanged() {
		if(taskAdapter != null) {
			if(TaskUtils.INSTANCE.isTaskSize())
				taskAdapter.notifyDataSetChanged();
			else 
				cancelDialog();
		}
	}
	
	public void notifyDataSetChanged(int _tId) {
		if(taskAdapter != null) {
			if(TaskUtils.INSTANCE.isTaskSize()) {
				// Finds the row of the task with this id so that only that row is redrawn.
				int pos = TaskUtils.INSTANCE.getTaskPos(_tId);
				final int firstVisible = pt_listview.getFirstVisiblePosition();
				final int lastVisible = pt_listview.getLastVisiblePosition();
				// Only a visible row has a child view; with first visible row 3 and pos 5, the
				// child index is 2.
				if ((pos >= firstVisible) && (pos <= lastVisible)) {
					final View view = pt_listview.getChildAt(pos- firstVisible);
					final int tCount = TaskUtils.INSTANCE.getTaskCount();
					// Skips the update when pos lies past the last task.
					if(pos > tCount - 1)
						return;
					TaskVo taskVo = null;
					try {
						// If this lookup throws, taskVo stays null and is still passed to
						// notifyItem.
						taskVo = DownTaskManager.listTasks.get(pos);
					} catch (Exception e) {
					}
					taskAdapter.notifyItem(view, taskVo);
				}
			} else
				cancelDialog();
		}
	}
	
}
