/*
 * Declares the same three callbacks as CameraConnDao: file list, device search result and device
 * notify message.
 */
package vstc2.camera.dao;

public interface CameraConnWifiSpotDao {
    void callBackFileLists(String fileList);

    void setSearchResult(int cameraType, String strMac, String strName,
                         String strDeviceID, String strIpAddr, int port);

    void setPPPPMsgNotifyData(String strDid, int type, int param);
}
