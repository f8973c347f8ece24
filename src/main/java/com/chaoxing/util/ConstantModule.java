/*
 * The field is public and not final, so any code can replace the value at run time.
 */
package com.chaoxing.util;

public class ConstantModule {

	/** 外部书架的action，为null时使用自带的BookShelf */
	public static String BookShelfAction = null;
}
