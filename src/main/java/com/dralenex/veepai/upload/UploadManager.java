/*
 * Uploads the files of one task in order through the Tencent upload SDK and records a public URL
 * for each finished file. startUpload stores the task and its sub-items, then uploadFile starts an
 * asynchronous upload with this enum as the listener. The SDK callbacks post messages to mHandler,
 * which either advances uIndex to the next sub-item or, after the last one, marks the task 300 in
 * the global queue, the database and shared preferences. uTask, listUploadTaskSubs, uIndex and
 * listShareUrl are shared by all members, so startUpload must run before the pause, cancel and
 * callback paths can use them.
 */
package com.dralenex.veepai.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.down.TaskUtils;
import com.dralenex.veepai.utils.EncryptionUtils;
import com.dralenex.veepai.utils.FileUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.TaskSubVo;
import com.dralenex.veepai.vo.TaskVo;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件上传器
 */
public enum UploadManager implements IUploadTaskListener{
	/**
	 * The single instance holds all upload state, so only one task is tracked at a time.
	 */
	INSTANCE;
	
	public final String TAG = "UploadManager";
	
	/**图片存放基地址**/
	public final static String IMAGE_PATH = "http://files.example/";
	/**视频存放基地址**/
	public final static String VIDEO_PATH = "http://files.example/";
	
	/**目录**/
	private static final String CLOUD_PATH = "/";
	/**回调 - 继续上传下一个文件**/
	public final static int UPLOAD_NEXT = 8886;
	/**回调 - 当前文件上传成功**/
	public final static int UPLOAD_SUC = 8888;
	/**回调 - 上传失败**/
	public final static int UPLOAD_FAIL = 8887;
	
	/**回调 - 暂停上传**/
	public final static int UPLOAD_PAUSE = 8885;
	/**回调 - 取消上传**/
	public final static int UPLOAD_CANCEL = 8884;

	/**
	 * Set by startUpload and used later for shared preferences and UploadUtils; it stays null
	 * until startUpload has run.
	 */
	public Context mContext;
	
	/**当前上传任务**/
	private volatile TaskVo uTask = null;
	/**当前上传任务子项集合**/
	private ArrayList<TaskSubVo> listUploadTaskSubs;
	/**视频 - 一个上传桶(多个任务子项)分享Url集合**/
	private ArrayList<String> listShareUrl = new ArrayList<>();

	/**当前上传索引**/
	private int uIndex;
	/**当前上传进度**/
	public int uPercent;
	
	/** 上传任务数据库操作接口**/
	private static SqlIteOperate sqlOperate = null;
	
	/**上传进度回调**/
	private IUploadCallBack uCallBack;
	
	/**后台处理**/
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		// UPLOAD_SUC and UPLOAD_NEXT take the same path, so a skipped missing file advances the
		// task exactly like a finished upload.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case UPLOAD_SUC:
			case UPLOAD_NEXT://当前文件上传成功...
				
				/**继续上传下个文件(一个任务桶可能存在多个任务项)**/
				uIndex++;
				int count = listUploadTaskSubs.size();
				// With three sub-items, success on the third sets uIndex to 3, which fails 3 < 3,
				// so control falls to the completion branch.
				if(uIndex < count) uploadFile(listUploadTaskSubs.get(uIndex));
				else{
					/**全文件上传成功**/
					uIndex = count-1;
					// uIndex is first pulled back to count-1 so getUploadTaskSubVo and any late
					// callback still index a real item. State 300 marks completion, as against 301
					// set while uploading and 302 on failure.
					uTask.tState = 300;
					
					/**更新全局队列任务状态**/
					TaskUtils.INSTANCE.updateTaskState(uTask._tId, uTask.tState);
					
					/**更新数据库任务状态**/
					sqlOperate.updateTaskState(uTask._tId, uTask.tState);
					
					// URLs are joined with a trailing comma, for example two URLs give "a,b," and
					// an empty list gives "".
					StringBuffer sbuffer = new StringBuffer();
					int c = listShareUrl.size();
					for (int i = 0; i < c; i++) 
						sbuffer.append(listShareUrl.get(i) + ",");
					
					/**记录任务桶上传成功生成的url**/
					SharePreferencesUtils.setString(mContext, uTask._tId + "", sbuffer.toString());
					
					// The listener receives the live list, which the next startUpload clears.
					if(uCallBack != null) 
						uCallBack.onUploadSucceed(listShareUrl);
				}
				break;
				
			// Failure does not advance uIndex or start another file, so the rest of the task is
			// not uploaded.
			case UPLOAD_FAIL:
				/**修改任务状态 - 失败**/
				uTask.tState = 302;
				
				/**更新全局队列任务状态**/
				TaskUtils.INSTANCE.updateTaskState(uTask._tId, uTask.tState);
				
				/**更新数据库任务状态**/
				sqlOperate.updateTaskState(uTask._tId, uTask.tState);
				
				break;
				
			case UPLOAD_PAUSE:
				/**修改任务状态 - 等待中**/
				uTask.tState = 200;
				
				/**更新全局队列任务状态**/
				TaskUtils.INSTANCE.updateTaskState(uTask._tId, uTask.tState);
				
				/**更新数据库任务状态**/
				sqlOperate.updateTaskState(uTask._tId, uTask.tState);
				
				break;
				
			// Cancel stores the same waiting state 200 as pause.
			case UPLOAD_CANCEL:
				/**修改任务状态 - 等待中**/
				uTask.tState = 200;
				
				/**更新全局队列任务状态**/
				TaskUtils.INSTANCE.updateTaskState(uTask._tId, uTask.tState);
				
				/**更新数据库任务状态**/
				sqlOperate.updateTaskState(uTask._tId, uTask.tState);
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 
	 * @param fName
	 * @return
	 * 	     图片地址
	 */
	public String getImagePath(String fName){
		// The file name carries no leading "/" so that it joins the base address directly.
		return IMAGE_PATH + convDestFilePathVPMD5(fName);
	}
	
	/**
	 * 
	 * @param fName
	 * @return
	 * 	     视频地址
	 */
	public String getVideoPath(String fName){
		return VIDEO_PATH + convDestFilePathVPMD5(fName);
	}
	
	/**
	 * 上传图片
	 * @param mContext
	 * @param fPath
	 * 	        上传的缓存地址
	 * @return  -1 = 上传的文件不存在，1 = 上传成功 , 0 = 上传失败
	 */
	public int uploadImageFile(Context mContext, String fPath, IUploadTaskListener upTaskCallBack){
		// Returns -1 when the file is missing, otherwise 1 or 0 from asyncUploadFile. It uses the
		// image manager and the caller's listener, so it never touches the task state here.
		int code = -1;
		/**存在文件**/
		File upFile = new File(fPath);
		if(!upFile.exists())
			return code;
	
		com.tencent.upload.UploadManager uManager = UploadConfig.INSTANCE.getUploadImageManager(mContext);
		String fName = upFile.getName();
		String destFilePath = destFilePathVPMD5(fName);
		boolean result = UploadUtils.getInstance(mContext).asyncUploadFile(uManager, fPath, destFilePath, upTaskCallBack);
		code = result == true ? 1 : 0;
		return code;
	}
	
	/**
	 * 上传文件
	 * @param mContext
	 * @param task
	 * 		上传动作任务(包含多个需要上传的文件)
	 */
	public void startUpload(Context mContext, TaskVo task){
		this.mContext = mContext;
		/**上传子任务（一个任务可能包含多个需要上传的文件）；先于任务设置，任务列表在主线程读取二者**/
		if(task != null) listUploadTaskSubs = task.listTaskSubVos;
		/**上传任务**/
		uTask = task;
	
		// With a null task the previous sub-item list is kept, and uTask becomes null.
		if(uTask == null) return;
		
		// The database helper is created once, with the first context that reaches this line.
		if(sqlOperate == null) 
			sqlOperate = new SqlIteOperate(mContext);
		
		// An empty task returns before its state is set and before old URLs are cleared.
		if(uTask.listTaskSubVos.size() == 0) return;
		
		/**修改任务状态**/
		uTask.tState = 301;
		uIndex = 0;
		listShareUrl.clear();
		
		/**上传文件**/
		uploadFile(listUploadTaskSubs.get(uIndex));
	}
	
	/**
	 * 上传文件
	 * @param tsVo
	 * 		上传子任务(一个任务桶可能存在多个子任务)
	 */
	private void uploadFile(TaskSubVo tsVo){
		
		/**存在文件**/
		String fPath = tsVo.tsDAddr;
		File upFile = new File(fPath);
		boolean isExists = upFile.exists();
		
		/**备份中的文件可能已经被删除，需要检测备份文件是否存在**/
		if(!isExists){
			// If the recorded path is gone, the copy under DOWN_PATH with the sub-item's file name
			// is tried instead.
			upFile = new File(ProConstants.DOWN_PATH + tsVo.tsFName);
			isExists = upFile.exists();
		}
		
		/**存在文件才会被上传**/
		if(!isExists){
			LogUtils.INSTANCE.e(TAG, "上传文件不存在,任务栈id：" + tsVo._tId + ",任务id：" + tsVo._tsId + ",任务索引：" + uIndex + ",文件名：" + tsVo.tsFName + ",文件地址：" + tsVo.tsDAddr, new Object[0]);
			// A missing file is skipped without a URL. If every file is missing, the task still
			// reaches state 300 with an empty URL list.
			mHandler.sendEmptyMessage(UPLOAD_NEXT);
			return;
		} 
		
		/** 解析文件路径，获取文件名称等信息 **/
		String fName = upFile.getName();
		// The remote name is derived from whichever file was found, so pause and cancel must
		// resolve the same file to match the running upload.
		fPath = upFile.getAbsolutePath();
		String destFilePath = destFilePathVPMD5(fName);
		
		/**异步上传形式**/
		UploadUtils.getInstance(mContext).asyncUploadFile(UploadConfig.INSTANCE.getUploadManager(), fPath, destFilePath, this);
	}
	
	/** 上传暂停 */
	public void pauseUpload(){
		if(listUploadTaskSubs == null || listUploadTaskSubs.size() == 0) return;
		
		// The file and destination are resolved the same way uploadFile does, so the SDK can
		// identify the upload in flight.
		TaskSubVo tsVo = getUploadTaskSubVo();
		String fPath = tsVo.tsDAddr;
		File upFile = new File(fPath);
		if(!upFile.exists()) upFile = new File(ProConstants.DOWN_PATH + tsVo.tsFName);
		fPath = upFile.getAbsolutePath();
		
		/** 解析文件路径，获取文件名称等信息 **/
		String fName = upFile.getName();
		String destFilePath = destFilePathVPMD5(fName);
		
		UploadUtils.getInstance(mContext).pause(UploadConfig.INSTANCE.getUploadManager(), mContext, fPath, destFilePath);
		mHandler.sendEmptyMessage(UPLOAD_PAUSE);
	}
	
	/** 上传取消 */
	public void cancelUpload(){
		if(listUploadTaskSubs == null || listUploadTaskSubs.size() == 0) return;
		
		TaskSubVo tsVo = getUploadTaskSubVo();
		String fPath = tsVo.tsDAddr;
		File upFile = new File(fPath);
		if(!upFile.exists()) upFile = new File(ProConstants.DOWN_PATH + tsVo.tsFName);
		fPath = upFile.getAbsolutePath();
		
		/** 解析文件路径，获取文件名称等信息 **/
		String fName = upFile.getName();
		String destFilePath = destFilePathVPMD5(fName);
		
		UploadUtils.getInstance(mContext).cancel(UploadConfig.INSTANCE.getUploadManager(), mContext, fPath, destFilePath);
		mHandler.sendEmptyMessage(UPLOAD_CANCEL);
	}
	
	/**
	 * 保存上传成功的url
	 * @param tsVo
	 */
	private void saveUploadSucUrl(TaskSubVo tsVo){
		try {
			/**类别100使用图片地址，其余使用视频地址**/
			if(tsVo.tsType == 100) 
				listShareUrl.add(getImagePath(tsVo.tsFName));
			else 
				listShareUrl.add(getVideoPath(tsVo.tsFName));
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "saveUploadSucUrl - Error", new Object[0]);
		}
	}
	
	/**
	 * @return 
	 *     当前上传的任务栈
	 */
	public TaskVo getUploadTask(){
		return uTask;
	}
	
	/**
	 * @return 
	 *     当前上传的任务子项
	 */
	public TaskSubVo getUploadTaskSubVo(){
		// When uIndex runs past the end, the last sub-item is returned instead.
		int count = listUploadTaskSubs.size();
		return (uIndex<count) ? listUploadTaskSubs.get(uIndex) : listUploadTaskSubs.get(count - 1);
	}
	
	/**
	 * 目标文件路径 - /VP_MD5(文件名称).suffix
	 * 
	 * @param fName
	 * 		原始文件名称
	 * @return 带虚拟路径"/"的目标文件路径
	 */
	private String destFilePathVPMD5(String fName){
		// The name is hashed twice and upper-cased, then the original suffix is appended only when
		// FileUtils reports one, giving "/VP_<hash>.jpg" or "/VP_<hash>" without a dot.
		String destFile = EncryptionUtils.MD5(fName);//第一次MD5
		destFile = EncryptionUtils.MD5(destFile).toUpperCase();//第二次MD5并全部转为大写字母
		String suffix = FileUtils.getFileSuffix(fName);
		if(!suffix.equals("")) suffix = "." + suffix;
		return CLOUD_PATH + "VP_" + destFile + suffix; 
	}
	
	/**
	 * 目标文件路径 - VP_MD5(文件名称).suffix
	 * 
	 * @param fName
	 * 		原始文件名称
	 * @return
	 * 裁剪虚拟路径"/"
	 */
	public String convDestFilePathVPMD5(String fName){
		// Must stay in step with destFilePathVPMD5, because the public URLs built from it must
		// name the same remote file.
		String destFile = EncryptionUtils.MD5(fName);//第一次MD5
		destFile = EncryptionUtils.MD5(destFile).toUpperCase();//第二次MD5并全部转为大写字母
		String suffix = FileUtils.getFileSuffix(fName);
		if(!suffix.equals("")) suffix = "." + suffix;
		return "VP_" + destFile + suffix; 
	}
	
	/**
	 * 设置上传回调
	 * @param uploadCallBack
	 */
	public void setUploadCallBack(IUploadCallBack uploadCallBack){
		this.uCallBack = uploadCallBack;
	}
	
	
	//---------------------------------------------------- 腾讯网盘接口回调 --------------------------------------------------------
	@Override
	public void onUploadSucceed(FileInfo result) {
		// The SDK's result.url is only logged; the stored URL is rebuilt from the sub-item's
		// tsFName.
		LogUtils.INSTANCE.i(TAG, "上传成功 -> " + result.url, new Object[0]);
		
		/**记录上传成功 - 生成url**/
		saveUploadSucUrl(listUploadTaskSubs.get(uIndex));
		mHandler.sendEmptyMessage(UPLOAD_SUC);
	}
	
	@Override
	public void onUploadFailed(int errorCode, String errorMsg) {
		LogUtils.INSTANCE.i(TAG, "上传失败 -> " + "errorCode: " + errorCode + ",errorMsg: " + errorMsg, new Object[0]);
		/**同一个文件正在上传**/
		if(errorCode == -4018 || errorCode == -177){
			/**记录上传成功 - 生成url**/
			saveUploadSucUrl(listUploadTaskSubs.get(uIndex));
			mHandler.sendEmptyMessage(UPLOAD_SUC);
		}else{
			mHandler.sendEmptyMessage(UPLOAD_FAIL);
			
			// For any other code the failure message is posted first, then the listener is told.
			if(uCallBack != null) 
				uCallBack.onUploadFailed(errorCode, errorMsg);
		}
	}
	
	@Override
	public void onUploadProgress(long totalSize, long recvDataSize) {
		/**上传百分比**/
		int progress = (int) (recvDataSize * 100 / totalSize);
		uPercent = progress;
		
		/**进度回调**/
		if(uCallBack != null)
			uCallBack.onUploadProgress(totalSize, recvDataSize, progress);
	}
	
	@Override
	public void onUploadStateChange(ITask.TaskState state) {
		// State changes are only logged and do not drive the task state.
		LogUtils.INSTANCE.i(TAG, "上传任务状态变化 -> " + "codo: " + state.getCode() + ",desc: " + state.getDesc(), new Object[0]);
	}
}
