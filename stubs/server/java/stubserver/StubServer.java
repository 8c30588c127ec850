// Plays the app's backend hosts (api.travelguide.example and the other *.example names, mapped to 127.0.0.1 by
// stubs/server/hosts): HTTP on 127.0.0.1:80 and HTTPS on :443, routed by path; also plays the SMS gateway and back office.
package stubserver;

import java.io.*;
import java.lang.management.ManagementFactory;
import java.net.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.management.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A small HTTP/1.1 server of its own rather than com.sun.net.httpserver: the app sends raw "[" and "]" in query strings
 * (delete_tour.php?tgids=[3,7]), which that server refuses with 400 before any handler runs.
 * Time is System.currentTimeMillis(), so when a Robolectric test starts it the server shares the test's clock.
 */
public final class StubServer {

	/** The SMS gateway and the back office, reachable from every class loader of the JVM through JMX. */
	public interface BackOffice {
		String smsCode(String phone);

		boolean review(String phone, int review);
	}

	private static final String OFFICE = "stubserver:type=BackOffice";
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stubserver");
		t.setDaemon(true);
		return t;
	});

	private StubServer() {
	}

	/**
	 * Starts the server once per JVM; later calls (from any class loader) do nothing. Returns false when ports 80/443
	 * are already served by another process, whose server is then the one the app talks to.
	 */
	public static boolean start() {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		synchronized (mbs) {
			try {
				if (mbs.isRegistered(new ObjectName(OFFICE))) {
					return true;
				}
				String ip = System.getProperty("stub.ip", "127.0.0.1");
				ServerSocket http = new ServerSocket(), https = ssl().getServerSocketFactory().createServerSocket();
				try {
					http.bind(new InetSocketAddress(ip, 80));
					https.bind(new InetSocketAddress(ip, 443));
				} catch (BindException e) {
					http.close();
					https.close();
					System.out.println("[stub server] ports 80/443 are in use: using the server that holds them");
					return false;
				}
				Backend b = new Backend();
				accept(http, b);
				accept(https, b);
				mbs.registerMBean(new StandardMBean(new BackOffice() {
					public String smsCode(String phone) {
						synchronized (b) {
							return b.smsCodes.get(phone);
						}
					}

					public boolean review(String phone, int review) {
						return b.review(phone, review);
					}
				}, BackOffice.class), new ObjectName(OFFICE));
				System.out.println("[stub server] listening on " + ip + " ports 80 and 443");
				return true;
			} catch (Exception e) {
				throw new IllegalStateException("stub server: " + e, e);
			}
		}
	}

	/** The last SMS code sent to phone (null if none), as the SMS gateway would deliver it. */
	public static String smsCode(String phone) {
		return (String) office("smsCode", new Object[] {phone}, "java.lang.String");
	}

	/** The back office's verdict on an account's certification: 0 pending, 1 approved, 2 rejected. */
	public static void review(String phone, int review) {
		if (review < 0 || review > 2 || !(Boolean) office("review", new Object[] {phone, review}, "java.lang.String", "int")) {
			throw new IllegalArgumentException("no account " + phone + " or bad review " + review);
		}
	}

	private static Object office(String op, Object[] args, String... signature) {
		try {
			return ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName(OFFICE), op, args, signature);
		} catch (JMException e) {
			throw new IllegalStateException("the stub server does not run in this JVM (start() it first)", e);
		}
	}

	public static void main(String[] args) throws Exception {
		if (start()) {
			Thread.currentThread().join();
		}
	}

	private static SSLContext ssl() throws Exception {
		char[] pw = System.getProperty("stubserver.keystore.password", "stubpass").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "stubs/server/stub.p12"))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		// The first TLS provider (Conscrypt under Robolectric); the engine made now sets it up with today's providers.
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), null, null);
		c.createSSLEngine();
		return c;
	}

	private static void accept(ServerSocket ss, Backend b) {
		POOL.execute(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					POOL.execute(() -> connection(s, b));
				} catch (IOException e) {
					// a failed accept (e.g. a TLS client gone) does not stop the server
				}
			}
		});
	}

	/** Serves the requests of one connection (keep-alive) until the client closes it. */
	private static void connection(Socket s, Backend b) {
		try (s) {
			s.setSoTimeout(60000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			for (String line; (line = line(in)) != null && !line.isEmpty(); ) {
				Map<String, String> h = new HashMap<>();
				for (String l; (l = line(in)) != null && !l.isEmpty(); ) {
					int c = l.indexOf(':');
					// A repeated header keeps only its last value, while HTTP lets a recipient
					// join repeated values with commas. A line without a colon is stored whole
					// under the empty key.
					h.put(l.substring(0, Math.max(c, 0)).trim().toLowerCase(), l.substring(c + 1).trim());
				}
				if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
					out.flush();
				}
				byte[] body = "chunked".equalsIgnoreCase(h.get("transfer-encoding")) ? chunked(in)
						: in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
				String[] rl = line.split(" ");
				respond(out, rl.length > 1 ? rl[1] : "/", h, body, s.getInetAddress().getHostAddress(), b);
				// An HTTP/1.0 client is always closed after one response, even when it sends
				// Connection: keep-alive.
				if ("close".equalsIgnoreCase(h.get("connection")) || line.endsWith("/1.0")) {
					return;
				}
			}
		} catch (IOException | RuntimeException e) {
			// the connection ends
		}
	}

	private static void respond(OutputStream out, String target, Map<String, String> h, byte[] body, String ip, Backend b)
			throws IOException {
		int q = target.indexOf('?');
		String path = decode(q < 0 ? target : target.substring(0, q));
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] file;
		if (name.endsWith(".php")) {
			Backend.Req r = new Backend.Req();
			r.ip = ip;
			form(q < 0 ? "" : target.substring(q + 1), r.p);
			String type = h.getOrDefault("content-type", "");
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.startsWith("multipart/") && m.find()) {
				multipart(body, m.group(1), r);
			} else {
				form(new String(body, UTF_8), r.p);
			}
			String json = b.api(name, r);
			if (json != null) {
				send(out, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
				return;
			}
		} else if (path.equals("/web/register_deal.html") || path.equals("/web/create_comment.html")) {
			send(out, 200, "text/html; charset=utf-8", (name.startsWith("register") ? DEAL : COMMENT).getBytes(UTF_8));
			return;
		} else if (path.length() > 1 && (file = b.file(path.substring(1))) != null) {
			String type = URLConnection.guessContentTypeFromName(name);
			send(out, 200, type == null ? "application/octet-stream" : type, file);
			return;
		}
		send(out, 404, "text/plain", "not found".getBytes(UTF_8));
	}

	private static void send(OutputStream out, int code, String type, byte[] b) throws IOException {
		// Only 200 and 404 are ever sent, and any code other than 200 would carry the reason "Not
		// Found".
		out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + b.length + "\r\nAccess-Control-Allow-Origin: *\r\n\r\n").getBytes(ISO_8859_1));
		out.write(b);
		out.flush();
	}

	/** One CRLF-terminated line (UTF-8), or null at the end of the stream. */
	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) {
				return b.size() == 0 ? null : b.toString(UTF_8);
			}
			if (c != '\r') {
				b.write(c);
			}
		}
		return b.toString(UTF_8);
	}

	private static byte[] chunked(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
			b.write(in.readNBytes(n));
		}
		for (String l; (l = line(in)) != null && !l.isEmpty(); ) {
			// trailers
		}
		return b.toByteArray();
	}

	/** Adds the fields of a query string or form body; values may be raw ("tgids=[3,7]") or percent-encoded. */
	private static void form(String s, Map<String, String> p) {
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty()) {
				p.putIfAbsent(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** multipart/form-data: parts with a file name go to r.files, the others are fields. */
	private static void multipart(byte[] b, String boundary, Backend.Req r) {
		byte[] d = ("--" + boundary).getBytes(ISO_8859_1);
		for (int i = find(b, d, 0); i >= 0; ) {
			int head = i + d.length, start = find(b, "\r\n\r\n".getBytes(ISO_8859_1), head), next;
			if (start < 0 || (next = find(b, d, start + 4)) < 0) {
				return;
			}
			String headers = new String(b, head, start - head, UTF_8);
			byte[] data = Arrays.copyOfRange(b, start + 4, Math.max(start + 4, next - 2));
			Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				if (headers.contains("filename=")) {
					r.files.putIfAbsent(name.group(1), data);
				} else {
					r.p.putIfAbsent(name.group(1), new String(data, UTF_8));
				}
			}
			i = next;
		}
	}

	private static int find(byte[] b, byte[] what, int from) {
		outer:
		for (int i = from; i <= b.length - what.length; i++) {
			for (int k = 0; k < what.length; k++) {
				if (b[i + k] != what[k]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static final String DEAL = """
			<!DOCTYPE html>
			<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>服务协议</title></head>
			<body><h3>服务协议</h3>
			<p>1. 本平台为导游、领队与旅行社提供工作信息发布、申请、邀约和评价服务。</p>
			<p>2. 注册时须提供真实姓名、手机号和有效的导游证、领队证或营业执照，通过审核后方可使用全部功能。</p>
			<p>3. 用户对自己发布的行程、分享和评价负责，不得发布虚假或违法信息。</p>
			<p>4. 双方确认合作后如需解除，须经对方同意；工作结束后双方可互相评价。</p>
			<p>5. 平台妥善保管用户资料，不会向第三方泄露用户的手机号和证件照片。</p>
			</body></html>
			""";

	/** The job evaluation page: posts the rating with XHR, then navigates to refresh_all:: to close. */
	private static final String COMMENT = """
			<!DOCTYPE html>
			<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>评价</title></head>
			<body><div id="stars"></div>
			<textarea id="text" rows="5" style="width:100%" placeholder="说说这次合作"></textarea>
			<button onclick="send()">提交评价</button><p id="msg"></p>
			<script>
			var star = 5;
			function param(k) { var m = new RegExp('[?&]' + k + '=([^&]*)').exec(location.search); return m ? decodeURIComponent(m[1]) : ''; }
			function draw() {
				var h = '';
				for (var i = 1; i <= 5; i++) h += '<span style="font-size:32px" onclick="star=' + i + ';draw()">' + (i <= star ? '★' : '☆') + '</span>';
				document.getElementById('stars').innerHTML = h;
			}
			function send() {
				var c = {id: +param('id'), be_comment_id: +param('be_comment_id'), comment_type: 2, star: star * 20,
					comment: document.getElementById('text').value};
				var x = new XMLHttpRequest();
				x.open('POST', '/create_comment.php?rid=' + param('rid') + '&session_id=' + param('session_id'));
				x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
				x.onload = function () {
					var r = JSON.parse(x.responseText);
					if (r.code == 0) location.href = 'refresh_all::{}'; else document.getElementById('msg').innerText = r.msg;
				};
				x.send('comment_data=' + encodeURIComponent(JSON.stringify(c)));
			}
			draw();
			</script></body></html>
			""";
}
