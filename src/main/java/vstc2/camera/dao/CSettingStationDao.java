/*
 * Receives a file-list string, device search results with MAC, IP address and port, and device
 * notify messages.
 */
package vstc2.camera.dao;

public interface CSettingStationDao {
    void callBackFileLists(String fileList);

    void setSearchResult(int cameraType, String strMac, String strName,
                         String strDeviceID, String strIpAddr, int port);

    void setPPPPMsgNotifyData(String strDid, int type, int param);
}
