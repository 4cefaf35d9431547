/*
 * Compresses a Bitmap to a JPEG in the app's cache directory, measures the file in megabytes and
 * reports size and elapsed time through LstTracker before returning the path. Other helpers read
 * or write a whole file as a String in the platform default charset, or scale a bitmap so its
 * shorter side reaches a given length. An IOException during compression is logged and tracked
 * instead of thrown, so the caller still gets the File.
 */
package com.alibaba.wireless.lst.snapshelf.takephoto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.util.Log;

import com.alibaba.wireless.lst.tracker.LstTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import lnn.util.LogUtil;

public class FileUtil {
	private static final String TAG = "FIleUtil";
	

	/**
	 * Encodes at quality 100 through the four-argument compress. The path is returned even if
	 * writing failed, and then the reported size can be 0.
	 */
	public static String saveBitmapToFile(Context context, String fileName,Bitmap bitmap) {
		long t1 = System.currentTimeMillis();
		File file = compress(context, fileName, bitmap,CompressFormat.JPEG);
		double size = computeFileSize(file);
		long t2 = System.currentTimeMillis();
		LstTracker.newCustomEvent("FileUtil").control("png").property("size", String.valueOf(size)).property("time", String.valueOf(t2-t1)).send();
		return file.getAbsolutePath();
	}
	
	
	
	

	
	
	/**
	 * Reads the whole file into one String, decoding all bytes at once with the platform
	 * default charset. An empty file yields "".
	 */
	public static String readFile(File file)
			throws FileNotFoundException, IOException {
		FileInputStream fi = new FileInputStream(file);
		try {
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int readLength = -1;
			// read returns -1 only at end of stream, so a 0-byte read keeps the loop going.
			while ((readLength = fi.read(buffer, 0, buffer.length)) > -1) {
				sb.write(buffer, 0, readLength);
			}
			return sb.toString();
		} finally {
			fi.close();
		}
	}
	
	
	

	/**
	 * Opening the stream truncates any existing file. The bytes use the platform default charset,
	 * the same one readFile decodes with.
	 */
	public static void writeFile(File file, String content)
			throws FileNotFoundException, IOException {
		FileOutputStream fo = new FileOutputStream(file);
		try {
			fo.write(content.getBytes());
		} finally {
			fo.close();
		}
	}

	
	/**
	 * Writes to cacheDir/fileName, replacing any earlier content. On an IOException it logs, sends
	 * a saveFile event and still returns the File, which may then be empty or partial.
	 */
	public static File compress(Context ctx, String fileName, Bitmap bitmap,
			CompressFormat fomat, int quality) {
		File file = new File(ctx.getCacheDir(), fileName);
		FileOutputStream out = null;
		try {
			file.createNewFile();
			out = new FileOutputStream(file);
			bitmap.compress(fomat, quality, out);
			return file;
		} catch (IOException ex) {
			LogUtil.i(TAG, ex.getLocalizedMessage());
			LstTracker.newCustomEvent("SnapShelfTAG").control("saveFile").property("excep", Log.getStackTraceString(ex)).send();
			return file;
		} 
		finally {
			// Flushing and closing here covers both the success and the failure path. A failure at
			// this point is only logged and tracked.
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException ex) {
				LogUtil.i(TAG, ex.getLocalizedMessage());
				LstTracker.newCustomEvent("SnapShelfTAG").control("saveFile").property("excep", Log.getStackTraceString(ex)).send();
			}
		}
	}
	
	
	

	public static File compress(Context ctx, String fileName, Bitmap bitmap,
			CompressFormat fomat) {
		return compress(ctx, fileName, bitmap, fomat, 100);
	}
	
	
	
	

	/**
	 * Divides the byte count by 1024 twice, so 2,097,152 bytes gives 2.0.
	 */
	public static double computeFileSize(File file) {
		double length = file.length() / 1024.0 / 1024.0;
		return length;
	}

	
	/**
	 * Scales both axes by one ratio so the shorter side becomes newSideLegth, using the width when
	 * the sides are equal. For example, 800x600 with 300 gives ratio 0.5 and a 400x300 result;
	 * smaller inputs are scaled up the same way, without filtering.
	 */
	public static Bitmap createFixedWidthOrHeightWhenShortFromRGB(Bitmap origin,
			float newSideLegth) {
		float originWidth = origin.getWidth();
		float originHeight = origin.getHeight();
		float ratio;

		if (originWidth <= originHeight) {
			ratio = newSideLegth / originWidth;
		} else {
			ratio = newSideLegth / originHeight;
		}

		Matrix m = new Matrix();
		m.setScale(ratio, ratio);

		Bitmap newBm = Bitmap.createBitmap(origin, 0, 0, (int) originWidth,
				(int) originHeight, m, false);
		return newBm;
	}
	

}
