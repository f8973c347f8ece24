package com.gartetor.util;

/**
 * 产品配置
 */
public class ProductConfig {

	/** 产品标识，学习历程等地址使用 */
	public static String productId = "hedongqu";

	/** 当前单位（学校）id，未选学校时为0 */
	public static int unitId = 0;
}
