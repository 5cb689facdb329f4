/*
 * Lists a fixed set of movie categories and opens the one chosen. On tablets it swaps a
 * MoviesFragment into the movies container of the same activity; elsewhere it starts
 * MoviesActivity. Either way the category id is passed under "category_id". Once the activity
 * exists it attaches the adapter, auto-selects the first row on a fresh tablet start and may show
 * the rate dialog. The activated row position is saved with the instance state and reapplied when
 * the view is recreated.
 */
package com.lannedor.mult.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.R;
import com.lannedor.mult.data.Category;

public class CategoryListFragment extends ListFragment
{
    
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    private static final String TAG = "CategoryListFragment";
    private Category[]     categories;
    /**
     * INVALID_POSITION means no row is activated, and in that case onSaveInstanceState stores
     * nothing.
     */
    private int            mActivatedPosition            = ListView.INVALID_POSITION;

    public interface Callbacks
    {
        public void onItemSelected(String id);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_category_list, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
  
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        // The key is present only when a position was saved, because onSaveInstanceState omits it
        // for INVALID_POSITION.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION))
        {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // getCategories builds the array on its first call, using the activity as context.
        setListAdapter(new CategoryListAdapter(getActivity(), getCategories()));
        
        // On tablets, we want to select default category in two pane layout
        if (KinoApplication.isTablet() && savedInstanceState == null)
        {
            // Clicking position 0 runs onListItemClick, which loads the first category into the
            // movies pane. The null savedInstanceState check limits this to a fresh start, so a
            // restored screen is not reset.
            getListView().performItemClick(null, 0, 0);
            // setItemChecked has no visible effect unless a choice mode is on, so single-choice is
            // set first.
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            getListView().setItemChecked(0, true);
        }
        
        if (KinoApplication.showRateDialog())
        {
            showRateDialog();
        }
    }
    
    public void showRateDialog()
    {
        // The shown state is recorded through KinoApplication before the dialog is added to the
        // activity's fragment manager under the tag "dialog_rate".
        KinoApplication.setRateDialogShown(getActivity());
        // Create an instance of the dialog fragment and show it
        DialogFragment dialog = new RateDialog();
        dialog.show(getActivity().getSupportFragmentManager(), "dialog_rate");
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id)
    {
        super.onListItemClick(listView, view, position, id);
        // The adapter holds Category objects, so the cast holds, and only the category id travels
        // on to the pane or the activity.
        Category item = (Category)getListAdapter().getItem(position);
        Bundle args = new Bundle();
        args.putInt("category_id", item.getId());
        
        if (KinoApplication.isTablet())
        {
            ((HomeActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            MoviesFragment fragment = new MoviesFragment();
            fragment.setArguments(args);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // popBackStack is asynchronous, so the entry count stays fixed during the loop. One
            // pop is queued per entry, which clears the stack before the new category replaces the
            // container.
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i)
            {
                fm.popBackStack();
            }
            ft.replace(R.id.movies_container, fragment);
            // The transaction is not added to the back stack, so Back does not return to the
            // previous category.
            ft.commit();
        }
        else
        {
            Intent detailIntent = new Intent(getActivity(), MoviesActivity.class);
            detailIntent.putExtras(args);
            startActivity(detailIntent);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION)
        {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }
    
    /**
     * Switches between single-choice and no choice; it needs the list view to exist already.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick)
    {
        getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }
    
    private void setActivatedPosition(int position)
    {
        // INVALID_POSITION unchecks the row that was previously activated instead of checking a
        // new one.
        if (position == ListView.INVALID_POSITION)
        {
            getListView().setItemChecked(mActivatedPosition, false);
        }
        else
        {
            getListView().setItemChecked(position, true);
        }
        
        mActivatedPosition = position;
    }
    
    /**
     * Built once on first use with the six categories in id order, then reused for the fragment's
     * lifetime.
     */
    private Category[] getCategories()
    {
        Context ctx = getActivity();
        // Category objects take the activity as context, so the first call must come after the
        // fragment is attached.
        if (categories == null)
        {
            categories = new Category[] { new Category(Category.SHORT_MOVIES, ctx), new Category(Category.SKAZKI_MOVIES, ctx),
                    new Category(Category.LONG_MOVIES, ctx), new Category(Category.MULTSERIAL_MOVIES, ctx),
                    new Category(Category.STUDY_MOVIES, ctx), new Category(Category.SONG_MOVIES, ctx) };
        }
        return categories;
    }
}
