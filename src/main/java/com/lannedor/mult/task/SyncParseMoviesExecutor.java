/*
 * Downloads movie records from the Parse backend and writes them into the local movie content
 * provider in one bulk insert, returning the inserted row count. doSync can wipe the table first,
 * then queries the remote data, converts each object to ContentValues, inserts them, and marks the
 * category loaded after an undated load. Progress goes to an optional callback at 25, 50, 75 and
 * 100. The callback must be set before doSync is called.
 */
package com.lannedor.mult.task;

import android.content.ContentValues;
import android.content.Context;

import com.lannedor.lib2.util.Logger;
import com.lannedor.mult.R;
import com.lannedor.mult.data.Category;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.provider.KinoContent;
import com.lannedor.mult.ui.SearchActivateProgressDialog;
import com.lannedor.mult.util.Constants;
import com.lannedor.mult.util.SettingsManager;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncParseMoviesExecutor
{
	private static final String TAG =  "SyncParseMoviesExecutor";
	private SearchActivateProgressDialog.SyncProgressCallback progressCallback;


	/**
	 * Never reloads, so existing rows are kept.
	 */
	public int doSync(Context ctx, String categoryId, long date) throws Exception
	{
		return doSync(ctx, categoryId, date, false);
	}
	
	public int doSync(Context ctx, String categoryId, long date, boolean isReload) throws Exception
	{
		// A null category means all categories (Category.ALL). A non-numeric id throws
		// NumberFormatException to the caller.
		int catId = categoryId != null? Integer.parseInt(categoryId) : Category.ALL;

		// A category already loaded is skipped and reports 0 rows. ALL is never skipped.
		if(catId != Category.ALL && SettingsManager.checkCategoryLoaded(ctx, catId))
			return 0;
		
		int res;
		
		if(isReload)
		{
			// Deletes every stored movie across all categories, not just catId, before the
			// download starts.
			doRemoveMovies(ctx);
		}
		
		Logger.d(TAG, "@@ Start to load category = " + categoryId + " for date " + date);

		//load data from parse
		List<ParseObject> list = getMoviesFromRemote(ctx, catId, date);

		//convert to content values
		ContentValues[] cv = new ContentValues[list.size()];
		int i = 0;
		for(ParseObject v : list)
			cv[i ++] = Movie.parseToConentValues(v);

		publishProgress(75);
		
		// Returns the count the provider reports for the bulk insert, which becomes doSync's
		// result.
		res = ctx.getContentResolver().bulkInsert(KinoContent.Movie.CONTENT_URI, cv);

		//update info about downloaded category
		if(date == Constants.DATE_ANY)
	 		SettingsManager.setCategoryLoaded(ctx, catId);
		
		publishProgress(100);
		
		return res;
	}
	
	private void doRemoveMovies(Context ctx)
	{
		Logger.d(TAG, "@@ Remove all records");
   		ctx.getContentResolver().delete(KinoContent.Movie.CONTENT_URI, null, null);
	}
	
	private List<ParseObject> getMoviesFromRemote(Context ctx, int categoryId, long date) throws Exception
	{
		ParseQuery query = new ParseQuery(ctx.getString(R.string.parse_object));  
		
		// The long is taken as epoch milliseconds, so only objects updated at or after that
		// instant are fetched.
		if(date != Constants.DATE_ANY)
			query.whereGreaterThanOrEqualTo("updatedAt", new Date(date));
		
		// This is the page size for each query, and also the upper bound on a single-category
		// load, which does no paging.
		final int loadCount = 1000;
		query.setLimit(loadCount);
		
		List<ParseObject> list;
		
		if(categoryId == Category.ALL)
		{
			list = new ArrayList<ParseObject>();
			
			List<ParseObject> nextList;
			
			// Pages advance by skip until a page comes back short. For 2500 objects the pages are
			// 1000, 1000 and 500. For exactly 2000, a third query returns 0 and the loop ends.
			do
			{
				nextList = query.find();
				list.addAll(nextList);
				query.setSkip(query.getSkip() + loadCount);
				
				// Reports the same 25 after every page, so the bar does not advance across pages.
				publishProgress(25);
			}
			while(nextList.size() == loadCount);
			
			publishProgress(50);
		}
		else
		{
			// The category is compared as a string on the remote side.
			query.whereEqualTo("categoryId", String.valueOf(categoryId));
			
			list = query.find();  
		}
		
		return list;
	}

	private void publishProgress(int value)
	{
		// With no callback set, as on the service path, progress is not reported.
		if(progressCallback != null)
			progressCallback.updateProgress(value);
	}
	
	public void setSyncProgressCallback(SearchActivateProgressDialog.SyncProgressCallback callback)
	{
		this.progressCallback = callback;
	}
}
