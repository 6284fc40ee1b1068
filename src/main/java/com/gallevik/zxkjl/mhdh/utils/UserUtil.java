/*
 * Holds one public static mutable string and has no methods.
 */
package com.gallevik.zxkjl.mhdh.utils;

public class UserUtil {

	public static String preNetApn;

}
