/*
 * Lists MediaStore audio rows of one kind (music, ringtone, notification or alarm, picked by the
 * "position" argument) and carries out the per-row actions. queryCursor builds the selection and
 * sort order from mediaType and the saved sort preference. The resulting cursor backs the list
 * adapter and is replaced whenever the filter changes. A row tap stores selectedPosition and opens
 * the action dialog, whose Message reaches ActionHandler; each action then moves the shared cursor
 * to selectedPosition before reading it. Deleting takes two steps: confirmDelete positions the
 * cursor and builds the dialog, and applyDelete reads that same row once the user confirms.
 */
package com.welvorix.ringquis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.welvorix.ringquis.util.AudioFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibraryListFragment extends ListFragment {
  /**
   * Set in onAttach and cleared in onDetach; queries and actions reach the content resolver,
   * preferences and fragment manager through it.
   */
  LibraryActivity activity;
  /**
   * Preference keys for the saved sort index: one for the music tab and one shared by the
   * ringtone, notification and alarm tabs.
   */
  private final String sortMusicKey = "sort_music";
  private final String sortOtherKey = "sort_other";

  private LibraryListAdapter adapter;
  private boolean fromGetContent;
  private Cursor cursor;
  /**
   * Row index of the last tapped item; ListItemClickListener writes it, and the actions use it to
   * position the cursor.
   */
  int selectedPosition;
  /**
   * Tab kind from the "position" argument: 0 music, 1 ringtone, 2 notification, 3 alarm, matching
   * the where clauses in queryCursor.
   */
  private int mediaType;
  /**
   * Kept as a field so ListTouchListener can request focus on it.
   */
  ListView listView;


  /**
   * Show an error dialog with a specified message.
   */
  private void showErrorDialog(CharSequence message) {
    // Not cancelable, so the user must press OK, which goes to FinishActivityClickListener.
    new AlertDialog.Builder(activity)
        .setTitle(getResources().getText(R.string.alert_title_failure))
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, new FinishActivityClickListener(this))
        .setCancelable(false)
        .show();
  }

  final void share() {
    cursor.moveToPosition(selectedPosition);
    int column_index = cursor
        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
    String filepath = cursor.getString(column_index);
    Intent share = new Intent(Intent.ACTION_SEND);
    share.addCategory(Intent.CATEGORY_DEFAULT);
    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filepath));
    share.setType("audio/*");
    startActivity(Intent.createChooser(share,getResources().getText(R.string.share)));
  }

  /**
   * Reads the row at the cursor's current position, which confirmDelete moved to selectedPosition
   * just before showing the dialog.
   */
  final void applyDelete(String fieldName) {
    if (fieldName != null) {
      // only clear the given flag - do not delete the file
      ContentResolver resolver = activity.getContentResolver();
      int col = cursor
          .getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
      String audioId = cursor.getString(col);
      Uri uri =
          Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
      ContentValues values = new ContentValues();
      // With the flag at 0 the row no longer matches this tab's where clause, but the file and its
      // other flags stay as they are.
      values.put(fieldName, 0);
      resolver.update(uri, values, null, null);
    } else {
      // removes from media store - also deletes the file
      int column_index = cursor
          .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
      String filepath = cursor.getString(column_index);

      // Looks up the quoted content-URI column that queryCursor adds to its projection; -1 means
      // the cursor has no such column, and nothing is deleted.
      int uri_index = cursor.getColumnIndex("\""
          + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"");
      if (uri_index == -1){
        showErrorDialog(getResources().getText(R.string.delete_failed));
      } else {
        // first try to delete the file
        File f = new File(filepath);
        if (!f.delete()){
          showErrorDialog(getResources().getText(R.string.delete_failed));
        }

        // then remove the database entry
        int audioIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);

        // Builds the row URI as the text of the URI column, a slash and the _ID, the same form
        // that currentUri returns.
        String uri = cursor.getString(uri_index) + "/"
            + cursor.getString(audioIdIndex);

        ContentResolver resolver = activity.getContentResolver();
        resolver.delete(Uri.parse(uri), null, null);
      }
    }
  }

  final void setAsDefault() {
    cursor.moveToPosition(selectedPosition);
    int ringtoneColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE);
    int musicColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC);

    // A row flagged as ringtone or music becomes the default ringtone; any other row, including an
    // alarm-only one, becomes the default notification sound.
    if (cursor.getInt(ringtoneColumnIndex) != 0 ||
        cursor.getInt(musicColumnIndex) != 0) {
      RingtoneManager.setActualDefaultRingtoneUri(activity,
          RingtoneManager.TYPE_RINGTONE,
          currentUri());
      PressableDialog.showToast(activity, getResources().getString(R.string.default_ringtone_success_message));
    } else {
      RingtoneManager.setActualDefaultRingtoneUri(activity,
          RingtoneManager.TYPE_NOTIFICATION,
          currentUri());
      PressableDialog.showToast(activity, getResources().getString(R.string.default_notification_success_message));
    }
  }

  final void confirmDelete() {
    cursor.moveToPosition(selectedPosition);
    int column_index = cursor
        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
    String filepath = cursor.getString(column_index);
    try {
      // The path shown in the dialog drops the external storage root, so a file at that root plus
      // "/Ringtones/a.ogg" shows as "/Ringtones/a.ogg". A failure here only prints the trace and
      // keeps the full path.
      if (filepath.contains(Environment.getExternalStorageDirectory().toString())) {
        filepath = filepath.replace(Environment.getExternalStorageDirectory().toString(), "");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    String msg = filepath + "\n" + getResources().getText(R.string.confirm_delete);

    CharSequence noFileMsg = getResources().getText(R.string.confirm_list_delete);
    String fieldName = null;
    int titleResource = 0;
    int ringtoneColumn = cursor
        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE);
    int musicColumn = cursor
        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC);


    // The title comes from the first flag set, checked in the order ringtone, notification, alarm,
    // else music. fieldName is set only when the row is also music and the flag matches this tab.
    // For example, on the ringtone tab (mediaType 1) a row with IS_RINGTONE 1 and IS_MUSIC 1 gets
    // IS_RINGTONE, so confirming only clears that flag. Otherwise fieldName stays null and the
    // file itself is deleted.
    if (cursor.getInt(ringtoneColumn) != 0) {
      titleResource = R.string.ringtone;

      if (mediaType == 1 && cursor.getInt(musicColumn) != 0
                         && cursor.getInt(ringtoneColumn) != 0) {
        fieldName = MediaStore.Audio.Media.IS_RINGTONE;
      }
    } else if (cursor.getInt(cursor
        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
      titleResource = R.string.notification;

      if (mediaType == 2 && cursor.getInt(musicColumn) != 0
                         && cursor.getInt(cursor
              .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
        fieldName = MediaStore.Audio.Media.IS_NOTIFICATION;
      }
    } else if (cursor.getInt(cursor
        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0) {
      titleResource = R.string.alarm;

      if (mediaType == 3 && cursor.getInt(musicColumn) != 0
                         && cursor.getInt(cursor
              .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0) {
        fieldName = MediaStore.Audio.Media.IS_ALARM;
      }
    } else {
      titleResource = R.string.music;
    }

    String title = getResources().getText(R.string.delete)
        + " "
        + getResources().getText(titleResource);



    // A null fieldName shows the path with the file-delete warning; a flag name shows the
    // list-only message instead.
    new AlertDialog.Builder(activity).setTitle(title)
        .setMessage(fieldName == null ? msg : noFileMsg)
        .setPositiveButton(R.string.delete,
            new DeleteConfirmListener(this, fieldName))
        .setNegativeButton(android.R.string.cancel, new NoOpClickListener(this))
        .setCancelable(true).show();
  }

  /**
   * Builds the row's content URI from the quoted URI column and the _ID at the cursor's current
   * position, so callers must move the cursor first.
   */
  private Uri currentUri()
  {
    int uri_index = cursor.getColumnIndex("\""
        + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"");
    int audioIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
    String uri = cursor.getString(uri_index) + "/" + cursor.getString(audioIdIndex);

    return Uri.parse(uri);
  }

  /**
   * Opens a ContactsListFragment in the contacts_list container, with the selected row's URI and
   * sender 1 as arguments. It goes on the back stack, so Back returns here.
   */
  final void assignContact() {
    cursor.moveToPosition(selectedPosition);
    ContactsListFragment fragment = new ContactsListFragment();
    Bundle args = new Bundle();
    args.putInt("sender", 1);
    args.putString("uri", currentUri().toString());
    fragment.setArguments(args);
    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.contacts_list, fragment);
    transaction.addToBackStack(null);
    transaction.commit();
    activity.slidingMenu.soqDCFJGKqJiXyfTZBIf();
  }

  final void edit() {
    cursor.moveToPosition(selectedPosition);
    int column_index = cursor
        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
    String filepath = cursor.getString(column_index);

    // Only files that AudioFiles accepts are opened in ConsoleActivity; any other file gets the
    // bad-extension toast.
    if (AudioFiles.isSupportedFile(filepath))
    {
      try {
        // The data URI is the raw DATA path, not a content URI. was_get_content_intent tells the
        // editor whether this activity was started with ACTION_GET_CONTENT.
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(filepath));
        intent.putExtra("was_get_content_intent", fromGetContent);
        intent.setClassName(
            "com.welvorix.ringquis","com.welvorix.ringquis.ConsoleActivity");
        startActivityForResult(intent, 1);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      } catch (Exception e) {
        Log.e("Library", "Couldn't start editor");
      }
    }
    else
      PressableDialog.showToast(activity,getResources().getString(R.string.bad_extension_error));
  }

  /**
   * Returns a cursor over external audio rows for this tab, optionally narrowed by filter text.
   * Example: mediaType 1, saved sort 0 and filter "rock" give where ((IS_RINGTONE LIKE ?) AND
   * ((TITLE LIKE ?) OR (ARTIST LIKE ?) OR (ALBUM LIKE ?))) with args [1, %rock%, %rock%, %rock%],
   * ordered by DATE_ADDED DESC, then title.
   */
  private Cursor queryCursor(String filter) {
    ArrayList<String> selectArgs = new ArrayList<String>();
    String where = null;
    String orderBy = null;
    // The sort index is read from the tab's own key and is 0 when unset.
    final int sortOrder = activity.getPreferences(Activity.MODE_PRIVATE).getInt(
        mediaType == 0 ? sortMusicKey : sortOtherKey, 0);
    if (sortOrder == 0){
      orderBy = MediaStore.Audio.Media.TITLE;
    } else if (sortOrder == 1){
      orderBy = MediaStore.Audio.Media.ARTIST + ", " +
                MediaStore.Audio.Media.ALBUM + ", " +
                MediaStore.Audio.Media.TRACK;
    } else if (sortOrder == 2) {
      orderBy = MediaStore.Audio.Media.ALBUM + ", " +
                MediaStore.Audio.Media.TRACK;
    }
    // Non-music tabs use the index differently: 0 means newest first, then title, and 1 means
    // title. These match the two entries that showSortDialog offers them.
    if (mediaType != 0){
      if (sortOrder == 0){
        orderBy = "DATE_ADDED DESC, " +
          MediaStore.Audio.Media.TITLE;
      } else if (sortOrder == 1){
        orderBy = MediaStore.Audio.Media.TITLE;
      }

      if (mediaType == 1){
        where = "(IS_RINGTONE LIKE ?)";
      } else if (mediaType == 2){
        where = "(IS_NOTIFICATION LIKE ?)";
      } else if (mediaType == 3){
        where = "(IS_ALARM LIKE ?)";
      }
      // The one placeholder is matched against "1", so only rows with the tab's flag set are
      // listed.
      selectArgs.add("1");
    } else if (mediaType == 0){
      where = "(IS_MUSIC LIKE ?)";
      selectArgs.add("1");
    } else {
      // Matches files by supported extension
      where = "(";
      for (String ext : AudioFiles.getSupportedExtensions()) {
        selectArgs.add("%." + ext);
        if (where.length() > 1) {
          where += " OR ";
        }
        where += "(_DATA LIKE ?)";
      }
      where += ")";
      where = "(" + where + ") AND (_DATA NOT LIKE ?)";
      selectArgs.add("%espeak-data/scratch%");
    }
    // A null or empty filter adds nothing; otherwise the wildcard pattern matches the text
    // anywhere in the title, artist or album.
    if (filter != null && filter.length() > 0) {
      final String like = "%" + filter + "%";
      where =
          "(" + where + " AND ("
          + "(TITLE LIKE ?) OR "
          + "(ARTIST LIKE ?) OR "
          + "(ALBUM LIKE ?)"
          + "))";
      selectArgs.add(like);
      selectArgs.add(like);
      selectArgs.add(like);
    }

    final String[] selectionArgs = selectArgs.toArray(new String[selectArgs.size()]);
   // The last projected entry is the content URI wrapped in double quotes; currentUri and
   // applyDelete look up that same name to read it back for each row.
   return activity.getContentResolver().query(
       MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
       new String[] { MediaStore.Audio.Media._ID,
                      MediaStore.Audio.Media.DATA,
                      MediaStore.Audio.Media.DATE_ADDED,
                      MediaStore.Audio.Media.TITLE,
                      MediaStore.Audio.Media.ARTIST,
                      MediaStore.Audio.Media.ALBUM,
                      MediaStore.Audio.Media.ALBUM_ID,
                      MediaStore.Audio.Media.DURATION,
                      MediaStore.Audio.Media.IS_RINGTONE,
                      MediaStore.Audio.Media.IS_ALARM,
                      MediaStore.Audio.Media.IS_NOTIFICATION,
                      MediaStore.Audio.Media.IS_MUSIC,

                      "\""
                      + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                      + "\"" },
       where,
       selectionArgs, orderBy);
  }

  /**
   * Offers the sort options for this tab with the saved one preselected; the position of each
   * entry in the list is the index that SortChoiceListener stores.
   */
  public void showSortDialog() {
    final boolean isMusic = mediaType == 0;

    SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
    final String sortPrefKey = isMusic ? sortMusicKey : sortOtherKey;
    int sortOrder = prefs.getInt(sortPrefKey, 0);

    List<CharSequence> sortKeys = new ArrayList<CharSequence>();
    if (isMusic) {
      sortKeys.add(activity.getResources().getString(R.string.title));
      sortKeys.add(activity.getResources().getString(R.string.artist));
      sortKeys.add(activity.getResources().getString(R.string.album));
    } else {
      sortKeys.add(activity.getResources().getString(R.string.recently_added));
      sortKeys.add(activity.getResources().getString(R.string.title));
    }

    CharSequence[] sortKeyList = sortKeys.toArray(new CharSequence[sortKeys.size()]);
    final String title = isMusic ? getResources().getString(R.string.music)
        : getResources().getString(R.string.ringtone)
            + " / " + getResources().getString(R.string.notification)
            + " / " + getResources().getString(R.string.alarm);
    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setSingleChoiceItems(sortKeyList, sortOrder,
            new SortChoiceListener(this, prefs, sortPrefKey, isMusic)).show();
  }

  /**
   * Requeries with the new filter and hands the new cursor to the adapter.
   */
  public void changeFilter(String filter) {
    cursor = queryCursor(filter);
    adapter.changeCursor(cursor);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Intent intent = activity.getIntent();
    // Remembered so that edit can pass it on to the editor.
    fromGetContent = intent.getAction().equals(Intent.ACTION_GET_CONTENT);

    // Runs after onCreateView, so mediaType is already set when the first query is built.
    cursor = queryCursor("");
    adapter = new LibraryListAdapter(activity, cursor, activity.getContentResolver(), 1);
    setListAdapter(adapter);




    listView = getListView();
    listView.setItemsCanFocus(false);
    listView.setOnItemClickListener(new ListItemClickListener(this));

    // Explicitly gives the list focus when a row is pressed
    listView.setOnTouchListener(new ListTouchListener(this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // A host that is not a LibraryActivity fails here with a ClassCastException whose message is
      // the activity's toString.
      this.activity = (LibraryActivity) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(
          activity.toString());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.library_list, null);
    // Read here, before onActivityCreated runs the first query that depends on it.
    mediaType = getArguments().getInt("position");

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Closes the cursor the adapter was using and drops both references.
    if (cursor != null) {
      cursor.close();
    }

    cursor = null;
    adapter = null;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    activity = null;
  }

  public void showActionMenu() {
    cursor.moveToPosition(selectedPosition);
    ActionHandler actionHandler = new ActionHandler(this);

    boolean supportedFile = AudioFiles.isSupportedFile(cursor
                                                       .getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));

    // This local mediaType shadows the tab field and describes the row: 1 for music or ringtone, 2
    // for notification, else 0. It goes to LibraryActionDialog, not to queryCursor.
    int mediaType = 0;
    if (cursor.getInt(cursor
                              .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0 ||
        cursor.getInt(cursor
                          .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0){
      mediaType = 1;
    } else if (cursor.getInt(cursor
                                 .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0){
      mediaType = 2;
    }

    // The message targets ActionHandler, which dispatches on its arg1 as a menu item id.
    Message actionHandlerMsg = Message.obtain(actionHandler);
    LibraryActionDialog dialog =
        new LibraryActionDialog(activity,
            actionHandlerMsg,
            supportedFile,
            mediaType);
    Window window = dialog.getWindow();

    // The window is stretched to full width and pinned to the bottom before the dialog is shown.
    final WindowManager.LayoutParams params = window.getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.gravity = Gravity.BOTTOM;
    window.setAttributes(params);
    window.getAttributes().windowAnimations = R.style.DialogAnimation;
    dialog.show();
  }
}
