package com.dralenex.veepai.able;

import android.widget.Button;

/**
 * Lets a fragment drive the host's menu bar, title and task count.
 */
public interface MenuQuickCall {
	/**
	 * 切换Fragment显示界面
	 */
	public void switchFragment(int position);
	
	/**
	 * 更新菜单导航视图
	 * @param type 标题类型
	 *        1: 显示可编辑（选择全部）
	 *        2: 不显示可编辑(录像任务数+可编辑)
	 *        3: 录像任务数
	 */
	public void updateMenuView(int type,int count);
	
	/**
	 * 重设菜单导航视图
	 * @param title 标题内容
	 */
	public void resetMenuView(String title);
	
	/**
	 * 更改任务数显示
	 */
	public void setTaskCount(int count);
	
	/**
	 * Exposes the header button so a caller can change it directly.
	 */
	public Button getVPaiBtn();
	
	public void setVPaiBtnBg(int res);
	
	public void setMenuViewBgc(int res);
	
	/**
	 * 改变菜单栏显示状态
	 */
	public void changeMenuDisplay(boolean isDisplay);
}
