package com.quatelin.chat.handler;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 分页信息类
 *
 */
public final class PageInfo implements Serializable{

	private int dataCount;				// Quantity of all information | 所有信息数量
	/**
	 * Zero-based; getPageNumber returns it plus one.
	 */
	private int pageIndex;            	// The current page number | 当前页码
	private int pageSize;             	// Number of messages per page |每页消息数量
	private List dataList;            	// Data set | 数据集合

	/**
	 * 带分页入参的构造函数
	 * @param pageSize
	 */
	public PageInfo(int pageSize) {
		this.pageIndex = 0;
		this.pageSize = pageSize;
	}

	/**
	 * 带分页入参的构造函数
	 * @param pageIndex
	 * @param pageSize
     */
	public PageInfo(int pageIndex, int pageSize) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	/**
	 * 默认构造函数
     */
	public PageInfo(){
		super();
	}

	/**
	 * 用Map格式的参数来创建PageInfo对象
	 * @param map
     */
	public PageInfo(Map map){
		// All three counts must be Integer values under exactly these keys. A missing one unboxes
		// null and throws. The list key is lowercase "datalist".
		this.setDataCount((Integer) map.get("dataCount"));
		this.pageIndex = (Integer) map.get("pageIndex");
		this.pageSize = (Integer) map.get("pageSize");
		this.dataList = (List) map.get("datalist");
	}

	/**
	 * 将页码恢复至默认值
     */
	public void resetPage(){
		this.pageIndex = 0;
	}

	/**
	 * 设置消息数量
	 * @param dataCount
     */
	public void setDataCount(int dataCount){
		this.dataCount = dataCount;
	}

	/**
	 * 复制另一个PageInfo类的内容到当前PageInfo中来
	 * @param pageInfo
     */
	public void copyFrom(PageInfo pageInfo) {
		// pageSize is left unchanged, and the same list instance is shared rather than copied.
		this.dataCount = pageInfo.dataCount;
		this.pageIndex = pageInfo.pageIndex;
		this.dataList = pageInfo.dataList;
	}

	/**
	 * 获取页码
	 * @return
     */
	public int getPageNumber(){
		return pageIndex+1;
	}

	/**
	 * 获取是否有下一页
	 */
	public boolean hasNextPage(){
		// Example: pageSize 20 and dataCount 35 give true at pageIndex 1 (20 < 35) and false at
		// pageIndex 2 (40 < 35). At index 0 it is true whenever dataCount > 0.
		return this.pageIndex*this.pageSize < this.dataCount;
	}

	/**
	 * 分页消息数量
	 * @return pageSize
	 */
	public int getPageSize(){
		return pageSize;
	}

	/**
	 * 获取信息参数集合
     * @return dataList
     */
	public List getDataList(){
		return dataList;
	}


}
