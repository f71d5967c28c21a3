/*
 * Reads a file from a byte offset to its end into memory during construction, cut into packets of
 * at most 20480 bytes that are kept in a map keyed from 1. Callers then fetch packets by number,
 * up to getPkgTotal.
 */
package com.unicom.wocloud.model;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class MulFileBean {
	private int maxLen = 20480;// 每个报文的最大值20kb
	private RandomAccessFile randomFile = null;
	private Map<Integer,byte[]> fileDatas = null;
	private int pkgTotal ;
	
	public MulFileBean(String filePath, long offset) {
		fileDatas=new HashMap<Integer, byte[]>();
		try {
			File file = new File(filePath);
			randomFile = new RandomAccessFile(file, "r");
			
			/* 按 maxLen 分包读取文件内容 */
			byte[] contentD = null;
			// The packet count comes from the file length minus offset.
			long currentPosition = randomFile.length() - offset;
			
			pkgTotal = 0;
			
			// Example: a length of 50000 with offset 0 gives packets 1 and 2 of 20480 bytes each,
			// at positions 0 and 20480, and packet 3 of 9040 bytes at 40960. After that the
			// remainder drops below zero and the loop stops with pkgTotal 3. An offset at or past
			// the end of the file gives 0 packets.
			while (currentPosition>0) {
					pkgTotal++;
					if (currentPosition > maxLen) {
						contentD = new byte[maxLen];
					} else {
						contentD = new byte[(int) currentPosition];
					}
					currentPosition -= maxLen;
					
					long seek = (pkgTotal -1) * maxLen+offset;
					randomFile.seek(seek);
					randomFile.read(contentD);
					fileDatas.put(pkgTotal, contentD);
					
			}
			randomFile.close();
			
		}catch (IOException e) {
		}
		
	}

	/**
	 * Returns null for any number outside 1..pkgTotal.
	 */
	public byte[] getPkgData(int i) {
		return fileDatas.get(i);
	}

	public int getPkgTotal() {
		return pkgTotal;
	}

	
	
}
