package org.ksoap2;

/**
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (the ksoap2-android library is not served): the SOAP
 * version constant the app passes when it builds its envelope.
 */
public class SoapEnvelope {

	/** SOAP 1.1. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
