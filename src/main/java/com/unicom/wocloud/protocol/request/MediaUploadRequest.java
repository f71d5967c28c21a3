/*
 * Prepares a ranged upload of the file at path: encoding() picks the endpoint from the meta's task
 * type or the face tag and fills the range, length, id, size, cookie and key headers, while three
 * reader methods expose the file. The inherited fromByte drives both the range header and where
 * getAccessFile() and getInputVector() start, so set it before calling them.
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

public class MediaUploadRequest extends Request {
	private String path;
	private String id;
	private String size;
	private String mediaName;
	private String encryptStatus;
	private String encrypt;
	private String type;
	private String index;
	private MediaMeta meta;
	private String facetag;
	private String session;
	private MulFileBean mulFileBean;

	public MediaUploadRequest() {
		super();
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	@Override
	public void encoding() {
		// Hashtable rejects null values, so id and size must be set before encoding(); only
		// session is checked first.
		headers = new Hashtable<String, String>();
		if (meta != null) {
			// 201 posts to "upload/b" plus type and 202 to "outershared"; any other task type
			// leaves name and action as they were, yet still takes the content type from the meta.
			if (meta.getTaskType() == 201) {
				name = "upload/b" + type;
				action = "save";
			} else if (meta.getTaskType() == 202) { 
				name = "outershared";
				action = "upload";
						
			}
			this.contentType = meta.getContenttype();
		}
		// Checked after the meta branch so that a "face" tag wins over it.
		if (facetag != null) {
			if (facetag.equals("face")) {
				name = "upload/face";
				action = "save";
				contentType = "application/octet-stream";
			}
		}
		this.params = new Vector<String>();
		this.params.addElement("responsetime=true");

		// Face uploads get no Content-Range. For fromByte 400 and size "1000" the header reads
		// bytes 400-999/1000.
		if (facetag == null) {
			StringBuffer contentRangeValue = new StringBuffer();
			contentRangeValue.append("bytes ").append(fromByte).append("-")
					.append(Long.valueOf(size) - 1).append("/").append(size);
			this.headers.put("Content-Range", contentRangeValue.toString());
		}

		// Parsed for every upload, so size must be a decimal string even for face uploads.
		this.contentLength = Long.parseLong(size);

		headers.put("x-wocloud-id", id);
		headers.put("x-wocloud-file-size", size);
		if (session != null) {
			headers.put("Cookie", session);
		}

		if (encryptStatus != null) {
			if (encryptStatus.equals("Y")) {
				headers.put("x-encrypt-key", encrypt);
			}
		}
	}

	/**
	 * Opens the file from its first byte; fromByte is not applied here.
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
		// The caller owns the returned file and must close it; no seek is needed at 0.
		RandomAccessFile input;
		input = new RandomAccessFile(path, "r");
		if (fromByte > 0) {
			input.seek(fromByte);
		}
		return input;

	}

	/**
	 * Buffers the file from fromByte to its end in 102400-byte pieces, or returns null when path
	 * is null; 250000 bytes read from 0 give pieces of 102400, 102400 and 45200.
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

					// Each piece gets its own copy because chunk is overwritten by the next read.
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

	public String getFacetag() {
		return facetag;
	}

	public void setFacetag(String facetag) {
		this.facetag = facetag;
	}

	public MulFileBean getMulFileBean() {
		return mulFileBean;
	}

	public void setMulFileBean(MulFileBean mulFileBean) {
		this.mulFileBean = mulFileBean;
	}
}
