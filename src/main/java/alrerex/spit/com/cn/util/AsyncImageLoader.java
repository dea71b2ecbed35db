/*
 * Loads bitmaps by URL, first from a memory cache of soft references. loadDrawable then tries a
 * JPEG in the app image folder named by the URL's hashCode, and both load methods finally try a
 * background download. A cache hit is returned at once. Otherwise the method returns null, and
 * after a thread downloads and caches the image, a Handler made on the calling thread reads it
 * back from the cache and passes it to the ImageCallback. recycleMap recycles and drops every
 * cached bitmap.
 */
package alrerex.spit.com.cn.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AsyncImageLoader {
	public static final String IMAGE_FILE_SUFFIX = ".jpg";
	private static String TAG = AsyncImageLoader.class.getSimpleName();

	// Downloads put into it from their own threads while the UI thread reads it.
	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/**
	 * 加载网络图片
	 * 
	 * @param imageUrl
	 * @param imageCallback
	 * @return
	 */
	public Bitmap loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		File folder = FileUtils.getAppImageFolder();

		// 首先检查缓存里有没有
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		// This check comes after the cache lookup, so a null or empty URL skips only the disk and
		// network steps.
		if (imageUrl == null || "".equalsIgnoreCase(imageUrl)) {
			return null;
		}
		// 然后检查SD卡中有没有
		Bitmap bitmap = null;
		File file = null;
		try {
			// The name is splitUrl's hashCode string plus .jpg, the same rule saveBmpToSd uses, so
			// a saved download is found here next time.
			file = new File(folder + File.separator + splitUrl(imageUrl)
					+ IMAGE_FILE_SUFFIX);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (file != null)
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap != null) {
			// 放到缓存中去
			Logger.d(TAG, "从SD卡拿到图片");
			imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
			return bitmap;
		} else {
			Logger.d(TAG, "没有从SD卡拿到图片");
		}
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, and the callback runs there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler rereads the cache instead of receiving the bitmap. If recycleMap
				// cleared the cache or the soft reference was collected, only a log line is
				// written and the callback is skipped.
				if (imageCache.get(imageUrl) == null) {
					Logger.d(TAG, "imageCache.get(imageUrl)==NULL");
				} else {
					if (imageCache.get(imageUrl).get() == null) {
						Logger.d(TAG, "imageCache.get(imageUrl).get()==NULL");
					} else {
						imageCallback.imageLoaded(
								imageCache.get(imageUrl).get(), imageUrl);
					}
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = loadImageFromUrl(imageUrl);
				// A failed download sends no message, so the callback never fires for it.
				if (bitmap != null && imageCache != null) {
					saveBmpToSd(bitmap, imageUrl, folder);
					imageCache.put(imageUrl,
							new SoftReference<Bitmap>(bitmap));
					Message message = handler.obtainMessage();
					handler.sendMessage(message);
				}
			}
		}.start();
		return null;
	}

	/**
	 * 加载预告图片（不保存到SD卡）
	 * 
	 * @param imageUrl
	 * @param imageCallback
	 * @return
	 */
	public Bitmap loadDrawableToYugao(final String imageUrl,
			final ImageCallback imageCallback) {
		// 首先检查缓存里有没有
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		// Unlike loadDrawable, there is no disk step and no empty-URL check here.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// recycleMap may have emptied the cache since the download put it there.
				if (imageCache.get(imageUrl) != null) {
					// The soft reference may already be cleared, in which case the callback
					// receives null.
					imageCallback.imageLoaded(imageCache.get(imageUrl).get(),
							imageUrl);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = loadImageFromUrl(imageUrl);
				if (bitmap != null && imageCache != null) {
					imageCache.put(imageUrl,
							new SoftReference<Bitmap>(bitmap));
					Message message = handler.obtainMessage();
					handler.sendMessage(message);
				}
			}
		}.start();
		return null;
	}

	/**
	 * 
	 * 把加载的图片保存到SD卡中
	 * 
	 * @param bm
	 * @param url
	 * @param folder
	 */
	private static void saveBmpToSd(Bitmap bm, String url, File folder) {
		if (bm != null) {
			OutputStream outStream;
			try {
				File file = new File(folder + File.separator + splitUrl(url)
						+ IMAGE_FILE_SUFFIX);
				outStream = new FileOutputStream(file);
				// Writes the JPEG at quality 100, and the result of compress is only logged.
				if (bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
					Logger.d(TAG, "保存文件成功");
				} else {
					Logger.d(TAG, "保存文件失败");
				}
				outStream.flush();
				outStream.close();
			} catch (FileNotFoundException e) {
				Logger.w(TAG, "FileNotFoundException");
			} catch (IOException e) {
				Logger.w(TAG, "IOException");
			}
		}
	}

	public static Bitmap loadImageFromUrl(String url) {
		URL imageUrl;
		InputStream in = null;
		Bitmap bitmap = null;
		try {
			// Each download waits 500 ms before connecting. Any failure, including an
			// interruption, is logged and yields null.
			Thread.sleep(500);
			imageUrl = new URL(url);
			in = (InputStream) imageUrl.getContent();
			bitmap = BitmapFactory.decodeStream(in);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	public void recycleMap() {
		if (imageCache != null) {
			// The map stays in use: downloads still running put into it, and the loader may load again.
			synchronized (imageCache) {
				// Iterating a synchronized map's key set needs the map's lock, or a put from a
				// download thread could break the loop.
				Set<String> keys = imageCache.keySet();
				Logger.d(TAG, "keys.size()=" + keys.size());
				for (String key : keys) {
					if (imageCache.get(key) != null
							&& imageCache.get(key).get() != null) {
						Logger.d(TAG, "recycle!!!!");
						// Recycling makes every bitmap this loader handed out unusable, not only
						// the cached copy.
						imageCache.get(key).get().recycle();
					}
				}
				imageCache.clear();
			}
		}
	}

	/**
	 * 由url的hashCode生成缓存文件名。
	 * 
	 * @param url
	 * @return
	 */
	public static String splitUrl(String url) throws IOException {
		Logger.d(TAG, "url=" + url);
		String splitUrl = "";
		try {
			// A null URL throws inside the try and leaves the empty name, so the file becomes just
			// ".jpg".
			splitUrl = String.valueOf(url.hashCode());
		} catch (Exception e) {
		}
		return splitUrl;
	}
}
