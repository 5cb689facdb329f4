/*
 * Lets a dialog fragment find the fragment that opened it, either by a stored tag or by a
 * container id, and keeps both across recreation in the saved-instance bundle. Callers set the tag
 * or id before showing the dialog. onCreate restores them, and getParentFragment2 looks the
 * fragment up in the activity's support fragment manager.
 */
package com.lannedor.mult.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public class BaseDialogFragment extends DialogFragment
{
    private static final String KEY_PARENT_TAG  = "parent_tag";
    private static final String KEY_PARENT_ID  = "parent_id";
    
    protected String parentFragmentTag = null;
    protected int parentFragmentId = 0;
    
    protected Fragment getParentFragment2()
    {
        // With neither value set there is nothing to look up, so it fails fast instead of
        // returning null.
        if (parentFragmentTag == null && parentFragmentId == 0)
        {
            throw new IllegalStateException("DialogFragment's parent fragment tag/id is null. Use " +
                    "setParentTag()/define tag name/id for parent fragment in layout");
        }
        // A nonzero id wins over the tag, and zero means unset, so id 0 can never be used for
        // lookup. The lookup itself can still return null if no fragment matches.
        return (parentFragmentId != 0) ? getActivity().getSupportFragmentManager()
                .findFragmentById(parentFragmentId) : getActivity()
                .getSupportFragmentManager()
                .findFragmentByTag(parentFragmentTag);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The tag and the id are written to the saved state and restored after recreation.
        if (parentFragmentTag != null)
        {
            // A null tag is skipped; on restore getString then returns null, which matches the
            // unset state.
            outState.putString(KEY_PARENT_TAG, parentFragmentTag);
        }
        // The id is written even when it is 0, and onCreate reads that back as unset.
        outState.putInt(KEY_PARENT_ID, parentFragmentId);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            parentFragmentTag = savedInstanceState.getString(KEY_PARENT_TAG);
            parentFragmentId = savedInstanceState.getInt(KEY_PARENT_ID);
        }
    }
    
    public void setParentFragmentTag(String tag)
    {
        parentFragmentTag = tag;
    }
    
    public void setParentFragmentId(int id)
    {
        this.parentFragmentId = id;
    }
    
}
