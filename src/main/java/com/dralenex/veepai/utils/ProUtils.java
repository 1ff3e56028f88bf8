/*
 * Static Android helpers that resolve download file paths and decide from the SIM, the network or
 * the default locale whether the device counts as being in China, and so whether live features are
 * offered. They also scan a storage tree for jpg, png and mp4 files within size limits, save app
 * and share icons, pick and prune live snapshots in a temp directory, and reshape comma-separated
 * strings and play counts for display. Region checks run getUserCountry into judgeArea into
 * isSupportLive, and the media scan runs querySDCardMedia into the recursive queryFile into
 * getFileToMediaResItem for each file. No mutable state is shared; directories come from
 * ProConstants, and file creation and bitmap saving go through FileUtils. Many methods catch
 * exceptions and return null, a fixed path, a default value or their unchanged input rather than
 * throwing.
 */
package com.dralenex.veepai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;

import com.welrenor.ipai.R;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.item.MediaResItem;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.FileThumbVo;
import com.dralenex.veepai.vo.MediaResVo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ProUtils {

    private static final String TAG = "ProUtils" ;

    /**
     * Throwing here rather than leaving the constructor empty also stops instantiation through
     * reflection, so the class works only through its static members.
     */
    private ProUtils() {
        throw new Error("Do not need instantiate!");
    }

    /**
     * fName is appended to fPath by plain string concatenation, so fPath must end with a
     * separator: "/dl/" and "a.mp4" give "/dl/a.mp4". FileUtils.createFile is called with fPath
     * first; the returned File is only a path, and nothing is created for fName here.
     */
    public static File getHandlerFile(String fPath, String fName) {
        FileUtils.createFile(fPath);
        return new File(fPath + fName);
    }


    /**
     * Builds the in-progress name by adding ".download", so "a.mp4" becomes "a.mp4.download"; a
     * null fName yields "null.download" because Java string concatenation turns null into "null".
     */
    public static String getTaskTempDownName(String fName) {
        String downTempName = null;
        try {
            downTempName = fName + ".download";
        } catch (Exception e) {
            LogUtils.INSTANCE.e(true, TAG, e, "getDownTempName Error");
        }
        return downTempName;
    }

    /**
     * The temporary and finished files both resolve under ProConstants.DOWN_PATH and differ only
     * by the ".download" suffix from getTaskTempDownName.
     */
    public static File getTaskTempDownFile(String fName) {
        return getHandlerFile(ProConstants.DOWN_PATH, getTaskTempDownName(fName));
    }

    public static File getTaskDownFile(String fName) {
        return getHandlerFile(ProConstants.DOWN_PATH, fName);
    }


    /**
     * Returns a lower-case two-letter country code, preferring the SIM's ISO code and otherwise
     * the network's. It returns null when neither gives exactly two characters or the telephony
     * call throws.
     */
    public static String getUserCountry(Context mContext) {
        try {
            TelephonyManager tpManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = tpManager.getSimCountryIso();
            LogUtils.INSTANCE.i(TAG, "simCountry:" + simCountry);
            if (simCountry != null && simCountry.length() == 2) {
                return simCountry.toLowerCase(Locale.CHINA);
            } else if (tpManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                // CDMA phones skip this network fallback, so without a usable SIM code they end
                // with null, and judgeArea then falls back to the default locale.
                String networkCountry = tpManager.getNetworkCountryIso();
                LogUtils.INSTANCE.i(TAG, "networkCountry:" + networkCountry);
                if (networkCountry != null && networkCountry.length() == 2) {
                    return networkCountry.toLowerCase(Locale.CHINESE);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    // 1 = China, 2 = other region, 3 = could not be determined
    public static int judgeArea(Context mContext) {
        // 3 survives only when an exception is thrown before either branch assigns a value; both
        // normal paths set 1 or 2.
        int state = 3;
        try {
            String countryCode = ProUtils.getUserCountry(mContext);
            LogUtils.INSTANCE.i(TAG, "countryCode:" + countryCode);

            // With no telephony code, the device's default locale decides: a default of zh_CN
            // gives "cn" and state 1, while en_US gives state 2.
            if (countryCode == null) {
                String localCountry = Locale.getDefault().getCountry();
                if (localCountry.toLowerCase().equals("cn")) {
                    state = 1;
                } else {
                    state = 2;
                }
            } else {
                // getUserCountry only returns two-letter codes, so the substring is the whole
                // code; "cn" gives 1 and "us" gives 2.
                String country = countryCode.substring(0, 2);
                if (country.toLowerCase().equals("cn")) {
                    state = 1;
                } else {
                    state = 2;
                }
            }

        } catch (Exception e) {

        }

        return state;
    }

    /**
     * State 3 counts as supported, so a failure to determine the area leaves live features
     * enabled; only a definite non-China result, state 2, turns them off.
     */
    public static boolean isSupportLive(Context mContext) {
        boolean isSupport = false;
        int state = judgeArea(mContext);
        if (state == 1 || state == 3) {
            isSupport = true;
        }

        return isSupport;
    }

    /**
     * Repeats the detection of getUserCountry and judgeArea, but returns a CRLF-separated trace
     * instead of a code: one line per step and a final line with the decision. Detection and
     * decision sit in separate try blocks, so a telephony failure is recorded and the decision
     * still runs with countryCode null, using the default locale.
     */
    public static String isSupporLiveMsg(Context mContext) {
        StringBuilder sBuilder = new StringBuilder();
        boolean isSupport = false;
        String countryCode = null;
        try {
            TelephonyManager tpManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = tpManager.getSimCountryIso();
            sBuilder.append("simCountry => " + simCountry);
            if (simCountry != null && simCountry.length() == 2) {
                countryCode = simCountry.toLowerCase(Locale.CHINA);
            } else if (tpManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tpManager.getNetworkCountryIso();
                sBuilder.append("\r\networkCountry => " + networkCountry);
                if (networkCountry != null && networkCountry.length() == 2) {
                    countryCode = networkCountry.toLowerCase(Locale.CHINESE);
                }
            }

            sBuilder.append("\r\ncountryCode => " + countryCode);

        } catch (Exception e) {
            sBuilder.append("\r\n获取SIM的国家码 Error => " + e.getMessage());
        }
        try {
            // A non-null code was already checked to be two letters; the else branch covers a
            // missing SIM code and a missing network code alike.
            if (countryCode != null) {
                String country = countryCode.substring(0, 2);
                sBuilder.append("\r\ncountry => " + country);
                if (country.toLowerCase().equals("cn")) {
                    isSupport = true;
                    sBuilder.append("\r\n存在SIM卡 - 是否属于中国 => 属于");
                } else {
                    sBuilder.append("\r\n存在SIM卡 - 是否属于中国 => 不属于");
                }
            } else {
                String localCountry = Locale.getDefault().getCountry();
                if (localCountry.toLowerCase().equals("cn")) {
                    isSupport = true;
                    sBuilder.append("\r\n不存在sim卡是否属于中国 => 属于");
                } else {
                    sBuilder.append("\r\n不存在sim卡是否属于中国 => 不属于");
                }
            }

        } catch (Exception e) {
            sBuilder.append("\r\n判断SIM Error => " + e.getMessage());
        }

        sBuilder.append("\r\n是否支持直播 => " + isSupport);

        return sBuilder.toString();
    }

    /**
     * True only when the SIM state is SIM_STATE_READY; a missing telephony service, any other
     * state or an exception gives false.
     */
    public static boolean isSimReady(Context mContext) {
        try {
            TelephonyManager tpManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tpManager != null) {
                int simState = tpManager.getSimState();
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Turns one file into a MediaResItem when its lower-cased suffix is jpg, png or mp4 and its
     * size passes the filter; otherwise it returns null. isFilters needs at least two entries: a
     * true first entry lifts the mp4 cap, and a true second entry lifts the image size window. A
     * shorter array makes the lookup throw, which is caught here and drops the file.
     */
    private static MediaResItem getFileToMediaResItem(File file, boolean[] isFilters) {
        try {
            if (file != null && file.exists()) {
                String aFName = file.getName();
                String aFSuffix = FileUtils.getFileSuffix(aFName);
                String aFPath = file.getPath();
                String aFSuffix_low = aFSuffix.toLowerCase();

                boolean isMp4 = aFSuffix_low.equals("mp4");
                if (aFSuffix_low.equals("jpg") ||
                        aFSuffix_low.equals("png") || isMp4) {
                    long aFSize = file.length();
                    // Sizes are compared in binary units: 1 kb is 1024 bytes and 1 mb is 1048576
                    // bytes.
                    long kb = 1 * 1024;
                    long mb = 1 * 1024 * 1024;
                    MediaResItem item = new MediaResItem();
                    MediaResVo mrVo = new MediaResVo();
                    mrVo.mrName = aFName;
                    mrVo.mrDAddr = aFPath;
                    item.mrfLastTime = file.lastModified();
                    if (isMp4) {
                        // Videos above 120 mb, that is more than 125829120 bytes, are rejected
                        // unless the first flag is true; videos have no lower bound.
                        if (!isFilters[0] && aFSize > 120 * mb) {
                            return null;
                        }
                        // Videos get mrType 200 and images get 100, and mrVTime is 0 in both
                        // cases.
                        mrVo.mrType = 200;
                        mrVo.mrVTime = 0;
                        item.mResVo = mrVo;
                        return item;
                    } else {

                        // Images must lie between 400 kb and 4 mb inclusive, 409600 to 4194304
                        // bytes; a 5 mb png returns null unless the second flag is true.
                        if (!isFilters[1] && (aFSize < 400 * kb || aFSize > 4 * mb)) {
                            return null;
                        }
                        mrVo.mrType = 100;
                        mrVo.mrVTime = 0;
                        item.mResVo = mrVo;
                        return item;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e,"getFileToMediaResItem - Error");
        }

        return null;
    }

    /**
     * Depth-first walk that appends matches in directory listing order; filePath must end with a
     * separator because child names are concatenated onto it. Entries named "android" in any
     * letter case are skipped entirely, as are directories named exactly "IPai". If a path cannot
     * be listed, list() returns null and the length access throws. The catch then ends only that
     * subtree, since each recursive call has its own try block.
     */
    private static void queryFile(String filePath,
                                  ArrayList<MediaResItem> listMediaRes,
                                  boolean[] isFilters) {
        try {
            File file = new File(filePath);
            if (file != null) {
                String[] filelist = file.list();
                int count = filelist.length;
                if (count != 0) {
                    for (int i = 0; i < count; i++) {
                        File readfile = new File(filePath + filelist[i]);
                        if (!readfile.getName().toLowerCase().equals("android")) {
                            if (readfile.isDirectory()) {
                                if (!readfile.getName().equals("IPai")) {
                                    queryFile(readfile.getPath() + File.separator,
                                            listMediaRes, isFilters);
                                }
                            } else {
                                MediaResItem mrItem = getFileToMediaResItem(readfile, isFilters);
                                if (mrItem != null) {
                                    listMediaRes.add(mrItem);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e,"queryFile - Error");
        }
    }

    /**
     * Clears listMediaRes before scanning, so earlier results never remain, even when the call
     * fails. Returns 1 when bPath has at least one entry and the walk ran, whether or not any
     * media matched; 0 when bPath is empty; and -1 when it cannot be listed. Pass two flags in
     * isFilters, as getFileToMediaResItem expects.
     */
    public static int querySDCardMedia(String bPath,
                                       ArrayList<MediaResItem> listMediaRes,
                                       boolean... isFilters) {
        int resultCode = 0;

        try {
            listMediaRes.clear();

            File file = new File(bPath);
            if (file != null) {
                String[] filelist = file.list();
                int count = filelist.length;
                if (count != 0) {
                    // A separator is added here because queryFile concatenates child names
                    // directly onto the path it receives.
                    queryFile(bPath + File.separator, listMediaRes, isFilters);
                    resultCode = 1;
                }
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "querySDCardMedia - Error");
            resultCode = -1;
        }

        return resultCode;
    }


    /**
     * Deletes the plain files directly inside ProConstants.TEMP_PATH, leaving subdirectories and
     * their contents alone; delete results are ignored. The path is concatenated with each name,
     * so TEMP_PATH must end with a separator.
     */
    public static void deleteTempFile() {

        try {
            File tFile = new File(ProConstants.TEMP_PATH);
            if (tFile != null) {
                String[] filelist = tFile.list();
                int count = filelist.length;
                for (int i = 0; i < count; i++) {
                    File stFile = new File(ProConstants.TEMP_PATH + filelist[i]);
                    boolean isFile = stFile.isDirectory();
                    if (!isFile) {
                        stFile.delete();
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e,"deleteTempFile - Error");
        }
    }

    /**
     * Same pass as deleteTempFile over ProConstants.UINFO_PATH: only top-level plain files are
     * removed, and that path must also end with a separator.
     */
    public static void deleteUserRes() {

        try {
            File tFile = new File(ProConstants.UINFO_PATH);
            if (tFile != null) {
                String[] filelist = tFile.list();
                int count = filelist.length;
                for (int i = 0; i < count; i++) {
                    File stFile = new File(ProConstants.UINFO_PATH + filelist[i]);
                    boolean isFile = stFile.isDirectory();
                    if (!isFile) {
                        stFile.delete();
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e,"deleteUserRes - Error");
        }
    }

    /**
     * Returns ProConstants.APP_ICON_PATH on every path, including a null bitmap or a failed save,
     * so callers cannot tell from the result whether the file was written.
     */
    public static String saveAppIcon(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                FileUtils.saveBitmapToSDCard(bitmap, ProConstants.APP_ICON_PATH, 100);
            }

            return ProConstants.APP_ICON_PATH;
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e,"saveAppICON - Error");
        }

        return ProConstants.APP_ICON_PATH;
    }

    /**
     * Checks for a file named "APPICON" in TEMP_PATH; if it is present, APP_ICON_PATH is returned
     * without saving again, otherwise the ic_aicon drawable is saved through saveAppIcon. The cast
     * to BitmapDrawable throws if the drawable is another kind, and the catch then still returns
     * APP_ICON_PATH. The variable named packageName holds a file path.
     */
    public static String getAppIcon(Context mContext) {
        String packageName;
        try {
            File file = ProUtils.getHandlerFile(ProConstants.TEMP_PATH, "APPICON");
            if (file != null && file.exists()) {
                packageName = ProConstants.APP_ICON_PATH;
            } else {
                BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_aicon);
                packageName = saveAppIcon(bd.getBitmap());
            }

        } catch (Exception e) {
            packageName = ProConstants.APP_ICON_PATH;
        }

        return packageName;
    }

    /**
     * Same pattern as getAppIcon, with a marker file named "ICON", the ic_share_logo drawable and
     * ProConstants.APP_ICON_PATH_ANGEL, which is returned in every case.
     */
    public static String getAppIconAngel(Context mContext) {
        String packageName;
        try {
            File file = ProUtils.getHandlerFile(ProConstants.TEMP_PATH, "ICON");
            if (file != null && file.exists()) {
                packageName = ProConstants.APP_ICON_PATH_ANGEL;
            } else {
                BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_share_logo);
                // The fallback saves the share logo to APP_ICON_PATH_ANGEL.
                FileUtils.saveBitmapToSDCard(bd.getBitmap(), ProConstants.APP_ICON_PATH_ANGEL, 100);
                packageName = ProConstants.APP_ICON_PATH_ANGEL;
            }

        } catch (Exception e) {
            packageName = ProConstants.APP_ICON_PATH_ANGEL;
        }

        return packageName;
    }

    // Returns the first snapshot after sorting and deletes the other ones
    public static String getLiveSnapshop() {
        // Only plain files in TEMP_PATH whose name without its suffix parses as a long are
        // candidates. A name like "1700.jpg" qualifies, while a name like APPICON fails the parse
        // inside the inner catch and is neither returned nor deleted.
        ArrayList<FileThumbVo> listFTEntity = null;
        try {
            File tFile = new File(ProConstants.TEMP_PATH);
            if (tFile != null) {
                String[] filelist = tFile.list();
                int count = filelist.length;
                if (count != 0) {
                    listFTEntity = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        File stFile = new File(ProConstants.TEMP_PATH + filelist[i]);
                        boolean isDir = stFile.isDirectory();
                        if (!isDir) {

                            try {
                                long fNameTime = Long.parseLong(FileUtils.getFileNotSuffix(filelist[i]));
                                String fName = filelist[i];
                                String fPath = stFile.getAbsolutePath();
                                long fLasttime = stFile.lastModified();
                                FileThumbVo fTEntity = new FileThumbVo(fName, fPath, fNameTime, fLasttime);
                                listFTEntity.add(fTEntity);
                            } catch (Exception e) {

                            }

                        }
                    }

                    // count is reused for the number of parsed candidates; zero means no
                    // numeric-named files, so null is returned and nothing is deleted.
                    count = listFTEntity.size();
                    if (count != 0) {
                        // FileTimeComparatorLive decides which file ends up at index 0, and that
                        // is the file kept and returned.
                        Collections.sort(listFTEntity, new FileTimeComparatorLive());
                        String rName = listFTEntity.get(0).fPath;
                        // After the kept entry is removed, the list holds count - 1 entries,
                        // exactly the range the deletion loop walks: three candidates keep one and
                        // delete two. Each deletion has its own catch, so one failure does not
                        // stop the rest.
                        listFTEntity.remove(0);
                        for (int i = 0; i < count - 1; i++) {
                            try {
                                File dfile = new File(listFTEntity.get(i).fPath);
                                dfile.delete();
                            } catch (Exception e) {

                            }
                        }

                        return rName;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }

        } catch (Exception e) {
            LogUtils.INSTANCE.d("ProUtils", e.getMessage());
        } finally {
            // The finally clears the local list after rName was already read, so the returned path
            // is unaffected.
            if (listFTEntity != null) {
                listFTEntity.clear();
            }
        }

        return null;
    }

    /**
     * Prefers the surviving live snapshot and falls back to the app icon path when there is none
     * or the lookup throws. Calling it also deletes every other numeric-named snapshot through
     * getLiveSnapshop.
     */
    public static String getLiveShareThumbnail(Context mContext) {
        String lSnapshop;
        try {
            lSnapshop = getLiveSnapshop();
            if (lSnapshop == null) {
                lSnapshop = ProUtils.getAppIcon(mContext);
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "getLiveShareThumbnail - Error");
            lSnapshop = ProUtils.getAppIcon(mContext);
        }

        return lSnapshop;
    }

    /**
     * Parses single-quoted names such as "'a','b','c'": the "','" check detects several names, the
     * split on "'," gives "'a", "'b" and "'c'", and splitString strips the quotes to a, b and c. A
     * single quoted name "'a'" becomes a one-element list; null or empty input gives an empty
     * list.
     */
    public static ArrayList<String> splitCommUserName(String cUserName) {
        ArrayList<String> listCUserNames = new ArrayList<String>();
        try {
            if (cUserName != null) {
                int sLenght = cUserName.length();
                if (sLenght != 0) {
                    String temp = null;
                    if (cUserName.indexOf("','") != -1) {
                        String[] cunAry = cUserName.split("',");
                        int c = cunAry.length;
                        for (int i = 0; i < c; i++) {
                            temp = splitString(cunAry[i], "'");
                            if (temp != null) {
                                listCUserNames.add(temp);
                            }
                        }
                    } else {
                        temp = ProUtils.splitString(cUserName, "'");
                        listCUserNames.add(temp);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "splitCommUserName - Error");
        }

        return listCUserNames;
    }

    /**
     * Splits on commas and copies the parts into a new array. String.split drops trailing empty
     * parts, so "a,b," gives [a, b], while "" gives one empty string. A null str throws, since
     * nothing is caught here.
     */
    public static String[] convertStrToArray(String str) {
        ArrayList<String> strList = new ArrayList<>();
        String[] strArray = str.split(",");
        for (int i = 0; i < strArray.length; i++) {
            strList.add(strArray[i]);
        }
        String[] picArray = new String[strList.size()];
        for (int i = 0; i < strList.size(); i++) {
            String pic = strList.get(i);
            picArray[i] = pic;
        }
        return picArray;
    }

    /**
     * Returns the text before the first comma, or the whole string if there is none: "x.jpg,y.jpg"
     * gives "x.jpg". Together with convertOtherStrToArray, it separates the first entry from the
     * rest.
     */
    public static String getFirstImg(String str) {
        return str.split(",")[0];
    }

    /**
     * Same split as convertStrToArray but starting at index 1, so "a,b,c" gives [b, c] and a
     * string without commas gives an empty array.
     */
    public static String[] convertOtherStrToArray(String str) {
        ArrayList<String> strList = new ArrayList<>();
        String[] strArray = str.split(",");
        for (int i = 1; i < strArray.length; i++) {
            strList.add(strArray[i]);
        }
        String[] picArray = new String[strList.size()];
        for (int i = 0; i < strList.size(); i++) {
            String pic = strList.get(i);
            picArray[i] = pic;
        }
        return picArray;
    }

    /**
     * Removes one occurrence of mark from the start and one from the end, if present, cutting one
     * character at each end whatever mark's length. "'bob'" first becomes "bob'" with sLenght 4,
     * then ends with the mark and becomes "bob". A lone "'" becomes "", and null input is returned
     * as null.
     */
    public static String splitString(String content, String mark) {
        try {
            if (content != null) {
                int sLenght = content.length();
                String s = content;

                if (content.startsWith(mark)) {
                    s = content.substring(1, sLenght);
                    // sLenght must track s after the first cut; otherwise, for "'bob'" the end cut
                    // would take substring(0, 4) of "bob'" and keep the closing quote.
                    sLenght--;
                }

                if (s.endsWith(mark)) {
                    s = s.substring(0, sLenght - 1);
                }
                return s;
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "splitString - Error");
        }

        return content;
    }

    /**
     * Maps a stored language position to a Locale: 0 is the device default, 1 simplified Chinese
     * and 2 English; any other value gives null.
     */
    public static Locale getLocale(int pos) {
        Locale mLocale = null;
        try {
            switch (pos) {
                case 0:
                    mLocale = Locale.getDefault();
                    break;
                case 1:
                    mLocale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case 2:
                    mLocale = Locale.ENGLISH;
                    break;
                default:
                    break;
            }

        } catch (Exception e) {

        }

        return mLocale;

    }

    /**
     * Returns only "zh" or "en". A stored position other than 0 goes through getLocale(int): 1
     * gives "zh", 2 gives "en", and an unmapped position yields a null locale whose call throws,
     * leaving the default "en". Position 0 follows the device language through getLocale().
     */
    public static String getAppLanguage(Context mContext) {
        String language = "en";
        try {
            int cPos = SharePreferencesUtils.appLanguageOperate(mContext, 0, -1);
            if (cPos != 0) {
                Locale locale = ProUtils.getLocale(cPos);
                if (locale.getLanguage().indexOf("zh") != -1) {
                    language = "zh";
                }
            } else {
                language = ProUtils.getLocale();
            }

        } catch (Exception e) {
        }

        return language;
    }

    /**
     * Gives "zh" when the default locale's language contains "zh", otherwise "en".
     */
    public static String getLocale() {
        try {
            Locale locale = Locale.getDefault();
            if (locale.getLanguage().indexOf("zh") != -1) {
                return "zh";
            }

        } catch (Exception e) {
        }

        return "en";
    }

    public static String convertPlayNumber(Context mContext, String count) {
        return convertPlayNumber(mContext, count, true);
    }

    /**
     * Formats a play count for display, with thresholds chosen by the check_language resource. For
     * "zh", counts from 10000 up are shown in units of 10000; for "en" and any other value, counts
     * from 1000 up are shown in units of 1000, with one decimal. A count that fails to parse is
     * treated as 0. isAppendPlay picks between the play_number wordings and plain "%s" or the
     * suffix-less large-count string.
     */
    public static String convertPlayNumber(Context mContext, String count, boolean isAppendPlay) {

        String cLanguage = mContext.getString(R.string.check_language);
        String pNumberTips = "%s";
        String pNumberWTips = mContext.getString(R.string.play_number_w_notsuffix_tips);
        if (isAppendPlay) {
            pNumberTips = mContext.getString(R.string.play_number_tips);
            pNumberWTips = mContext.getString(R.string.play_number_w_tips);
        }

        int pNumber = 0;
        try {
            pNumber = Integer.parseInt(count);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.INSTANCE.e(TAG, e,"convertPlayNumber - Error");
        }

        DecimalFormat df = new DecimalFormat("0.0");
        String s;
        if (cLanguage.equals("zh")) {
            if (pNumber < 10000) {
                s = String.format(pNumberTips, pNumber);
            } else {
                // Example for zh: "125000" gives 12.5, shown as "12.5"; "120000" gives "12.0",
                // whose trailing ".0" is trimmed to "12".
                String dfStr = df.format((float) pNumber / 10000);
                int sLength = dfStr.length();
                // With the "0.0" pattern the last character is the single decimal, so ending in
                // "0" means ".0"; cutting two characters drops both the zero and the point,
                // turning "2.0" into "2".
                if (dfStr.lastIndexOf("0") == (sLength - 1)) {
                    dfStr = dfStr.substring(0, sLength - 2);
                }

                s = String.format(pNumberWTips, dfStr);
            }

        } else if (cLanguage.equals("en")) {
            if (pNumber < 1000) {
                s = String.format(pNumberTips, pNumber);
            } else {
                // English example: 1500 gives "1.5" and 2000 gives "2"; values below 1000 go
                // through the plain pattern unchanged.
                String dfStr = df.format((float) pNumber / 1000);
                int sLength = dfStr.length();
                if (dfStr.lastIndexOf("0") == (sLength - 1)) {
                    dfStr = dfStr.substring(0, sLength - 2);
                }

                s = String.format(pNumberWTips, dfStr);
            }
        } else {
            // Any other language is handled exactly like English.
            if (pNumber < 1000) {
                s = String.format(pNumberTips, pNumber);
            } else {
                String dfStr = df.format((float) pNumber / 1000);
                int sLength = dfStr.length();
                if (dfStr.lastIndexOf("0") == (sLength - 1)) {
                    dfStr = dfStr.substring(0, sLength - 2);
                }

                s = String.format(pNumberWTips, dfStr);
            }
        }

        return s;
    }

    /**
     * Removes the first element exactly equal to nickName from a comma-separated list and rejoins
     * the rest with commas: "a,b,c" minus "b" gives "a,c", and "a,b,b" gives "a,b". Without a
     * match, or with a null argument, data is returned unchanged; removing the only element gives
     * "".
     */
    public static String removeStr(String data, String nickName) {
        try {
            if (data != null && nickName != null) {
                boolean isOp = false;
                String[] datas = data.split(",");
                int i = 0;
                int count;
                for (count = datas.length; i < count; i++) {
                    if (nickName.equals(datas[i])) {
                        isOp = true;
                        datas[i] = null;
                        break;
                    }
                }
                if (isOp) {
                    StringBuilder sBuilder = new StringBuilder();
                    for (i = 0, count = datas.length; i < count; i++) {
                        if (datas[i] != null) {
                            sBuilder.append(datas[i] + ",");
                        }
                    }

                    String result = sBuilder.toString();
                    // Drops the comma appended after the last kept element; the length check
                    // avoids a substring on an empty result.
                    if (result.length() > 0) {
                        result = result.substring(0, result.length() - 1);
                    }

                    return result;
                }
            }
        } catch (Exception e) {

        }

        return data;
    }

}
