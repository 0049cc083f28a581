/*
 * Posts a SOAP envelope over HTTP and parses the reply back into the same envelope. Requests whose
 * action contains ApplyChanges are gzipped into an encrypted temp file and streamed back
 * decrypted; others are sent from memory. A gzip response is unwrapped; on an HTTP error the error
 * body is parsed only if it looks like a SOAP envelope, otherwise the original exception is
 * rethrown. In debug mode small responses are logged, and a set dump file receives an encrypted
 * copy that is reread for parsing.
 */
package com.quanonia.android.mobildeviceapi;

import com.quanonia.core.abstracts.ICryptoService;
import com.quanonia.core.abstracts.IFileConnection;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.abstracts.Trs;
import com.quanonia.core.serv.comm2.Envelope;
import com.quanonia.core.sync.DiskFullException;
import com.quanonia.core.tools.U;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/* package */ class TrsAndroid extends Trs {
	/**
	 * Responses are logged only when their declared length is 1 to 99999 bytes.
	 */
	private static final int MAX_LOGGED_XML_SIZE = 100000;
	private static final Logger LOG = MobileDeviceAPI.getInstance()
			.getLogger(TrsAndroid.class);

	/* package */TrsAndroid(String stUrl, String soapAction) {
		super(stUrl, soapAction);
	}

	private static class Req {
		final InputStream   strm;

		/**
		 * Sent as Content-Length; in the temp-file case it is the gzip output size, not the XML
		 * size.
		 */
		final long cbytes;

		final boolean fGzip;

		Req(InputStream stream, long cbytesp, boolean fGzipp) {
			strm= stream;
			cbytes= cbytesp;
			fGzip= fGzipp;
		}
	}
	
	private static byte[] createRequestData(Envelope envelope) throws IOException {
		ByteArrayOutputStream strm= new ByteArrayOutputStream();
		XmlSerializer xmlSerializer = MobileDeviceAPI.getInstance().xmlserializerGet();
		xmlSerializer.setOutput(strm, null);
		envelope.write(xmlSerializer);
		xmlSerializer.flush();
		// Terminate the request with a CRLF line ending.
		strm.write('\r');
		strm.write('\n');
		strm.flush();
		byte[] xmlDataBody= strm.toByteArray();
		return xmlDataBody;
	}
	
	private Req reqGet(String soapAction, Envelope envelope) throws IOException {
		MobileDeviceAPI mda= MobileDeviceAPI.getInstance();
		byte[] abRequestBody;

		mda.logmem("Before creating request");
		abRequestBody = createRequestData(envelope);
		mda.logmem("After creating request");
		
		ByteArrayInputStream strmMem= null;
		// Cleared so a response from an earlier call does not linger.
		responseDump = null;
		if (mda.isDebugMode() && abRequestBody.length < 100000) {
			requestDump = new String(abRequestBody, "UTF-8");
			LOG.debug("SOAP Request: " + soapAction + "\n" + requestDump);
		} else {
			LOG.debug("SOAP Request: " + soapAction + " (request too long)");
		}
		
		// ApplyChanges requests are gzipped and encrypted into a temp file.
		final boolean fGzipTempfile= soapAction.contains("ApplyChanges");
		if (fGzipTempfile) {
			LOG.debug("Writing request to temp file");
			String stPath= mda.getProduct().getAttachmentPath()
					+ "/" + "applychanges-temp.gz";
			IFileConnection fc= fcNewFile(stPath);
			ICryptoService crypto= mda.getCryptoService();
			CountingOutputStream counter= null;
			GZIPOutputStream gzip= null;
			try {
				{
					OutputStream strm;
					strm= fc.openOutputStream();
					// The path's UTF-8 bytes go to both the encrypting and decrypting streams, so
					// both must use the same path.
					strm= crypto.getEncryptedStream(strm,
							stPath.getBytes("UTF-8"));
					// Sits between gzip and encryption, so it counts compressed bytes, which is
					// what the decrypted read stream yields.
					counter= new CountingOutputStream(strm);
					gzip=	new GZIPOutputStream(counter);
				}
				strmMem= new ByteArrayInputStream(abRequestBody);
				U.copyStream(strmMem, gzip);
			} finally {
				U.close(strmMem);
				// Closing gzip writes its trailer and closes the chain down to the file; this must
				// finish before the file is reopened.
				U.close(gzip);
			}
			LOG.debug("Done writing request to temp file");
			InputStream stream;
			stream = fc.openInputStream();
			stream = crypto.getDecryptedStream(stream,
					stPath.getBytes("UTF-8"));
			return new Req(stream, counter.count, true);
		} else {
			strmMem= new ByteArrayInputStream(abRequestBody);
			return new Req(strmMem, abRequestBody.length, false);
		}
	}

	@Override
	public void call(String stArg, Envelope envelope) throws IOException,
			XmlPullParserException {
		// A null action is sent as a quoted empty string.
		if (stArg == null)
			stArg = "\"\"";

		Iscn con = new Scn(new URL(url));
		try {
			con.setRequestMethod("POST");
			con.setRequestProperty("User-Agent", "kSOAP/2.0");
			con.setRequestProperty("Content-Type",
					"text/xml; charset=utf-8");
			con.setRequestProperty("Connection", "close");
			con.setRequestProperty("Accept-Encoding", "gzip");
			con.setRequestProperty("SOAPAction", stArg);

			Req req = reqGet(stArg, envelope);
			OutputStream os= null;
			InputStream is = null;
			try {
				// Headers must be set before getOutputStream opens the request body.
				con.setRequestProperty("Content-Length", "" + req.cbytes);
				if(req.fGzip)
					con.setRequestProperty("Content-Encoding", "");
				os = con.getOutputStream();
				U.copyStream(req.strm, os);
			} finally {
				U.close(req.strm);
				U.close(os); os= null;
			}
			// Status failures surface as an IOException from getInputStream, so the error stream
			// is consulted instead.
			try {
				is = new BufferedInputStream(strmUnwrapGzip(con, con.getInputStream()));
			} catch (IOException e) {
				int iResponse = con.getResponseCode();
				if (iResponse != -1) {
					LOG.warn("Got HTTP error " + iResponse + ": "
							+ con.getResponseMessage());
				}
				is = con.getErrorStream();
				try {
					if (null == is)
						throw e;
					
					BufferedInputStream bis = new BufferedInputStream(strmUnwrapGzip(con, is));
					is = bis;
					// In case of soap fault the response is parsed, otherwise the error is rethrown.
					if(!fResponseIsSoapFault(bis)) {				
						if(fResponseSmallEnoughToLog(con))
							readAndLogResponse(bis, 3);
						throw e;
					}
				} catch(Throwable th) {
					U.close(is);
					throw th;
				}
			}
			try {
				// Logging consumes the stream, so the bytes are rewrapped for the parser.
				if (MobileDeviceAPI.getInstance().isDebugMode() && fResponseSmallEnoughToLog(con)) {
					byte ab[]= readAndLogResponse(is, 2);
					U.close(is);
					is= new ByteArrayInputStream(ab);
				}
				parseResponse(envelope, is);
			} finally {
				U.close(is);
			}
		} finally {
			// Runs whether sending, reading or parsing fails.
			con.disconnect();
		}

	}

	private boolean fResponseIsSoapFault(BufferedInputStream bis) throws
			IOException {
		// The mark lets reset rewind, so the parser still sees the whole response after this peek.
		bis.mark(Integer.MAX_VALUE);

		int cbead= 512;
		byte abaead[]= new byte[cbead];
		bis.read(abaead);
		bis.reset();
		String stHead= new String(abaead, "UTF-8");
		boolean fSoapFault= stHead.contains("<soap:Envelope");
		return fSoapFault;
	}

	private boolean fResponseSmallEnoughToLog(Iscn con) {
		// Unknown length is -1; e.g. 5000 logs, while -1 and 100000 do not.
		return 0 < con.getContentLength() && con.getContentLength() < MAX_LOGGED_XML_SIZE;
	}


	private InputStream strmUnwrapGzip(Iscn con, InputStream strm) throws IOException {
		String stContentEncoding= con.getContentEncoding();
		// Only an exact "gzip" header triggers unwrapping; other encodings pass through unchanged.
		if(null != stContentEncoding && stContentEncoding.equals("gzip")) {
			strm= new GZIPInputStream(strm);
		}
		return strm;
	}

	private byte[] readAndLogResponse(InputStream is, int level) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		while (true) {
			int r = is.read(data, 0, data.length);
			if (r == -1)
				break;
			bos.write(data, 0, r);
		}
		bos.flush();
		byte[] byteArray = bos.toByteArray();
		
		responseDump = new String(byteArray);
		LOG.log(level, "HTTP Response:\n" + responseDump, null);
		return byteArray;
	}

	private static void super_parseResponse(Envelope envelope, InputStream is)
			throws XmlPullParserException, IOException {
		Reader reader = null;
		XmlPullParser xmlPullParser = MobileDeviceAPI.getInstance().xmlpullparserGet();
		xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
				true);
		reader = new InputStreamReader(is);
		xmlPullParser.setInput(reader);
		envelope.parse(xmlPullParser);
	}


	private void parseResponse(Envelope envelope, InputStream is)
			throws XmlPullParserException, IOException {
		
		// stDumpFile comes from Trs; when null the network stream is parsed directly.
		if(null != stDumpFile)
			is= saveToDumpFileAndReopen(is);
		super_parseResponse(envelope, is);
	}


	private static IFileConnection fcNewFile(String stPath) throws IOException {
		IFileConnection fc = MobileDeviceAPI.getInstance().getFileConnection();
		fc.open(stPath);
		if (fc.exists()) {
			fc.delete();
		}
		try {
			fc.create();
		} catch (IOException e) {
			// Any create failure is reported as a full disk.
			throw new DiskFullException();
		}
		return fc;
	}

	private InputStream saveToDumpFileAndReopen(InputStream is) throws IOException {
		IFileConnection fc;
		fc= fcNewFile(stDumpFile);
		OutputStream os= null;
		try {
			os= fc.openOutputStream();
			ICryptoService crypto= MobileDeviceAPI.getInstance().getCryptoService();
			os= crypto.getEncryptedStream(os, stDumpFile.getBytes("UTF-8"));
			U.copyStream(is, os);
		} finally {
			// Closing finishes the encrypted file before strmFromFcEncrypted reopens it.
			U.close(os);
		}
		return strmFromFcEncrypted(fc);
	}	

	private InputStream strmFromFcEncrypted(IFileConnection fc) throws IOException {
		InputStream is = fc.openInputStream();
		ICryptoService crypto= MobileDeviceAPI.getInstance().getCryptoService();
		is = crypto.getDecryptedStream(is, stDumpFile.getBytes("UTF-8"));
		return is;
	}
	
    /**
     * Keeps track of how many bytes were written.
     */
    private static class CountingOutputStream extends FilterOutputStream {

        private long count = 0;

        CountingOutputStream(final OutputStream out) {
            super(out);
        }

        /**
         * FilterOutputStream routes array writes through write(int), so overriding only this
         * method still counts every byte.
         */
        @Override
        public void write(int b) throws IOException {
            super.write(b);
            count++;
        }

    }

}
