/*
 * Base for the app's views: holds the root view in mainView and offers a leaveView hook that does
 * nothing here.
 */
package com.zalrorix.securitiesdaily.view;

import android.view.View;

/**
 * 子类view的基础父类，所有子view类都应继承该方法
 */
public class BaseView {
	
	/**
	 * 当前view修饰的根布局view，该view起框架的作用，其它的view的View都应包含在该view中
	 */
	public View mainView = null;
	
	/**
	 * 标记是否离开当前view事件，有些view在离开时有些动作操作，比如重置或清空数据
	 */
	public void leaveView() {
		
	}
	
	public BaseView() {

	}

}
