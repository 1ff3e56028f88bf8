/*
 * Receives a file-list string and a device notify message, with no search-result callback.
 */
package vstc2.camera.dao;

public interface CSettingAutoShutDownDao {
    void callBackFileLists(String fileList);

    void setPPPPMsgNotifyData(String strDid, int type, int param);
}
