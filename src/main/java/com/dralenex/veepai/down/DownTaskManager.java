/*
 * Queues sub-task downloads on a single-thread executor, so they run one at a time in the order
 * addTask was called. listDownTasks tracks queued and running downloads so they can be paused by
 * task id or sub-task id. close pauses everything and shuts the queue down; the next addTask
 * starts a new queue through startManage. The static list, map and pool are shared state that
 * other classes read and fill.
 */
package com.dralenex.veepai.down;

import com.dralenex.veepai.vo.TaskSubVo;
import com.dralenex.veepai.vo.TaskVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载队列：子任务按加入的顺序逐个下载。
 */
public class DownTaskManager {

	/** 全部任务（任务列表显示） */
	public static ArrayList<TaskVo> listTasks = new ArrayList<TaskVo>();
	/** 任务ID -> 最近的下载对象（显示进度） */
	public static Map<Integer, DownAsyncTask> mapDownTask = new ConcurrentHashMap<Integer, DownAsyncTask>();
	/** 单个下载与其它异步请求共用的线程池 */
	public static Executor executor = Executors.newFixedThreadPool(3);

	/** 排队中和下载中的子任务 */
	private List<DownAsyncTask> listDownTasks = new CopyOnWriteArrayList<DownAsyncTask>();
	/** 队列线程 */
	private ExecutorService queueExecutor = null;

	public boolean isRunning() {
		// False before the first startManage and after close.
		return queueExecutor != null && !queueExecutor.isShutdown();
	}

	public void startManage() {
		if (!isRunning()) {
			// A shut-down executor rejects new work, so a fresh single-thread executor is created
			// whenever the old one is missing or shut down.
			queueExecutor = Executors.newSingleThreadExecutor();
		}
	}

	public void close() {
		pauseAllTask();
		if (queueExecutor != null) {
			queueExecutor.shutdown();
		}
	}

	public void addTask(TaskSubVo tsVo, DownTaskCallBack callBack) {
		startManage();
		DownAsyncTask dATask = new DownAsyncTask(tsVo, callBack);
		// Added before execution so hasTask sees it at once. It stays listed until completeTask,
		// deleteTask, deleteTaskSub or pauseAllTask removes it, so the callback has to call
		// completeTask when a download ends.
		listDownTasks.add(dATask);
		// Running on the single-thread queue executor is what makes downloads run one after
		// another; AsyncTask.execute would not use this queue.
		dATask.executeOnExecutor(queueExecutor);
	}

	public void completeTask(DownAsyncTask dATask) {
		listDownTasks.remove(dATask);
	}

	public boolean hasTask(int _tId) {
		// The CopyOnWriteArrayList lets the delete methods remove entries while iterating over a
		// snapshot, with no ConcurrentModificationException.
		for (DownAsyncTask dATask : listDownTasks) {
			if (dATask.getTaskId() == _tId) {
				return true;
			}
		}
		return false;
	}

	public void deleteTask(int _tId) {
		// Pauses and removes every sub task of the task, queued or running. Queued ones still
		// reach doInBackground later and end at once with HTTP_ACTIVE_CLOSE.
		for (DownAsyncTask dATask : listDownTasks) {
			if (dATask.getTaskId() == _tId) {
				dATask.pause();
				listDownTasks.remove(dATask);
			}
		}
		// Also drops the progress entry, so the task list stops showing progress for this task.
		mapDownTask.remove(_tId);
	}

	public void deleteTaskSub(int _tsId) {
		for (DownAsyncTask dATask : listDownTasks) {
			// Matches a single sub task by _tsId instead of the parent _tId; mapDownTask is left
			// unchanged.
			if (dATask.getTaskSubVo()._tsId == _tsId) {
				dATask.pause();
				listDownTasks.remove(dATask);
			}
		}
	}

	public void pauseAllTask() {
		for (DownAsyncTask dATask : listDownTasks) {
			dATask.pause();
		}
		// Downloads that are still queued are paused before the list is cleared, so each ends with
		// an active-close failure as soon as it starts.
		listDownTasks.clear();
	}
}
