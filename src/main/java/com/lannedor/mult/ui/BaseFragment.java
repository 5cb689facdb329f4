/*
 * Empty subclass of the support Fragment that adds no behavior.
 */
package com.lannedor.mult.ui;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment
{
    
}
