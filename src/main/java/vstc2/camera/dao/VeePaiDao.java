/*
 * Declares the same six callbacks, with the same signatures, as HPVeePaiDao: search result, file
 * list, notify message, video frame, H264 data and camera status.
 */
package vstc2.camera.dao;

public interface VeePaiDao {

    void setSearchResult(int cameraType, String strMac, String strName,
                         String strDeviceID, String strIpAddr, int port);

    void callBackFileLists(String fileList);

    void setPPPPMsgNotifyData(String strDid, int type, int param);

    // video frame data callback
    void setVideoData(String did, byte[] videoData, int len, int pbuf, int chID, int pbuf2,
                      int frameNum, short videoFmt, int format1, int type);

    /**
     * Unlike setVideoData, this carries a videoType, msno and tag instead of channel, second
     * buffer and frame number.
     */
    void setH264Data(String did, byte[] videoData, int len, int pbuf, int videoType, short videoFmt, int msno, int tag);

    void CallBack_CameraStatusParams(String did, String deviceIdGroup, String devicePwdGroup, String status);
}
