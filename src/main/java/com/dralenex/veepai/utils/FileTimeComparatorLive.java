package com.dralenex.veepai.utils;

import com.dralenex.veepai.vo.FileThumbVo;

import java.util.Comparator;

/**
 * Sorts file thumbnails by the time in their name, newest first.
 */
public class FileTimeComparatorLive implements Comparator<FileThumbVo> {

    /**
     * Never returns 0, so two equal name times still compare as unequal in both directions.
     */
    @Override
    public int compare(FileThumbVo aFile, FileThumbVo bFile) {
        return aFile.fNameTime > bFile.fNameTime ? -1 : 1;
    }

}
