package com.renvator.salesphone;

public final class Manifest {
	/**
	 * The permission string keeps the com.telderix.salesphone prefix even though this class sits in
	 * com.renvator.salesphone.
	 */
	public static final class permission {
		/**
		 * <p>Value: com.telderix.salesphone.permission.JPUSH_MESSAGE
		 */
		public static final java.lang.String JPUSH_MESSAGE="com.telderix.salesphone.permission.JPUSH_MESSAGE";
	}
}
