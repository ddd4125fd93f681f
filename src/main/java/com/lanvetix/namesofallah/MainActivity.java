/*
 * Shows the 99 names in a list and plays one MP3 asset per name, either a single clip when a row
 * is tapped or a queue built from the start and end spinners. Static fields hold the shared
 * player, the queue of name numbers and a cursor into it. playAssetSound plays the entry at the
 * cursor, and each completion calls it again until the cursor reaches the end of the queue.
 * StopMediaPlayer empties the queue and resets the player, so every new request starts from a
 * clean state. Pressing back while audio plays offers to keep playing behind a notification or to
 * stop and close.
 */
package com.lanvetix.namesofallah;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.lanvetix.namesofallah.dummy.DummyContent;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
		implements NamesAdapter.ItemClicked
{
	Button btnRepeat;
	Spinner spStart, spEnd;

	/**
	 * Static, so any instance of the activity and the player listeners all work on the same
	 * player, queue and cursor.
	 */
	static MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Queue of 1-based name numbers; an entry N plays the asset audio/N.mp3.
	 */
	static ArrayList<Integer> ArraySoundFileNames = new ArrayList<Integer>();
	/**
	 * Index of the next queue entry to play; it equals the queue size once the queue has run out.
	 */
	static int currentPos = 0;
	/**
	 * Number of the clip most recently taken from the queue, read by the prepared listener to
	 * scroll the list to that row.
	 */
	static int fileNoToPlay = 0;
	String[] InfoArabic, InfoTamil, InfoTamilMeaning, InfoEnglish;
	static Context callingContext;
	ArrayList<Integer> nameNumbers = new ArrayList<Integer>();
	ArrayList<Integer> playFiles = new ArrayList<Integer>();
	ListView lvNames;

	Boolean isMute = false;
	static NotificationManager manager;
	boolean AutoPlay=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		callingContext = this;
		// Exposed through getContextOfApplication and handed to Reg before the setting below is
		// read.
		contextOfApplication = getApplicationContext();
		Reg.context = contextOfApplication;

		btnRepeat = findViewById(R.id.btnRepeat);
		spStart=findViewById(R.id.spStart);
		spEnd=findViewById(R.id.spEnd);

		// Values 1 to 99 back both spinners; setSelection(98) picks the last entry, 99, so the
		// default range covers every name.
		for (int i=0;i<99;i++) {
			nameNumbers.add(i+1);
		}
		ArrayAdapter<Integer> spStartAdapter = new ArrayAdapter<Integer>(this,R.layout.support_simple_spinner_dropdown_item,nameNumbers);
		spStartAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spStart.setAdapter(spStartAdapter);
		spEnd.setAdapter(spStartAdapter);
		spEnd.setSelection(98);

		ArrayList<DummyContent.NamesList> namesarray = new ArrayList<DummyContent.NamesList>();
		// Must run before the loop below, which reads indexes 0 to 98 of each array; an array with
		// fewer than 99 entries throws there.
		FillNames();

		for(int i=0;i<99;i++){
			namesarray.add(new DummyContent.NamesList(String.valueOf(i+1), InfoArabic[i], InfoTamil[i],InfoTamilMeaning[i],"english",InfoEnglish[i]));
		}
		NamesAdapter adapter = new NamesAdapter(this, namesarray);
		lvNames = findViewById(R.id.lvNames);
		lvNames.setAdapter(adapter);

		// A tap plays just that row: StopMediaPlayer empties the queue, which then holds one
		// entry, row position 0 giving file 1. AutoPlay stays false, so the list does not scroll.
		lvNames.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				v.setSelected(true);
				v.setPressed(true);

				StopMediaPlayer();

				int index = position+1;

				ArraySoundFileNames.add(index);
				playAssetSound("");
			}
		});

		// Rebuilds the end spinner so it offers only values from the chosen start to 99, with the
		// last one selected; for example start 10 gives 90 entries, "10" to "99", with 99
		// selected. The new adapter holds strings, which PlayAudio parses through toString just
		// like the first adapter's integers.
		spStart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int start = Integer.parseInt(spStart.getSelectedItem().toString());
				ArrayList<String> endNumbers = new ArrayList<String>();
				for (int i=start;i<100;i++)
				{
					endNumbers.add(String.valueOf(i));
				}
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_dropdown_item, endNumbers);
				arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spEnd.setAdapter(arrayAdapter);
				spEnd.setSelection(arrayAdapter.getCount() - 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		int appOpeningCount = Reg.getSetting("openingfor",1);
		// The rating screen opens only when the value returned for "openingfor" is exactly 2, 6,
		// 18 or 35.
		if(appOpeningCount==2 || appOpeningCount==6 || appOpeningCount==18 || appOpeningCount==35)
		{
			startActivity(new Intent(getApplicationContext(), BeforeRating.class));
			overridePendingTransition(R.anim.enter1, R.anim.zoomout);
		}
	}

	/**
	 * Required because NamesAdapter casts its context to ItemClicked; row taps are handled by the
	 * list listener set in onCreate.
	 */
	@Override
	public void onItemClicked(int index) {
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {

		switch (item.getItemId()) {

			case R.id.menu_item_Share:
				Intent iShare = new Intent(android.content.Intent.ACTION_SEND);
				iShare.setType("text/plain");
				String shareBody = getResources().getString(R.string.ShareBody1) + "\n" + "\"http://play.google.com/store/apps/details?id="
						+ getApplicationContext().getPackageName();
				iShare.putExtra(android.content.Intent.EXTRA_SUBJECT, "App - 99 Names of Allah");
				iShare.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(iShare, "Share via"));
				break;
			case R.id.menu_item_mute:
				// Applied to the current clip at once; playAssetSound applies the same flag to
				// each later clip.
				isMute = !isMute;
				setMediaPlayerVolume();
				break;
			case R.id.menu_item_rateus:
			startActivity(new Intent(this, BeforeRating.class));
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	private void setMediaPlayerVolume() {
		if (isMute)
			MainActivity.mediaPlayer.setVolume(0,0);
		else
			MainActivity.mediaPlayer.setVolume(1f,1f);
	}

	public static Context contextOfApplication;
	public static Context getContextOfApplication() {
		return contextOfApplication;
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Nothing here stops the player, so the queue keeps playing after the task goes to the
	 * background.
	 */
	public void PlayInBackground()
	{
		addNotification();
		this.moveTaskToBack(true);
	}

	public void onBackPressed() {

		// Between two clips isPlaying is false, so a back press at that moment closes the screen
		// without the dialog.
		if (!mediaPlayer.isPlaying())
			super.onBackPressed();
		else {

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							PlayInBackground();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// manager is only set once a notification has been posted
							if (manager != null)
								manager.cancelAll();
							StopMediaPlayer();
							finish();
							break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Play in background?").setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		}
	}
	
	private void FillNames()
	{
		InfoArabic = getResources().getStringArray(R.array.arabic);
		InfoTamil = getResources().getStringArray(R.array.tamil);
		InfoTamilMeaning = getResources().getStringArray(R.array.tamilmeaning);
		InfoEnglish = getResources().getStringArray(R.array.english);
	}
	
	/**
	 * AutoPlay goes off and the label goes back to PLAY, which PlayAudio reads to pick its branch.
	 * The queue is emptied and the cursor set to 0, so a pending completion finds nothing left to
	 * play.
	 */
	public void StopMediaPlayer()
	{
		AutoPlay=false;
		btnRepeat.setText("PLAY");
		ArraySoundFileNames.clear();
		currentPos = 0;

		// The player is reset in every state, so a clip still being prepared never starts.
		if(mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
	}

	/**
	 * Toggles on the button label. For start 3 and end 5, the queue gets 3, 4, 5 twenty times
	 * over, 60 entries, played in order from cursor 0.
	 */
	public void PlayAudio(View view) {
    	String buttonText = btnRepeat.getText().toString().trim();
    	if(!buttonText.equals("STOP")){
    		btnRepeat.setText("STOP");
			AutoPlay=true;
    		int startPosition = Integer.parseInt(spStart.getSelectedItem().toString().trim());
    		int endPosition =  Integer.parseInt(spEnd.getSelectedItem().toString().trim());
    		
    		currentPos = 0;
    		ArraySoundFileNames.clear();
    			for(int i=1;i<=20;i++) {
            		for(int j=startPosition;j<=endPosition;j++) {
            			ArraySoundFileNames.add(j);
            		}
            	}
    		playAssetSound("");
    	}
    	else StopMediaPlayer();
    }

    public void setListViewPosition(int pos){
		// Scrolls only during range playback. File numbers are 1-based and list positions 0-based,
		// so file N selects row N-1.
		if(!AutoPlay) return;
    	
		lvNames.requestFocusFromTouch();
		lvNames.setSelection(pos-1);
	}
    
    public void playAssetSound(String sura) {
    	if (currentPos >= ArraySoundFileNames.size()) {
    		return;
    	}

    	// The cursor moves on before the clip loads, so the completion listener sees the index of
    	// the next entry.
    	fileNoToPlay = ArraySoundFileNames.get(currentPos);
    	currentPos++;
		String filename = "audio/" + fileNoToPlay + ".mp3";

    	try {
    		// Stop and reset return the player to its idle state, where setDataSource is allowed
    		// again.
    		if(mediaPlayer.isPlaying())
    		{
    			mediaPlayer.stop();
    		}
    		mediaPlayer.reset();

    		// The descriptor covers this file's byte range inside the APK; its offset and length
    		// limit the player to that range. It may be closed as soon as setDataSource returns.
    		// openFd throws if the asset is stored compressed, and the outer catch then only
    		// prints the trace.
    		AssetFileDescriptor afd = callingContext.getAssets().openFd(filename);

    		try {
    			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    		} finally {
    			afd.close();
    		}

			// Reapplied for each clip so the mute choice carries over after the reset.
			setMediaPlayerVolume();
    		mediaPlayer.setLooping(false);

    		try{
    			// Preparation runs in the background; the clip starts in onPrepared, right after
    			// the list scrolls to its row.
    			mediaPlayer.prepareAsync();
    			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
    				public void onPrepared(MediaPlayer mp) {
    					setListViewPosition(fileNoToPlay);
    					mp.start();
    				}
    			});
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    		// Chains playback: each finished clip resets the player and, while entries remain,
    		// loads the next one. The same cursor check as at the top of playAssetSound ends the
    		// chain.
    		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    			public void onCompletion(MediaPlayer mp) {
    				mp.stop();
    				mp.reset();
    				if (currentPos >= ArraySoundFileNames.size()) {
    					return;
    				}
    				playAssetSound("");
    			}
    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}

	private void addNotification() {
		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(this, "playpause")
						.setSmallIcon(R.drawable.music)
						.setContentTitle("Names of Allah")
						.setAutoCancel(true)
						.setContentText("Playing...");

		Intent intent = new Intent(this, MainActivity.class);

		// SINGLE_TOP with REORDER_TO_FRONT brings back the running MainActivity when the
		// notification is tapped, instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setPackage(null);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, 0);
		builder.setContentIntent(pendingIntent);

		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel id matches the builder's "playpause". Creating a channel that already exists
		// with the same values does nothing, so repeated calls are harmless. Notification id 0
		// replaces any earlier one posted here.
		manager.createNotificationChannel(new NotificationChannel("playpause", "Playback", NotificationManager.IMPORTANCE_LOW));
		manager.notify(0, builder.build());
	}
}
