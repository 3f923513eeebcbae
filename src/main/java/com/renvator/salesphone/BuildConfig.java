package com.renvator.salesphone;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
