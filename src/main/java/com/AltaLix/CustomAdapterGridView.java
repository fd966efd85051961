/*
 * Grid adapter whose items are drawable resource IDs; getView reuses or inflates a cell and shows
 * the drawable at the given position.
 */
package com.AltaLix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterGridView extends ArrayAdapter<Integer>
{
	ImageView imageView;
	List<Integer> listobjects;
	LayoutInflater inflater;
	TextView textView;
	Context context;
	
	public CustomAdapterGridView(Context context, int textViewResourceId, List<Integer> objects)
	{
		super(context, textViewResourceId, objects);
		listobjects=objects;
		this.context=context;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A null convertView means no recycled cell is available, so one is inflated without
		// attaching it to parent.
		if(convertView==null)
		{
			LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			convertView=inflater.inflate(R.layout.gridview_cell_layout, parent,false);

		}
		
		imageView=(ImageView) convertView.findViewById(R.id.gridImage);
	
		//recycle the already used image so that fresh image gets populated
		imageView.setDrawingCacheEnabled(false);
		imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
			
		// The ID from the list replaces the placeholder set just above; an ID that is not a
		// drawable makes getDrawable throw.
		imageView.setImageDrawable(context.getResources().getDrawable(listobjects.get(position)));
		return convertView;
	}

}
