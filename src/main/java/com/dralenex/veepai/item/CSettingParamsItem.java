/*
 * Pairs one camera setting's name with its value, both assigned once by the constructor.
 */
package com.dralenex.veepai.item;

/**
 * camera activity 设置项
 */
public class CSettingParamsItem {

    // 属性
    public String csPName;
    // 属性值
    public String csParams;

    public CSettingParamsItem(String name, String params) {
        csPName = name;
        csParams = params;
    }

}
