package com.zalneren.novelreading.beans;

/**
 * 阅读页面界面调用广告
 */
public final class PageItem {
	/**
	 * 地址
	 */
	public String landingURL;

	/**
	 * 跳转后动作
	 */
	public String cta;

	/**
	 * 标题
	 */
	public String title;

	/**
	 * 图片地址
	 */
	public String imageUrl;
}
