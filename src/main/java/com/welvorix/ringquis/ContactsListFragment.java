/*
 * Shows device contacts in a searchable list and writes a ringtone URI into a contact's custom
 * ringtone column. The contacts cursor is shared with the adapter and requeried on each search box
 * edit. A picker result reaches onActivityResult, which stores the URI and updates the contact at
 * position; afterwards the state is cleared or the host activity finished, depending on
 * requestCode and sender.
 */
package com.welvorix.ringquis;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;

/* A custom ListFragment that houses a ListAdapter which displays contact information */
public class ContactsListFragment extends ListFragment implements TextWatcher
{
	Cursor				cursor;//reusable cursor
	private LibraryListAdapter		adapter;
	Uri						ringtoneUri;
	EditText					searchBox;
	ListView					listView;
	int						position;
	/* The "sender" argument passed to this fragment; -1 if none was given */
	private int							sender;
	Activity					activity;
	int					requestCode	= 1;

	/* Updates contact ringtone */
	final void updateContactRingtone()
	{
		// position indexes the current cursor, so after a search it refers to a row of the
		// filtered results, not the full list.
		cursor.moveToPosition(position);
		int index = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
		String id = cursor.getString(index);
		index = cursor
				.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
		String name = cursor.getString(index);
		final Uri uri = Uri
				.withAppendedPath(Contacts.CONTENT_URI, id);
		ContentValues values = new ContentValues();
		// A null ringtoneUri writes a null CUSTOM_RINGTONE, which clears the contact's custom
		// ringtone.
		if ( ringtoneUri != null )
		{
			values.put(Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
			activity.getContentResolver().update(uri, values, null, null);
		}
		else
		{
			values.put(Contacts.CUSTOM_RINGTONE, (String) null);
			activity.getContentResolver().update(uri, values, null, null);
		}
		String message = getResources().getText(R.string.changed_contact_ringtone)+"\n"+name;
		PressableDialog.showToast(activity, message);
		// With requestCode still 1, sender 1 keeps the activity open and resets sender and URI,
		// while any other sender finishes the activity; with requestCode 2 only the URI is
		// cleared.
		if (requestCode != 2)
			if (sender == 1)
			{
				sender = -1;
				ringtoneUri = null;
			}
			else
				activity.finish();
		else
			ringtoneUri = null;
	}

	/* Creates a new cursor with the name, ringtone and starred status of the contacts matching the search term
	 * @param      search             String                            search term to query contact database with*/
	private Cursor queryContacts(String search)
	{
		//Put starred contacts at the top, then sort by name
		String selection;
		String[] selectionArgs;
		// An empty or null search selects every contact; otherwise the term is wrapped in
		// wildcards, so "ann" becomes "%ann%" and matches "Joanna".
		if ((search == null) || (search.length() <= 0))
		{
			selection = null;
			selectionArgs = null;
		}
		else
		{
			selection = "(DISPLAY_NAME LIKE ?)";
			selectionArgs = new String[] { "%"+search+"%" };
		}
		return activity.getContentResolver().query(
				Contacts.CONTENT_URI,
				new String[] { Contacts._ID,
								 Contacts.CUSTOM_RINGTONE,
								 Contacts.DISPLAY_NAME,
								 Contacts.STARRED },
				  selection,//selection
				  selectionArgs,//selection args
				  "STARRED DESC, sort_key");
	}

	/* Queries the contact database for the specific search term and updates the library with the results
	 * @param      name                   String                            name to search for */
	public void filterContacts(String name)
	{
		cursor = queryContacts(name);
		// changeCursor replaces the adapter's cursor and closes the previous one, so the field and
		// the adapter hold the same latest query.
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable arg0)
	{
		filterContacts(searchBox.getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// An empty term loads all contacts; FLAG_REGISTER_CONTENT_OBSERVER lets the adapter react
		// to contact changes.
		cursor = queryContacts("");
		// LibraryListAdapter is a subclass of a CursorAdapter
		adapter = new LibraryListAdapter(activity, cursor, activity.getContentResolver(), CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		setListAdapter(adapter);
		listView = getListView();
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(new RingtonePickerClickListener(this));
		listView.setOnTouchListener(new SearchBoxTouchListener(this));
		// Looked up in the activity's layout and may be absent, leaving search unwired.
		searchBox = (EditText) activity.findViewById(R.id.search);
		if (searchBox != null)
			{
			 searchBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
			 searchBox.setText("");
			 searchBox.addTextChangedListener(this);
			}
	}

	@Override
	public void onActivityResult(int request, int result, Intent data)
	{
		if (request == requestCode)
		{
			// Once a result arrives, requestCode becomes 2, which changes how
			// updateContactRingtone finishes and means later results match only request code 2.
			requestCode = 2;
			if (data != null)
			{
				ringtoneUri = (Uri) data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				updateContactRingtone();
			}
		}
	}

	@Override
	public void onAttach(Activity _activity)
	{
		super.onAttach(_activity);
		try
		{
			activity = _activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(_activity.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.library_list, null);
		try
		{
			// Any exception, such as absent arguments or a missing uri string, falls back to no
			// ringtone and sender -1.
			ringtoneUri = Uri.parse(getArguments().getString("uri"));
			sender = getArguments().getInt("sender");
		}
		catch (Exception e)
		{
			ringtoneUri = null;
			sender = -1;
		}
		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closing the cursor and clearing fields releases the query and resets the state taken
		// from the arguments.
		if (cursor!=null)
		cursor.close();
		cursor = null;
		adapter = null;
		sender = -1;
		ringtoneUri = null;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Cleared so the fragment keeps no reference to a detached host.
		activity = null;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
