/*
 * Wraps an UploadManager so that uploads can be started, paused and cancelled by local file path.
 * When the manager accepts an upload, the task id is saved under the file path in a private
 * SharedPreferences file. Pause and cancel look that id up first; if the manager rejects it, they
 * retry with the id of a freshly built FileUploadTask for the same paths. The saved id is dropped
 * when an upload succeeds, when its state becomes CANCEL or SUCCEED, or when a cancel succeeds.
 * Every task uses UploadConfig.BUCKET and is signed with UploadConfig.SIGN before it reaches the
 * manager.
 */
package com.dralenex.veepai.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;
import com.dralenex.veepai.utils.log.LogUtils;

public class UploadUtils {

    private static UploadUtils uploadUtils = null;
    private UploadUtils(Context mContext){
        this.mContext=mContext;
    }

    /**
     * Later calls return the first instance and ignore their mContext argument, so the Context
     * given on the first call is the one kept.
     */
    public static UploadUtils getInstance(Context mContext){
        if (null == uploadUtils) {
            uploadUtils = new UploadUtils(mContext);
        }
        return uploadUtils;
    }

    /**
     * Returns null instead of throwing when the FileUploadTask constructor fails, so each caller
     * null-checks the result before using it.
     */
    private FileUploadTask getFileUploadTask(final String srcFilePath, String destFilePath, String bizAttr, IUploadTaskListener listener) {
        FileUploadTask fileUploadTask;
        try {
            fileUploadTask = new FileUploadTask(UploadConfig.BUCKET, srcFilePath, destFilePath, bizAttr, listener);
        } catch (Exception e) {
            fileUploadTask = null;
            LogUtils.INSTANCE.e(TAG, e , "初始化 FileUploadTask - Error");
        }
        return fileUploadTask;
    }

    /**
     * Precondition: fileUploadTask is non-null, because its task id is read before the upload
     * call. Returns false without uploading when the manager is null, otherwise the manager's own
     * result.
     */
    private boolean upload(FileUploadTask fileUploadTask, UploadManager uploadManger) {

        boolean flag = false;

        if (uploadManger == null) {
            LogUtils.INSTANCE.e(TAG, "上传任务：上传管理对象为null");
        } else {
            LogUtils.INSTANCE.e(TAG, "调用upload方法--上传任务id：" + fileUploadTask.getTaskId());
            flag = uploadManger.upload(fileUploadTask);
        }

        return flag;
    }

    /**
     * pause, resume and cancel below share this shape: false for a null manager, otherwise the
     * manager's answer for that task id.
     */
    private boolean pause(int taskId, UploadManager uploadManger) {

        boolean flag = false;

        if (uploadManger == null) {
            LogUtils.INSTANCE.e(TAG, "暂停指定的上传任务：上传管理对象为null");
        } else {
            LogUtils.INSTANCE.e(TAG, "暂停指定的上传任务：" + taskId);
            flag = uploadManger.pause(taskId);
        }

        return flag;
    }

    private boolean resume(int taskId, UploadManager uploadManger) {

        boolean flag = false;

        if (uploadManger == null) {
            LogUtils.INSTANCE.e(TAG, "恢复指定的上传任务：上传管理对象为null");
        } else {
            LogUtils.INSTANCE.e(TAG, "恢复指定的上传任务：" + taskId);
            flag = uploadManger.resume(taskId);
        }

        return flag;
    }

    private boolean cancel(int taskId, UploadManager uploadManger) {

        boolean flag = false;

        if (uploadManger == null) {
            LogUtils.INSTANCE.e(TAG, "取消指定的上传任务：上传管理对象为null");
        } else {
            LogUtils.INSTANCE.e(TAG, "取消指定的上传任务：" + taskId);
            flag = uploadManger.cancel(taskId);
        }

        return flag;
    }
    
    /**
     * Cancels the upload for fPath in up to two tries and removes the saved id only after a cancel
     * succeeds, so a failed cancel leaves the id for a later call.
     */
    public boolean cancel(final UploadManager uploadManager, Context context, final String fPath, String destFilePath) {
        LogUtils.INSTANCE.e(TAG,"操作文件地址："+fPath);

        // Uses the id saved by asyncUploadFile, or -1 when none is stored; for example, after an
        // upload of "/sdcard/a.jpg" saved 7, this cancels task 7.
        boolean result = cancel(getInt(context, fPath, -1), uploadManager);
        if (result) {
            removeInt(context, fPath);
        }else {

            // This task is never uploaded here; it only supplies a task id for the second try, so
            // its callbacks do nothing.
            FileUploadTask fileUploadTask = getFileUploadTask(fPath, destFilePath, "", new IUploadTaskListener() {
                @Override
                public void onUploadSucceed(FileInfo result) {

                }

                @Override
                public void onUploadFailed(int errorCode, String errorMsg) {

                }

                @Override
                public void onUploadProgress(long totalSize, long sentSize) {

                }

                @Override
                public void onUploadStateChange(ITask.TaskState state) {

                }
            });

            if (fileUploadTask != null) {
                // Signed before its id is used, the same way asyncUploadFile prepares its tasks.
                fileUploadTask.setAuth(UploadConfig.SIGN);

                result = cancel(fileUploadTask.getTaskId(), uploadManager);
                if (result) {
                    removeInt(context, fPath);
                }
            }
        }

        return result;
    }

    /**
     * Same two-step lookup as cancel, but the saved id is kept whatever the outcome, so a paused
     * upload can still be found by a later pause or cancel.
     */
    public boolean pause(final UploadManager uploadManager, Context context, final String fPath, String destFilePath) {
        LogUtils.INSTANCE.e(TAG,"操作文件地址："+fPath);

        boolean result = pause(getInt(context, fPath, -1), uploadManager);
        if (!result) {
            FileUploadTask fileUploadTask = getFileUploadTask(fPath, destFilePath, "", new IUploadTaskListener() {
                @Override
                public void onUploadSucceed(FileInfo result) {

                }

                @Override
                public void onUploadFailed(int errorCode, String errorMsg) {


                }

                @Override
                public void onUploadProgress(long totalSize, long sentSize) {

                }

                @Override
                public void onUploadStateChange(ITask.TaskState state) {

                }
            });

            if (fileUploadTask != null) {
                fileUploadTask.setAuth(UploadConfig.SIGN);
                result = pause(fileUploadTask.getTaskId(), uploadManager);
            }

        }
        return result;
    }

    public boolean asyncUploadFile(UploadManager uploadManager, final String fPath, String destFilePath, final IUploadTaskListener upTaskCallBack) {
        LogUtils.INSTANCE.e(TAG,"操作文件地址："+fPath);

        boolean result = false;
        // -1 when nothing is stored for fPath; replaced by the new task's id once the manager
        // accepts the upload.
        int taskId = getInt(mContext,fPath,-1);
        // Chooses between starting the task with upload (true) and calling resume with the new
        // task's id (false).
        boolean isOpType = true;


        // Logs each event and forwards it to upTaskCallBack when that is non-null; a success also
        // clears the saved id for fPath.
        FileUploadTask fileUploadTask = getFileUploadTask(fPath, destFilePath, "", new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(FileInfo result) {
                LogUtils.INSTANCE.e(TAG,"上传成功回调");

                removeInt(mContext,fPath);

                if (upTaskCallBack!=null){
                    upTaskCallBack.onUploadSucceed(result);
                }

            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                LogUtils.INSTANCE.e(TAG,"上传失败回调："+errorMsg + ", errorCode => " + errorCode);
                if (upTaskCallBack!=null){
                    upTaskCallBack.onUploadFailed(errorCode,errorMsg);
                }

            }

            @Override
            public void onUploadProgress(long totalSize, long sentSize) {
                LogUtils.INSTANCE.e(TAG,"上传进度回调："+totalSize + "  ,  " + sentSize);
                if (upTaskCallBack!=null){
                    upTaskCallBack.onUploadProgress(totalSize,sentSize);
                }
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {
                LogUtils.INSTANCE.e(TAG,"上传任务状态变化回调 ： "+state.name());

                // CANCEL and SUCCEED end the task, so its saved id is dropped; any other state
                // keeps it for later pause or cancel calls.
                if (state == ITask.TaskState.CANCEL || state == ITask.TaskState.SUCCEED) {
                    removeInt(mContext, fPath);
                }

                if (upTaskCallBack!=null){
                    upTaskCallBack.onUploadStateChange(state);
                }
            }
        });

        if (fileUploadTask != null) {
            fileUploadTask.setAuth(UploadConfig.SIGN);
            if (isOpType) {
                result = upload(fileUploadTask, uploadManager);
                if (result) {
                    // The id is saved only after the manager accepts the task, keyed by source
                    // path, for example "/sdcard/a.jpg" -> 7; a second upload of the same path
                    // overwrites it.
                    taskId = fileUploadTask.getTaskId();

                    LogUtils.INSTANCE.e(TAG,"获取ID："+taskId);
                    setInt(mContext,fPath,taskId);
                }
            } else {
                result = resume(fileUploadTask.getTaskId(), uploadManager);
            }
        }

        LogUtils.INSTANCE.e(TAG,"调用结果："+result + ",调用类型：" + (isOpType ? "上传" : "恢复"));
        return result;
    }

    private final String TAG = "UploadUtils";
    private Context mContext;
    private SharedPreferences mSharePreferences = null;
    private final String SP_UPLOAD_CONFIG = "spUpload_Config";
    /**
     * Cached on first use; the Context passed on that first call decides the preferences object,
     * and later contexts are not used.
     */
    private SharedPreferences getSharedPreferences(Context mContext) {
        if (mSharePreferences == null) {
            mSharePreferences = mContext.getSharedPreferences(SP_UPLOAD_CONFIG, Context.MODE_PRIVATE);
        }
        return mSharePreferences;
    }

    private int getInt(Context context,String key,int defaultVlaue) {
        return getSharedPreferences(context).getInt(key, defaultVlaue);
    }

    /**
     * commit writes synchronously, so the id is stored before the calling upload or cancel method
     * returns.
     */
    private void setInt(Context context,String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private void removeInt(Context context,String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

}
