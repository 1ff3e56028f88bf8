/*
 * Callbacks for a device search result, a file-list string, and a typed notify message tagged with
 * a device ID.
 */
package vstc2.camera.dao;

public interface AlbumDao {
    void setSearchResult(int cameraType, String strMac, String strName,
                         String strDeviceID, String strIpAddr, int port);

    void callBackFileLists(String fileList);

    void setPPPPMsgNotifyData(String strDid, int type, int param);
}
