/*
 * Loads images for ImageViews. loadImage runs on the main thread: a memory hit is shown at once,
 * and otherwise one fetch per URL goes to a shared two-thread pool. The worker waits out any
 * pause, tries the disk cache, downloads, decodes at reduced size and fills both caches. It then
 * posts the bitmap back to the main thread, which gives it to every view still wanting that URL.
 * Pausing and early exit share one lock, which wakes the waiting workers.
 */
package com.dd.cc.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Loads images from their URLs into ImageViews off the main thread, scaled to the image size, and
 * keeps them in an ImageCache when one is added.
 */
public class ImageFetcher {
	private static final String TAG = "ImageFetcher";
	/**
	 * Static, so every fetcher shares these two threads and at most two fetches run at once.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	/**
	 * Every finished fetch is posted through this handler, so mWanted and mInFlight are only
	 * changed on the main looper.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** On the main thread: the URL that each view shows or waits for. */
	private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();
	/** On the main thread: the URLs being fetched now. */
	private final Set<String> mInFlight = new HashSet<String>();
	private final Object mPauseWorkLock = new Object();
	private ImageCache mImageCache;
	/**
	 * Target side length in pixels for decodeScaled; 0 or less turns scaling off.
	 */
	private int mImageSize;
	private int mLoadingImage;
	/**
	 * Screen size and IMEI are sent as request headers; they stay 0, 0 and null until their
	 * setters run.
	 */
	private int mScreenHeight;
	private int mScreenWidth;
	private String mImei;
	private boolean mPauseWork = false;
	private boolean mExitTasksEarly = false;

	public ImageFetcher(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void SetScreenheight(int height) {
		mScreenHeight = height;
	}

	public void SetScreenwidth(int width) {
		mScreenWidth = width;
	}

	public void SetImei(String imei) {
		mImei = imei;
	}

	public void setImageSize(int size) {
		mImageSize = size;
	}

	/** Gives this fetcher a cache with those params; the cache lives as long as the fetcher. */
	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	/**
	 * Shows the image of url in imageView: at once from the memory cache, or else the loading
	 * image now and the fetched one when it arrives.
	 */
	public void loadImage(final String url, final ImageView imageView) {
		if (url == null) {
			return;
		}
		Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(url);
		// The view is marked as wanting url before anything else, so a fetch for the URL it showed
		// earlier no longer reaches it: a recycled cell that moved from A to B ignores A's
		// arrival.
		mWanted.put(imageView, url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		if (!mInFlight.add(url)) {
			// Already being fetched: the view gets the image with the others that want it.
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread. A null result means the load exited during a pause, was
				// interrupted or failed.
				final Bitmap bitmap = fetchBitmap(url);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The URL is removed before delivery, so a later loadImage for a failed
						// URL starts a new fetch.
						mInFlight.remove(url);
						for (Map.Entry<ImageView, String> wanted : mWanted.entrySet()) {
							// A null bitmap leaves the loading image in place. The WeakHashMap
							// drops collected views, so only live views are walked.
							if (bitmap != null && url.equals(wanted.getValue())) {
								wanted.getKey().setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		});
	}

	/** Runs on a worker thread: waits while work is paused, then reads the cache or fetches. */
	private Bitmap fetchBitmap(String url) {
		synchronized (mPauseWorkLock) {
			// Rechecked in a loop because wait can return without a notify; the exit flag also
			// ends the wait.
			while (mPauseWork && !mExitTasksEarly) {
				try {
					mPauseWorkLock.wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
			// Checked after any wait and also when no pause was set, so after
			// setExitTasksEarly(true) every new load returns null without fetching.
			if (mExitTasksEarly) {
				return null;
			}
		}
		try {
			// Pending bytes count as a disk hit, so an image fetched but not yet flushed is not
			// downloaded again.
			byte[] bytes = mImageCache == null ? null : mImageCache.getBytesFromDiskCache(url);
			if (bytes == null) {
				bytes = download(url);
				if (mImageCache != null) {
					mImageCache.addBytesToDiskCache(url, bytes);
				}
			}
			// Disk hits and fresh downloads are both decoded here, and only a decoded bitmap
			// enters the memory cache.
			Bitmap bitmap = decodeScaled(bytes);
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToMemCache(url, bitmap);
			}
			return bitmap;
		} catch (IOException e) {
			// Network and disk failures end here as null, so the view keeps its loading image.
			Log.e(TAG, "loading " + url + ": " + e);
			return null;
		}
	}

	/** Fetches url with the device headers that the app's other requests send. */
	private byte[] download(String url) throws IOException {
		HttpGet get = new HttpGet(url);
		get.addHeader("device_height", String.valueOf(mScreenHeight));
		get.addHeader("device_width", String.valueOf(mScreenWidth));
		get.addHeader("device_model", "android");
		// String.valueOf turns an unset imei into the text null.
		get.addHeader("imei", String.valueOf(mImei));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);
			// The entity is consumed before throwing so its connection is released; the
			// IOException then reaches fetchBitmap's catch.
			if (response.getStatusLine().getStatusCode() != 200) {
				EntityUtils.consume(response.getEntity());
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			return EntityUtils.toByteArray(response.getEntity());
		} finally {
			// A new client is made for each download, and its connection manager is shut down
			// whether or not the request succeeded.
			client.getConnectionManager().shutdown();
		}
	}

	/** Decodes bytes, halving the image while both sides stay at least the image size. */
	private Bitmap decodeScaled(byte[] bytes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image's size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int sampleSize = 1;
		// For a 480 x 360 image and an image size of 100: 240 x 180 passes, so sampleSize becomes
		// 2; then 120 x 90 fails on height, so the bitmap decodes at about 240 x 180. Bytes that
		// cannot be decoded leave the bounds at -1, so the loop never runs and the second pass
		// returns null.
		while (mImageSize > 0 && options.outWidth / (sampleSize * 2) >= mImageSize
				&& options.outHeight / (sampleSize * 2) >= mImageSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	/** Holds the waiting loads while pause is true, as during a fling. */
	public void setPauseWork(boolean pause) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pause;
			// Only unpausing needs to wake the workers; pausing does not, because workers check
			// the flag before fetching.
			if (!pause) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/** While true, waiting loads give up. */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		synchronized (mPauseWorkLock) {
			mExitTasksEarly = exitTasksEarly;
			// Always wakes the waiting workers, so paused ones see the exit flag and return null
			// at once; a load already past the check still finishes.
			mPauseWorkLock.notifyAll();
		}
	}

	/**
	 * Empties memory, pending bytes and disk files; does nothing when no cache was added.
	 */
	public void clearCache() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	public void flushCache() {
		if (mImageCache != null) {
			try {
				mImageCache.flush();
			} catch (IOException e) {
				Log.e(TAG, "flushCache: " + e);
			}
		}
	}

	/**
	 * An IOException from the final flush is logged, not thrown.
	 */
	public void closeCache() {
		if (mImageCache != null) {
			try {
				mImageCache.close();
			} catch (IOException e) {
				Log.e(TAG, "closeCache: " + e);
			}
		}
	}
}
