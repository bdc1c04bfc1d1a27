/*
 * File-system helpers that create, read, write, size and delete files and directories, and build
 * storage paths for downloads. saveStream copies a stream into a file that recreateFile and
 * createParentDir have first made empty. buildFilePath joins the external storage path, a folder
 * and a name from buildFileName. The download tasks use these to skip files already on disk and to
 * store new ones.
 */
package com.evnoto.util;

import android.os.Environment;
import android.util.Log;

import com.evnoto.codec.CodecUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

	/**
	 * 根据路径创建文件，如果文件的父目录不存在，自动创建父目录
	 *
	 * @param filePath
	 *
	 * @throws IOException
	 */
	public static void createFile(String filePath) throws IOException {
		// filePath must contain "/"; otherwise lastIndexOf gives -1 and substring throws.
		String subPath = filePath.substring(0, filePath.lastIndexOf("/"));
		createDir(subPath);
		File file = new File(filePath);
		if (!file.exists()) {
			file.createNewFile();
		}
	}

	/**
	 * 根据路径创建目录
	 *
	 * @param subPath
	 */
	public static void createDir(String subPath) {
		File dir = new File(subPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 读取文件内容，转换为字符串
	 *
	 * @param pathName
	 *
	 * @return
	 */
	public static synchronized String readTextFile(String pathName) {
		String ret = "";
		if (!CheckUtil.isValidString(pathName)) {
			Log.e("FileTool.readTxtFile()", "目录为空");
			return ret;
		}
		File file = new File(pathName);
		if (file.isDirectory()) {
			Log.e("FileTool.readTxtFile()", "目录是文件夹不是文件");
			return ret;
		}

		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			if (null != in) {
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufferReader = new BufferedReader(inputStreamReader);

				String line;
				while ((line = bufferReader.readLine()) != null) {
					// Lines are joined without separators, so a file holding "a" and "b" on two
					// lines returns "ab".
					ret += line;
				}
			}
		} catch (FileNotFoundException e) {
			Log.e("FileTool.readTxtFile()", "文件不存在");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		return ret;
	}

	/**
	 * 判断sd卡是否被挂载
	 *
	 * @return
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取文件夹大小，子目录递归计算
	 *
	 * @param file 文件夹
	 * @return long
	 */
	public static long getFileSize(File file) {
		long size = 0;

		try {
			// For a plain file or an unreadable directory, listFiles returns null, the loop
			// throws, and the catch returns the sum so far, which is 0 in that case.
			File[] fileList = file.listFiles();

			for (int i = 0; i < fileList.length; i++) {
				// 如果下面还有文件
				if (fileList[i].isDirectory()) {
					size = size + getFileSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return size;
	}

	/**
	 * 获取SD卡的路径
	 *
	 * @return
	 */
	public static String getSdCardPath() {
		File path = Environment.getExternalStorageDirectory();
		return path.getPath();
	}

	/**
	 * 判断文件是否存在
	 *
	 * @param filePath
	 * @return
	 */
	public static boolean isFileExists(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 删除指定路径的文件
	 *
	 * @param filePath
	 */
	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 递归删除文件夹下边的所有文件
	 *
	 * @param fileOrDirectory
	 */
	public static void deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			// Children go first because File.delete removes a directory only when it is empty.
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursively(child);
			}
			fileOrDirectory.delete();
		} else {
			fileOrDirectory.delete();
		}
	}

	/**
	 * 将输入流写入指定路径的文件，完成后关闭两个流
	 *
	 * @return 全部写入成功返回true
	 */
	public static boolean saveStream(String filePath, InputStream is) {
		boolean hasFile = false;

		if (is == null) {
			return false;
		}

		if (filePath == null || filePath.trim().equals("")) {
			return false;
		}

		FileOutputStream fos = null;
		try {
			createParentDir(filePath);
			// Each recreateFile call deletes the file and creates it again, so the file is empty
			// before bytes are copied in 1024-byte chunks.
			if (CheckUtil.isNotNull(recreateFile(filePath))) {
				fos = new FileOutputStream(recreateFile(filePath));
				int readCount = 0;
				byte[] buffer = new byte[1024];
				while ((readCount = is.read(buffer)) != -1) {
					fos.write(buffer, 0, readCount);
				}
				// Set only after the stream reaches its end without an IOException; failed file
				// creation leaves it false.
				hasFile = true;
			}
		} catch (IOException e) {
			hasFile = false;
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
		}

		return hasFile;
	}

	/**
	 * 根据文件绝对路径，创建这个文件，如果文件已经存在，则先删除，后创建
	 *
	 * @param filePath
	 * @return 文件创建失败则返回null，否则返回文件本身
	 */
	public static File recreateFile(String filePath) {
		if (filePath == null || filePath.trim().equals("")) {
			return null;
		}
		// 在创建文件时，如果父目录不存在，自动创建
		createParentDir(filePath);
		File file = new File(filePath);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {
			Log.e("----->", "文件重建错误" + e.getMessage());
			return null;
		}
		return file;
	}

	/**
	 * 根据文件路径创建文件的父目录
	 *
	 * @param filePath
	 */
	public static void createParentDir(String filePath) {
		if (filePath == null || filePath.trim().equals("")) {
			return;
		}

		// Same requirement as createFile: the path must contain "/".
		String subPath = filePath.substring(0, filePath.lastIndexOf("/"));
		File dir = new File(subPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 静默方式关闭Stream
	 */
	private static void closeQuietly(FileOutputStream fos) {
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException ioe) {
				Log.e("FileUtil", ioe.toString());
			}
		}
	}

	/**
	 * 静默方式关闭Stream
	 */
	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException ioe) {
				Log.e("FileUtil", ioe.toString());
			}
		}
	}

	/**
	 * 构建存贮的文件名：url的hash值加上url的扩展名，没有扩展名时返回null
	 *
	 * @param url
	 *
	 * @return
	 */
	public static String buildFileName(String url) {
		String fileName = null;
		if (url != null) {
			// The text after the last dot becomes the extension, so ".../b.png" gives "png". A URL
			// without any dot yields a single part and therefore null.
			String[] nameParts = url.split("\\.");
			if (nameParts != null) {
				int length = nameParts.length;
				if (length > 1) {
					fileName = CodecUtils.digest(url) + "." + nameParts[length - 1];
				}
			}
		}
		return fileName;
	}

	/**
	 * Synchronized with readTextFile: the "sys" config cache is written by WelcomeActivity on the
	 * main thread and by SystemInfoManager's background task at the same time.
	 * @param path
	 * @param text
	 */
	public static synchronized void writeTextFile(String path, String text) {
		FileOutputStream fos = null;
		try {
			createParentDir(path);
			// Opens without append, so existing content is replaced. text.getBytes() uses the
			// platform default charset.
			fos = new FileOutputStream(path);
			fos.write(text.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
		}
	}

	/**
	 * 根据url和本地文件夹，组成新的文件路径
	 *
	 * @param url
	 * @param folder
	 *
	 * @return
	 */
	public static String buildFilePath(String url, String folder) {
		// Plain concatenation, so folder needs its own leading and trailing separators; "/img/"
		// gives "<sd path>/img/<name>". A null name is appended as the text "null".
		return getSdCardPath() + folder + buildFileName(url);
	}
}
