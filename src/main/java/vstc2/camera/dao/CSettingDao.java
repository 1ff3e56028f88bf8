/*
 * Receives a file-list string, device search results, and notify messages tagged by device ID.
 */
package vstc2.camera.dao;

public interface CSettingDao {
    void callBackFileLists(String fileList);

    void setSearchResult(int cameraType, String strMac, String strName,
                         String strDeviceID, String strIpAddr, int port);

    void setPPPPMsgNotifyData(String strDid, int type, int param);
}
