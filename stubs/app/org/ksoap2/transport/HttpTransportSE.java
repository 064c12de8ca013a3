package org.ksoap2.transport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (the ksoap2-android library is not
 * served): posts a SOAP 1.1 envelope over HttpURLConnection and parses the reply into it.
 */
public class HttpTransportSE {

	private static final int TIMEOUT = 20000;

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
		byte[] request = soapEnvelope.write().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			// ksoap2 also sends its own User-Agent, Accept-Encoding gzip and Connection close
			// headers; this stub sends only these two.
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			try {
				soapEnvelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
