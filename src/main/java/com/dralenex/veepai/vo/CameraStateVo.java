/*
 * Keeps a camera's reported state as string-coded fields with getters and setters, plus helpers
 * that read those codes. is720P and isRecordIng compare stored codes with fixed strings.
 * setCameraType parses the version string into a CameraType, which isCameraReversal then checks.
 * setVersion does not touch the type, so setCameraType has to be called after the version is set,
 * or cameraType keeps its previous value (Z2 at first).
 */
package com.dralenex.veepai.vo;

import com.dralenex.veepai.utils.log.LogUtils;

import vstc2.camera.CameraType;

public class CameraStateVo {
	
	private final String TAG="CameraStateVo";
	
	/**
	 * Resolution codes as the device reports them: "2" is 720p and "1" is 1080p; the resolution
	 * field starts at "2".
	 */
	public final static String RESOLUTION_720P="2";
	public final static String RESOLUTION_1080P="1";
	private String resolution="2"; //1080p  720p
	private String OSDEnable="0";  //是否显示时间
	private String record_cover_enable="0"; //0覆盖 1定时录像
	private String record_audio_enable="0"; //录像是否带声音
	private String flip = "0";
	private String rate="0";
	private String recording_status="0";
	private String recording_time="";
	private String electricity="";
	private String ap_signal_intensity=""; 
	private String sd_total="";
	private String sd_usage="";
	private String mute="";
	private String version="";
	private String live_status="";
	private String auto_shutdown_time="5";
	private String charge_status="0";
	/**
	 * Starts as Z2, the same fallback that setCameraType uses when parsing fails.
	 */
	private CameraType cameraType = CameraType.Z2;
	
	
	
	/**
	 * The constant is the receiver, so a null resolution gives false instead of throwing.
	 */
	public boolean is720P() {
		if(RESOLUTION_720P.equals(resolution)) return true;
		return false;
	}
	
	/**
	 * True only for the exact code "1"; null or any other value counts as not recording.
	 */
	public boolean isRecordIng() {
		if(recording_status!=null&&recording_status.equals("1")) {
			return true;
		}
		else{
			return false;
		}
	}
	/**
	 * Only V81 gives true; the code list below matches the second version part parsed in
	 * setCameraType.
	 */
	public boolean isCameraReversal() {
//		201	s1
//		202	m1
//		203	V81
//		204	Z2
//		200	Z1
		switch (cameraType) {
		case V81:
			return true;
		case Z1:
		case S1:
		case M1:
		case Z2:
		default:
			
			break;
		}
		return false;
	}
	public int getCameraVersionMantissa(String str) {
		int number = -1;
		if(str==null) return number;
		int startIndex = str.lastIndexOf(".") + 1;
		int endIndex = str.length();
		try {
			number = Integer.parseInt(str.substring(startIndex, endIndex));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}
	
	
	/**
	 * Derives the camera type from the second dot-separated part of the version
	 * (200 Z1, 201 S1, 202 M1, 203 V81, 204 Z2); anything else falls back to Z2.
	 */
	public  void setCameraType(){
		try {
			if(version!=null){
				String[] versionArray=version.split("\\."); 
				if(versionArray!=null){
					// A version with no dot splits into one element, so this index throws; the
					// catch logs it and the type falls back to Z2 below.
					String versionStr=versionArray[1];
					if(versionStr!=null){
						if("200".equals(versionStr)){
							cameraType = CameraType.Z1;
						}else if("201".equals(versionStr)){
							cameraType = CameraType.S1;
						}else if("202".equals(versionStr)){
							cameraType = CameraType.M1;
						}else if("203".equals(versionStr)){
							cameraType = CameraType.V81;
						}else if("204".equals(versionStr)){
							cameraType = CameraType.Z2;
						}else{
							cameraType = CameraType.Z2;
						}
					}
					// Reached once the second part was read, so the chosen type is kept.
					return ;
				}
			}
		} catch (Exception e) {
			LogUtils.INSTANCE.e(TAG, e, "setCameraType - Error");
		}
		// Reached when version is null or parsing threw.
		cameraType = CameraType.Z2;
		return ;
	}
	
	public CameraType getCameraType() {
		return cameraType;
	}
	
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public String getOSDEnable() {
		return OSDEnable;
	}
	/**
	 * Assigns the field without this because the parameter name differs only in case.
	 */
	public void setOSDEnable(String oSDEnable) {
		OSDEnable = oSDEnable;
	}
	public String getRecord_cover_enable() {
		return record_cover_enable;
	}
	public void setRecord_cover_enable(String record_cover_enable) {
		this.record_cover_enable = record_cover_enable;
	}
	public String getRecord_audio_enable() {
		return record_audio_enable;
	}
	public void setRecord_audio_enable(String record_audio_enable) {
		this.record_audio_enable = record_audio_enable;
	}
	public String getFlip() {
		return flip;
	}
	public void setFlip(String flip) {
		this.flip = flip;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getRecording_status() {
		return recording_status;
	}
	public void setRecording_status(String recording_status) {
		this.recording_status = recording_status;
	}
	public String getRecording_time() {
		return recording_time;
	}
	public void setRecording_time(String recording_time) {
		this.recording_time = recording_time;
	}
	public String getElectricity() {
		return electricity;
	}
	public void setElectricity(String electricity) {
		this.electricity = electricity;
	}
	public String getAp_signal_intensity() {
		return ap_signal_intensity;
	}
	public void setAp_signal_intensity(String ap_signal_intensity) {
		this.ap_signal_intensity = ap_signal_intensity;
	}
	public String getSd_total() {
		return sd_total;
	}
	public void setSd_total(String sd_total) {
		this.sd_total = sd_total;
	}
	public String getSd_usage() {
		return sd_usage;
	}
	public void setSd_usage(String sd_usage) {
		this.sd_usage = sd_usage;
	}
	public String getMute() {
		return mute;
	}
	public void setMute(String mute) {
		this.mute = mute;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getLive_status() {
		return live_status;
	}
	public void setLive_status(String live_status) {
		this.live_status = live_status;
	}
	public String getAuto_shutdown_time() {
		return auto_shutdown_time;
	}
	public void setAuto_shutdown_time(String auto_shutdown_time) {
		this.auto_shutdown_time = auto_shutdown_time;
	}
	public String getCharge_status() {
		return charge_status;
	}
	public void setCharge_status(String charge_status) {
		this.charge_status = charge_status;
	}
	
	
	
}
