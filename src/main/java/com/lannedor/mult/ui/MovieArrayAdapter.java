/*
 * Backs a list or grid of remote movie objects. Each cell shows a title, a description in list
 * mode only, and a thumbnail loaded through ImageFetcher. newView inflates the layout and stores a
 * ViewHolder in the view's tag. getView reuses that holder on recycled views. isGrid decides both
 * which child views are looked up and which are filled. getMovie converts an item to a Movie for
 * callers that use the MovieAdapter interface.
 */
package com.lannedor.mult.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedor.lib2.util.ImageFetcher;
import com.lannedor.mult.R;
import com.lannedor.mult.data.Movie;
import com.parse.ParseObject;

import java.util.List;

public class MovieArrayAdapter extends ArrayAdapter<ParseObject> implements MovieAdapter
{
	private int layoutId;
	private ImageFetcher imageFetcher;
	private boolean isGrid = true;
	
	/**
	 * resource is kept for newView's inflation. textViewResourceId only goes to the base adapter.
	 */
	public MovieArrayAdapter(Context context, int resource, int textViewResourceId, List<ParseObject> objects, ImageFetcher imageFetcher, boolean isGrid)
	{
		super(context, resource, textViewResourceId, objects);
		this.layoutId = resource;
		this.imageFetcher = imageFetcher;
		this.isGrid = isGrid;
	}
	
	@Override
	public Movie getMovie(int position) throws Exception 
	{
		return Movie.createFromParseObject(getItem(position));
	}

	public View newView() 
	{
		View view = View.inflate(getContext(), layoutId, null);
		// The overlay is optional in the layout. Alpha 150 out of 255 leaves it partly
		// see-through.
		View overlay = view.findViewById(R.id.movie_overlay);
		if(overlay != null)
			overlay.getBackground().setAlpha(150);
		
		ViewHolder holder = new ViewHolder();
		holder.txtTitle = (TextView) view.findViewById(R.id.movie_title);
		holder.image = (ImageView) view.findViewById(R.id.movie_image);

		// In grid mode txtDescription stays null. getView touches it only under the same flag.
		if(!isGrid)
			holder.txtDescription = (TextView) view.findViewById(R.id.movie_desc);

		view.setTag(holder);
		
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
			convertView = newView();

		ParseObject movie = getItem(position);
		
		ViewHolder holder = (ViewHolder)convertView.getTag();

		String title = movie.getString("title");
		String seriesTitle = movie.getString("seriesTitle");

		// A non-empty series title replaces the movie's own title.
		if(!TextUtils.isEmpty(seriesTitle))
			title = seriesTitle;

		holder.txtTitle.setText(title);
		
		if(!isGrid)
		{
			String desc = movie.getString("description");
			
			// The text is cleared explicitly because a recycled view would otherwise keep the
			// previous row's description.
			if(!TextUtils.isEmpty(desc))
				holder.txtDescription.setText(desc);
			else
				holder.txtDescription.setText("");
		}
		
		String videoId = movie.getString("movieId");

 		// movieId is substituted into the thumbnail URL format resource.
 		String url = convertView.getContext().getString(R.string.url_thumbnail, videoId);
 		
 		// The placeholder is picked by isGrid and shown until the image loads.
 		imageFetcher.loadImage(url, holder.image, isGrid?  R.drawable.movie_placeholder_list : R.drawable.movie_placeholder);

 		return convertView;
	}

	static class ViewHolder
	{
		public ImageView image;
		TextView txtTitle;
		TextView txtDescription;
	}
}
