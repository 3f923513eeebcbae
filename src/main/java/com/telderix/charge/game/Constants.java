/*
 * Holds the cached game list response, the request codes used with startActivityForResult, and the
 * category labels used for filtering.
 */
package com.telderix.charge.game;

/**
 * Game Query Route Constants Class
 * 
 */
public class Constants {

	public static GameListVO staticGameListVO;

	public final static int REQUEST_CODE_OK = 100001;

	public final static int REQUEST_CODE_ERROR = 100002;

	public final static boolean DEV_MODE = false;

	public static String[] gameArrays = { "热门", "腾讯", "盛大", "网易", "九城", "全部" };

}
