/*
 * List adapter that pairs each sport name with an image by index: row i shows name i from the list
 * and drawable i from imagearray.
 */
package com.AltaLix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapterListView extends ArrayAdapter<String>
{
	/**
	 * Ten IDs in the same order as the names BrowsingActivity passes; the sixth and seventh are
	 * both volleyball0, serving Volleyball and Beach Volleyball.
	 */
	ArrayList<Integer> imagearray=new ArrayList<Integer>();
	ImageView imageView;
	List listobjects;
	LayoutInflater inflater;
	Context context;
	
	public CustomAdapterListView(Context context, int textViewResourceId, ArrayList<String> objects)
	{
		super(context, textViewResourceId, objects);
		listobjects=objects;
		this.context=context;
		
		imagearray.add(R.drawable.football);
		imagearray.add(R.drawable.swimming);
		imagearray.add(R.drawable.tracka);
		imagearray.add(R.drawable.gymnasticsa);
		imagearray.add(R.drawable.fieldhockey0);
		
		imagearray.add(R.drawable.volleyball0);
		imagearray.add(R.drawable.volleyball0);
		imagearray.add(R.drawable.basketball0);
		imagearray.add(R.drawable.waterpoloa);
		imagearray.add(R.drawable.tennis);
		
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row keeps its views, and only the text and image are reset below.
		if(convertView==null)
		{
			LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			convertView=inflater.inflate(R.layout.browse_item_layout, parent,false);
		}
		
		imageView=(ImageView) convertView.findViewById(R.id.imageView1);
		TextView textView= (TextView) convertView.findViewById(R.id.textView1);
		textView.setText((CharSequence) listobjects.get(position));
		// getId throws IndexOutOfBoundsException when the name list holds more than ten entries.
		imageView.setImageResource(getId(position));
		return convertView;
	}

	/**
	 * Looks up only the image ID, without consulting the name list.
	 */
	public int getId(int position) 
    {
		return imagearray.get(position);
    }
	    
}
