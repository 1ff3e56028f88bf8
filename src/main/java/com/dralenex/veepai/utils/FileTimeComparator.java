package com.dralenex.veepai.utils;

import com.dralenex.veepai.item.MediaResItem;

import java.util.Comparator;

/**
 * Sorts media items by last modified time, newest first.
 */
public class FileTimeComparator implements Comparator<MediaResItem> {

    /**
     * Never returns 0, even for equal times, which breaks the Comparator contract; TimSort may
     * throw on ties.
     */
    @Override
    public int compare(MediaResItem aFile, MediaResItem bFile) {
        return aFile.mrfLastTime > bFile.mrfLastTime ? -1 : 1;
    }

}
