/*
 * Adds fixed service, client and version entries to login parameters; a null map is left
 * untouched.
 */
package com.bokecc.sdk.mobile.push.tools;

import java.util.Map;

/**
 * 版本号上报帮助类
 */
public class VersionReportHelper {
	public static void appendPushVersionInfo(Map<String, String> loginParams) {
		if (loginParams != null) {
			loginParams.put("service", "1");
			loginParams.put("client", "2");
			loginParams.put("version", "2.0.1");
		}
	}
}
