/*
 * STAND-IN for the servers the SDKs talk to, which are not part of this repo: the pay server
 * (/init, /order/create, /order/update, /order/fill_orders and the error-report URL /init hands
 * out), the IP-location service (/ipquery), the report server (/r_w_d, /app_update) and the APK
 * it offers (/apk/..., with Range). One JDK HttpServer on 127.0.0.1:80; the test hosts file points
 * every host name the code uses here. Each answer is computed from the request, and every request
 * is kept so that a test can read back what the server received.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xy.report.util.DESUtils;
import com.xy.report.util.KeyConstants;

import cn.encore.small.library.utils.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer implements HttpHandler {

	public static final String ERROR_REPORT_URL = "http://api.payserver.example/error_report";
	public static final String APK_URL = "http://cdn.report.example/apk/popstar.apk";

	/** Pay types whose billing is a list of billing points (see Billing). */
	private static final List<String> LIST_PAY_TYPES = Arrays.asList("7", "16", "25", "28", "29", "32");

	/** Where the IP-location service places a caller, by address: province, city. */
	private static final Map<String, String[]> PLACES = new HashMap<String, String[]>();

	static {
		PLACES.put("127.0.0.1", new String[] { "广东省", "深圳市" });
	}

	/** One request as it arrived: its path, parameters, Range header and decrypted stream, if any. */
	public static class Received {
		public final String path;
		public final Map<String, String> params;
		public final String range;
		public final String stream;

		Received(String path, Map<String, String> params, String range, String stream) {
			this.path = path;
			this.params = params;
			this.range = range;
			this.stream = stream;
		}
	}

	/** The newest version the report server offers, and the APK it serves for it. */
	private int latestVersion = 1;
	private String updateDesc = "";
	private boolean forceUpdate = false;
	private String apkMd5 = "";
	public byte[] apk = new byte[0];

	/** The report server's copy of the signing key, taken when it starts. */
	private final String reportKey = KeyConstants.REPORT_ENCRYPT_STR;
	private final List<Received> received = new ArrayList<Received>();
	private final HttpServer server;
	private int orders = 0;

	private StandInServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this);
	}

	public static StandInServer start() throws Exception {
		StandInServer standIn = new StandInServer();
		standIn.server.start();
		return standIn;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Offers a newer version: its version code, description, force flag and APK (whose MD5 the
	 * update answer announces).
	 */
	public void publish(int versionCode, String desc, boolean force, byte[] apkBytes) throws Exception {
		latestVersion = versionCode;
		updateDesc = desc;
		forceUpdate = force;
		apk = apkBytes;
		apkMd5 = md5(apkBytes);
	}

	/** What arrived at paths ending with pathEnd, oldest first. */
	public synchronized List<Received> received(String pathEnd) {
		List<Received> list = new ArrayList<Received>();
		for (Received r : received) {
			if (r.path.endsWith(pathEnd)) {
				list.add(r);
			}
		}
		return list;
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
			String stream = null;
			if (params.containsKey("stream")) {
				// the report's stream is URL-encoded once more before it is sent (HttpReportApi)
				String raw = params.get("stream");
				stream = DESUtils.decrypt(path.endsWith("/r_w_d") ? URLDecoder.decode(raw, "UTF-8") : raw);
			}
			synchronized (this) {
				received.add(new Received(path, params, exchange.getRequestHeaders().getFirst("Range"), stream));
			}
			String caller = exchange.getRemoteAddress().getAddress().getHostAddress();

			if (path.endsWith("/init")) {
				JSONObject request = new JSONObject(stream);
				boolean hasKey = !request.optString("app_key").equals("") && !request.optString("app_secret").equals("");
				JSONObject errorReport = new JSONObject().put("report_url", ERROR_REPORT_URL).put("is_report", true);
				answer(exchange, 200, result(hasKey ? 200 : 401, hasKey ? "ok" : "no app key or secret")
						.put("data", new JSONObject().put("error_report", errorReport)));
			} else if (path.endsWith("/order/create")) {
				answer(exchange, 200, createOrder(new JSONObject(stream), caller));
			} else if (path.endsWith("/order/update")) {
				boolean hasOrder = !new JSONObject(stream).optString("oid").equals("");
				answer(exchange, 200, result(hasOrder ? 200 : 400, hasOrder ? "ok" : "no order id"));
			} else if (path.endsWith("/order/fill_orders")) {
				int count = new JSONArray(stream).length();
				answer(exchange, 200, result(200, "ok").put("count", count));
			} else if (path.endsWith("/error_report")) {
				answer(exchange, 200, result(200, "ok"));
			} else if (path.endsWith("/ipquery")) {
				String[] place = PLACES.containsKey(caller) ? PLACES.get(caller) : new String[] { "", "" };
				String text = "var lo=\"" + place[0] + "\", lc=\"" + place[1] + "\";\nvar localAddress={city:\""
						+ place[1] + "\", province:\"" + place[0] + "\"}";
				send(exchange, 200, text.getBytes("GBK"), "text/javascript; charset=GBK");
			} else if (path.endsWith("/r_w_d")) {
				answer(exchange, 200, report(params, stream));
			} else if (path.endsWith("/app_update")) {
				answer(exchange, 200, update(params));
			} else if (path.startsWith("/apk/")) {
				sendApk(exchange);
			} else {
				send(exchange, 404, "not found".getBytes("UTF-8"), "text/plain");
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(exchange, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain");
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * An order for the request's product: its id, time, the caller's address, and billing at the
	 * request's price for each pay type it lists. Charges of 10 yuan or more ask for confirmation.
	 */
	private synchronized JSONObject createOrder(JSONObject request, String caller) throws Exception {
		int price = request.optInt("price");
		int pid = request.optInt("pid");
		if (price <= 0 || pid <= 0) {
			return result(400, "bad product");
		}
		String orderId = "XY" + request.optLong("created") + String.format("%04d", ++orders);
		JSONObject billing = new JSONObject();
		for (String payType : request.optString("pay_type").split(",")) {
			if (payType.equals("")) {
				continue;
			}
			JSONObject info = new JSONObject().put("price", price).put("payCode", "PC" + payType + "_" + pid);
			billing.put("pt_" + payType, LIST_PAY_TYPES.contains(payType) ? new JSONArray().put(info) : info);
		}
		JSONObject data = new JSONObject().put("order_id", orderId).put("created", request.optLong("created"))
				.put("ip", caller).put("pay_type", request.optString("pay_type")).put("billing", billing)
				.put("is_confirm", price >= 1000 ? 1 : 0);
		return result(200, "ok").put("data", data);
	}

	/** Checks the sign the way HttpReportApi makes it. */
	private JSONObject report(Map<String, String> params, String stream) throws Exception {
		String sign = MD5Util.getMD5String(reportKey + "nonce" + params.get("nonce") + "stream"
				+ params.get("stream") + "timestamp" + params.get("timestamp"));
		if (!sign.equals(params.get("sign"))) {
			return new JSONObject().put("err_code", 401).put("err_msg", "bad sign");
		}
		if (stream == null) {
			return new JSONObject().put("err_code", 400).put("err_msg", "bad stream");
		}
		return new JSONObject().put("err_code", 200).put("err_msg", "ok");
	}

	private JSONObject update(Map<String, String> params) throws Exception {
		int version = Integer.parseInt(params.get("versionCode"));
		JSONObject data = new JSONObject().put("isUpdate", version < latestVersion).put("desc", updateDesc)
				.put("force", forceUpdate).put("downloadUrl", version < latestVersion ? APK_URL : "")
				.put("md5", apkMd5);
		return result(200, "ok").put("data", data);
	}

	/** The APK, or its tail from the offset a "Range: bytes=N-" header asks for. */
	private void sendApk(HttpExchange exchange) throws Exception {
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null) {
			send(exchange, 200, apk, "application/vnd.android.package-archive");
			return;
		}
		int from = Integer.parseInt(range.replace("bytes=", "").split("-")[0]);
		if (from >= apk.length) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
			send(exchange, 416, new byte[0], "text/plain");
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
		send(exchange, 206, Arrays.copyOfRange(apk, from, apk.length), "application/vnd.android.package-archive");
	}

	private static JSONObject result(int code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private static void answer(HttpExchange exchange, int status, JSONObject body) throws Exception {
		send(exchange, status, body.toString().getBytes("UTF-8"), "application/json; charset=UTF-8");
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parse(String form) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (form == null || form.equals("")) {
			return params;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
