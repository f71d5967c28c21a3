/*
 * Prepares the same kind of upload as MediaUploadRequest, but the caller supplies the range end:
 * encoding() chooses the endpoint by task type, always sends octet-stream, and writes
 * Content-Range from fromByte, toByte and size. The three read methods behave as there, starting
 * at fromByte.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.platform.FileAdapter;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.MulFileBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

public class MediaUploadRequest2 extends Request {
	private String path;
	private String id;
	private String size;
	private String mediaName;
	private String encryptStatus;
	private String encrypt;
	private String type;
	private String index;
	private MediaMeta meta;
	private String session;
	private MulFileBean mulFileBean;
	private Long toByte;

	public MediaUploadRequest2() {
		super();
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void encoding() {
		// Hashtable rejects null values, so id and size must be set before encoding(); only
		// session is checked first.
		headers = new Hashtable<String, String>();
		if (meta != null) {
			// 201 posts to "upload/b" plus type and 202 to "outershared"; other task types or a
			// null meta leave name and action unchanged.
			if (meta.getTaskType() == 201) {
				name = "upload/b" + type;
				action = "save";
			} else if (meta.getTaskType() == 202) { 
				name = "outershared";
				action = "upload";
						
			}
		}
		// Set after the meta branch, so the meta's content type is never used here.
		this.contentType = "application/octet-stream";
		this.params = new Vector<String>();
		this.params.addElement("responsetime=true");

		// fromByte 0, toByte 499 and size "1000" give bytes 0-499/1000; a null toByte is appended
		// as the text null.
		StringBuffer contentRangeValue = new StringBuffer();
		contentRangeValue.append("bytes ").append(fromByte).append("-")
				.append(toByte).append("/").append(size);
		this.headers.put("Content-Range", contentRangeValue.toString());

		// contentLength is parsed from size, so size must hold a decimal number; in the example
		// above it is 1000.
		this.contentLength = Long.parseLong(size);

		headers.put("x-wocloud-id", id);
		headers.put("x-wocloud-file-size", size);
		if (session != null) {
			headers.put("Cookie", session);
		}

		// The key header is added only when encryptStatus equals "Y".
		if (encryptStatus != null) {
			if (encryptStatus.equals("Y")) {
				headers.put("x-encrypt-key", encrypt);
			}
		}
	}

	/**
	 * Opens the file from its first byte; neither fromByte nor toByte is applied.
	 */
	public InputStream getStream() throws IOException {
		InputStream is;
		FileAdapter fileAdapter = new FileAdapter(path);
		is = fileAdapter.openInputStream();
		fileAdapter.close();
		return is;
	}
	
	/*
	 * 从fromByte开始读取文件（包含fromByte）
	 * */

	public RandomAccessFile getAccessFile() throws IOException {
		// The caller must close the returned file; no seek is needed at 0.
		RandomAccessFile input;
		input = new RandomAccessFile(path, "r");
		if (fromByte > 0) {
			input.seek(fromByte);
		}
		return input;

	}

	/**
	 * Buffers the file from fromByte to its end in 102400-byte pieces, ignoring toByte, or returns
	 * null for a null path; 250000 bytes read from 100000 yield pieces of 102400 and 47600.
	 */
	public Vector<ByteArrayInputStream> getInputVector() throws IOException {
		Vector<ByteArrayInputStream> vector = null;
		if (path != null) {
			vector = new Vector<ByteArrayInputStream>();

			RandomAccessFile input;

			ByteArrayInputStream byteArrayInputStream;

			input = new RandomAccessFile(path, "r");
			if (fromByte > 0) {
				input.seek(fromByte);
			}

			int read;
			byte[] chunk = new byte[1024 * 100];
			do {
				read = input.read(chunk);

				if (read > 0) {

					// Copying each piece keeps earlier entries intact when chunk is overwritten by
					// the next read.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					baos.write(chunk, 0, read);

					byte[] buf = baos.toByteArray();

					byteArrayInputStream = new ByteArrayInputStream(buf);
					vector.addElement(byteArrayInputStream);

				}
			} while (read != -1);
			input.close();
		}

		return vector;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEncryptStatus() {
		return encryptStatus;
	}

	public void setEncryptStatus(String encryptStatus) {
		this.encryptStatus = encryptStatus;
	}

	public String getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public MediaMeta getMeta() {
		return meta;
	}

	public void setMeta(MediaMeta meta) {
		this.meta = meta;
	}

	public MulFileBean getMulFileBean() {
		return mulFileBean;
	}

	public void setMulFileBean(MulFileBean mulFileBean) {
		this.mulFileBean = mulFileBean;
	}

	public Long getToByte() {
		return toByte;
	}

	public void setToByte(Long toByte) {
		this.toByte = toByte;
	}
}
