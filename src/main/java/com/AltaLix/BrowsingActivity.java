/*
 * Home screen that builds three tabs (sports list, settings, help), fills the sports tab with ten
 * sport names through CustomAdapterListView, and opens MessagingActivity for the tapped sport. The
 * sports list index is shared state: the adapter maps the same index to an image, and onItemClick
 * passes it on as the selected sport. A FlurryAgent session runs from onStart to onStop, and each
 * tap logs the sport name. Button handlers open the social page or export the app icon to external
 * storage and offer it through a share chooser.
 */
package com.AltaLix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class BrowsingActivity extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Display names, in the order CustomAdapterListView pairs with its images; a name's index is
	 * what MessagingActivity receives.
	 */
	ArrayList<String> sports= new ArrayList<String>();
	
	String HelpContents="\n • 	Select the sports Emoji Category you like.\n • The In-App keyboard will pop up where you can input your message.\n • Input the Sports Emoji you would like or select the ABC button to input text.\n • Toggle between text and Emojis through ABC button and/or Sport Emoji button in the left hand corner.\n • If you want to input a different Emoji from another sport scroll down in the Emoji box and select the More Button.\n • When you want to send your message select the send button and choose how you would like to send!\n\nDisclaimer: Sends best from Android version 2.3 to Android version 2.3.\n\nQuestions or comments?\nContact us at support@sportsapp.example";
	
	 @Override
	 public void onCreate(final Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);

		     
	        setContentView(R.layout.main);
	         
	        TabHost th = (TabHost) findViewById(R.id.tabhost1);
	        // setup() is needed before addTab when the TabHost comes from a layout rather than
	        // from a TabActivity.
	        th.setup();

	        TabHost.TabSpec specs = th.newTabSpec("Tab 1");
	        specs.setIndicator("Sports");
	        specs.setContent(R.id.tab1);

	        TabHost.TabSpec specs1 = th.newTabSpec("Tab 2");
	        specs1.setIndicator("Settings");
	        specs1.setContent(R.id.tab2);

	        TabHost.TabSpec specs2 = th.newTabSpec("Tab 3");
	        specs2.setIndicator("Help");
	        specs2.setContent(R.id.tab3);
	        
	     

	        // Tabs must be added before the height code below, which reads child views 0 to 2 of
	        // the tab widget.
	        th.addTab(specs);
	        th.addTab(specs1);
	        th.addTab(specs2);
	        
	        sports.add("Soccer");
			sports.add("Swimming");
			sports.add("Track");
			sports.add("Gymnastics");
			sports.add("Field Hockey");
			sports.add("Volleyball");
			sports.add("Beach Volleyball");
			sports.add("Basketball");
			sports.add("Water Polo");
			sports.add("Tennis");
			
			TextView textView_Share= (TextView)findViewById(R.id.HelpContents);
			textView_Share.setLinksClickable(true);
			textView_Share.setText(HelpContents);
			textView_Share.setTextSize(20);
			
			ListView listView = (ListView)findViewById(R.id.listView1);
			
			CustomAdapterListView adapter = new CustomAdapterListView(this, R.layout.adapter_resourceview, sports);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			
			// 35 dp converted to pixels; the int cast drops the fraction (see convertDpToPixel for
			// a worked value).
			int mTabpHeight = (int) convertDpToPixel(35, BrowsingActivity.this);
			
			ViewGroup.LayoutParams params;
	       
	        // Each tab indicator is given the same height; an index beyond the three added tabs
	        // would make getChildAt return null.
	        params = th.getTabWidget().getChildAt(0).getLayoutParams();
	        params.height =mTabpHeight;
	        
	        params = th.getTabWidget().getChildAt(1).getLayoutParams();
	        params.height =mTabpHeight;
	        
	        params = th.getTabWidget().getChildAt(2).getLayoutParams();
	        params.height =mTabpHeight;
	        
	       
	 }
	 
	 @Override
		protected void onStart()
		{
	      super.onStart();
	     // The session key comes from string resources, and the session is closed again in onStop.
	     FlurryAgent.onStartSession(BrowsingActivity.this, getResources().getString(R.string.Flurry_API_Key));   
		}
		 
		@Override
		protected void onStop()
		{
	       super.onStop();
		   FlurryAgent.onEndSession(BrowsingActivity.this);   
		} 
	 
	 @Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
		{
			Intent Movein = new Intent(BrowsingActivity.this,MessagingActivity.class);
			// position is the tapped row's index into the adapter built on sports, so it names
			// both the logged event and the chosen sport.
			FlurryAgent.logEvent(sports.get(position));
			// Only the index travels as an extra; direction is always the fixed value 1.
			Movein.putExtra("selected_sport", position);
			Movein.putExtra("direction", 1);
			startActivity(Movein);
			
	   }
	 
		public void likeUs(View v)
		{
			// Opens the app's social page in whatever app handles ACTION_VIEW for that URL.
			Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://social.example/sportsemojiapp" ) );
			startActivity( browse );
		}
		  
		public void shareUs(View v)
		{
			// Decodes the bundled icon, writes it as main_icon.png at the root of external storage
			// (replacing any earlier copy), then shares that file.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.main_icon);
			String extr = Environment.getExternalStorageDirectory().toString();
			OutputStream fOut = null;

			File file = new File(extr, "main_icon"+ ".png");

			try
			{
				// If the file cannot be opened, the method shows a toast and returns before any
				// share intent is built.
				fOut = new FileOutputStream(file);

				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

			}
			catch (FileNotFoundException e)
			{

				e.printStackTrace();
				// With no icon file there is nothing to share.
				Toast.makeText(this, "The icon could not be saved for sharing", Toast.LENGTH_LONG).show();
				return;

			}
			extr = extr + "/" + "main_icon" + ".png";
			try
			{

				// Flush and close errors are only logged, and sharing still goes ahead with
				// whatever was written.
				fOut.flush();
			}
			catch (IOException e)
			{

				e.printStackTrace();
			}

			try
			{
				fOut.close();
			}
			catch (IOException e)
			{

				e.printStackTrace();
			}
			try
			{
				// Runs after close so the complete PNG is on disk when it is copied into the media
				// gallery; a failure here is logged and does not stop the share.
				MediaStore.Images.Media.insertImage(this.getContentResolver(),file.getAbsolutePath(),file.getName(),file.getName());

			} catch (FileNotFoundException e)	
			{
				e.printStackTrace();
			}

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Using -> "+ "http://social.example/sportsemojiapp");
			// The attachment is the raw file path, not the gallery entry created above.
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,Uri.parse("file://" + extr));
			emailIntent.setType("image/png");
			// The chooser lists apps that accept image/png with text, and empty subject and link
			// text go with it.
			startActivityForResult(Intent.createChooser(emailIntent, "Share via"), 1);
		}
	/**
	 * Inflates R.layout.tablayout with no parent and puts text into its textView1.
	 */
	private static View createTabView(final Context context, final String text)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.tablayout, null);

		TextView tv = (TextView) view.findViewById(R.id.textView1);
		tv.setText(text);

		return view;
	}
	
	// Used for adding background views in TabHost
	public TabHost.TabContentFactory tabsetup(String text)
	{
		// Inflated once, so the returned factory hands back this same view for every tag it is
		// asked for.
		final View tabview = createTabView(getBaseContext(), text);
		TabHost.TabContentFactory tc = new TabHost.TabContentFactory()
		{
			public View createTabContent(String tag)
			{
				return tabview;
			}
		};

		return tc;
	}
	/**
	 * Scales by densityDpi/160, the baseline density. For example, 35 dp at 240 dpi gives 35 × 1.5
	 * = 52.5 px, which the cast in onCreate truncates to 52.
	 */
	public float convertDpToPixel(float dp, Context context){
	  Resources resources = context.getResources();
	  DisplayMetrics metrics = resources.getDisplayMetrics();
	  float px = dp * (metrics.densityDpi / 160f);
	  return px;
	}
}
