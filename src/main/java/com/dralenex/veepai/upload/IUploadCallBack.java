package com.dralenex.veepai.upload;

import java.util.ArrayList;

/**
 * 文件上传回调接口
 */
public interface IUploadCallBack {
	
	/**
	 * 上传进度
	 * 
	 * @param totalSize
	 * 		    需要上传的总大小
	 * @param recvDataSize
	 * 		    当前已上传大小
	 * @param percent
	 * 		    //上传百分比
	 */
	public void onUploadProgress(long totalSize, long recvDataSize, int percent);
	
	/**
	 * 上传成功
	 * 
	 * @param listShare
	 * 		    分享url
	 */
	public void onUploadSucceed(ArrayList<String> listShare);
	
	/**
	 * 上传失败
	 * 
	 * @param errorCode
	 * 		    错误码
	 * @param errorMsg
	 * 		    错误描述
	 */
	public void onUploadFailed(int errorCode, String errorMsg);
}
