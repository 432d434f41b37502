package quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache(int maxSize) {

		super(maxSize);
	}

	/**
	 * Initializes the LRU cache with the default size
	 */
	public BitmapLruCache() {
		this(getDefaultCacheSize());
	}

	/**
	 * Returns the default cache size
	 *
	 * @return the cache size
	 */
	public static int getDefaultCacheSize() {
		// Works in kilobytes so sizes fit an int; a 256 MB heap gives 262144 KB and a cache of
		// 32768 KB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for the memory cache.
		final int cacheSize = maxMemory / 8;

		return cacheSize;
	}

	/**
	 * Returns the size of a cache entry
	 *
	 * @return the size of the image in kilobytes
	 */
	@Override
	protected int sizeOf(String url, Bitmap bitmap) {

		return sizeOfBitmap(url, bitmap);
	}

	/**
	 * Returns the size of the bitmap image
	 *
	 * @param url
	 *            the url of the image
	 * @param bitmap
	 *            the image bitmap
	 * @return the size of the image
	 */
	protected int sizeOfBitmap(String url, Bitmap bitmap) {
		// Must use the same unit as the cache size, kilobytes; a 100x100 ARGB bitmap is 40000
		// bytes, giving 39. Bitmaps under 1 KB count as 0.
		return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
	}

	/**
	 * Returns the image from the LRU cache.
	 *
	 * @param url
	 *            the url of the image
	 * @return the image bitmap obtained from cache
	 */
	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	/**
	 * Puts the newly loaded bitmap into the cache
	 *
	 * @param url
	 *            the url of the image
	 * @param bitmap
	 *            the image bitmap
	 */
	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
