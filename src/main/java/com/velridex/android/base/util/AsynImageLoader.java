/*
 * Shows images in ImageViews or LoadCallBack targets. Cached bitmaps are shown immediately;
 * otherwise a placeholder resource is shown and the load is queued. Each loader starts one endless
 * worker thread that takes tasks from a synchronized list and waits on the runnable's monitor when
 * the list is empty. Tasks are loaded from http(s) via a file cache, or from a local path. The
 * worker posts each finished task to a static Handler, and Task.loadDone then sets the bitmap or
 * placeholder on the handler's thread and may requeue the task. Bitmaps are held through
 * SoftReferences, so an entry whose bitmap was reclaimed or never decoded counts as a miss.
 */
package com.velridex.android.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.http.HttpClient;
import com.velridex.android.base.http.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsynImageLoader {

	private static final String tag = "AsynImageLoader";
	private Map<String, SoftReference<Bitmap>> caches = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private List<Task> taskQueue = Collections.synchronizedList(new ArrayList<Task>());
	/**
	 * A task that caches nothing is queued again at most this many times in all.
	 */
	private static final int MAX_TRIES = 3;
	/**
	 * Static and replaced by each new loader. Its no-argument Handler constructor binds it to the
	 * looper of the thread that calls init, which is where loadDone runs.
	 */
	private static ImageLoaderHandler handler;
	private Runnable runnable;
	private HttpClient httpClient;
	private Context context;

	public AsynImageLoader(HttpClient httpClient, Context context) {
		this.context = context;
		this.init(httpClient);
	}

	public AsynImageLoader(HttpClient httpClient) {
		this.init(httpClient);
	}

	private void init(HttpClient httpClient) {
		this.httpClient = httpClient;
		runnable = new Runnable() {
			public void run() {
				// Tasks are handled one at a time, oldest first. An exception from one task is
				// printed and the loop continues.
				while (true) {
					if (taskQueue.size() > 0) {
						Task task = taskQueue.remove(0);
						try {
							if (URLUtil.isHttpUrl(task.url) || URLUtil.isHttpsUrl(task.url)) {
								loadViaHttp(task);
							} else {
								loadFromFile(task);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						synchronized (runnable) {
							try {
								// Checked again under the lock that addTask notifies with, so a
								// task added since the check above is not missed.
								if (taskQueue.isEmpty()) {
									wait();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		handler = new ImageLoaderHandler();
		(new Thread(runnable)).start();
	}

	public void showImageAsyn(SoftReference<?> imageView, String url,
			Integer resId) {
		// A hit needs both the key and a live bitmap. A target that is neither ImageView nor
		// LoadCallBack, or one already collected, is left alone, but a miss still queues the task.
		if (this.caches.containsKey(url) && NullUtils.isNotNull(caches.get(url).get())) {
			Bitmap bitmap = caches.get(url).get();
			if (imageView.get() instanceof ImageView) {
				((ImageView) imageView.get()).setImageBitmap(bitmap);
			} else if (imageView.get() instanceof LoadCallBack) {
				((LoadCallBack) imageView.get()).setImageBitmap(bitmap);
			}
			Log.i(tag, "load from cach.");
		} else {
			if (imageView.get() instanceof ImageView) {
				((ImageView) imageView.get()).setImageResource(resId);
			} else if (imageView.get() instanceof LoadCallBack) {
				((LoadCallBack) imageView.get()).setImageResource(resId);
			}
			this.addTask(imageView, url, resId);
		}
	}

	public void showImageAsyn(SoftReference<?> imageView, String url,
			Integer resId, int maxWidth, int maxHeight) {
		if (this.caches.containsKey(url) && NullUtils.isNotNull(caches.get(url).get())) {
			Bitmap bitmap = caches.get(url).get();
			if (imageView.get() instanceof ImageView) {
				((ImageView) imageView.get()).setImageBitmap(bitmap);
			} else if (imageView.get() instanceof LoadCallBack) {
				((LoadCallBack) imageView.get()).setImageBitmap(bitmap);
			}
			Log.i(tag, "load from cach.");
		} else {
			if (imageView.get() instanceof ImageView) {
				((ImageView) imageView.get()).setImageResource(resId);
			} else if (imageView.get() instanceof LoadCallBack) {
				((LoadCallBack) imageView.get()).setImageResource(resId);
			}
			this.addTask(imageView, url, resId, maxWidth, maxHeight);
		}
	}

	private void addTask(SoftReference<?> imageView, String url, Integer resId) {
		// Adding and notifying under the runnable's lock pairs with the worker's wait on the same
		// monitor.
		synchronized (runnable) {
			taskQueue.add(new Task(url, imageView, resId));
			runnable.notify();
		}
	}

	private void addTask(SoftReference<?> imageView, String url, Integer resId,
			int maxWidth, int maxHeight) {
		synchronized (runnable) {
			taskQueue.add(new Task(url, imageView, resId, maxWidth, maxHeight));
			runnable.notify();
		}
	}

	private void loadFromFile(Task task) {
		// Does nothing without a context. Also does nothing when the file is missing and there is
		// no positive resId, so no message is posted and the placeholder stays.
		if (NullUtils.isNotNull(this.context)) {
			File file = new File(task.url);
			if (file.exists() && file.isFile()) {
				this.caches.put(task.url, new SoftReference<Bitmap>(
						this.postParseBitmap(task.url, task)));
				Message msg = handler.obtainMessage();
				msg.obj = task;
				handler.sendMessage(msg);
			} else if (NullUtils.isNotNull(task.resId) && task.resId > 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						this.context.getResources(), task.resId);
				this.caches.put(task.url, new SoftReference<Bitmap>(bitmap));
				Message msg = handler.obtainMessage();
				msg.obj = task;
				handler.sendMessage(msg);
			}
		}
	}

	private void loadViaHttp(Task task) {
		if (!(this.caches.containsKey(task.url) && NullUtils
				.isNotNull(caches.get(task.url).get()))) {
			InputStream is = null;
			try {
				// Serialises downloads and cache-file handling among loaders that share this
				// HttpClient.
				synchronized (httpClient) {
					URI url = URI.create(task.url);
					File cacheFile = null;
					// Without a context, files go under java.io.tmpdir, which Android sets to the
					// app's cache directory.
					File cacheDir = NullUtils.isNotNull(this.context) ? this.context.getCacheDir()
							: new File(System.getProperty("java.io.tmpdir"));
					// With __fileName in the query, the URL path becomes a directory and the value
					// becomes the file name. For example, /img/a?__fileName=b.png maps to
					// cacheDir/img/a/b.png, while /img/a.png alone maps to cacheDir/img/a.png. An
					// empty value leaves split with one element, so up[1] throws and the task is
					// marked invalid.
					if (NullUtils.isNotEmpty(url.getQuery())
							&& url.getQuery().contains("__fileName=")) {
						for (String p : url.getQuery().split("&")) {
							if (p.contains("__fileName=")) {
								String[] up = p.split("=");
								cacheFile = new File(cacheDir.getAbsolutePath()
										+ url.getPath() + "/", up[1]);
								break;
							}
						}
						// Rejects a path that resolves outside the cache directory, such as one
						// containing "..". The resulting exception lands in the generic catch and
						// stops retries.
						if (!isWithinDir(cacheDir, cacheFile)) {
							throw new IllegalArgumentException(task.url);
						}
						// A plain file where the directory is needed is removed so that mkdirs can
						// create the directory.
						if (cacheFile.getParentFile().exists()
								&& cacheFile.getParentFile().isFile()) {
							cacheFile.getParentFile().delete();
						}
					} else {
						cacheFile = new File(cacheDir, url.getPath());
						if (!isWithinDir(cacheDir, cacheFile)) {
							throw new IllegalArgumentException(task.url);
						}
					}
					// An existing non-empty file is reused without a request. An empty one is
					// fetched again.
					if (!cacheFile.exists() || cacheFile.length() == 0) {
						cacheFile.getParentFile().mkdirs();
						cacheFile.createNewFile();
						HttpResponse response = this.httpClient
								.get(task.url);
						is = response.asStream();
						FileOutputStream outputStream = new FileOutputStream(
								cacheFile);
						byte[] buffer = new byte[10 * 1024];
						try {
							try {
								while (true) {
									int read = is.read(buffer);
									if (read != -1) {
										outputStream.write(buffer, 0, read);
									} else {
										break;
									}
								}
								outputStream.flush();
							} finally {
								outputStream.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A partial file must not be taken for the image later.
							cacheFile.delete();
							throw e;
						}
						Log.i(tag, "load from url: " + task.url);
					}
					// With a context, the bitmap is scaled to the task's bounds. Without one, it
					// is decoded at full size and cached only when decoding succeeds.
					if (NullUtils.isNotNull(this.context)) {
						this.caches.put(task.url, new SoftReference<Bitmap>(
								this.postParseBitmap(cacheFile.getPath(), task)));
					} else {
						Bitmap bitmap = BitmapFactory.decodeFile(cacheFile
								.getPath());
						if (NullUtils.isNotNull(bitmap)) {
							this.caches.put(task.url,
									new SoftReference<Bitmap>(bitmap));
						}
					}
				}
			} catch (HttpException e) {
				// An HTTP error marks the URL invalid, so loadDone will not queue it again.
				task.isValidUrl = false;
				Log.i(tag, "error occured while loading from: "
						+ task.url);
			} catch (IOException e) {
				// isValidUrl stays true, so loadDone requeues the task, up to MAX_TRIES times, if
				// nothing was cached.
				e.printStackTrace();
			} catch (Exception e) {
				task.isValidUrl = false;
				e.printStackTrace();
				Log.i(tag, "error occured while loading from2: "
						+ task.url);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			Log.i(tag, "already have.");
		}
		// Posted on every path, including cache hits and failures, so loadDone always runs for
		// HTTP tasks.
		Message msg = handler.obtainMessage();
		msg.obj = task;
		handler.sendMessage(msg);
	}

	private static boolean isWithinDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Adding the separator keeps a sibling such as /cache2 from passing as inside /cache.
		return filePath.equals(dirPath)
				|| filePath.startsWith(dirPath + File.separator);
	}

	/*
	 * 根据容器尺寸读取imageView可接受的最佳的bitmap
	 */
	private Bitmap postParseBitmap(String path, Task task) {
		// Only called when a context is set, which the resource fallback below depends on.
		File imageFile = new File(path);
		Bitmap bitmap = null;
		if (imageFile.exists() && imageFile.isFile()) {
			if (task.maxWidth > 0 && task.maxHeight > 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the image size, so the sample size can be chosen
				// before pixels are allocated.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int picWidth = options.outWidth;
				int picHeight = options.outHeight;
				if (picWidth > task.maxWidth || picHeight > task.maxHeight) {
					// The side furthest over its bound picks the divisor. For example, 1200x800
					// with a 400x400 bound gives inSampleSize 1200/400 = 3.
					if ((long) picWidth * task.maxHeight > (long) picHeight * task.maxWidth) {
						// Integer division truncates, so a 1000-wide image with a 400 bound gets
						// inSampleSize 2.
						options.inSampleSize = picWidth / task.maxWidth;
					} else {
						options.inSampleSize = picHeight / task.maxHeight;
					}
				} else {
					options.inSampleSize = 1;
				}
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(path, options);
			} else {
				// Bounds of -1 mean no scaling is requested.
				bitmap = BitmapFactory.decodeFile(path);
			}
		} else {
			bitmap = BitmapFactory.decodeResource(this.context.getResources(),
					task.resId);
		}
		return bitmap;
	}

	static class ImageLoaderHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Task task = (Task) msg.obj;
			task.loadDone();
		}
	}

	/**
	 * Carries one request through queueing, loading and loadDone. The same instance is reused when
	 * it is queued again.
	 */
	private class Task {
		String url;
		SoftReference<?> imageView;
		Integer resId;
		/**
		 * Cleared on HTTP or unexpected errors; an IOException leaves it true so that retries can
		 * happen.
		 */
		Boolean isValidUrl;
		/**
		 * Stays -1 for tasks created without bounds, which postParseBitmap decodes at full size.
		 */
		int maxWidth = -1;
		int maxHeight = -1;
		int tries = 0;

		private Task(String url, SoftReference<?> imageView, Integer resId) {
			this.url = url;
			this.imageView = imageView;
			this.resId = resId;
			this.isValidUrl = true;
		}

		private Task(String url, SoftReference<?> imageView, Integer resId,
				int maxWidth, int maxHeight) {
			this.url = url;
			this.imageView = imageView;
			this.resId = resId;
			this.isValidUrl = true;
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
		}

		public void loadDone() {
			// Skips the work when the target has been collected.
			if (NullUtils.isNotNull(imageView.get())) {
				if (caches.containsKey(url)
						&& NullUtils.isNotNull(caches.get(url).get())) {
					if (imageView.get() instanceof ImageView) {
						((ImageView) imageView.get()).setImageBitmap(caches
								.get(url).get());
					} else if (imageView.get() instanceof LoadCallBack) {
						((LoadCallBack) imageView.get()).setImageBitmap(caches
								.get(url).get());
					}
				} else {
					if (imageView.get() instanceof ImageView) {
						((ImageView) imageView.get()).setImageResource(resId);
					} else if (imageView.get() instanceof LoadCallBack) {
						((LoadCallBack) imageView.get()).setImageResource(resId);
					}
					// If nothing is cached and the URL is still valid, queue this task again, with
					// the same bounds, until it has been tried MAX_TRIES times.
					if (this.isValidUrl && ++this.tries < MAX_TRIES) {
						synchronized (runnable) {
							taskQueue.add(this);
							runnable.notify();
						}
					}
				}
			}
		}
	}

	/**
	 * Lets a non-ImageView target receive the placeholder and the loaded bitmap on the handler's
	 * thread.
	 */
	public interface LoadCallBack {

		void setImageResource(Integer resId);

		void setImageBitmap(Bitmap bitmap);

	}
}
