/*
 * Same two callbacks as CSettingQualityDao: a file-list string and a device notify message.
 */
package vstc2.camera.dao;

public interface CSettingRecordTimeDao {
    void callBackFileLists(String fileList);

    void setPPPPMsgNotifyData(String strDid, int type, int param);
}
