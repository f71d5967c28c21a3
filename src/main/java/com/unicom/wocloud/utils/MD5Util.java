package com.unicom.wocloud.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * 文件 MD5
 */
public class MD5Util {

    /** 文件内容的 MD5（小写十六进制），读不出时返回 null */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        // Read in 8 KB pieces so a large file is never held in memory.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * MD5 of len bytes of the file from position pos (the server names the range when it validates
     * an upload), or null when the file can't be read
     */
    public static String getFileMd5Random(String path, long pos, int len) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // The length is clamped to the bytes after pos, and never below 0: a 1000-byte file
            // with pos 900 and len 500 hashes 100 bytes, so readFully cannot run out.
            byte[] buffer = new byte[(int) Math.max(0, Math.min(len, file.length() - pos))];
            file.seek(pos);
            file.readFully(buffer);
            return toHex(MessageDigest.getInstance("MD5").digest(buffer));
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps the leading zero, so every byte gives two characters and the result is 32
            // long.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
