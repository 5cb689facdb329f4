/*
 * Shows or hides the view with id loading inside a fragment's layout, which acts as a progress
 * indicator. A null fragment, a fragment without a view, or a layout lacking that id is silently
 * ignored.
 */
package com.lannedor.lib2.util;

import android.support.v4.app.Fragment;
import android.view.View;

import com.example.lib_common_components_v2.R;

public class FragmentHelperUtil {
    
    public static void onShowTaskProgress(Fragment f) {
        showProgress(f, true);
    }
    
    public static void onDismissTaskProgress(Fragment f) {
        showProgress(f, false);
    }
    
    public static void showProgress(Fragment f, boolean visible) {
        if (f != null && f.getView() != null) {
            View view = f.getView().findViewById(R.id.loading);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

}
