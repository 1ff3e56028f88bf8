/*
 * Declares the same three callbacks, with the same signatures and order, as AlbumDao: search
 * result, file list, notify message.
 */
package vstc2.camera.dao;

public interface AlbumDetailsDao {
    void setSearchResult(int cameraType, String strMac, String strName,
                         String strDeviceID, String strIpAddr, int port);

    void callBackFileLists(String fileList);

    void setPPPPMsgNotifyData(String strDid, int type, int param);
}
