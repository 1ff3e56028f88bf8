package com.dralenex.veepai.utils;

import com.dralenex.veepai.vo.FileThumbVo;

import java.util.Comparator;

/**
 * Sorts file thumbnails by the time in their name, newest first.
 */
public class FileTimeComparatorLive implements Comparator<FileThumbVo> {

    /**
     * Returns 0 when the two name times are equal.
     */
    @Override
    public int compare(FileThumbVo aFile, FileThumbVo bFile) {
        return aFile.fNameTime > bFile.fNameTime ? -1 : (aFile.fNameTime < bFile.fNameTime ? 1 : 0);
    }

}
