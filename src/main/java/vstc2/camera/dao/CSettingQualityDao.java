/*
 * Receives only a file-list string and a device notify message with type and parameter.
 */
package vstc2.camera.dao;

public interface CSettingQualityDao {
    void callBackFileLists(String fileList);

    void setPPPPMsgNotifyData(String strDid, int type, int param);
}
