/*
 * Application class that keeps one process-wide Volley queue and image loader, both created
 * lazily. It hands them to the ad loaders and the grid adapter through the static instance.
 */
package quavatec.lock.screen.neonblue.MitUtils.AdsGridServiceUtils;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import quavatec.lock.screen.neonblue.serviceUtils.LockWatchService;

public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private static AppController instance;

	/**
	 * Returns null until onCreate has run, so callers must not use it from code that runs before
	 * the application is created.
	 */
	public static synchronized AppController getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Hears the screen go off from now on; the lock comes up then once it is set.
		startService(new Intent(this, LockWatchService.class));
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Built on the application context, so the queue outlives any activity that first asks
			// for it.
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		// Ensures requestQueue is set before the image loader is built on that field directly.
		getRequestQueue();
		if (imageLoader == null) {
			imageLoader = new ImageLoader(this.requestQueue, new BitmapLruCache());
		}
		return this.imageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}
}
