/*
 * Caches images in two tiers: an LruCache of decoded bitmaps keyed by URL and sized in kilobytes,
 * and a disk folder of raw bytes with one file per URL. Disk writes wait in a pending map that
 * reads check first; flush writes it out, and close also stops any further staging. The disk
 * methods are synchronized on the cache, since ImageFetcher calls them from worker threads.
 */
package com.dd.cc.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Two caches of fetched images: decoded bitmaps in memory, and the fetched bytes on disk in a
 * folder of the app's cache folder. Bytes reach the disk when the cache is flushed or closed.
 */
public class ImageCache {
	private final LruCache<String, Bitmap> memoryCache;
	private final File diskCacheDir;
	/**
	 * Holds bytes added but not yet flushed; a second add for the same URL replaces the first.
	 */
	private final Map<String, byte[]> pending = new HashMap<String, byte[]>();
	/**
	 * Once true, new bytes are dropped and reads look only at pending, which the closing flush has
	 * emptied.
	 */
	private boolean diskCacheClosed = false;

	public static class ImageCacheParams {
		private final File diskCacheDir;
		/**
		 * The default is 5 * 1024 = 5120 KB, in the same kilobyte units that sizeOf returns.
		 */
		private int memCacheSizeKb = 5 * 1024;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/** Sizes the memory cache as this share (0.75 for 75 percent) of the app's memory. */
		public void setMemCacheSizePercent(float percent) {
			// For example, 0.25 with a 64 MB heap gives 67108864 * 0.25 / 1024 = 16384 KB.
			memCacheSizeKb = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	public ImageCache(ImageCacheParams params) {
		diskCacheDir = params.diskCacheDir;
		diskCacheDir.mkdirs();
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSizeKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts each bitmap in kilobytes with a minimum of 1, so a 4x4 ARGB_8888 bitmap
				// (64 bytes) still takes one unit of the budget.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return memoryCache.get(url);
	}

	public void addBitmapToMemCache(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
	}

	/** The fetched bytes of url, from the disk or waiting to be written there; null if none. */
	public synchronized byte[] getBytesFromDiskCache(String url) throws IOException {
		byte[] bytes = pending.get(url);
		if (bytes != null || diskCacheClosed) {
			return bytes;
		}
		File file = fileFor(url);
		// A URL that was never stored has no file and gives null, which makes the caller download
		// it.
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	public synchronized void addBytesToDiskCache(String url, byte[] bytes) {
		if (!diskCacheClosed) {
			pending.put(url, bytes);
		}
	}

	/** Empties the memory and the disk cache. */
	public synchronized void clearCache() {
		memoryCache.evictAll();
		pending.clear();
		// listFiles returns null when the folder is missing or unreadable, and then nothing is
		// deleted; diskCacheClosed keeps its value.
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** Writes the bytes waiting for the disk cache. */
	public synchronized void flush() throws IOException {
		for (Map.Entry<String, byte[]> entry : pending.entrySet()) {
			FileOutputStream out = new FileOutputStream(fileFor(entry.getKey()));
			try {
				out.write(entry.getValue());
			} finally {
				out.close();
			}
		}
		// The map is cleared only after every write succeeds; if one write throws, all entries
		// stay pending and the next flush writes them again.
		pending.clear();
	}

	/** Flushes the disk cache and closes it: later images are kept in memory only. */
	public synchronized void close() throws IOException {
		flush();
		diskCacheClosed = true;
	}

	private File fileFor(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
			// The file name is the MD5 of the URL's UTF-8 bytes in hex. BigInteger drops leading
			// zero digits, but each URL still maps to one fixed name.
			return new File(diskCacheDir, new BigInteger(1, digest).toString(16));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
