/*
 * Creates on demand the app's folder on external storage and its dot-named ".image" subfolder,
 * caching each File in a static field. Also reads whole files into byte arrays. AsyncImageLoader
 * keeps its image files in the image folder.
 */
package alrerex.spit.com.cn.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtils {
	public static final String TAG = FileUtils.class.getSimpleName();

	private static File appFloder = null;
	private static File appImageFloder = null;

	public static File getAppFolder() {
		if (appFloder != null) {
			Logger.d(TAG, "appFloder不为null");
			return appFloder;
		}
		File sdFolder = Environment.getExternalStorageDirectory();
		// The File is cached before the directory is checked, so later calls return it without
		// creating or checking it again. A failed mkdirs returns null only this once.
		appFloder = new File(sdFolder.getAbsolutePath() + File.separator
				+ "alrerex");
		if (!appFloder.exists() && !appFloder.mkdirs()) {
			Logger.d(TAG, "建立目录异常");
			return null;
		}
		Logger.d(TAG, "建立目录成功");
		return appFloder;
	}

	public static File getAppImageFolder() {
		if (appImageFloder != null) {
			Logger.d(TAG, "appImageFloder不为null");
			return appImageFloder;
		}
		// Built under getAppFolder, so this call also creates the app folder first.
		appImageFloder = new File(getAppFolder() + File.separator + ".image");
		if (!appImageFloder.exists() && !appImageFloder.mkdirs()) {
			Logger.d(TAG, "建立Image目录异常");
			return null;
		}
		Logger.d(TAG, "建立Image目录异常");
		return appImageFloder;
	}

	/**
	 * 读取文件内容
	 * 
	 * @param path
	 * @param filename
	 * @return
	 */
	public static byte[] readFile(String path, String filename) {
		File file = new File(path + File.separator + filename);
		FileInputStream fis = null;
		// A missing or unreadable file returns null before any stream is opened, and read errors
		// also end in null rather than an exception.
		if (!file.canRead()) {
			return null;
		}
		try {
			fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Copies in 1024-byte chunks into memory, so the whole file is held at once.
			byte[] buf = new byte[1024];
			int len;
			while ((len = fis.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			byte[] byteArray = baos.toByteArray();
			baos.close();
			fis.close();
			return byteArray;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

		return null;
	}

	/**
	 * 读取文件内容
	 * 
	 * @param file
	 * @return
	 */
	public static byte[] readFile(File file) {
		FileInputStream fis = null;
		// Same steps as the path version, for a File the caller already has.
		if (!file.canRead()) {
			return null;
		}
		try {
			fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = fis.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			byte[] byteArray = baos.toByteArray();
			baos.close();
			fis.close();
			return byteArray;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

		return null;
	}
}
