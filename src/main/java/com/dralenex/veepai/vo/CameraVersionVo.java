/*
 * Plain holder for one firmware release: version, download location, checksum, size, notes in two
 * languages, and server.
 */
package com.dralenex.veepai.vo;

public class CameraVersionVo {
	public String cvVersion;
	public String cvFileDownUrl;
	public String cvFileMd5;
	public String cvFileSize;
	public String cvTipsZh;
	public String cvTipsEn;
	public String cvDownService;
	/** 固件发布时间 */
	public String cvTime;
	
}
