/*
 * Caches images on external storage in a dream folder with avatar, pic and smallPic subfolders,
 * chosen by type codes 1, 2 and 3. initialCachefile must run first: it fills the static File
 * fields, which are null until then, and creates the folders. saveBmpToSd checks storage and
 * space, trims each subfolder when the cache would pass 10 MB, and writes a JPEG that getBmpFromSd
 * later decodes from the same folder. saveMyBitmap writes PNGs into the root folder.
 */
package com.example.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@SuppressLint("NewApi")
public class FileUtil {

	public static File cacheFile;

	public static File picFile;

	public static File avatarFile;

	public static File smallPicFile;

	/**
	 * Used as the assumed size of one new image in both space checks; the real bitmap size is
	 * never measured.
	 */
	public static int maxPicSize = 1024*1024;

	@SuppressLint("SdCardPath")
	public static void saveMyBitmap(Bitmap bitmap, String bitName)
			throws IOException {
		// createNewFile returns false for an existing file and the stream then overwrites it, so a
		// repeated name replaces the old PNG.
		File tempfile = new File(cacheFile, bitName + ".png");
		tempfile.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(tempfile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap getMyBitmap(File file) {
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				return bitmap;
			} else {
				System.out.println("transaction false");
			}
		}
		return null;
	}

	public static void initialCachefile() {
		cacheFile = new File(Environment.getExternalStorageDirectory(),
				"/dream/");
		// mkdir creates one level only, which is why the root is made before its three subfolders.
		if (!cacheFile.exists())
			cacheFile.mkdir();

		avatarFile = new File(cacheFile, "avatar");
		if (!avatarFile.exists())
			avatarFile.mkdir();

		picFile = new File(cacheFile, "pic");
		if (!picFile.exists())
			picFile.mkdir();

		smallPicFile = new File(cacheFile, "smallPic");
		if (!smallPicFile.exists())
			smallPicFile.mkdir();
	}

	public static Bitmap getBmpFromSd(String filename, int type) {

		File targetcacheFile = null;

		// A type other than 1–3 leaves the parent null, and new File(null, filename) then resolves
		// filename on its own, relative to the working directory.
		if (type == 1) {
			targetcacheFile = avatarFile;
		} else if (type == 2) {
			targetcacheFile = picFile;
		} else if (type == 3) {
			targetcacheFile = smallPicFile;
		}

		File targetFile = new File(targetcacheFile, filename);
		if (targetFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(targetFile
					.getAbsolutePath());
			if (bitmap != null) {
				return bitmap;
			} else {
				System.out.println("transaction false");
			}
		}
		return null;
	}

	public static void saveBmpToSd(Bitmap bm, String filename, int type) {

		// Checks run in order: skip a null bitmap, require mounted storage, require at least
		// maxPicSize free, trim the cache if needed, then write only if the name is not yet taken.
		if (bm == null) {
			Log.i("debug", " trying to save null bitmap");
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 判断是否可以对sdcard进行操作

			if (maxPicSize > freeSpaceOnSd()) {
				Log.e("warn", "Low free space on sd, do not cache");
			} else {
				// 控制缓存总量
				int nowSize = 0;
				// If measuring throws, nowSize stays 0 and the trim below is skipped.
				try {
					nowSize = getFileSize(cacheFile);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Example: with 9.5 MB cached, 1 + 9.5 = 10.5 MB is over the 10 MB limit, so files
				// are trimmed before this save; with 8 MB cached, 9 MB is not.
				if (maxPicSize + nowSize > 10 * 1024 * 1024) {
					Log.e("warn", "cache > 10M, remove 30% cache");
					try {
						delete30PercentFile();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				File saveFile = null;
				if (type == 1) {
					saveFile = new File(avatarFile, filename);
				} else if (type == 2) {
					saveFile = new File(picFile, filename);
				} else if (type == 3) {
					saveFile = new File(smallPicFile, filename);
				}

				// An existing file is left untouched, so saving a new bitmap under the same name
				// keeps the old image.
				if (saveFile.exists()) {
					Log.w("debug", "picture is exists");
				} else {
					try {
						saveFile.createNewFile();
						OutputStream outStream = new FileOutputStream(saveFile);
						bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
						outStream.flush();
						outStream.close();
						Log.i("debug", "Image saved to sd");
					} catch (FileNotFoundException e) {

						Log.w("debug", "FileNotFoundException");

					} catch (IOException e) {

						Log.w("debug", "IOException");

					}
				}
			}
		} else {
			Log.e("warn", "sd card not prepare yet");
		}
	}

	/**
	 * The product is taken in double because int blocks times int block size could overflow.
	 * Narrowing to int caps the result at Integer.MAX_VALUE, so 3 GB free reads as about 2 GB,
	 * still far above the 1 MB check.
	 */
	@SuppressWarnings("deprecation")
	private static int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		double sdFreeBytes = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize());
		return (int) sdFreeBytes;
	}

	/**
	 * Removes the children of a directory first so that the directory's own delete can succeed;
	 * returns true whatever each delete did.
	 */
	public static boolean deletefile(File file) throws Exception {

		if (!file.isDirectory()) {
			file.delete();
		} else if (file.isDirectory()) {
			String[] filelist = file.list();
			for (int i = 0; i < filelist.length; i++) {
				File delfile = new File(file, filelist[i]);
				deletefile(delfile);
			}
			file.delete();

			if (!file.exists()) {
				System.out.println(file.getAbsolutePath() + "删除成功");
			}
			return true;
		}
		return true;
	}

	/**
	 * Deletes the first 30% of each subfolder's listing, rounded down: 9 files gives 2 (2.7), and
	 * 3 or fewer gives none. File.list has no guaranteed order, so which files go does not depend
	 * on age or size.
	 */
	public static boolean delete30PercentFile() throws Exception {
		String[] filelist1 = avatarFile.list();
		int delsize = (int) (0.3 * filelist1.length);
		for (int i = 0; i < delsize; i++) {
			File delfile = new File(avatarFile, filelist1[i]);
			delfile.delete();
		}
		String[] filelist2 = picFile.list();
		int delsize2 = (int) (0.3 * filelist2.length);
		for (int i = 0; i < delsize2; i++) {
			File delfile = new File(picFile, filelist2[i]);
			delfile.delete();
		}
		String[] filelist3 = smallPicFile.list();
		int delsize3 = (int) (0.3 * filelist3.length);
		for (int i = 0; i < delsize3; i++) {
			File delfile = new File(smallPicFile, filelist3[i]);
			delfile.delete();
		}
		return true;
	}

	// 取得文件夹大小
	public static int getFileSize(File f) throws Exception {
		// Sums file lengths recursively as a long, then narrows to int, so totals above
		// Integer.MAX_VALUE bytes wrap around.
		long size = 0;
		File[] flist = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return (int) size;
	}
}
