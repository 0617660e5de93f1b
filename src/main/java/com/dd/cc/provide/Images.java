/*
 * Holds seven static String arrays of 256 slots each, shared across the app; the references are
 * final but their elements stay writable.
 */
package com.dd.cc.provide;

public class Images {


	public static final String[] goods_name = new String[256];
	public static final String[] goods_price = new String[256];
	public static final String[] imageUrls = new String[256];
	public static final String[] linkUrls = new String[256];
	public static final String[] sellnum = new String[256];
public static final String[] zhekou = new String[256];
	public static final String[] imageThumbUrls = new String[256];

}
