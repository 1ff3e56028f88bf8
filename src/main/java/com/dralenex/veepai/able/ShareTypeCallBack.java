/*
 * Reports the confirmed share type as its list position plus the matching ShareTypeVo.
 */
package com.dralenex.veepai.able;

import com.dralenex.veepai.vo.ShareTypeVo;

public interface ShareTypeCallBack {

	public void onSureShareType(int position,ShareTypeVo vo);
}
