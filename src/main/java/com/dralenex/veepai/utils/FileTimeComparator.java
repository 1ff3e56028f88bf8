package com.dralenex.veepai.utils;

import com.dralenex.veepai.item.MediaResItem;

import java.util.Comparator;

/**
 * Sorts media items by last modified time, newest first.
 */
public class FileTimeComparator implements Comparator<MediaResItem> {

    /**
     * Returns 0 for equal times, so items with the same time are treated as equal.
     */
    @Override
    public int compare(MediaResItem aFile, MediaResItem bFile) {
        return aFile.mrfLastTime > bFile.mrfLastTime ? -1 : (aFile.mrfLastTime < bFile.mrfLastTime ? 1 : 0);
    }

}
