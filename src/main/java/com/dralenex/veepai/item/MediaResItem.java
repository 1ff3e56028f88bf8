/*
 * Wraps one media resource for a selectable list, holding its raw JSON, its parsed value object, a
 * checked flag and a refresh timestamp.
 */
package com.dralenex.veepai.item;

import com.dralenex.veepai.vo.MediaResVo;

import java.io.Serializable;

public class MediaResItem implements Serializable {

    private static final long serialVersionUID = 7760226796544977640L;

    public boolean isChecked = false; // 选择项
    public String mResJson = null; // 媒体资源 JSON
    public MediaResVo mResVo = null; // 视频图片资源

    public long mrfLastTime = 0; // 刷新的时间戳
}
