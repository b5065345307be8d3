/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.lordetra.dr;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.lordetra.dr.permission.JPUSH_MESSAGE";
	}
}
