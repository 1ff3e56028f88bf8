/*
 * Response holder with return code, message, status code and tab list.
 */
package com.dralenex.veepai.vo;

import java.util.List;

public class TypeDetailVo {
    public int ret;
    public String msg;
    public List<FindHomePageVo.BaseTab> softList;
    public int statusCode;
}
