/*
 * Reads the installed version code of a package by name through PackageManager.
 */
package com.lannedor.mult.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 
 * Service class
 */
public class PackageChecker {

	public static int getPackageVersionCode(Context context, String packageName) {

		int verCode = 0;
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed yields 0 instead of throwing.
			return verCode;
		}
		verCode = packageInfo.versionCode;
		return verCode;
	}

}
