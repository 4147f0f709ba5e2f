/*
 * Stand-in for the image-loading library the app calls under these names, which no package
 * registry serves: a small working replacement with only the members the app calls.
 */
package com.a.a.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.a.a.b.a.d;
import com.lantemex.lib.core.model.ScaleType;
import com.lantemex.lib.core.model.Size;
import com.lantemex.lib.utils.BitmapSizes;
import com.lantemex.lib.utils.IoUtils;
import com.lantemex.lib.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The loader: shows the loading image at once, reads the image from its uri through the
 * ContentResolver off the main thread, decodes it at the view's size and shows it on the main thread.
 */
public final class g {

	private static g instance;

	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(64);
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private h configuration;

	public static synchronized g AWm26hipM1qfrH42BznR() {
		if (instance == null) {
			instance = new g();
		}
		return instance;
	}

	/** Takes the configuration; later calls keep the first. */
	public synchronized void AWm26hipM1qfrH42BznR(h config) {
		if (configuration == null) {
			configuration = config;
		}
	}

	/** Shows the image at uri in view. */
	public void AWm26hipM1qfrH42BznR(final String uri, final ImageView view, final d_2 options, final d listener) {
		synchronized (pending) {
			pending.put(view, uri);
		}
		Bitmap cached = options.memoryCache ? memoryCache.get(uri) : null;
		if (cached != null) {
			show(uri, view, cached, options, listener);
			return;
		}
		view.setImageResource(options.loadingImage);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, view, options);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							if (!uri.equals(pending.get(view))) {
								return;
							}
						}
						if (bitmap == null) {
							view.setImageResource(options.failImage);
							return;
						}
						if (options.memoryCache) {
							memoryCache.put(uri, bitmap);
						}
						show(uri, view, bitmap, options, listener);
					}
				});
			}
		});
	}

	private void show(String uri, ImageView view, Bitmap bitmap, d_2 options, d listener) {
		view.setImageBitmap(options.displayer != null ? options.displayer.transform(bitmap) : bitmap);
		if (listener != null) {
			listener.AWm26hipM1qfrH42BznR(uri, view, bitmap);
		}
	}

	/** Reads and decodes the image, or gives null when it can't be read. */
	private Bitmap load(String uri, ImageView view, d_2 options) {
		InputStream in = null;
		try {
			File discFile = new File(configuration.context.getCacheDir(), "images/" + uri.hashCode());
			if (options.discCache && discFile.isFile()) {
				in = new FileInputStream(discFile);
			} else {
				in = configuration.context.getContentResolver().openInputStream(Uri.parse(uri));
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			IoUtils.copy(in, bytes);
			byte[] data = bytes.toByteArray();

			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				Logger.errorMessage("No image in %s", uri);
				return null;
			}
			Size target = BitmapSizes.getTargetSize(view, 0, 0);
			BitmapFactory.Options decode = new BitmapFactory.Options();
			decode.inSampleSize = BitmapSizes.calculateInSampleSize(new Size(bounds.outWidth, bounds.outHeight),
					target, ScaleType.CROP, true);
			decode.inPreferredConfig = options.config;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decode);
			if (bitmap != null && options.discCache && !discFile.isFile()) {
				discFile.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(discFile);
				out.write(data);
				IoUtils.closeQuietly(out);
			}
			return bitmap;
		} catch (Exception e) {
			Logger.error(e, "Can't load %s", uri);
			return null;
		} finally {
			IoUtils.closeQuietly(in);
		}
	}
}
