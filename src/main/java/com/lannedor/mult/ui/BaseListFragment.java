/*
 * Empty subclass of the support ListFragment that adds no behavior.
 */
package com.lannedor.mult.ui;

import android.support.v4.app.ListFragment;

public class BaseListFragment extends ListFragment
{
}
