/*
 * Lets the user trim and play back part of an audio file and save that range as a ringtone,
 * notification or alarm sound. onCreate reads the file path from the intent, builds the views with
 * initViews, then loadAudioFile starts a media player loader and a file loader on their own
 * threads while a loading dialog shows. Playback uses the picker's start and end frames, turned
 * into milliseconds, and updatePlaybackPosition keeps the player inside that range. Saving goes
 * from the save dialog to saveAudio, which copies the range on a FileCopyThread; onSaveFinished or
 * onSaveError then reports the result. After a save, onSaveFinished registers the file with
 * MediaStore and asks what to do next.
 */
package com.welvorix.ringquis;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.welvorix.ringquis.util.AudioFiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

public class ConsoleActivity extends AdlibActionBarActivity {

	//Fragments
	private Fragment contactsFragment = null;
	
	//Flag
	boolean loaded;
	
	//Target
	int outputType;
	
	//Audio File
	File audioFile;
	/**
	 * The intent's data as a string, used both as a file path and for TrackInfo lookups.
	 */
	private String filePath;
	/**
	 * Taken from filePath with its dot, such as ".mp3", and reused for the saved copy's name.
	 */
	private String extension;
	AudioFiles soundFile;
	private String title;
	private String artist;
	private String album;
	private boolean wasGetContentIntent;
	/**
	 * Selection bounds that togglePlayback reads from the picker and converts to milliseconds;
	 * updatePlaybackPosition checks against the millisecond pair.
	 */
	int startFrame;
	int endFrame;
	int startMillis;
	int endMillis;
	/**
	 * Set to false before the loaders start; togglePlayback plays a byte range of the file only
	 * once this is true.
	 */
	boolean ready;
	Handler handler;
	ProgressDialog progressDialog;
	
	//Visual Interface Items
	private float density;
	CircularSeekBar picker;
	private ImageButton playButton;
	ImageButton rewindButton;
	ImageButton forwardButton;
	
	//Whether it should repeat or not
	static boolean repeat;
	
	//Playback state
	boolean playing = false;
	MediaPlayer player = null;
	boolean pendingFlag=false;
	/**
	 * togglePlayback sets this to 0 before its seek check.
	 */
	private int playStatus;
	
	//Touch listener of the rewind and forward buttons
	private View.OnTouchListener seekTouchListener = new TouchListener(this);
	
	///////////////////////////
	//Interface Methods
	/**
	 * Returns a path in the output directory that no file uses yet, or null if none was found.
	 * @param name
	 * @param extension
	 * @return
	 */
	private String uniqueFileName(CharSequence name, String extension){
		
		//Sets an outputDir
		File outputDir = null;
		
		//Setup a fileName
		String fileName = "";
	
		//Creates the correct Output Directory
		switch (outputType){
		// The switch has no default, so outputType is expected to be 0, 1 or 2.
		case 0:
			outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
			break;
		case 1:
			outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS);
			break;
		case 2:
			outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS);
			break;
		}
		outputDir.mkdirs();
		
		//Creates the filename
		for (int i=0; i<name.length(); i++){
			fileName += name.charAt(i);
		}
		
		// Each entry is a regex that matches one character not allowed in file names, so
		// "My:Song?" becomes "MySong".
		final String[] INVALID = {"", "\\/", "\\\\", "\\?", "\\%", "\\*", "\\:", "\\|", "\\\"", "\\<", "\\>" };
        for(int i=0; i<INVALID.length; i++){
            fileName = fileName.replaceAll(INVALID[i], "");
        }
        
        String append = "";
        
        //Sets up the checker for the filename
        RandomAccessFile f = null;
        
        /** Try 100 file names to find one that's not taken. */
        for (int i = 0; i < 100; i++) {
            // The first try has no suffix; later tries add " (1)", " (2)" and so on, so a taken
            // "MySong.mp3" leads to "MySong (1).mp3".
            if (i > 0) {
                append = " (" + i + ")";
            }
            String path = outputDir + "/" + fileName + append+ extension;
	        try {
				// Opening for reading throws when the file does not exist, and that failure marks
				// the path as free.
				f = new RandomAccessFile(new File(path), "r");
	        } catch (Exception e) {
	            return path;
	        } finally {
	            if (f != null) {
	                try {
						f.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	            }
	        }
        }
        
		// Reached only when all 100 names from "name" to "name (99)" are taken.
		return null;
	}
	
	/**
	 * Returns the stack trace of the exception as a string
	 * @param e
	 * @return
	 */
	private String stackTraceOf(Exception e){
		ByteArrayOutputStream stackTraceStream = new ByteArrayOutputStream();
		// Autoflush makes sure the trace text reaches the byte stream before toString reads it.
		PrintWriter writer = new PrintWriter(stackTraceStream, true);
		e.printStackTrace(writer);
		return stackTraceStream.toString();
	}
	
	/** Given a path, returns its extension including the dot (such as ".mp3") **/
	private String getExtension(String path){
		// "/music/song.mp3" gives ".mp3"; a path without a dot gives "".
		return path.lastIndexOf('.') < 0 ? "" : path.substring(path.lastIndexOf('.'), path.length());
	}
	///////////////////////////
	//Interface Methods - Saving Audio
	/**
	 * Shows the contact picker window
	 */
	void showContactPicker(Uri uri) {
		// The fragment gets sender 2 and the saved sound's URI through its arguments.
		contactsFragment = new ContactsListFragment();
		Bundle args = new Bundle();
		args.putInt("sender", 2);
		args.putString("uri", uri.toString());
		contactsFragment.setArguments(args);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.contacts_list, contactsFragment);
		// Adding the transaction to the back stack lets Back remove the contact list again.
		fragmentTransaction.addToBackStack(null);
	    fragmentTransaction.commit();
		slidingMenu.soqDCFJGKqJiXyfTZBIf();
	}
	
	/**
	 * Runs a ProgressUpdater for the given view on a new thread.
	 * @param button
	 */
	void runAsync(final View button) {
		// Each call starts a new thread; nothing here keeps or stops it.
		final Runnable timer = new ProgressUpdater(this, button);
		final Thread thread = new Thread(timer);
		thread.start();
	}
	
	void saveAudio(final CharSequence title){
		// These locals hide the fields with the same names, so a save does not change the
		// selection used for playback.
		int startFrame, endFrame;
		
		String outPath = uniqueFileName(title, extension);
		
		//Gets a new name for the filepath
		if (outPath == null) {
			// A new exception is passed in so that showResult uses the failure title and sets
			// RESULT_CANCELED.
			showErrorResource(new Exception(), R.string.no_unique_filename);
		} else {
			 startFrame = picker.getStartFrame();
			 endFrame = picker.getEndFrame();

			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			final CharSequence progressDialogMessage = getResources().getText(R.string.progress_dialog_saving);
			progressDialog.setMessage(progressDialogMessage);
			progressDialog.setIndeterminate(true);
			// The spinner cannot be dismissed while FileCopyThread writes the file.
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			final Thread thread = new FileCopyThread(this, outPath, startFrame, endFrame, title);
			thread.start();
		}
	}
	
	void onSaveError(CharSequence errorName, CharSequence message, Exception e){
		Log.i("Console", "handleFatalError");
		// The exception is not null here, so the result dialog always shows as a failure.
		showResult(e, message);
	}
	
	/**
	 * Invoked once the saving has finished. Finishes the final configuration
	 * @param title
	 * @param outPath
	 * @param outFile
	 */
	void onSaveFinished(CharSequence title, String outPath, File outFile){
		
		// A copy of 512 bytes or less is deleted and reported as too small instead of being
		// registered.
		if (outFile.length() <= 512){
			outFile.delete();
			AlertDialog.Builder sizeError = new AlertDialog.Builder(this);
			sizeError.setTitle(R.string.alert_title_failure)
			.setMessage(R.string.too_small_error)
			.setPositiveButton(android.R.string.ok, null)
			.setCancelable(false)
			.show();
		} else {
			//Set up variables
				long fileSize = outFile.length();
				String mimeType = "audio/mpeg";
				String savedTitle = new TrackInfo(this, outPath).title;
				long currentDate = System.currentTimeMillis();
				String artist = "" + getResources().getText(R.string.app_name);
				
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, outPath);
				// MediaStore keeps this column in seconds, so 5,000 ms is stored as 5.
				values.put(MediaStore.MediaColumns.DATE_ADDED, (int) (currentDate /1000));
				values.put(MediaStore.Audio.Media.TITLE, savedTitle);
				values.put(MediaStore.MediaColumns.SIZE, fileSize);
				values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
				values.put(MediaStore.Audio.Media.ARTIST, artist);
				// Only the flag that matches outputType is true; both music and podcast are always
				// marked as false.
				values.put(MediaStore.Audio.Media.IS_RINGTONE, outputType==0);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, outputType==1);
				values.put(MediaStore.Audio.Media.IS_ALARM, outputType==2);
				values.put(MediaStore.Audio.Media.IS_MUSIC, "0");
				values.put(MediaStore.Audio.Media.IS_PODCAST, "0");
				
				//Creates a new Uri
				final Uri newUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				// The caller receives the new MediaStore URI as the result data.
				setResult(RESULT_OK, new Intent().setData(newUri));
				
				// A caller that asked for content gets its result and the activity closes with no
				// more prompts.
				if (wasGetContentIntent){
					closeActivity();
				} else if (outputType == 2){
					PressableDialog.showToast(getApplicationContext(), getResources().getString(R.string.save_success_message));
					closeActivity();
				} else if (outputType == 1){
					final AlertDialog.Builder successAlert = new AlertDialog.Builder(this);
					successAlert.setTitle(R.string.alert_title_success)
					.setMessage(R.string.set_default_notification)
					.setPositiveButton(android.R.string.yes, new SetDefaultRingtoneListener(this, newUri))
					.setNegativeButton(android.R.string.no, new DismissClickListener(this))
					.setCancelable(false)
					.show();
				} else {
					// The ringtone case, and any other outputType, reports the user's next choice
					// through a message that RingtoneChoiceHandler receives.
					final Message handlerMessage = Message.obtain(new RingtoneChoiceHandler(this, newUri));
					
					final AfterSaveActionDialog dialog = new AfterSaveActionDialog(this, handlerMessage);
					final Window window = dialog.getWindow();
					WindowManager.LayoutParams wlp = window.getAttributes();
					// The dialog fills the width and sits at the bottom of the screen, as the save
					// dialog does.
					wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
					wlp.gravity = Gravity.BOTTOM;
					window.setAttributes(wlp);
					window.getAttributes().windowAnimations = R.style.DialogAnimation; //sets the animations
					dialog.show();
				}
		}
	}
	
	/**
	 * Shows the result dialog with the message of the given string resource.
	 * @param e
	 * @param id
	 */
	private void showErrorResource(Exception e, int id) {
		CharSequence errorMessage = getResources().getText(id);
		showResult(e, errorMessage);
	}
	
	private void showResult(Exception e, CharSequence message){
		CharSequence title;
		// A non-null exception decides the failure title, the logged stack trace and the cancelled
		// result; null means success.
		if(e!=null){
			Log.e("Console", "Error: " + message);
			Log.e("Console", stackTraceOf(e));
			title = getResources().getText(R.string.alert_title_failure);
			setResult(RESULT_CANCELED, new Intent());
		} else {
			Log.i("Console", "Success: " + message);
			title = getResources().getText(R.string.alert_title_success);
		}
		new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, new StopClickListener(this))
			.setCancelable(false)
			.show();
	}
	
	private void showSaveDialog(){

		if(playing){
			// Playback stops before the dialog opens so the sound does not keep playing while the
			// user names the file.
			stopPlayback();
		}
		Message message = Message.obtain(new StatusHandler(this));
		// The last argument is true only when the loaded file's type is "MP3"; StatusHandler gets
		// the dialog's reply.
		SaveFileDialog saveDialog = new SaveFileDialog(this, getResources(), title, message, soundFile.getFileType().equals("MP3"));
		
		final Window window = saveDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);
		window.getAttributes().windowAnimations = R.style.DialogAnimation; //sets the animations
		saveDialog.show();
	}
	
	
	///////////////////////////
	//Interface Methods - Initialization
	private void loadAudioFile(){
		audioFile = new File(filePath);
		//Sets the extension of the file
		extension = getExtension(filePath);
		//Sets the title and such strings with TrackInfo
		TrackInfo mTrackInfo = new TrackInfo(this, filePath);
		title = mTrackInfo.title;
		artist = mTrackInfo.artist;
		album = mTrackInfo.album;
		String artistAlbum = null;
		// Artist and album are joined as "Artist - Album"; a missing or "<unknown>" value drops
		// that part, and no subtitle is set when both are dropped.
		if(artist!=null && artist.length()>0 && !artist.equals("<unknown>")){
			artistAlbum = artist;
		}
		if(album!=null && album.length()>0 && !album.equals("<unknown>")){
			if(artistAlbum!=null){
				artistAlbum += " - " + album;
			} else {
				artistAlbum = album;
			}
		}

		//Sets the action bar info
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_console));
		actionBar.setTitle(title);
		if(artistAlbum!=null){
			actionBar.setSubtitle(artistAlbum);
		}
		
		// The flag is set before the file has been read, as soon as loading starts.
		loaded = true;
		
		//Shows the loading dialog
		progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getText(R.string.progress_dialog_loading));
        progressDialog.setCancelable(true);
        // Cancelling the loading dialog is handled by CancelListener.
        progressDialog.setOnCancelListener(new CancelListener(this));
        progressDialog.show();
        
        final ContinueCondition continueCondition = new ContinueCondition(this);
		
		// Reset before the player loader starts, so togglePlayback will not use byte offsets from
		// an earlier load.
		ready = false;
		// The media player and the sound file load on two separate threads; the file loader gets
		// the ContinueCondition.
		new MediaPlayerLoader(this).start();

		new FileLoadThread(this, continueCondition).start();
	}

	/**
	 * Passes the loaded sound file to the picker and sets the player listeners
	 */
	final void updateWaveform(){
		picker.setSoundFile(soundFile);
		picker.setDensity(density);
		// The picker's range runs from 0 to the track's last frame.
		picker.setMaxProgress(picker.getMaxFrame());
		picker.requestLayout(); //measures it again with the track's length
		picker.invalidate(); //forces it to update the screen
		
		// The listeners are attached only if the player already exists when this runs.
		if(player!=null){
			player.setOnCompletionListener(new PlaybackCompletionListener(this));
			player.setOnErrorListener(new PlaybackErrorListener(this));
		}
	}

	
	///////////////////////////
	//Interface Methods - Playback
	/**
	 * Does all of the steps to stop the playback of the file
	 */
	final synchronized void stopPlayback(){
		if(player!=null && player.isPlaying()){
			// Pausing keeps the player prepared, so the next toggle can start again at once.
			player.pause();
		}
		picker.setPlayback(-1);
		playing=false;
		updatePlayButton();
	}
	
	final synchronized void updatePlaybackPosition(){
		// While the user holds the playback marker, the player does not move it and the range is
		// not checked.
		if(!playing || picker.getPressedPlayback()){
			return;
		}
		
		int now = player.getCurrentPosition();
		// Milliseconds become seconds for secondsToFrame; 2,500 ms is passed as 2.5.
		picker.setPlayback(picker.secondsToFrame(now * 0.001));
		// Outside the selected range playback either loops to startMillis or stops.
		if(now >= endMillis || now < startMillis){
			if(repeat){
				seekTo(startMillis);
			} else {
				stopPlayback();
			}
		} 
	}

	/**
	 * Updates the playButton to be correct with the current audio status
	 */
	private void updatePlayButton(){
		if (playing) {
			playButton.setImageResource(R.drawable.ic_dock_pause);
		} else {
			playButton.setImageResource(R.drawable.ic_dock_play);
		}
	}
	
	/**
	 * Simply Toggles Playback
	 */
	final synchronized void togglePlayback(){
		if(playing){
			stopPlayback();
		} else {
			// Verifies that the player exists
			if(player==null){
				return;
			}
			// Prepares and starts the playback
			try {
				playStatus = 0;
				startFrame = picker.getStartFrame();
				endFrame = picker.getEndFrame();
				startMillis = picker.frameToMillis(startFrame);
				endMillis = picker.frameToMillis(endFrame);
				// Plays the audio data by its byte offsets if they are known, else the whole file
				int startByte = soundFile.frameToByteOffset(1);
				int endByte = soundFile.frameToByteOffset(picker.getMaxFrame());
				if(ready && startByte>=0 && endByte>=0){
					FileInputStream subsetInput = null;
					try {
						player.reset();
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						subsetInput = new FileInputStream(audioFile.getAbsolutePath());
						// The length is endByte minus startByte, so offsets 400 and 90,400 give
						// 90,000 bytes.
						player.setDataSource(subsetInput.getFD(), startByte, endByte-startByte);
						player.prepare();
						playStatus = 0;
					} catch (Exception e) {
						System.out.println("Exception trying to play file subset");
						player.reset();
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						player.setDataSource(audioFile.getAbsolutePath());
						player.prepare();
						playStatus = 0;
					} finally {
						if (subsetInput != null) {
							// The stream is closed after prepare, since the player was given only
							// its file descriptor.
							subsetInput.close();
						}
					}
				}
				playing = true;
				// playStatus is 0 at this point, so playback starts at the selection's start.
				if(playStatus==0){
					seekTo(startMillis);
				}
				player.start();
				updatePlayButton();
			} catch (Exception e) {
				// Any failure while preparing or starting shows the play error dialog, which also
				// sets RESULT_CANCELED.
				showErrorResource(e, R.string.play_error);
			}
		}
	}
	
	///////////////////////////
	//Visual Interface Methods
	
	private void initViews(){
		setContentView(R.layout.console_activity);
		setAdsContainer(R.id.ads);
		//Initializes varaibles
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		
		// Preferences are read only while no sound file is loaded, which is the case on first
		// creation; repeat is on by default.
		if(soundFile==null){
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			repeat = prefs.getBoolean("repeat", true);
		}
		
		//Configures all the buttons
		picker = (CircularSeekBar)findViewById(R.id.picker);
		picker.setSeekBarChangeListener(new ConsoleSeekBarListener(this));
		playButton = (ImageButton)findViewById(R.id.play);
		playButton.setOnClickListener(new HapticClickListener(this));
		
		rewindButton = (ImageButton)findViewById(R.id.rewind);
		rewindButton.setOnTouchListener(seekTouchListener);
		forwardButton = (ImageButton)findViewById(R.id.forward);
		forwardButton.setOnTouchListener(seekTouchListener);
		
		// If a sound file is already loaded but the new picker has none, the waveform is passed to
		// it here instead of waiting for updateWaveform.
		if(soundFile!=null && !picker.hasSoundFile()){
			picker.setSoundFile(soundFile);
			picker.setDensity(density);
			picker.setMaxProgress(picker.getMaxFrame());
			picker.invalidate();
		}
		
		//Sets the artwork
		TrackInfo trackInfo = new TrackInfo(this, filePath);
		Bitmap albumArt = null;
		
		if(trackInfo.albumArtUri!=null){
			// Try-with-resources closes the art stream; if it cannot be opened or decoded,
			// albumArt stays null and the default cover is used.
			try (InputStream artStream = getContentResolver().openInputStream(trackInfo.albumArtUri)) {
				albumArt = BitmapFactory.decodeStream(artStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(albumArt!=null){
			picker.setBackground(albumArt);
		} else {
			picker.setBackground(BitmapFactory.decodeResource(getResources(), R.drawable.ic_cover));
		}
	}
	
	///////////////////////////
	//Main Activity Stuff
	/**
	 * Method to end the activity
	 */
	final void closeActivity(){
		finish();
		// Must follow finish so the fade replaces the default closing animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultData) {
		switch (requestCode) {
		// Request code 1 always closes the activity; other requests close it unless they return
		// RESULT_OK with data.
		case 1:
			closeActivity();
			break;
		default:
			if (resultCode == RESULT_OK) {
				if (resultData == null) {
					closeActivity();
				}
			} else {
				closeActivity();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// If the slidingMenu check returns true, Back goes to that same method called with true
		// instead of closing the activity.
		if (slidingMenu.K9yxNFjHYiLzr9V9AuF8()) {
			slidingMenu.K9yxNFjHYiLzr9V9AuF8(true);
		} else {
			closeActivity();
		}
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		slidingMenu.setTouchModeAbove(2);
		final Intent intent = getIntent();
		wasGetContentIntent = intent.getBooleanExtra("was_get_content_intent", false);
		// The intent must have data, and its string form is used as the path of the file to edit.
		filePath = intent.getData().toString();
		// Cleared before initViews so that the repeat preference is read again.
		soundFile = null;
		handler = new Handler();
		//Initializes the activity by setting up its view objects and waveforms
		initViews();
		loadAudioFile();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.console_activity, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		//On destroy, it stops the player and closes it
		Log.i("Console", "OnDestroy");
		if(player!=null && player.isPlaying())
			player.stop();
		if(player!=null)
			player.release();
		// References are cleared after release, so later playback calls see a null player and do
		// nothing.
		player = null;
		soundFile = null;
		picker = null;
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor prefsEdit = prefs.edit();
		// A stored version code below 13, or none (read as 0), clears all of this activity's
		// preferences, including repeat, then stores the current code, so the clear happens only
		// once.
		if(prefs.getInt("version_code", 0)<13){
			prefsEdit.clear();
			prefsEdit.putInt("version_code", PrefsActivity.getVersionCode(this));
			prefsEdit.commit();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg){
		// Space toggles playback and the key is consumed; any other key goes to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_SPACE){
			togglePlayback();
		} else {
			return super.onKeyDown(keyCode, msg);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent myIntent = new Intent(getApplicationContext(), LibraryActivity.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing LibraryActivity and closes the
			// activities above it, instead of stacking a new copy.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(myIntent);
			break;
		case R.id.action_save:
			showSaveDialog();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		// Playback stops when the activity is paused or stopped, so no sound plays in the
		// background.
		if(playing){
			stopPlayback();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		if(playing){
			stopPlayback();
		}
		super.onStop();
	}

	/**
	 * Seeks the player to the given position, unless it is already there.
	 * @param ms
	 */
	public void seekTo(int ms){
		// Skipping a seek to the current position avoids a needless seek while playback is looping
		// back to the start.
		if(player!=null && player.getCurrentPosition()!=ms){
			player.seekTo(ms);
		}
	}
	
}
