/*
 * Looks up display metadata for one audio file path through the MediaStore provider and exposes it
 * as public fields. The constructor sets defaults and a title taken from the file name, then load
 * queries by exact data path and overwrites the fields from the first matching row, using helpers
 * that map empty or null columns to null or -1.
 */
package com.welvorix.ringquis;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

public class TrackInfo {
    
    public String album;
    public String artist;
    public Activity activity;
    public String path;
    public String title;
    public int year;   
    public Uri albumArtUri;
    
    TrackInfo( Activity activity , String path ) {
        
        album = "";
        artist = "";
        title = "";
        year = -1;
        albumArtUri = null;
        
        this.activity = activity;
        this.path = path;
        title = fileNameOf( path );
        
        try{
            load( );
        } catch ( Exception e ) {  }
    }
    
    private String getColumnString( final Cursor cursor, final String columnName ) {
        String res = cursor.getString( cursor.getColumnIndexOrThrow( columnName ) );
        // Null and empty text both come back as null, so artist and album can end up null even
        // though they start as empty strings.
        return ( res == null || res.length( ) <= 0 ) ? null : res;
    }
    
    // File name without directory and extension
    private String fileNameOf( final String path ) {
        // For "/sdcard/Music/song.mp3" this gives "song"; "/sdcard/Music/song" gives "song".
        final int dot = path.lastIndexOf( '.' );
        // The dot counts only if it lies after the last slash: in "/sdcard/a.b/song" the dot comes
        // before the slash, so the whole name "song" is kept.
        return path.substring( path.lastIndexOf( '/' ) + 1 , dot > path.lastIndexOf( '/' ) ? dot : path.length( ) );
    }
    
    private void load( ) {
        final Uri trackUri = MediaStore.Audio.Media.getContentUriForPath( path );
        final Cursor c = activity.getContentResolver( ).query(
                trackUri ,
                new String[] { BaseColumns._ID,
                        MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST,
                        MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.ALBUM_ID,
                        MediaStore.Audio.AudioColumns.YEAR, MediaStore.Audio.AudioColumns.DATA
                } ,
                MediaStore.Audio.AudioColumns.DATA + " = ?" ,
                new String[] { path } ,
                null
                );
        // With no matching row, the fields go back to their file-name-based defaults and
        // albumArtUri stays null.
        if ( c.getCount( ) == 0 ) {
            title = fileNameOf( path );
            artist = "";
            album = "";
            year = -1;
            c.close( );
        } else {
            c.moveToFirst( );
            title = getColumnString( c , MediaStore.Audio.AudioColumns.TITLE );
            if ( title == null || title.length( ) == 0 ) {
                title = fileNameOf( path );
            }
            artist = getColumnString( c , MediaStore.Audio.AudioColumns.ARTIST );
            album = getColumnString( c , MediaStore.Audio.AudioColumns.ALBUM );
            year = getYear( c , MediaStore.Audio.AudioColumns.YEAR );
            albumArtUri = getAlbumArtUri( c , MediaStore.Audio.AudioColumns.ALBUM_ID );
            c.close( );
        }
    }
    
    private Uri getAlbumArtUri( final Cursor c, final String columnName ) {
        final int albumId = c.getInt( c.getColumnIndexOrThrow( columnName ) );
        Uri art = ContentUris
                .withAppendedId( Uri.parse( "content://media/external/audio/albumart" ), albumId );
        // An album id of -1 means there is no art, so null is returned instead of the appended
        // Uri.
        return art != null && albumId != -1 ? art : null;
    }
    
    private int getYear( final Cursor c , final String columnName ) {
        final int column = c.getColumnIndexOrThrow( columnName );
        // A null YEAR column reads as -1, matching the no-year default.
        return c.isNull( column ) ? -1 : c.getInt( column );
    }
}
