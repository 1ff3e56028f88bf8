/*
 * Describes a local file for thumbnail lists; the constructor sets its name, path and both times.
 */
package com.dralenex.veepai.vo;

public class FileThumbVo {

	public FileThumbVo(String _fName,String _fPath,long _fNameTime,long _fLasttime){
		this.fName = _fName;
		this.fPath = _fPath;
		this.fNameTime = _fNameTime;
		this.fLasttime = _fLasttime;
	}
	public String fName = null;
	public String fPath = null;
	
	public long fNameTime = 0;//文件名称中的时间
	public long fLasttime = 0; //文件最近修改时间

}
