/*
 * Small stateless view helpers: orientation check, dip-to-pixel conversion, copying intent extras
 * into fragment arguments, and loading a font from the assets.
 */
package com.lannedor.mult.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

public class UIUtils {

	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static int getPixelsForDip(Context context, int dip) {
		// For example, 16 dip at density 2.0 gives 32 px; the float result is truncated, not
		// rounded.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * The intent's extras become the fragment's arguments.
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();
		// A null intent or one without extras gives an empty bundle, never null.
		if (intent != null && intent.getExtras() != null) {
			arguments.putAll(intent.getExtras());
		}
		return arguments;
	}

	/**
	 * The font is read from the app's assets.
	 */
	public static void setTypeface(TextView view, String fontAsset) {
		// Reads the font file again on each call; nothing here caches it.
		view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), fontAsset));
	}
}
