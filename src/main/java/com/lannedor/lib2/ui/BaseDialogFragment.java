/*
 * Dialog fragment that remembers the tag of a parent fragment so it can find that fragment again
 * through the activity's fragment manager. The tag is set with setParentFragmentTag, written to
 * the saved state and read back in onCreate, so it survives recreation of the dialog.
 */
package com.lannedor.lib2.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public class BaseDialogFragment extends DialogFragment {
    
    private static final String KEY_PARENT_TAG = "parent_tag";
    
    protected String parentFragmentTag;

    /**
     * Get parent fragment manually, using fragment manager and parent tag.
     * Provide non-null {@code parentFragmentTag} variable for that
     * 
     * @return parent fragment instance
     */
    protected Fragment getParentFragment2() {
        if (parentFragmentTag == null) {
            throw new IllegalStateException(
                    "DialogFragment's parent fragment tag is null. Use setParentTag()/define tag name for parent fragment in layout");
        }

        // Looks in the activity-level manager, so the parent must be registered there under this
        // tag. Returns null when no fragment has that tag, and needs the dialog attached so
        // getActivity() is non-null.
        return getActivity().getSupportFragmentManager().findFragmentByTag(parentFragmentTag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (parentFragmentTag != null) {
            outState.putString(KEY_PARENT_TAG, parentFragmentTag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            parentFragmentTag = savedInstanceState.getString(KEY_PARENT_TAG);
        }
    }

    public void setParentFragmentTag(String parentTag) {
        this.parentFragmentTag = parentTag;
    }
}
