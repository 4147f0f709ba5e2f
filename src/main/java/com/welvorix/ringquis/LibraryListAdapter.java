/*
 * Turns a cursor into list rows in one of two modes: audio items from the media store or contacts.
 * newView inflates a row and stores a ViewHolder in its tag. bindView, called from getView after
 * the cursor is moved, fills the title, info text, icons and a thumbnail that is requested through
 * the image loader with per-mode options and the fade listener.
 */
package com.welvorix.ringquis;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.b.d_2;
import com.welvorix.ringquis.util.AudioFiles;

import java.text.DateFormat;
import java.util.Date;

class LibraryListAdapter extends CursorAdapter {
  private LayoutInflater inflater;
  private Context context;
  private ContentResolver contentResolver;
  private com.a.a.b.g imageLoader;
  private d_2 displayOptions;
  /**
   * A value of 1 binds audio columns and 2 binds contact columns; any other value makes bindView
   * do nothing and also picks the people placeholders.
   */
  private int mode;
  /**
   * One listener serves every row, and its first-display record is static, so it is shared with
   * other adapter instances too.
   */
  private com.a.a.b.a.d loadingListener = new FadeInImageListener();

  public LibraryListAdapter(Context context, Cursor c, ContentResolver contentResolver, int mode) {
    super(context, c);
    inflater = LayoutInflater.from(context);

    this.context = context;
    this.contentResolver = contentResolver;
    this.mode = mode;

    imageLoader = com.a.a.b.g.AWm26hipM1qfrH42BznR();
    imageLoader.AWm26hipM1qfrH42BznR(com.a.a.b.h.AWm26hipM1qfrH42BznR(context));

    // Placeholder and failure images depend on the list mode
    displayOptions = new com.a.a.b.f()
            .AWm26hipM1qfrH42BznR(mode == 1 ? R.drawable.ic_cover_empty : R.drawable.ic_people_empty)
            .soqDCFJGKqJiXyfTZBIf(mode == 1 ? R.drawable.ic_cover_fail : R.drawable.ic_people_fail)
            .AWm26hipM1qfrH42BznR(true)
            .soqDCFJGKqJiXyfTZBIf(true)
            .AWm26hipM1qfrH42BznR(Bitmap.Config.RGB_565)
            .AWm26hipM1qfrH42BznR(new com.a.a.b.c.d(7))
            .AWm26hipM1qfrH42BznR();
  }

  /**
   * Returns a ringtone's title, or null when lookup fails. The system default URI goes through
   * RingtoneManager; other URIs are queried for TITLE, and any exception there, such as from a
   * null or empty cursor, is printed and yields null.
   */
  private String getRingtoneTitle(Uri ringtoneUri) {
    if (ringtoneUri.equals(Settings.System.DEFAULT_RINGTONE_URI)) {
      // Default ringtone
      Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
      return ringtone.getTitle(context);
    }

    Cursor ringtoneCursor = null;

    try {
      String[] ringtonCursorColumns = { MediaStore.Audio.Media.TITLE };
      ringtoneCursor = contentResolver.query(ringtoneUri,
              ringtonCursorColumns, null, null, null);
      int ringtoneColumn = ringtoneCursor
              .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
      // The result is not checked: on an empty cursor getString throws, and the catch turns that
      // into null.
      ringtoneCursor.moveToFirst();
      String title = ringtoneCursor.getString(ringtoneColumn);
      return title;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (ringtoneCursor != null) {
        ringtoneCursor.close();
      }
    }

    return null;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    // The tag is set in newView, so every view bound here, recycled ones included, must have been
    // created there.
    ViewHolder holder = (ViewHolder) view.getTag();

    if (mode == 1) {

      holder.titleView.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));

      // Both branches set a colour because rows are recycled; a row whose file is unavailable gets
      // the 0x0e000000 tint and every other row is reset to transparent.
      if (!AudioFiles.isAvailable(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)))) {
              holder.rowBackground.setBackgroundColor(0x0e000000);
      } else {
              holder.rowBackground.setBackgroundColor(this.context.getResources().getColor(android.R.color.transparent));
      }

      if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0) {
        holder.timeIcon.setVisibility(View.GONE);
        holder.infoView.setVisibility(View.VISIBLE);

        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
        String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
        // Null, empty or the unknown marker count as missing. Example: artist A with album B gives
        // "A - B", only album B gives "B", only artist A gives "A", neither gives null text.
        if (artist == null || artist.length() == 0 || artist.equals(MediaStore.UNKNOWN_STRING)) {
          artist = null;
        }
        if (album != null && album.length() > 0 && !album.equals(MediaStore.UNKNOWN_STRING)) {
          if (artist != null) {
            album = artist + " - " + album;
          }
        } else {
          album = artist;
        }
        holder.infoView.setText(album);

        holder.thumbnail.setVisibility(View.VISIBLE);

        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri albumArt = ContentUris.withAppendedId(sArtworkUri, cursor.getLong(cursor.getColumnIndex("album_id")));
        imageLoader.AWm26hipM1qfrH42BznR(albumArt.toString(), holder.thumbnail, displayOptions, loadingListener);
      } else {
        holder.thumbnail.setVisibility(View.GONE);
        holder.timeIcon.setVisibility(View.VISIBLE);
        holder.timeIcon.setImageResource(R.drawable.ic_datetime);

        // DATE_ADDED is in seconds while Date takes milliseconds, hence the factor 1000; the
        // result is formatted in the default locale's date and time style.
        long dateTaken = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
        DateFormat sdf = DateFormat.getDateTimeInstance();
        Date date = new Date(dateTaken * 1000);
        String dateString = sdf.format(date);

        holder.infoView.setText(dateString);
      }

    } else if (mode == 2) {

      // Only a non-null CUSTOM_RINGTONE shows the icon and info text, which also hides stale text
      // on recycled rows.
      boolean isRingtone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE)) != null;
      boolean isStarred = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.STARRED)) != 0;
      holder.titleView.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));

      holder.timeIcon.setVisibility(isRingtone ? View.VISIBLE : View.GONE);
      holder.infoView.setVisibility(isRingtone ? View.VISIBLE : View.GONE);
      if (isRingtone) holder.timeIcon.setImageResource(R.drawable.ic_ringtone);

      Uri user = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
      Uri photo = Uri.withAppendedPath(user, Contacts.Photo.CONTENT_DIRECTORY);
      imageLoader.AWm26hipM1qfrH42BznR(photo.toString(), holder.thumbnail, displayOptions, loadingListener);

      if (cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE)) != null) {
        Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE)));
        String title = getRingtoneTitle(uri);
        // A resolved title and the platform's untitled string each set their own text colour,
        // since a recycled row keeps the last colour it was given.
        if (title != null) {
          holder.infoView.setTextColor(0xff3e6ed6);
          holder.infoView.setText(title);
        } else {
          holder.infoView.setTextColor(0xfff03b30);
          holder.infoView.setText(android.R.string.untitled);
        }
      }
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // getView positions the cursor itself and binds with the adapter's stored context; a position
    // the cursor cannot reach throws rather than binding the wrong row.
    if (!mCursor.moveToPosition(position)) {
      throw new IllegalStateException("couldn't move cursor to position " + position);
    }

    View v;
    if (convertView == null) {
      v = newView(context, mCursor, parent);
    } else {
      v = convertView;
    }
    bindView(v, context, mCursor);

    return v;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    View view = inflater.inflate(R.layout.library_list_row, parent, false);

    ViewHolder holder = new ViewHolder(this);

    holder.rowBackground = view.findViewById(R.id.row_background);
    holder.thumbnail = (ImageView) view.findViewById(R.id.row_thumnail);
    holder.timeIcon = (ImageView) view.findViewById(R.id.row_time);
    holder.titleView = (TextView) view.findViewById(R.id.row_title);
    holder.infoView = (TextView) view.findViewById(R.id.row_info);

    view.setTag(holder);

    return view;
  }
}
