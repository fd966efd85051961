/*
 * Builds a message in an EditText from typed text and small sport icons, then sends it as a
 * picture. Each text change or icon is mirrored as one entry at the same index in four parallel
 * SharedMemory lists: order (1 text, 2 icon), key_messages, order_game and key_images, all written
 * by the TextWatcher. Deleting, or inserting an icon mid-message, copies those lists into the
 * instance fields, resets SharedMemory and the field, and replays the copy; the replay's appends
 * make the watcher refill the lists. Send crops the field's drawing cache, saves it as a PNG and
 * starts SendingOptionsActivity with the image and the four lists.
 */
package com.AltaLix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class MessagingActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnKeyListener,ViewTreeObserver.OnGlobalLayoutListener {

	EditText message;
	TextView txtvwGame;
	GridView image_gridView;
	View activityRootView;
	Button keypad_change_button, delete_button, send_button,More_button, Space_button;
	PopupWindow popupwindow;
	Dialog change_sports;
	ListView popuplist;
	String path;
	
	/**
	 * Icon resource ids shown in the grid for the current game_no; this is the list object held in
	 * SharedMemory.imagearrayList itself, not a copy.
	 */
	ArrayList<Integer> imageNames = new ArrayList<Integer>();
	String message_string = "";
	
	/**
	 * count_ed is the index of the last recorded entry, or -1 when there are none; the watcher
	 * compares the cursor with it to choose append or insert. image_flag 1 tells the next text
	 * change that it is an icon at image_position. limit becomes -1 when the screen has no room
	 * for more content. last_position is the grid cell that taps ignore.
	 */
	int 
		last_position,
		flag = -1,temp_game,
		count_ed = -1,
		game_no, image_flag = 0,
		image_position,image_flag_position = 0,
		limit = 0,
		cursor_position = 0,
		width, height, heightbutton, heightgridview;
	
	TextWatcher textWatcher;
	TextView counter;
	InputFilter[] FilterArray = new InputFilter[1];
	byte[] imagearray;
	Display display;
	
	
	/**
	 * Snapshot of the SharedMemory lists, taken just before the field is cleared;
	 * setcontent_edittext and setmessage replay from these, not from SharedMemory.
	 */
	ArrayList<Integer> order = new ArrayList<Integer>();
	ArrayList<Integer> key_images = new ArrayList<Integer>();
	ArrayList<String> key_messages = new ArrayList<String>();
	ArrayList<Integer> order_game = new ArrayList<Integer>();
	ArrayList<Integer> imagearrays = new ArrayList<Integer>();
	ArrayList<String> sports = new ArrayList<String>();

	/**
	 * Opens the Flurry session that onStop closes.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString(
				R.string.Flurry_API_Key));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_sending_layout);

		txtvwGame = (TextView) this.findViewById(R.id.SportName);

		// direction 1 starts a fresh message for selected_sport. Any other value restores a
		// message from the extras into SharedMemory and the snapshot fields, so that
		// setcontent_edittext can replay it below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			int direction = bundle.getInt("direction");
			if (direction == 1) {
				game_no = bundle.getInt("selected_sport");
			} else {
				SharedMemory.order = bundle.getIntegerArrayList("order");
				SharedMemory.key_images = bundle
						.getIntegerArrayList("positions");
				SharedMemory.key_messages = bundle
						.getStringArrayList("messages");
				SharedMemory.order_game = bundle
						.getIntegerArrayList("order_game");
				order_game = SharedMemory.order_game;
				order = SharedMemory.order;
				key_images = SharedMemory.key_images;
				key_messages = SharedMemory.key_messages;
				game_no = bundle.getInt("game_no");
			}
		}

		display = getWindowManager().getDefaultDisplay();
		// game_no indexes both sports and the icon lists; an index outside the ten names throws,
		// and the empty catch leaves the title unset.
		try {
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
			
	  		setTitle(sports.get(game_no));
			System.out.println("game no.:" + sports.get(game_no));
			txtvwGame.setText(sports.get(game_no));
			
			imagearrays.add(R.drawable.footballa); 
			imagearrays.add(R.drawable.swimming); 
			imagearrays.add(R.drawable.tracka); 
			imagearrays.add(R.drawable.gymnasticsa); 
			imagearrays.add(R.drawable.fieldhockeya);
			imagearrays.add(R.drawable.volleyballa);
				imagearrays.add(R.drawable.volleyballa);
			imagearrays.add(R.drawable.basketballa); 
			imagearrays.add(R.drawable.waterpoloa);
			imagearrays.add(R.drawable.tennis);
			
		} catch (Exception e) {

		}

		
		// SharedMemory is reset only after the snapshot fields took the restored lists, so the
		// replay further down refills it from empty.
		SharedMemory.addImageArrays();
		SharedMemory.order = new ArrayList<Integer>();
		SharedMemory.key_images = new ArrayList<Integer>();
		SharedMemory.key_messages = new ArrayList<String>();
		SharedMemory.order_game = new ArrayList<Integer>();
		message = (EditText) this.findViewById(R.id.MessageContent);
		counter = (TextView) this.findViewById(R.id.count);
		
		image_gridView = (GridView) this.findViewById(R.id.Grid_SportsImages);
		message.setDrawingCacheEnabled(true);
		setImageArray();//initially set image list
		
		// Screen size in pixels; height is compared with the field, button and grid heights to
		// decide whether more content fits.
		height = display.getHeight();
		width = display.getWidth();
		
		textWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The cursor minus one is the index of the entry for the text just typed, with one
				// entry per character. Typing at the end of three entries (count_ed 2) leaves the
				// cursor at 4, and 3 > 2 appends. Typing after the first character leaves it at 2,
				// so the entry is inserted at index 1.
				int cursorposition = message.getSelectionStart() - 1;
				int length_part = message.getText().toString().length();
				counter.setText(length_part + "/40");
				
				if(cursorposition < 0)
					cursorposition = 0;
				Log.d("cursor_position",cursorposition+"");
				// A deletion of text adds no entry; the Delete button and the delete key have
				// already removed the entry from the lists.
				if(count == 0 && image_flag == 0)
					return;
				
				// Icon entries are appended to the end of the lists; an icon placed mid-message
				// goes through setmessage instead.
				if(image_flag == 1){
					SharedMemory.order.add(2);
					SharedMemory.order_game.add(game_no);
					SharedMemory.key_images.add(image_position);
					SharedMemory.key_messages.add("");
					image_flag = 0;
				}
				else{
					if(cursorposition > count_ed){
						SharedMemory.order.add(1);
						SharedMemory.key_messages.add(s.subSequence(start,start+count).toString());
						SharedMemory.order_game.add(-1);
						SharedMemory.key_images.add(-1);
					}
					else{
						SharedMemory.order.add(cursorposition, 1);
						SharedMemory.key_messages.add(cursorposition, s.subSequence(start,start+count).toString());
						SharedMemory.order_game.add(cursorposition, -1);
						SharedMemory.key_images.add(cursorposition, -1);
					}
				}
				
				// Every text change that adds text adds exactly one entry, so a change of several
				// characters at once still counts as one entry.
				count_ed++;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		};

		// The field is cleared before the watcher is attached, so this clear records nothing. The
		// watcher has to be attached before setcontent_edittext runs, so that the replay refills
		// SharedMemory.
		message.setText("");
		message.addTextChangedListener(textWatcher);
		message.setOnKeyListener(this);
		message.setOnClickListener(this);
		try{
			setcontent_edittext();
		}catch(Exception ee)
		{}
		image_gridView.setOnItemClickListener(this);

		send_button = (Button) this.findViewById(R.id.Send);
		keypad_change_button = (Button) this
				.findViewById(R.id.KeypadChooseButton);
		keypad_change_button.setBackgroundResource(R.drawable.abc);

		keypad_change_button.setOnClickListener(this);
		send_button.setOnClickListener(this);

		delete_button = (Button) this.findViewById(R.id.Delete);

		delete_button.setOnClickListener(this);
		activityRootView = findViewById(R.id.activityRootView);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		activityRootView.setOnKeyListener(this);

		// These are read before layout; onItemClick and onKey read the heights again before using
		// them.
		heightbutton = send_button.getHeight();
		heightgridview = image_gridView.getHeight();
		
		More_button = (Button)this.findViewById(R.id.More);
		More_button.setOnClickListener(this);
		
		Space_button = (Button)this.findViewById(R.id.Space);
		// The appended space passes through the watcher and is recorded as its own text entry.
		Space_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				message.append(" ");
			}
		});
		
 	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if (parent == image_gridView) {
			// A tap on the last grid cell (last_position) inserts nothing.
			if (position != last_position) {
				int height_message = message.getHeight();
				heightbutton = send_button.getHeight();
				heightgridview = image_gridView.getHeight();
				int sum = height_message + heightbutton + heightgridview;
				
				Log.d("height",height_message+" "+heightbutton+" "+heightgridview);
				Log.d("sum",sum+"");
				// An icon is inserted only while more than heightbutton+2 pixels remain. For
				// example, height 800 with field 300, button 60 and grid 380 gives 800-740=60,
				// which is not above 62, so limit becomes -1 and nothing is added.
				if (height - sum > heightbutton + 2) {
					limit = 0;
					// The getter ignores the src string and returns the tapped icon at 30x30, so
					// the Spanned holds one image character, matching one list entry.
					Html.ImageGetter imageGetter = new Html.ImageGetter() {
						public Drawable getDrawable(final String source) {
							
							Drawable d = getResources().getDrawable(
									imageNames.get(position));
							// Make bounds for the drawable.
							d.setBounds(0, 0, 30, 30);
							// return the same drawable back

							return d;
						}
					};
					
					// Set before the append so that the watcher records this change as an icon at
					// image_position.
					image_flag = 1;
					image_position = position;
					Log.d("position",position+"");
					Spanned cs = Html
							.fromHtml(
									"<img src='"
											+ getResources().getDrawable(
													imageNames.get(position))
											+ "'/>", imageGetter, null);

					cursor_position=message.getSelectionStart();
					Log.d("currentpos",cursor_position+"");
					// With the cursor past the last entry the icon is simply appended; otherwise
					// setmessage rebuilds the message with the icon inserted at cursor_position.
					if(cursor_position>count_ed)
					{
						message.append(cs);	
					}
					else
					{   order=SharedMemory.order; 
						key_images=SharedMemory.key_images;
						key_messages=SharedMemory.key_messages;
						order_game=SharedMemory.order_game;
						
						image_flag_position = position;
						message.setText("");
						SharedMemory.order = new ArrayList<Integer>();
				        SharedMemory.key_images = new ArrayList<Integer>();
				        SharedMemory.key_messages = new ArrayList<String>();
				        SharedMemory.order_game = new ArrayList<Integer>();
				        setmessage();
						
					}
				} else {
					limit = -1;

				}

			}
		} else {
			Log.d("more", "ListView");
			// Dialog list: position indexes the same ten names. Switching game_no changes only the
			// grid; icons already in the message keep their own order_game entry.
			FlurryAgent.logEvent(sports.get(position));
			game_no = position;
			keypad_change_button.invalidate();
			keypad_change_button.setBackgroundResource(R.drawable.abc);
			image_gridView.invalidate();
			setImageArray();
			change_sports.dismiss();
			setTitle(sports.get(game_no));
			txtvwGame.setText(sports.get(game_no));

		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view. Any view not matched below, such as the Delete button,
		// falls to the last branch.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (v.getId() == keypad_change_button.getId()) {

			imm.showSoftInput(message, InputMethodManager.SHOW_FORCED);
		} else if (v.getId() == send_button.getId()) {
			Log.d("send", "inSend");
			// Focus is dropped and the keyboard hidden before the capture;
			// setFocusableInTouchMode(true) restores focus after the capture or on a failed save.
			message.setFocusable(false);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(message.getWindowToken(),
						0);
			}
			
			
			
			message.setBackgroundResource(R.drawable.edittext_valid);
			// The 40 px right padding is the strip cut off below, so a 400 px wide capture yields
			// a 360 px image.
			message.setPadding(8, 8, 40, 8);
			Bitmap bitmap = message.getDrawingCache(true);
			int width = bitmap.getWidth();
			System.out.println("bitmap width:"+width+" & after minus 40 it will be:"+(width-40));
			width = width-40;
			Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight());

			// Saved as messageimage.png at the external storage root, replacing the file from the
			// previous send.
			path = Environment.getExternalStorageDirectory()
					.toString();
			OutputStream fOut = null;
			File file = new File(path, "messageimage.png"); // the File to save
															// to

			try {
				fOut = new FileOutputStream(file);
				bit.compress(Bitmap.CompressFormat.PNG, 100, fOut);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Nothing was saved to send: the message is left as it was, to be sent again.
				message.setBackgroundResource(R.drawable.bubble_text);
				message.setFocusableInTouchMode(true);
				Toast.makeText(this, "The message image could not be saved", Toast.LENGTH_LONG).show();
				return;
			}

			// path now names the saved file and is handed to the next activity.
			path = path + "/" + "messageimage" + ".png";
			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// Also copies the file into the gallery through MediaStore; a failure there is
				// only logged.
				MediaStore.Images.Media.insertImage(getContentResolver(), file
						.getAbsolutePath(), file.getName(), file.getName());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// A second crop of the same capture goes into the intent as bytes; PNG is lossless, so
			// the quality value of 40 has no effect.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			Bitmap bm = message.getDrawingCache();
			int width_emo = bm.getWidth();
			System.out.println("2.bitmap width:"+width_emo+" & after minus 40 it will be:"+width_emo);
			width_emo = width_emo-40;
			bm = Bitmap.createBitmap(bm, 0, 0, width_emo, bm.getHeight());
			message.setBackgroundResource(R.drawable.bubble_text);
			message.setFocusableInTouchMode(true);
			bm.compress(Bitmap.CompressFormat.PNG, 40, bos);

			imagearray = bos.toByteArray();
			// Passes the picture both as a file path and as bytes, together with the four lists
			// and game_no.
			Intent i = new Intent(MessagingActivity.this, SendingOptionsActivity.class);
			i.putExtra("path", path);
			i.putExtra("image", imagearray);
			i.putIntegerArrayListExtra("game_order", SharedMemory.order_game);
			i.putStringArrayListExtra("messages", SharedMemory.key_messages);
			i.putIntegerArrayListExtra("positions", SharedMemory.key_images);
			i.putIntegerArrayListExtra("order", SharedMemory.order);
			i.putExtra("game_no", game_no);
			startActivity(i);



		} else if (v.getId() == message.getId()) {
			// taps on the message field itself need no action
		} else if(v.getId()==More_button.getId()){
			//For More Click Option
			
			
			change_sports = new Dialog(this);
			// Shows the same ten names as onCreate; taps go to onItemClick, whose non-grid branch
			// takes the position as the new game_no.
			ListView listView = new ListView(this);
			ArrayList<String> sports = new ArrayList<String>();
			sports.add("Soccer"); sports.add("Swimming"); sports.add("Track"); sports.add("Gymnastics");
			sports.add("Field Hockey"); sports.add("Volleyball"); sports.add("Beach Volleyball");
			sports.add("Basketball"); sports.add("Water Polo"); sports.add("Tennis");
			listView.setAdapter(new CustomAdapterListView(getBaseContext(), R.layout.adapter_resourceview, sports));
			listView.setOnItemClickListener(this);
			change_sports.setContentView(listView);
			change_sports.setTitle("Select Sport");
			change_sports.show();
			
		}
		else {
			// Removes the entry before the cursor, rebuilds the field from the snapshot, and moves
			// the cursor back one place. With the cursor at 3, entry 2 is removed and the cursor
			// lands at 2. A cursor at 0 does nothing.
			if (SharedMemory.order.size() > 0) {
				cursor_position = message.getSelectionStart();
				if (cursor_position != 0) {
					count_ed--;
					
					
					SharedMemory.order.remove(cursor_position - 1);
					SharedMemory.key_messages.remove(cursor_position - 1);
					SharedMemory.order_game.remove(cursor_position - 1);
					SharedMemory.key_images.remove(cursor_position - 1);
					order = SharedMemory.order;
					key_images = SharedMemory.key_images;
					key_messages = SharedMemory.key_messages;
					order_game = SharedMemory.order_game;
					message.setText("");
					SharedMemory.order = new ArrayList<Integer>();
			        SharedMemory.key_images = new ArrayList<Integer>();
			        SharedMemory.key_messages = new ArrayList<String>();
			        SharedMemory.order_game = new ArrayList<Integer>();
					setcontent_edittext();
					Editable etext = message.getText(); 
					Selection.setSelection(etext, cursor_position-1);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the activity leaves the foreground.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(message.getWindowToken(), 0);

	}
	
	/**
	 * Replays the snapshot lists into the empty field in order. Text entries are appended after
	 * stripping every character except letters, digits, + - * / ^, newline and space. Icon entries
	 * are looked up in their own sport's icon list. Each append fires the watcher, which rebuilds
	 * the SharedMemory lists, so callers reset those lists first and count_ed restarts at -1.
	 */
	public void setcontent_edittext(){
		count_ed = -1;
		int temp_gameNo = game_no;
		SharedMemory.addImageArrays();
		if(order.size() != 0){
			int size = order.size()-1;
			Log.d("size",size+"");

			for(int i = 0; i <= size; i++){
				if(order.get(i) == 1){
					String messages = key_messages.get(i).replaceAll("[^a-zA-Z0-9+\\-*/\\^\\n  ]", "");
					message.append(messages);
				}
				else{
					
					// Each image entry uses its own sport's image list, so game_no is changed here
					// and put back once the loop ends.
					game_no = order_game.get(i);
					Log.d("game_no",game_no+"");
					ArrayList<Integer> currentImageArray = getImageList();
					
					Log.d("image_list_size",currentImageArray.size()+"");
					// key_images holds a position within the sport's icon list, not a resource id.
					final int position = key_images.get(i);
					
					final Drawable de = getResources().getDrawable(currentImageArray.get(position));
					Html.ImageGetter imageGetter = new Html.ImageGetter() {
						public Drawable getDrawable(final String source) {
							Drawable d = de;
							// Make bounds for the drawable.
							d.setBounds(0, 0, 30, 30);
							// return the same drawable back

							return d;
						}
					};
					// The watcher consumes this flag during the append below, so the replayed icon
					// is recorded as an icon entry.
					image_flag = 1;
					image_position = position;
					Spanned cs = Html.fromHtml("<img src='" + de + "'/>", imageGetter, null);
					message.append(cs);
				}
			}
		}
		game_no = temp_gameNo;
	}

	/**
	 * Points the grid at game_no's icon list and stores its last index in last_position.
	 * SharedMemory.addImageArrays is called before each lookup.
	 */
	void setImageArray() {
			imageNames.clear();
			
			SharedMemory.addImageArrays();

			imageNames = SharedMemory.imagearrayList.get(game_no);
			last_position = imageNames.size() - 1;

			

			image_gridView.setAdapter(new CustomAdapterGridView(this,
					R.layout.adapter_resourceview, imageNames));

		
	}

	/**
	 * The result depends on game_no at call time; the replay code changes game_no temporarily to
	 * read another sport's icons.
	 */
	ArrayList<Integer> getImageList() {
		
		return SharedMemory.imagearrayList.get(game_no);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean status = false;
		int temp_size ;
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			temp_size = SharedMemory.order.size();
			
			cursor_position = message.getSelectionStart();
			if(cursor_position != 0 && event.getAction() == KeyEvent.ACTION_DOWN){
				System.out.println("size on delete:"+temp_size+" & cursor position:"+cursor_position);
				if(temp_size>0){
					
					count_ed--;
					SharedMemory.order.remove(cursor_position-1);
					SharedMemory.key_messages.remove(cursor_position-1);
					SharedMemory.order_game.remove(cursor_position-1);
					SharedMemory.key_images.remove(cursor_position-1);
				
				}
				
				Editable etext = message.getText(); 
				
				Selection.setSelection(etext, cursor_position);
			}
			
			
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back only resets the keypad button; returning false lets the key proceed.
			keypad_change_button
					.setBackgroundResource(R.drawable.abc);
			flag = 1;
		} else {
			int height_message = message.getHeight();
			heightbutton = send_button.getHeight();
			heightgridview = image_gridView.getHeight();
			int sum = height_message + heightbutton + heightgridview;
			// Any other key is consumed, which blocks typing, once at most heightbutton+1 pixels
			// remain beside the field, button and grid.
			if (height - sum > heightbutton + 1) {
				
				limit = 0;
			} else {
				limit = -1;

			}
			status = limit == -1;
		}

		return status;
	}

	/**
	 * Inserts the tapped icon (image_flag_position, current sport) at cursor_position while
	 * replaying the snapshot. When the loop index reaches cursor_position, the icon is appended
	 * first. count1 limits this to once, and i-- makes the loop revisit index i so the entry
	 * originally there still follows. The field is then rebuilt again from the result, with the
	 * cursor placed after the new icon.
	 */
	void setmessage() {
		count_ed=-1;
		
		int temp_gameNo=game_no;
		int count1 = 1;
		SharedMemory.addImageArrays();
		if (!order.isEmpty()) {
		
			int size = order.size() - 1;
			Log.d("size", size + "");

			for (int i = 0; i <= size; i++) {
				if(i == cursor_position && count1 == 1){
					int position = image_flag_position;
					count1++;
					// The new icon uses the currently selected sport (temp_gameNo), not an entry's
					// order_game.
					game_no = temp_gameNo;
					i--;
					ArrayList<Integer> currentImageArray = getImageList();
					final Drawable de = getResources().getDrawable(currentImageArray.get(position));
					Html.ImageGetter imageGetter = new Html.ImageGetter() {
						public Drawable getDrawable(final String source) {
							Drawable d = de;
							// Make bounds for the drawable.
							d.setBounds(0, 0, 30, 30);
							// return the same drawable back
	
							
							return d;
						}
					};
					image_flag = 1;
					image_position = position;
					Spanned cs = Html.fromHtml("<img src='" + de + "'/>", imageGetter,
							null);
					message.append(cs);
				}
				else if (order.get(i) == 1) {
					String messages = key_messages.get(i).replaceAll(
							"[^a-zA-Z0-9+\\-*/\\^\\n  ]", "");
					
					message.append(messages);

				} else {
					game_no = order_game.get(i);
					final int position = key_images.get(i);
					ArrayList<Integer> currentImageArray = getImageList();
					final Drawable de = getResources().getDrawable(currentImageArray.get(position));
					Html.ImageGetter imageGetter = new Html.ImageGetter() {
						public Drawable getDrawable(final String source) {
							Drawable d = de;
							// Make bounds for the drawable.
							d.setBounds(0, 0, 30, 30);
							// return the same drawable back

							
							return d;
						}
					};
					image_flag = 1;
					image_position = position;
					Spanned cs = Html.fromHtml("<img src='" + de + "'/>", imageGetter, null);
					message.append(cs);
					
				}
			} 
		
		
		}
		game_no=temp_gameNo;
		count_ed--;
		// Drops the last replayed entry. The setText("") in onItemClick ran while image_flag was
		// still 1, so the watcher had appended an icon entry to the end of the snapshot, and the
		// loop above replayed it last.
		SharedMemory.order.remove(SharedMemory.order.size()-1);
		SharedMemory.key_messages.remove(SharedMemory.key_messages.size()-1);
		SharedMemory.order_game.remove(SharedMemory.order_game.size()-1);
		SharedMemory.key_images.remove(SharedMemory.key_images.size()-1);
		// The corrected lists are snapshotted, the field cleared and replayed, so
		// cursor_position+1 lands just after the inserted icon.
		order = SharedMemory.order;
		key_images = SharedMemory.key_images;
		key_messages = SharedMemory.key_messages;
		order_game = SharedMemory.order_game;
		message.setText("");
		SharedMemory.order = new ArrayList<Integer>();
        SharedMemory.key_images = new ArrayList<Integer>();
        SharedMemory.key_messages = new ArrayList<String>();
        SharedMemory.order_game = new ArrayList<Integer>();
		setcontent_edittext();
		Editable etext = message.getText(); 
		Selection.setSelection(etext, cursor_position +1);
		
	}

	/**
	 * Runs on every layout pass of the root view; while the configuration reports the keyboard
	 * hidden, the keypad button is reset and flag set to 1.
	 */
	@Override
	public void onGlobalLayout() {
		if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			keypad_change_button
					.setBackgroundResource(R.drawable.abc);
			flag = 1;
		}

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			keypad_change_button.setBackgroundResource(R.drawable.abc);
			flag = 1;

		}

		if (newConfig.keyboard == Configuration.KEYBOARD_QWERTY) {
			keypad_change_button.setBackgroundResource(R.drawable.abc);
			flag = 1;

		}

	}
	

}
