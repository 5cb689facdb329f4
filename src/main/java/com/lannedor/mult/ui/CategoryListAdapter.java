/*
 * Shows category rows in the text1 view of category_list_item. Each row gets a 16dp left padding
 * and one of two backgrounds, chosen by whether its position is even or odd.
 */
package com.lannedor.mult.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lannedor.mult.R;
import com.lannedor.mult.data.Category;
import com.lannedor.mult.util.UIUtils;

public class CategoryListAdapter extends ArrayAdapter<Category>
{
    int dp16;
    
    public CategoryListAdapter(Context ctx, Category categories[])
    {
        super(ctx, R.layout.category_list_item, android.R.id.text1, categories);
        // Converted to pixels once here so getView does not recompute it for every row.
        dp16 = UIUtils.getPixelsForDip(ctx, 16);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);
        // Set on every call because a recycled view keeps the previous row's background; rows 0,
        // 2, 4 get the first drawable and rows 1, 3, 5 the contrast one.
        view.setBackgroundResource(position % 2 == 0 ? R.drawable.activated_background_ab : R.drawable.activated_background_conrast);
        view.setPadding(dp16, 0, 0, 0);
        return view;
    }
}
