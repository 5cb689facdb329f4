/*
 * Reads the installed version code of a named package through the package manager.
 */
package com.lannedor.lib2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageChecker {
	
	public static int getPackageVersionCode(Context context, String strPackage) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		int code = 0;
 
		try {
			packageInfo = packageManager.getPackageInfo(strPackage, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package returns 0, which callers cannot tell apart from a real version
			// code of 0.
			return code;
		}

		code = packageInfo.versionCode;

		return code;
	}
}
