/*
 * Checks that list thumbnails load in the background at a size tied to the view, and fall back to
 * a fail drawable when no image exists. Songs and contacts are seeded through Start, and PNG
 * streams are registered on the shadow content resolver for only some of them. The helpers then
 * poll the main looper with waitFor until each thumbnail settles into either a decoded bitmap or a
 * fail resource.
 */
package com.welvorix.ringquis;

import static com.welvorix.ringquis.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	@Before
	public void setUp() {
		Start.setUpDevice();
	}

	/**
	 * Writes a blank size-by-size PNG and serves it as the stream for the URI, so a loader opening
	 * that URI reads a real image of known width.
	 */
	private static void image(String uri, int size) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(Uri.parse(uri), new ByteArrayInputStream(png.toByteArray()));
	}

	private static ImageView thumbnail(ListView list, int position) {
		// Rows appear only after the adapter fills, so this waits until the list has laid out the
		// wanted row.
		waitFor(() -> list.getChildCount() > position);
		return list.getChildAt(position).findViewById(R.id.row_thumnail);
	}

	private static Bitmap loaded(ImageView view) {
		// A drawable built from a resource reports that resource's id, so requiring an id of zero
		// or less skips placeholders and accepts only a decoded bitmap.
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& shadowOf(view.getDrawable()).getCreatedFromResId() <= 0);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static int failImage(ImageView view) {
		// One-slot array so the lambda can hand back the last id it saw.
		int[] id = new int[1];
		waitFor(() -> {
			Drawable drawable = view.getDrawable();
			id[0] = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
			return id[0] == R.drawable.ic_cover_fail || id[0] == R.drawable.ic_people_fail;
		});
		return id[0];
	}

	@Test
	public void coversAndPhotosAppearAtTheViewsSizeOrTheFailImage() throws Exception {
		// Albums 7 and 8 are seeded, but only album 7 gets art below, so row 0 loads and row 1
		// fails.
		for (int album = 7; album <= 8; album++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.TITLE, "Song " + album);
			values.put(MediaStore.Audio.Media.DATA, "/music/" + album + ".mp3");
			values.put(MediaStore.Audio.Media.ALBUM_ID, album);
			values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
			RuntimeEnvironment.getApplication().getContentResolver()
					.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		}
		Start.seedContacts("Ann", "Bob");
		image("content://media/external/audio/albumart/7", 400);
		// Only the photo under contact 2 exists; the test expects the first contacts row to fail
		// and the second to load.
		image("content://com.android.contacts/contacts/2/photo", 200);

		LibraryActivity activity = Start.startLibrary(new Intent(Intent.ACTION_MAIN));
		ListView music = activity.tabFragments[0].listView;
		ImageView cover = thumbnail(music, 0);
		// The bitmap is measured against the view's laid-out width; with a width of 150, bitmap
		// widths from 150 to 299 pass.
		int side = cover.getLayoutParams().width;
		Bitmap bitmap = loaded(cover);
		// decoded at a power of two at least the view's size, not at 400
		assertTrue(bitmap.getWidth() + " for " + side, bitmap.getWidth() >= side && bitmap.getWidth() < 2 * side);
		assertEquals(R.drawable.ic_cover_fail, failImage(thumbnail(music, 1)));

		activity.slidingMenu.soqDCFJGKqJiXyfTZBIf();
		ListView contacts = activity.findViewById(R.id.contacts_list).findViewById(android.R.id.list);
		assertEquals(R.drawable.ic_people_fail, failImage(thumbnail(contacts, 0)));
		Bitmap photo = loaded(thumbnail(contacts, 1));
		// The photo is held to the cover view's side, so contacts thumbnails are expected to use
		// the same size.
		assertTrue(photo.getWidth() >= side && photo.getWidth() < 2 * side);
	}
}
