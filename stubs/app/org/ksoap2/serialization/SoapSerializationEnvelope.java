package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (the ksoap2-android
 * library is not served): writes the outgoing SOAP 1.1 envelope and reads the text of the
 * method's Result element from the reply.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Writes the properties in the method's namespace, as .NET services expect. */
	public boolean dotNet;

	private SoapObject bodyOut;
	private String response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = (SoapObject) soapObject;
	}

	public Object getResponse() {
		// Here this is the Result text as a String, or null; ksoap2 returns a SoapPrimitive, whose
		// toString is that text.
		return response;
	}

	/** The request envelope as XML text. */
	public String write() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI).append("\">");
		sb.append("<v:Header />");
		sb.append("<v:Body>");
		String method = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
		sb.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(bodyOut.namespace)).append("\">");
		for (int i = 0; i < bodyOut.propertyNames.size(); i++) {
			String name = bodyOut.propertyNames.get(i);
			Object value = bodyOut.propertyValues.get(i);
			if (value == null) {
				// A null property is written as i:nil here; for SOAP 1.1, ksoap2 writes
				// i:null="true" instead.
				sb.append('<').append(name).append(" i:nil=\"true\" />");
			} else {
				sb.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
			}
		}
		sb.append("</").append(method).append('>');
		sb.append("</v:Body>");
		sb.append("</v:Envelope>");
		return sb.toString();
	}

	/**
	 * Reads a reply envelope. The response is the text of the first element inside the body's
	 * response element (the .NET "&lt;Method&gt;Result"). A SOAP Fault is thrown as an exception.
	 */
	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(in);
		Element body = (Element) doc.getElementsByTagNameNS(ENV, "Body").item(0);
		Element responseElement = firstElement(body);
		if ("Fault".equals(responseElement.getLocalName())) {
			Node faultString = responseElement.getElementsByTagName("faultstring").item(0);
			throw new Exception(faultString == null ? "SOAP Fault" : faultString.getTextContent());
		}
		Element result = firstElement(responseElement);
		response = result == null ? null : result.getTextContent();
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
