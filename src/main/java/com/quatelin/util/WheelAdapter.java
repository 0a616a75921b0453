package com.quatelin.util;

/**
 * 类描述：
 * wheel通用Adapter。
 */
public interface WheelAdapter {

	/**
	 * 根据索引值返回相应item文本
	 * @param index 索引值
	 * @return item 文本
	 */
	public String getItem(int index);

	/**
	 * @return 获取适配器内item数量
	 */
	public int getItemsCount();

	/**
	 * @return wheel布局的最大长度，小于等于0表示默认
	 */
	public int getMaxLength();
}
