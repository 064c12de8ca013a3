package com.mitevia.jzsq.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the vendor's SOAP back end (http://test.vendor.example/websrv/service.asmx): an HTTP
 * server on a free loopback port that the app reaches through the JVM's proxy setting. Each SOAP
 * method is answered by its own {@link Method}, the class of this package named as the method,
 * working on the in-memory {@link Store} seeded from the files of backend-seed/. Requests arrive proxy-style with absolute
 * URIs, so they are routed by the SOAPAction header (or the method element), never by host.
 */
public class BackEnd {

	public static final String NAMESPACE = "http://tempuri.org/";
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String SEED = "/backend-seed";
	private static final String FILES = "/backend-files";

	private final HttpServer server;
	private final Store store;

	private BackEnd(HttpServer server, Store store) {
		this.server = server;
		this.store = store;
	}

	/** Starts a back end on a free loopback port with a fresh store read from the seed file. */
	public static BackEnd start() throws IOException {
		Store store = Store.load(BackEnd.class.getResource(SEED));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final BackEnd backEnd = new BackEnd(server, store);
		server.createContext("/", backEnd::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		return backEnd;
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public Store getStore() {
		return store;
	}

	/** Sends every plain-HTTP request of this JVM, whatever its host, to this back end. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		System.setProperty("http.nonProxyHosts", "");
		// Kept connections are keyed by the app's host, not the proxy: one kept from an earlier back
		// end would be reused after it stopped.
		System.setProperty("http.keepAlive", "false");
	}

	/** The last verification code texted to this phone number, or null. */
	public String getLastSmsCode(String phoneNumber) {
		synchronized (store) {
			return store.lastSmsCode(phoneNumber);
		}
	}

	/** The handler of a SOAP method: the class of this package with the method's name, or null. */
	private static Method method(String methodName) {
		try {
			return (Method) Class.forName(BackEnd.class.getPackage().getName() + "." + methodName)
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			return null;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				sendFile(exchange);
				return;
			}
			Document doc = parseXml(new java.io.ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
			Element call = firstElement(doc.getElementsByTagNameNS(SOAP_ENV, "Body").item(0));
			String methodName = methodName(exchange.getRequestHeaders().getFirst("SOAPAction"), call);
			Method method = method(methodName);
			if (method == null) {
				send(exchange, 500, "text/xml; charset=utf-8", fault("soap:Client",
						"Server did not recognize the value of HTTP Header SOAPAction: " + NAMESPACE + methodName + "."));
				return;
			}
			Request request = new Request(strParams(call));
			JSONObject reply;
			synchronized (store) {
				reply = method.call(request, store);
			}
			send(exchange, 200, "text/xml; charset=utf-8", response(methodName, reply.toString()));
		} catch (Exception e) {
			send(exchange, 500, "text/xml; charset=utf-8", fault("soap:Server", String.valueOf(e)));
		}
	}

	private static String methodName(String soapAction, Element call) {
		if (soapAction != null) {
			String action = soapAction.replace("\"", "").trim();
			if (action.startsWith(NAMESPACE)) {
				return action.substring(NAMESPACE.length());
			}
		}
		return call.getLocalName();
	}

	private static String strParams(Element call) {
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && "strParams".equals(n.getLocalName())) {
				Element e = (Element) n;
				if ("true".equals(e.getAttributeNS(XSI, "nil")) || "true".equals(e.getAttributeNS(XSI, "null"))) {
					return null;
				}
				return e.getTextContent();
			}
		}
		return null;
	}

	private static Document parseXml(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(in);
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String response(String methodName, String result) {
		return envelope("<" + methodName + "Response xmlns=\"" + NAMESPACE + "\"><" + methodName + "Result>"
				+ escape(result) + "</" + methodName + "Result></" + methodName + "Response>");
	}

	private static String fault(String code, String message) {
		return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
				+ "</faultstring></soap:Fault>");
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
				+ "\" xmlns:xsi=\"" + XSI + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Serves a stored file (pictures the data names, the mall's pages) by its URL path, or 404. */
	private void sendFile(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		JSONObject issued;
		synchronized (store) {
			issued = store.find("issuedFiles", "Path", path);
		}
		InputStream in = issued != null ? new java.io.ByteArrayInputStream(issued.optString("Content").getBytes("UTF-8"))
				: BackEnd.class.getResourceAsStream(FILES + path);
		if (in == null) {
			send(exchange, 404, "text/plain; charset=utf-8", "Not Found");
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".pdf") ? "application/pdf" : "image/png");
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(200, out.size());
		OutputStream body = exchange.getResponseBody();
		out.writeTo(body);
		body.close();
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", contentType);
		// No keep-alive: a later back end may get this port again, and a kept connection would be stale.
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
