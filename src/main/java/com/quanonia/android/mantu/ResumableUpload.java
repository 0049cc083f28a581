package com.quanonia.android.mantu;

import android.util.Log;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Perform a resumable upload.
 */
public class ResumableUpload {

	public static final Logger log = MobileDeviceAPI.getInstance().getLogger(ResumableUpload.class);

	public interface ProgressListener {
		/** @param numBytes number of bytes transferred */
		void transferred(int numBytes);
		void transferredPercent(int percentDone);
	}
	
	private static final String CONTENT_LENGTH_HEADER_NAME = "Content-Length";
	private static final String CONTENT_RANGE_HEADER_NAME = "Content-Range";
	
	/**
	 * Matches the whole header as "start" or "start-end", e.g. "0-1292578".
	 */
	private static final Pattern regexRange = Pattern.compile("[0-9]+(-[0-9]+)?");

	private String url;

	public ResumableUpload(String url) {
		this.url = url;
	}

	/**
	 * Example: a size of 5000, offset 2048 and 1024 bytes give "bytes 2048-3071/5000" with
	 * Content-Length 1024.
	 */
	private void setHeaders(HttpURLConnection httpCon, long sizeUpload, 
		long outputBytes, long doWrite) 
	{
		httpCon.setRequestProperty(CONTENT_LENGTH_HEADER_NAME, String.valueOf(doWrite));
		httpCon.setRequestProperty(CONTENT_RANGE_HEADER_NAME, "bytes " 
			+ outputBytes + "-" + (outputBytes+doWrite-1) + "/" + String.valueOf(sizeUpload));
	}

	/** 
	 * @return Whether the server answered with result code 200.
	 */
	public boolean giveUp() {
		try {
			HttpURLConnection httpCon = createConnection();
			httpCon.setRequestProperty(CONTENT_RANGE_HEADER_NAME, "bytes */0");
			httpCon.connect();
			return httpCon.getResponseCode() == 200;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Resumes from the offset the server reports. 308 means the chunk was taken, 200 ends the
	 * upload, and any other code throws IOException.
	 */
	public void upload(RandomAccessFile rndAccFile, long chunkSizeInBytes, ProgressListener progressListener) throws IOException {
		final long sizeUpload;
		try {
			sizeUpload = rndAccFile.length();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		long outputBytes = getStartFromServer(sizeUpload);
		if (outputBytes == sizeUpload)
			return;
		do {
			long uploadBytes = Math.min(sizeUpload - outputBytes, chunkSizeInBytes);
			HttpURLConnection httpCon = createConnection();
			// Streams the body in 1 KiB pieces instead of buffering the whole chunk in memory.
			httpCon.setChunkedStreamingMode(1 << 10);
			httpCon.setDoOutput(true);
			httpCon.setDoInput(true);
			setHeaders(httpCon, sizeUpload, outputBytes, uploadBytes);
			try {
				OutputStream outStrm = httpCon.getOutputStream();
				try {
					writeChunk(rndAccFile, outStrm, outputBytes, uploadBytes, progressListener);
				} finally { 
					outStrm.close();
				}
				int responseCode = httpCon.getResponseCode();
				if (responseCode == 200) {
					log.info("Upload completed.");
					return;
				} else if (responseCode == 308) {
					log.info("Chunk completed, continue.");
				} else {
					String msgResp = "Upload failed: " + httpCon.getResponseCode() + "(" + httpCon.getResponseMessage() + ")";
					log.error(msgResp);
					log.error(readResponse(httpCon));
					throw new IOException(msgResp);
				}
			} finally {
				httpCon.disconnect();
			}
			// The offset advances by the planned chunk size; the server is not asked again.
			outputBytes += uploadBytes;
		} while (true);
	}


	private String readResponse(HttpURLConnection connection) {
		InputStream is;
		try {
			is = connection.getInputStream();
		} catch (IOException e) {
			// web server return error 
			is = connection.getErrorStream();
		}
		// "\\A" makes the whole stream one token; an empty body gives "".
		Scanner scanner = new Scanner(is).useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	private HttpURLConnection createConnection() throws IOException {
		HttpURLConnection connection;
		URL urlGemUpload = new URL(url);
		connection = (HttpURLConnection) urlGemUpload.openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "binary/octet-stream");
		return connection;
	}

	/**
	 * Writes uploadBytes bytes of the file, starting at outputBytes, and reports progress.
	 */
	private void writeChunk(RandomAccessFile rndAccFile, OutputStream outputStream,
		long outputBytes, long uploadBytes, ProgressListener progressListener) throws IOException 
	{
		rndAccFile.seek(outputBytes);
		byte[] buf = new byte[1 << 10];
		// reads are limited to the bytes still owed for this chunk
		int c = buf.length;
		long cByteSent = 0;
		// Stops after a short read or once the chunk is fully sent.
		while (c == buf.length && cByteSent < uploadBytes) 
		{
			c = rndAccFile.read(
				buf, 0, (int)Math.min(buf.length, uploadBytes-cByteSent));
			try {
				outputStream.write(buf, 0, c);
				outputStream.flush();
			} catch (Throwable e) {
				// Progress is reported for the bytes of a failed write before the error is
				// rethrown.
				if (progressListener != null) {
					progressListener.transferred(c);
				}
				throw e;
			}			
			cByteSent += c;
			if (progressListener != null) {
				progressListener.transferred(c);
			}
		}
		if (progressListener != null)
			progressListener.transferredPercent((int)((outputBytes + cByteSent) * 100 / rndAccFile.length())); 
	}

	/**
	 * @return 0 if no bytes yet sent to server, or error. */
	private long getStartFromServer(long sizeUpload) throws IOException {
		HttpURLConnection httpCon = createConnection();
		httpCon.setRequestProperty(CONTENT_RANGE_HEADER_NAME, "bytes */" + String.valueOf(sizeUpload));
		try {
			httpCon.connect();
			// Any code but 308, including 200, restarts from byte 0.
			if (httpCon.getResponseCode() != 308) {
				Log.w("ResumableDownload", "Server query response code: " + httpCon.getResponseCode());
				return 0;
			}
			String strRangeBytes = httpCon.getHeaderField("Range");
			return getStartFromHeader(strRangeBytes);
		} finally {
			httpCon.disconnect();
		}
	}

	/** 
	 * Parse the Range header.
	 * 
	 * @param strRangeBytes Like "0-1292578". Can be null.
	 * @return 0 on failure.
	 */
	private long getStartFromHeader(String strRangeBytes) {
		if (strRangeBytes == null || strRangeBytes.indexOf('-') == -1)
			return 0;
		Matcher matcherRange = regexRange.matcher(strRangeBytes);
		if (!matcherRange.matches()) {
			return 0;
		}
		try {
			String strRangeMatched = matcherRange.group();
			String tokens[] = strRangeMatched.split("-");
			long startBytes = Long.parseLong(tokens[0]);
			// Only a range starting at 0 yields an offset: "0-1292578" gives 1292579, while "0" or
			// "100-200" gives 0.
			if (startBytes == 0 && tokens.length != 1)
				return Long.parseLong(tokens[1])+1;	// last written as range[1] is inclusive
		} catch (NumberFormatException e) {
			return 0;
		}
		return 0;
	}

}
