/*
 * Static helpers for files and streams, on Android and on plain Java: reading and writing whole
 * files, copying streams and assets into the app's data directory, walking directory trees,
 * substituting strings inside files, and deleting or renaming. Higher-level operations are built
 * on a few primitives: readTextOfFile and writeBytes2File underlie replaceFile, which replaceDir
 * and appendText drive, and copyStream does the byte copying for copy, copyFile and asset copying.
 * Many methods print IOExceptions and carry on instead of throwing, so callers see failure as a
 * null result or an unchanged file. createHeaderStr and parseHeader form a matching pair for a
 * four-digit length-prefixed string format.
 */
package com.misarel.android.av;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class FileUtil {

	/**
	 * Chunk size of 64 KB, used only by readEntirely(InputStream).
	 */
	private static final int BUFFER_SIZE = 1024 * 64;
	/**
	 * An empty byte array.
	 */
	private static final byte[] EMPTY_BUFFER = new byte[0];
	/** File system treats filenames case-insensitively */
	public final boolean fsIsIgnoreCase = new File("A").equals(new File("a"));
	/** File system normalizes / paths (even on Windows) */
	public final boolean fsNormalizesPosixSeparator = new File("/").getPath().endsWith(File.separator);
	/**
	 * Seeded from the current time when each instance is created; nothing shown here reads it.
	 */
	final Random random = new Random(System.currentTimeMillis());

	/**
	 * Accepts only directories; listDirs uses it to list the immediate subdirectories.
	 */
	public static final FileFilter dirFilter = new FileFilter() {
		public boolean accept(File pathname) {
			return pathname.isDirectory();
		}
	};

	/**
	 * Matches the extension case-insensitively, so "A.JAVA" passes; getAllFileOfJava does its own
	 * case-sensitive check instead.
	 */
	public static final FileFilter javaFilter = new FileFilter() {

		public boolean accept(File pathname) {
			return pathname.getName().toLowerCase().endsWith(".java");
		}

	};

	public static final FileFilter xmlFilter = new FileFilter() {

		public boolean accept(File pathname) {
			return pathname.getName().toLowerCase().endsWith(".xml");
		}

	};

	/**
	 * Reads the whole file into one array sized from File.length() and decodes it with the
	 * charset, which defaults to UTF-8 when null. A missing file prints its path and returns null,
	 * and replaceFile and appendText depend on that null.
	 */
	public static String readTextOfFile(String name, String charsetName)
			throws Exception {
		if (charsetName == null) {
			charsetName = "UTF-8";
		}
		File f = new File(name);
		if (!f.exists()) {
			System.out.println(f.getAbsolutePath() + " not exists");
			return null;
		}
		FileInputStream fips = new FileInputStream(f);
		try {
			byte[] bs = new byte[(int) f.length()];
			fips.read(bs);
			return new String(bs, charsetName);
		} finally {
			fips.close();
		}
	}
	
	public static String getDataPath(Context c) {
		// Builds "/data/data/<package>/" from the package name, with a trailing slash so that file
		// names can be appended directly.
		return "/data/data/" + AppUtil.getPackageName(c) + "/";
	}

	public static void copyAssets2DataDir(Context c, String fromFile,
			String toName) throws IOException {
		copyAssets2DataDir(c, fromFile, toName, false);
	}

	/**
	 * Copies the asset when the target file is missing. When the target exists and checkMd5 is
	 * true, it copies only if the digests differ; otherwise an existing file is left alone. The
	 * asset is opened a second time for the copy because computing the digest consumes the first
	 * stream.
	 */
	public static void copyAssets2DataDir(Context c, String fromFile,
			String toName, boolean checkMd5) throws IOException {

		String toFilePath = getDataPath(c) + toName;
		boolean exist = new File(toFilePath).exists();
		boolean need2Copy = !exist;
		if (exist && checkMd5) {
			need2Copy = !checkMd5equals(c.getAssets().open(fromFile), new File(
					toFilePath));
		}
		if (need2Copy) {
			copy(c.getAssets().open(fromFile), new File(toFilePath));
		}
	}

	/**
	 * 比较文件md5
	 */
	public static boolean checkMd5equals(InputStream ips, InputStream ips2) {
		// Compares the two digest strings with equals, so both streams are read to their end.
		return MD5.getMD5(ips).equals(MD5.getMD5(ips2));
	}

	/**
	 * 比较文件md5
	 */
	public static boolean checkMd5equals(InputStream ips, File file) {
		return MD5.getMD5(ips).equals(MD5.getFileMD5(file));
	}

	public static void copyStream2DataFile(Context c, String dataFileName,
			InputStream... ipss) throws IOException {
		// MODE_PRIVATE replaces any existing file of that name; the streams are written in
		// argument order and copyStream closes all of them.
		FileOutputStream fops = c.openFileOutput(dataFileName,
				Context.MODE_PRIVATE);
		copyStream(fops, ipss);
	}

	/**
	 * Prefixes the header with its UTF-8 byte count, left-padded with zeros to four digits:
	 * "héllo" is 6 bytes, giving "0006héllo". The printed value is the char count, not the byte
	 * count.
	 */
	public static String createHeaderStr(String header)
			throws UnsupportedEncodingException {
		StringBuffer buff = new StringBuffer(header);
		System.out.println(buff.length());
		int len = buff.toString().getBytes("utf8").length;

		String str = String.valueOf(len);
		// The padding only lengthens short counts, so a body of 10000 bytes or more gets a prefix
		// longer than the four bytes parseHeader reads.
		while (str.length() < 4) {
			str = "0" + str;
		}
		buff.insert(0, str);
		return buff.toString();
	}

	public static InputStream createHeaderStream(String header)
			throws UnsupportedEncodingException {
		return new ByteArrayInputStream(
				createHeaderStr(header).getBytes("utf8"));
	}

	/**
	 * Reads a four-byte ASCII decimal length, then that many bytes, and decodes them as UTF-8. It
	 * inverts createHeaderStream, and non-digit prefix bytes make parseInt throw
	 * NumberFormatException.
	 */
	public static String parseHeader(InputStream ips) throws IOException {
		byte[] len = new byte[4];
		ips.read(len);
		int strLen = Integer.parseInt(new String(len, "utf8"));
		byte[] str = new byte[strLen];
		ips.read(str);
		return new String(str, "utf8");
	}

	/**
	 * @param str
	 *            写入的字符串
	 * @param filePath
	 *            写入的文件路径
	 * @param charsetName
	 *            文件编码
	 */
	public static void writeText2File(String str, String filePath,
			String charsetName) {
		if (charsetName == null) {
			charsetName = "UTF-8";
		}
		FileOutputStream fw = null;
		try {
			fw = new FileOutputStream(filePath);
			fw.write(str.getBytes(charsetName));
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes obj with Java serialization, replacing the file; obj must be Serializable, and any
	 * failure is printed and swallowed.
	 */
	public static void serizableObjectToDisk(String filepath, Object obj) {
		try {
			FileOutputStream fos = new FileOutputStream(filepath);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null on any failure (missing file, corrupt data, unknown class) as well as when null
	 * was stored, so callers cannot tell these cases apart.
	 */
	public static Object serizableObjectFromDisk(String filepath) {
		Object result = null;
		try {

			FileInputStream fips = new FileInputStream(filepath);
			try {
				ObjectInputStream oips = new ObjectInputStream(fips);
				result = oips.readObject();
			} finally {
				fips.close();
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 收集java文件
	 */
	public static ArrayList<File> getAllFileOfJava(String path) {
		File file = new File(path);
		ArrayList<File> result = new ArrayList<File>();
		LinkedList<File> files = new LinkedList<File>();
		files.add(file);
		if (!file.getName().endsWith(".java")) {
			while (files.size() != 0) {
				File f = files.poll();
				File[] fs = f.listFiles();
				if (fs != null) {
					for (int i = 0; i < fs.length; i++) {
						File f1 = fs[i];
						if (f1.isDirectory()) {
							files.add(f1);
						} else {
							if (f1.getName().endsWith(".java")) {
								result.add(f1);
							}
						}
					}
				}
			}
		} else {
			result.add(file);
		}

		return result;
	}

	/**
	 * @param filePath
	 *            文件路径
	 */
	public static void writeBytes2File(String filePath, byte[] bytes) {

		// Null arguments fail fast with NullPointerException messages such as "filePath is null",
		// before any file is touched.
		Checks.checkNull(filePath, "filePath");
		Checks.checkNull(bytes, "bytes");
		FileOutputStream fw = null;
		try {
			fw = new FileOutputStream(filePath);
			fw.write(bytes);
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Creates the target if it is absent and returns early if the source cannot be opened;
	 * copyStream closes both streams after copying.
	 */
	public static void copyFile(String from, String to) {
		File fromF = new File(from);
		File toF = new File(to);
		InputStream ips = null;
		if (!toF.exists()) {
			try {
				toF.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			ips = new FileInputStream(fromF);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		OutputStream ops = null;
		try {
			ops = new FileOutputStream(toF);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}
		try {
			copyStream(ips, ops);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对响应目录下子文件变量替换
	 * 
	 * @param layoutDir
	 *            要读取的目录
	 * @param encoding
	 *            编码格式
	 * @param filter
	 *            过滤条件
	 * @param map
	 *            替换条件
	 */
	public static void replaceDir(File layoutDir, String encoding,
			FileFilter filter, String... map) {
		encoding = encoding == null ? "utf8" : encoding;
		List<File> lays = collectFiles(layoutDir.getAbsolutePath(), filter);
		for (int i = 0; i < lays.size(); i++) {
			File f = lays.get(i);
			replaceFile(f, encoding, map);
		}
	}

	/**
	 * Update-only sync: it skips ".svn" and "cvs" directories, descends only into directories
	 * whose target already exists, and overwrites a target file only when the source is newer. For
	 * example, a source modified at 2000 over a target modified at 1000 is copied. No new files or
	 * directories are ever created.
	 */
	public static void copyDirectory(File source, File target)
			throws IOException {
		if (source.isDirectory()) {
			if (source.getName().toLowerCase().equals(".svn")
					|| source.getName().toLowerCase().equals("cvs")) {
				return;
			}
			// Skip directories whose target doesn't exist
			if (!target.exists()) {
				System.out.println(source.getName()+" - target doesn't exist!");
				return;
			}

			String[] children = source.list();
			for (int i = 0; i < children.length; i++) {
				copyDirectory(new File(source, children[i]), new File(target,
						children[i]));
			}
		} else {
			if (target.exists()) {
				if (source.lastModified() > target.lastModified()) {
					FileInputStream in = new FileInputStream(source);
					FileOutputStream out = new FileOutputStream(target);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
				} else {
					System.out.println(source.getName()+" - "+source.lastModified()+" "+target.lastModified());
				}
			}
		}
	}

	/**
	 * 枚举指定目录下的指定文件
	 */
	public static List<File> collectFiles(String fileLocations,
			FileFilter filter) {
		List<File> dataSources = new ArrayList<File>();
		return collectFiles(fileLocations, filter, dataSources);
	}

	private static List<File> collectFiles(String fileLocations,
			FileFilter filter, List<File> dataSources) {
		// listFiles is iterated directly, so fileLocations must name a readable directory.
		for (File file : new File(fileLocations)
				.listFiles()) {
			if (file.isDirectory()) {
				// Each subdirectory is collected into a fresh list through the public overload,
				// and that list is then appended here.
				dataSources.addAll(collectFiles(file.getAbsolutePath(), filter));
			} else {
				if (filter.accept(file)) {
					dataSources.add(file);
				}
			}
		}
		return dataSources;
	}

	/**
	 * 枚举目录
	 */
	public static List<File> listDirs(String fileLocations) {
		List<File> dataSources = new ArrayList<File>();
		for (File file : new File(fileLocations)
				.listFiles(dirFilter)) {
			dataSources.add(file);
		}
		return dataSources;
	}

	/**
	 * 对指定文件内容变量替换
	 * 
	 * @param file
	 *            要替换的文件
	 * @param encoding
	 *            文件编码
	 * @param map
	 *            替换条件
	 */
	public static void replaceFile(File file, String encoding, String... map) {
		if (!file.isDirectory()) {
			String content = null;
			encoding = encoding == null ? "utf8" : encoding;
			try {
				content = readTextOfFile(file.getPath(), encoding);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (content == null) {
				return;
			}
			// Pairs are applied in order, so later pairs see earlier results: ("a","b","b","c")
			// turns "a" into "c".
			for (int i = 0; i < map.length - 1; i += 2) {
				content = content.replace(map[i], map[i + 1]);
			}
			System.out.println("replaceFile==>" + file.getAbsolutePath());
			try {
				writeBytes2File(file.getPath(), content.getBytes(encoding));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

	public static boolean isStreamElement(String elementName) {
		return new File(elementName).exists();
	}

	/**
	 * Returns null instead of throwing when the file cannot be opened.
	 */
	public static InputStream openInputStreamElement(String streamName)
			throws IOException {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(new File(streamName));
		} catch (Throwable e) {
		}
		return stream;
	}

	public OutputStream openOutputStreamElement(String streamName)
			throws IOException {
		return new FileOutputStream(new File(streamName));
	}

	/**
	 * Tries deleting a second time after a failure and only logs when both attempts fail; nothing
	 * is thrown.
	 */
	public static void delete(String filename) {

		boolean suc = new File(filename).delete();
		if (!suc) {
			suc = new File(filename).delete();
		}
		if (!suc) {
			System.err.println("delete file erro ===>" + filename);
		}
	}

	public static boolean exists(String filename) {
		File file = new File(filename);
		return file.exists();
	}

	/**
	 * When resource is true, fileName is resolved with cla.getResource, following Class resource
	 * rules, so cla must be non-null. An empty or null name is false in both modes.
	 */
	public static boolean exists(String fileName, boolean resource, Class cla) {
		if (fileName == null || fileName.length() == 0) {
			return false;
		}

		if (resource) {
			if (cla.getResource(fileName) == null) {
				return false;
			} else {
				return true;
			}
		} else
			return exists(fileName);
	}

	/**
	 * Any existing destination is deleted first and its parent directories are created, then
	 * renameTo moves the file.
	 */
	private static void renameOverwrite(String oldname, String newname) {
		delete(newname);
		if (exists(oldname)) {
			File file = new File(oldname);

			FileUtil.createParentDirs(newname);
			file.renameTo(new File(newname));
		} else {
			System.err.println(oldname + " not exist");
		}
	}

	public static String absolutePath(String path) {
		return new File(path).getAbsolutePath();
	}

	/**
	 * Depth-first removal that stops at the first child it cannot delete and returns false, which
	 * can leave a partly deleted tree. A path that does not exist counts as success.
	 */
	public static boolean forceDelete(File file) {
		if (!file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (!forceDelete(files[i])) {
					return false;
				}
			}
		}
		return file.delete();
	}

	/**
	 * 返回从root到file路径上的所有文件（含root）
	 */
	public static List getPathFiles(File root, File file) {
		List ret = new ArrayList();
		while (file != null
				&& !file.getAbsolutePath().equals(root.getAbsolutePath())) {
			ret.add(file);
			file = file.getParentFile();
		}
		if (root != null) {
			ret.add(root);
		}
		Collections.reverse(ret);
		return ret;
	}

	/**
	 * 收集全部文件排除ignores
	 * 
	 * @param dir
	 * @param ignore
	 */
	public static Collection listAll(File dir, Collection ignore) {
		return listAll(dir, new ArrayList(), ignore);
	}

	/**
	 * Matches ignore entries against bare names, so an ignored directory name prunes its whole
	 * subtree. Accepted paths are added before their children (pre-order).
	 */
	private static Collection listAll(File file, Collection list,
			Collection ignore) {
		if (!ignore.contains(file.getName())) {
			if (file.exists()) {
				list.add(file);
			}
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					listAll(files[i], list, ignore);
				}
			}
		}
		return list;
	}

	/**
	 * Absolute names are returned unchanged; relative ones resolve against file.
	 */
	public static File resolveFile(File file, String filename) {
		File resolved = new File(filename);

		if (!resolved.isAbsolute()) {
			resolved = new File(file, filename);
		}

		return resolved;
	}

	public static void main(String[] args) {

	}

	public static void createParentDirs(String filename) {
		makeParentDirectories(new File(filename));
	}

	/**
	 * 删除文件
	 * 
	 * @param filename
	 */
	public static void deleteFile(String filename) {
		if (isStreamElement(filename)) {
			delete(filename);
		}
	}

	/**
	 * 重命名文件
	 * 
	 * @param oldName
	 * @param newName
	 */
	public static void renameFile(String oldName, String newName) {
		renameOverwrite(oldName, newName);
	}

	public static void makeParentDirectories(File f) {
		String parent = f.getParent();
		if (parent != null) {
			new File(parent).mkdirs();
		}
	}

	/**
	 * Appends "\n" after every line, so CRLF becomes LF and non-empty input always ends with a
	 * newline; the reader is closed in every case.
	 */
	public static String readEntirely(BufferedReader in) throws IOException {
		try {
			StringBuffer buf = new StringBuffer();
			for (String line = in.readLine(); line != null; line = in
					.readLine()) {
				buf.append(line + "\n");
			}
			return buf.toString();
		} finally {
			in.close();
		}
	}

	public static String readEntirely(File f) throws IOException {
		return readEntirely(new FileInputStream(f));
	}

	/**
	 * Decodes each 64 KB chunk separately with the platform default charset and always closes the
	 * stream.
	 */
	public static String readEntirely(InputStream is) throws IOException {
		try {
			StringBuffer sb = new StringBuffer();
			byte[] buffer = new byte[BUFFER_SIZE];
			while (true) {
				int c = is.read(buffer);

				if (c == -1)
					break;
				sb.append(new String(buffer, 0, c));
			}

			return sb.toString();
		} finally {
			is.close();
		}
	}

	public static String concat(String dir, String file) {
		return dir + "/" + file;
	}

	/**
	 * Not recursive, and returns null when srcPath is not a readable directory.
	 */
	public static File[] getAllFileOfDir(String srcPath, FileFilter filter) {
		File file = new File(srcPath);

		return file.listFiles(filter);
	}

	/**
	 * Builds the new text by putting appendStr at the end or the start, then has replaceFile
	 * substitute the whole old content with it, which rewrites the file. When the file is missing,
	 * replaceFile finds no content and writes nothing.
	 */
	public static void appendText(File f, String encoding, String appendStr,
			boolean end) {
		String replaceText = null;
		String fileText = null;
		try {
			fileText = readTextOfFile(f.getAbsolutePath(), encoding);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (end) {
			try {
				replaceText = fileText + appendStr;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				replaceText = appendStr + fileText;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		replaceFile(f, encoding, fileText, replaceText);
	}

	/**
	 * Closes both streams once the input reaches end of stream, so callers must not reuse them.
	 */
	public static void copyStream(InputStream ips, OutputStream ops)
			throws IOException {
		byte[] b = new byte[1024];
		int len;
		while ((len = ips.read(b)) != -1) {
			ops.write(b, 0, len);
		}

		ips.close();
		ops.close();
	}

	/**
	 * Concatenates the inputs in argument order, closing each one after it is drained, then closes
	 * ops.
	 */
	public static void copyStream(OutputStream ops, InputStream... ips)
			throws IOException {
		for (int i = 0; i < ips.length; i++) {
			InputStream ip = ips[i];
			byte[] b = new byte[1024];
			int len;
			while ((len = ip.read(b)) != -1) {
				ops.write(b, 0, len);
			}
			ip.close();
		}

		ops.close();
	}

	/**
	 * Creates missing parent directories, then overwrites dest and closes src.
	 */
	public static void copy(InputStream src, File dest) throws IOException {
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		copyStream(src, new FileOutputStream(dest));
	}

	/**
	 * Opens a file from the app's private files directory; it throws FileNotFoundException when
	 * the file is absent.
	 */
	public static FileInputStream getDataFile(Context context,
			String DATA_FILE_NAME) throws FileNotFoundException {

		return context.openFileInput(DATA_FILE_NAME);
	}

}
