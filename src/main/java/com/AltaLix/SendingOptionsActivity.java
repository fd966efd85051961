/*
 * Shows four ways to share a saved image (email, SMS, Facebook, Twitter) and acts on the one
 * picked. The image path and the lists that make up the message arrive as intent extras in
 * onCreate and are kept in fields. Email and SMS hand the file to a system chooser, while Facebook
 * and Twitter start their own activities and close this one. When a chooser returns,
 * onActivityResult deletes the file on success and opens BrowsingActivity. The back key instead
 * sends the lists back to MessagingActivity.
 */
package com.AltaLix;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.AltaLix.facebook.TestConnect;
import com.AltaLix.twitter.ConnectActivity;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;

public class SendingOptionsActivity extends Activity implements AdapterView.OnItemClickListener,View.OnKeyListener,View.OnClickListener{

	String path;
	ArrayList<String> sendingOptions=new ArrayList<String>();
	/**
	 * Set by sendEmail and createMMS to the file being shared, so onActivityResult can delete it
	 * once the send reports success.
	 */
	File file;
	/**
	 * order, key_images, key_messages and order_game are parallel lists with one index per message
	 * entry; here they are only read by setcontent_edittext or passed back to MessagingActivity.
	 */
	ArrayList<Integer> order;
	ArrayList<Integer> key_images;
	ArrayList<String> key_messages;
	ArrayList<Integer> order_game;
	/**
	 * setcontent_edittext overwrites this field for a while, because getImageList reads it.
	 */
	int  game_no;
	String message_final;
	byte[] imagearray;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this,getResources().getString(R.string.Flurry_API_Key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindow_layout);

		// Without extras, every field stays null or zero; the list still shows, and each send then
		// uses a null path.
		Bundle extras=getIntent().getExtras();
		if(extras!=null)
		{
			path=extras.getString("path");
			imagearray=extras.getByteArray("image");
			order=extras.getIntegerArrayList("order");
			key_images=extras.getIntegerArrayList("positions");
			key_messages=extras.getStringArrayList("messages");
			order_game=extras.getIntegerArrayList("game_order");
			game_no=extras.getInt("game_no");
		}

		sendingOptions.add("Email");
		sendingOptions.add("SMS");
		sendingOptions.add("Facebook");
		sendingOptions.add("Twitter");

		ListView popuplist=(ListView)findViewById(R.id.popuplist);

		popuplist.setAdapter(new ArrayAdapter<String>(SendingOptionsActivity.this,android.R.layout.simple_list_item_1,sendingOptions));
		popuplist.setOnItemClickListener(this);
		popuplist.setOnKeyListener(this);


	}


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions follow the order in which onCreate added the options, and the logged event
		// name is that option's label.
		switch(position)
		{	   
		case 0  : FlurryAgent.logEvent(sendingOptions.get(position));
		sendEmail(path);
		break;

		case 1  : FlurryAgent.logEvent(sendingOptions.get(position));
		createMMS(path,"");
		break;

		case 2  : FlurryAgent.logEvent(sendingOptions.get(position));
		Intent i1=new Intent(SendingOptionsActivity.this,TestConnect.class);
		i1.putExtra("path", path);
		i1.putExtra("image", imagearray);
		startActivity(i1);
		// Facebook and Twitter close this screen at once and use startActivity, so
		// onActivityResult never runs for them.
		finish();
		break;

		case 3  :FlurryAgent.logEvent(sendingOptions.get(position));
		Intent i2=new Intent(SendingOptionsActivity.this,ConnectActivity.class);
		i2.putExtra("path", path);
		startActivity(i2);
		finish();
		break;
		}
	}


	private void createMMS(String url,String data)
	{
		file=new File(url); 
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra("path",path); 
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, ""); 
		sendIntent.putExtra("sms_body",""); 
		sendIntent.setType("image/png");
		// The receiver gets the image as a file URI built from the raw path; request code 0 marks
		// this send for onActivityResult.
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + url));
		try {
			startActivityForResult(Intent.createChooser(sendIntent, "Send SMS"),0);
		}
		catch(ActivityNotFoundException ex)
		{
			// With no handler, a toast and a small dialog with a single Cancel button report the
			// missing support, and the activity stays open.
			Toast.makeText(SendingOptionsActivity.this,"MMS not supported",Toast.LENGTH_LONG).show();
			final Dialog dialog=new Dialog(SendingOptionsActivity.this);
			LinearLayout layout=new LinearLayout(SendingOptionsActivity.this);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView tv=new TextView(SendingOptionsActivity.this);
			tv.setText("Feature not Supported In Your Phone");
			tv.setPadding(2, 2, 2, 2);
			layout.setGravity(Gravity.CENTER);
			layout.addView(tv);
			Button button=new Button(SendingOptionsActivity.this);
			button.setText("Cancel");
			layout.addView(button);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();					
				}
			});
			dialog.setContentView(layout);	
			dialog.setTitle("Sorry");
			dialog.show();
		}

	}

	private void sendEmail(String url)
	{
		file =new File(url); 
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + url));
		// Request code 1 lets onActivityResult treat this send the same way as the SMS one.
		startActivityForResult(Intent.createChooser(emailIntent, "Email to Friend"),1);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The file is removed only when request 0 or 1 returns RESULT_OK; a cancelled send keeps
		// it.
		if(resultCode ==  RESULT_OK)
		{
			if(requestCode==1|| requestCode==0)
			{

				if(file!=null)
				{
					file.delete();
				}
			}
		}


		// This runs whatever the result was, so the user always ends up in BrowsingActivity.
		Intent intent=new  Intent(SendingOptionsActivity.this,BrowsingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); 
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);


	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// One press sends a key-down and a key-up; the messaging screen opens once, on the up.
			if(event.getAction()!=KeyEvent.ACTION_UP)
				break;
			Intent intent=new Intent(SendingOptionsActivity.this,MessagingActivity.class);
			intent.putExtra("game_no", game_no);
			intent.putStringArrayListExtra("messages",key_messages);
			intent.putIntegerArrayListExtra("order", order);
			intent.putIntegerArrayListExtra("positions", key_images);
			intent.putIntegerArrayListExtra("order_game",order_game);
			intent.putExtra("direction",2);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); 
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			break;

		}
		// Returning false leaves the key unconsumed, so normal back handling still runs after the
		// intent is sent.
		return false;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Rebuilds the message text from order, where 1 appends the entry's text from key_messages and
	 * any other value appends the entry's image. The four lists run in parallel, one index per
	 * entry, as MessagingActivity fills them. An empty order leaves message_final empty; a null
	 * order throws.
	 */
	public void setcontent_edittext()
	{
		// getImageList reads the game_no field, so the loop sets it for each image entry, and it
		// is restored from this copy at the end.
		int temp_gameNo=game_no;
		message_final="";
		// This call comes before any lookup into SharedMemory.imagearrayList.
		SharedMemory.addImageArrays();
		int size;
		if(!order.isEmpty())
		{
			size=order.size()-1;
			Log.d("size",""+size);
			for(int i=0;i<=size;i++)
			{

				if(order.get(i)==1)
				{
					// Drops every character except letters, digits, + - * / ^ and space; for
					// example "Hi! 2+2=4" becomes "Hi 2+24".
					String messages=key_messages.get(i).replaceAll("[^a-zA-Z0-9+\\-*/\\^ ]","");
					message_final=message_final.concat(messages);
				}

				else
				{

					game_no=order_game.get(i);
					Log.d("game_no",""+game_no);
					final ArrayList<Integer> currentImageArray=getImageList();
					Log.d("image_list_size",""+currentImageArray.size());
					// key_images holds, for this entry, the index into the current game's list of
					// drawable ids.
					int position=key_images.get(i);
					final Drawable de=getResources().getDrawable(currentImageArray.get(position));


					Html.ImageGetter imageGetter = new Html.ImageGetter() {




						@Override
						public Drawable getDrawable(String source) {
							Drawable d=de;

							// The source string is ignored; the same drawable looked up above is
							// always returned, sized to 40 by 40 pixels.
							d.setBounds(0, 0, 40, 40);

							return d;
						}
					};

					Spanned cs = Html.fromHtml("<img src='" + de + "'/>",imageGetter,null);
					// toString keeps only the text of the Spanned, so the image span is lost and
					// only its placeholder character is added.
					message_final=message_final.concat(cs.toString());
				}

			}

		}
		game_no=temp_gameNo;
	}

	ArrayList<Integer> getImageList()
	{
		// Returns the drawable id list for the current game_no; a game_no outside the list's range
		// throws.
		return SharedMemory.imagearrayList.get(game_no);
	}

}
