/*
 * Loads images from files at a capped size, turns them upright from their EXIF orientation,
 * compresses them to JPEG files under a size limit, and maps gallery Uris to file paths. Both
 * decoders read bounds first and then sample by a power of two through computeSampleSize.
 * compressImage writes into Constants.PATHFOLDER and shares the static fileIndex counter to keep
 * file names apart. getPath runs resolvePath and getDataColumn to turn document, content and file
 * Uris into paths.
 */
package com.welrazo.manager.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.welrazo.manager.constants.Constants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取、旋转、压缩
 */
public class ImageUtil {

	/**
	 * 读取上传用图片时最长边的上限（像素），防止大图占满内存
	 */
	private static final int MAX_DECODE_SIZE = 1280;

	/**
	 * 缩略图最长边的上限（像素）
	 */
	private static final int MAX_THUMB_SIZE = 400;

	/**
	 * Appended to the millisecond timestamp so two files saved in the same millisecond still get
	 * different names; it is only read and bumped under the ImageUtil.class lock.
	 */
	private static int fileIndex = 0;

	/**
	 * 读取图片（最长边不超过MAX_DECODE_SIZE），再按EXIF方向转正。读不出时返回null。
	 */
	public static Bitmap getBitMapFromFileAndDegree(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, nothing is allocated and only outWidth and outHeight are
		// filled in, which computeSampleSize needs.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, MAX_DECODE_SIZE);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int degree = readPictureDegree(path);
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// createBitmap returns a new rotated bitmap; the source is recycled only if it is a
		// different object so its memory is freed right away.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * 按EXIF信息读出图片的旋转角度
	 */
	private static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Mirrored and transposed orientations go to default and give 0, so only the three
			// plain rotations are corrected.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * 以JPEG压缩到不超过maxKB（质量最低降到10），写入Constants.PATHFOLDER，返回文件路径。
	 * bitmap为null或写入失败时返回""。
	 */
	public static String compressImage(Bitmap bitmap, int maxKB) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer KB division means a size just over the limit still passes: with maxKB 200,
		// 205,000 bytes is 200 KB and stops, while 205,823 bytes is 201 KB and goes on. Quality
		// falls 100, 90, ... down to 10 at the lowest, so the result can still be bigger than
		// maxKB.
		while (baos.size() / 1024 > maxKB && quality > 10) {
			// reset clears the stream so the next compress replaces the earlier bytes instead of
			// adding to them.
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		File dir = new File(Constants.PATHFOLDER);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file;
		synchronized (ImageUtil.class) {
			file = new File(dir, System.currentTimeMillis() + "_" + (fileIndex++) + ".jpg");
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			baos.writeTo(fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * 读取缩略图：最长边不超过MAX_THUMB_SIZE
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		// The file is opened twice because the first stream is used up by the bounds decode.
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, MAX_THUMB_SIZE);
		options.inJustDecodeBounds = false;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	/**
	 * 2的幂次的采样率，使最长边不超过maxSize
	 */
	private static int computeSampleSize(int width, int height, int maxSize) {
		int sampleSize = 1;
		// Doubling keeps the sample size a power of two, which the decoder uses exactly: a
		// 4000x3000 image with maxSize 1280 goes 1 (4000), 2 (2000), 4 (1000 and 750) and returns
		// 4.
		while (width / sampleSize > maxSize || height / sampleSize > maxSize) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * 把图库返回的Uri转成文件路径；取不到时返回""（调用方直接new File，不能给null）
	 */
	public static String getPath(Context context, Uri uri) {
		String path = resolvePath(context, uri);
		return path == null ? "" : path;
	}

	/**
	 * Returns null whenever a path cannot be found, and getPath turns that null into "".
	 */
	private static String resolvePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = docId.split(":");
				// A document id such as "primary:DCIM/a.jpg" becomes the external storage root
				// plus "/DCIM/a.jpg"; volumes other than primary give null.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// Media document ids look like "image:123"; the prefix picks the MediaStore table
				// and the number after the colon is used as the _id.
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null && split.length > 1) {
					return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
				}
			}
			return null;
		}
		// Plain content Uris are queried directly for their data column.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = null;
		try {
			// Only the DATA column is requested; the first row, if there is one, gives the path.
			cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (Exception e) {
			// Any query failure, including a missing column, is printed and falls through to null.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
