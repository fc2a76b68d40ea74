// Stand-in for the watch server "shtsWS" (which also commands the watches and can't be had here): answers the app's calls from what it was sent and from a data file.
package shts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Usage: java stubs/server/ShtsServer.java PORT DATAFILE   (listens on 127.0.0.1; tests: ShtsServer.start(0, file)).
 * DATAFILE stands in for the watches: UTF-8, one record a line, blank lines and # comments ignored.
 *   gps IMEI LAT LNG yyyy-MM-dd HH:mm:ss BATTERY BASESTATION ONLINE   a reported position (BASESTATION e.g. GPS or LBS; ONLINE 1 or 0)
 *   step IMEI COUNT yyyy-MM-dd HH:mm:ss                               the watch's latest step count
 *   version CURRENT MIN MUSTUPDATE yyyy-MM-dd URL TITLE|CONTENT       the app version record (MUSTUPDATE 1 or 0; date = pushtime)
 * Steps: walkDistance (km) = steps * 0.0006, calorie (kcal) = steps * 0.04, both with two decimals.
 * State lives in memory; the maps below are public for tests to read (synchronize on the server while reading).
 */
public class ShtsServer {
	private static final List<String> SHTS = Arrays.asList("device_add", "guardian_list", "guardian_delete", "guardian_search",
			"guardian_manager", "device_detail", "device_updateAll", "device_updateTimetype", "device_updateShutdown",
			"device_updateStep", "device_updateIcon", "safety_updateStatus", "device_getStep", "gps_getLastGps", "gps_history",
			"safety_detail", "safety_manager");

	public final Map<String, String> codes = new LinkedHashMap<String, String>();                          // phone -> SMS code
	public final Map<String, Map<String, String>> accounts = new LinkedHashMap<String, Map<String, String>>(); // phone -> account
	public final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();  // IMEI -> device
	public final Map<String, Map<String, String>> bindings = new LinkedHashMap<String, Map<String, String>>(); // id -> guardian binding
	public final Map<String, Map<String, String>> zones = new LinkedHashMap<String, Map<String, String>>();    // IMEI -> safe zone
	public final Map<String, List<Map<String, String>>> positions = new LinkedHashMap<String, List<Map<String, String>>>(); // IMEI -> by time
	public final Map<String, Map<String, String>> steps = new LinkedHashMap<String, Map<String, String>>();    // IMEI -> step, addtime
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();                          // "/icons/N.jpg" -> image
	public Map<String, String> version;
	public volatile boolean failing;                                                                       // answer every call with HTTP 500, as a server out of order
	private final Random random = new Random();
	private HttpServer server;
	private int seq;

	public static ShtsServer start(int port, File dataFile) throws IOException {
		final ShtsServer s = new ShtsServer();
		s.load(dataFile);
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", ex -> s.handle(ex));
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ShtsServer s = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("ShtsServer on 127.0.0.1:" + s.port());
	}

	private void load(File f) throws IOException {
		int n = 0;
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			n++;
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String kind = line.split("\\s+")[0];
			String[] t = line.split("\\s+", kind.equals("version") ? 7 : 0);
			if (kind.equals("gps") && t.length == 9) {
				List<Map<String, String>> list = positions.get(t[1]);
				if (list == null) positions.put(t[1], list = new ArrayList<Map<String, String>>());
				String time = t[4] + " " + t[5];
				list.add(rec("addtime", time, "baseStation", t[7], "bat", t[6], "id", id(), "imei", t[1], "lat", t[2], "lng", t[3],
						"online", t[8], "uptime", time));
			} else if (kind.equals("step") && t.length == 5) {
				steps.put(t[1], rec("step", t[2], "addtime", t[3] + " " + t[4]));
			} else if (kind.equals("version") && t.length == 7) {
				String[] tc = t[6].split("\\|", 2);
				version = rec("currentVersion", t[1], "downloadUrl", t[5], "minVersion", t[2], "mustUpdate", t[3], "pushtime", t[4],
						"remarks", "", "showContent", tc.length > 1 ? tc[1] : "", "showTitle", tc[0]);
			} else {
				throw new IOException(f + ":" + n + ": bad line: " + line);
			}
		}
		for (List<Map<String, String>> list : positions.values()) {
			list.sort((a, b) -> a.get("uptime").compareTo(b.get("uptime")));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] out;
			String type = "application/json; charset=UTF-8";
			if (failing) {
				ex.sendResponseHeaders(500, -1);
				return;
			}
			if (path.startsWith("/upfile/shts/")) {
				synchronized (this) {
					out = files.get(path.substring("/upfile/shts".length()));
				}
				type = "image/jpeg";
			} else {
				String answer = answer(path, params(ex));
				out = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} finally {
			ex.close();
		}
	}

	// Form fields, or multipart parts (a file part's value keeps its bytes as ISO-8859-1 characters).
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1;) buf.write(b, 0, n);
		Map<String, String> p = new HashMap<String, String>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
			for (String part : new String(buf.toByteArray(), StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
				if (!m.find()) continue;
				String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				p.put(m.group(1), part.substring(0, h).contains("filename=") ? v
						: new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else {
			for (String kv : buf.toString("UTF-8").split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return p;
	}

	private synchronized String answer(String path, Map<String, String> p) {
		if (path.equals("/shtsWS/json/checkTerminalVersion.ws")) {
			return version == null ? env("99", "") : env("0", version);
		} else if (path.equals("/shtsWS/json/sMSAuthCode.ws")) {
			String phone = v(p, "phone");
			if (phone.isEmpty()) return env("97", "");
			String code = String.format("%04d", random.nextInt(10000));
			codes.put(phone, code);
			System.out.println("SMS " + phone + " " + code);
			return env("0", "");
		} else if (path.equals("/shtsWS/uploadFile")) {
			if (v(p, "target").isEmpty()) return env("97", "");
			String icon = "/icons/" + id() + ".jpg";
			files.put(icon, p.get("target").getBytes(StandardCharsets.ISO_8859_1));
			return env("0", "", icon, "");
		} else if (!path.startsWith("/shtsWS/json/shts/") || !path.endsWith(".ws")) {
			return null;
		}
		String call = path.substring("/shtsWS/json/shts/".length(), path.length() - 3);
		if (call.equals("user_login") || call.equals("user_regist") || call.equals("user_update")) return user(call, p);
		if (!SHTS.contains(call)) return null;
		Map<String, String> acc = accounts.get(v(p, "user"));
		if (acc == null || v(p, "token").isEmpty() || !v(p, "token").equals(acc.get("token"))) return env("11", "");
		Map<String, String> d = device(p);
		switch (call) {
		case "device_add": {
			String imei = v(p, "vo.imei"), owner = v(p, "phone");
			if (imei.isEmpty() || owner.isEmpty() || v(p, "vo.phone").isEmpty()) return env("97", "");
			List<Map<String, String>> gs = guardians(imei);
			for (Map<String, String> g : gs) {
				if (g.get("phone").equals(owner)) return env("4", "");
			}
			d = devices.get(imei);
			if (d == null) {
				// A watch that reports is switched on: shutdownStatus "0" (EditChildActivity hides its switch otherwise).
				d = rec("addtime", now(), "age", "", "companyId", "", "gender", "", "gpsUploadRate", "", "icon", "", "id", id(),
						"imei", imei, "name", "", "nodisturbStatus", "", "nodisturbTime", "", "phone", v(p, "vo.phone"),
						"pushStatus", "", "safetyStatus", "", "shutdownStatus", "0", "status", "", "stepStatus", "", "stepTime", "",
						"timetype", "", "type", v(p, "vo.type"));
				devices.put(imei, d);
			}
			bind(imei, d.get("id"), owner, "", gs.isEmpty() ? "1" : "0");
			return env("0", d);
		}
		case "guardian_list": {
			String phone = v(p, "vo.phone");
			if (phone.isEmpty()) return env("97", "");
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> g : bindings.values()) {
				if (g.get("phone").equals(phone)) list.add(with(g, "device", devices.get(g.get("imei"))));
			}
			return env("0", list);
		}
		case "guardian_delete":
			return env(bindings.remove(v(p, "vo.id")) == null ? "99" : "0", "");
		case "guardian_search": {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> g : guardians(d == null ? v(p, "vo.imei") : d.get("imei"))) {
				list.add(with(g, "device", devices.get(g.get("imei"))));
			}
			return env("0", list);
		}
		case "guardian_manager": {
			String imei = v(p, "gd.imei");
			if (imei.isEmpty() || v(p, "gd.phone").isEmpty()) return env("97", "");
			if (!devices.containsKey(imei)) return env("99", "");
			String[] ph = v(p, "gd.phone").split(","), nn = v(p, "gd.nicename").split(",", -1), ty = v(p, "gd.type").split(",", -1);
			Map<String, Map<String, String>> old = new HashMap<String, Map<String, String>>();
			for (Map<String, String> g : guardians(imei)) {
				old.put(g.get("phone"), g);
				bindings.remove(g.get("id"));
			}
			for (int i = 0; i < ph.length; i++) {
				String phone = ph[i].trim(), nick = i < nn.length ? nn[i].trim() : "", type = i < ty.length ? ty[i].trim() : "0";
				Map<String, String> g = old.get(phone);
				if (g == null) {
					bind(imei, devices.get(imei).get("id"), phone, nick, type);
				} else {
					g.put("nicename", nick);
					g.put("type", type);
					bindings.put(g.get("id"), g);
				}
			}
			return env("0", "");
		}
		}
		if (d == null) return env("99", "");
		String imei = d.get("imei");
		switch (call) {
		case "device_detail":
			return env("0", d);
		case "safety_updateStatus":
			if (v(p, "vo.status").isEmpty()) return env("97", "");
			d.put("safetyStatus", v(p, "vo.status"));
			return env("0", d);
		case "device_getStep": {
			Map<String, String> s = steps.get(imei);
			if (s == null) return env("99", "");
			int n = Integer.parseInt(s.get("step"));
			return env("0", rec("addtime", s.get("addtime"), "calorie", String.format(Locale.US, "%.2f", n * 0.04), "id", d.get("id"),
					"imei", imei, "status", d.get("stepStatus"), "step", s.get("step"), "stepStatus", d.get("stepStatus"),
					"stepTime", d.get("stepTime"), "type", d.get("type"), "walkDistance", String.format(Locale.US, "%.2f", n * 0.0006)));
		}
		case "gps_getLastGps": {
			List<Map<String, String>> list = positions.get(imei);
			if (list == null || list.isEmpty()) return env("99", "");
			return env("0", with(list.get(list.size() - 1), "device", d));
		}
		case "gps_history": {
			String day = v(p, "vo.uptime");
			if (day.isEmpty()) return env("97", "");
			day = day.substring(0, Math.min(10, day.length()));
			List<Object> out = new ArrayList<Object>();
			List<Map<String, String>> list = positions.get(imei);
			for (Map<String, String> g : list == null ? new ArrayList<Map<String, String>>() : list) {
				if (g.get("uptime").startsWith(day)) out.add(with(g, "device", d));
			}
			return out.isEmpty() ? env("99", "") : env("0", out);
		}
		case "safety_detail":
			return zones.containsKey(imei) ? env("0", zones.get(imei)) : env("99", "");
		case "safety_manager":
			// A zone sent without a start point is a cleared zone.
			if (v(p, "vo.latStart").isEmpty() || v(p, "vo.lngStart").isEmpty()) {
				zones.remove(imei);
				return env("0", "");
			}
			zones.put(imei, rec("addtime", now(), "distances", v(p, "vo.distances"), "id", id(), "imei", imei, "latEnd", v(p, "vo.latEnd"),
					"latStart", v(p, "vo.latStart"), "lngEnd", v(p, "vo.lngEnd"), "lngStart", v(p, "vo.lngStart")));
			return env("0", zones.get(imei));
		default: // device_updateAll, _updateTimetype, _updateShutdown, _updateStep, _updateIcon: vo.X sets field X unless empty.
			for (Map.Entry<String, String> e : p.entrySet()) {
				String k = e.getKey().startsWith("vo.") ? e.getKey().substring(3) : "";
				if (d.containsKey(k) && !k.equals("id") && !k.equals("imei") && !e.getValue().isEmpty()) d.put(k, e.getValue());
			}
			return env("0", d);
		}
	}

	private String user(String call, Map<String, String> p) {
		String phone = v(p, "vo.phone"), pwd = v(p, "vo.password"), code = v(p, "code");
		Map<String, String> a = accounts.get(phone);
		if (phone.isEmpty() || pwd.isEmpty() || (!call.equals("user_login") && code.isEmpty())) return env("97", "");
		if (call.equals("user_login")) {
			if (a == null || !pwd.equals(a.get("password"))) return env("2", "");
			a.put("token", UUID.randomUUID().toString().replace("-", ""));
		} else {
			if (call.equals("user_regist") && a != null) return env("1", "");
			if (call.equals("user_update") && a == null) return env("2", "");
			if (!code.equals(codes.containsKey(phone) ? codes.get(phone) : "888888")) return env("3", "");
			if (a == null) {
				a = rec("addtime", now(), "id", id(), "name", "", "password", pwd, "phone", phone,
						"token", UUID.randomUUID().toString().replace("-", ""));
				accounts.put(phone, a);
			}
			a.put("password", pwd);
		}
		List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
		for (Map<String, String> g : bindings.values()) {
			if (g.get("phone").equals(phone)) mine.add(g);
		}
		Map<String, Object> u = with(a, "device", mine.isEmpty() ? null : devices.get(mine.get(0).get("imei")));
		u.put("password", "");
		return env("0", u, "", String.valueOf(mine.size()));
	}

	// The watch named by vo.id (a device id, or an IMEI as some calls send), else by vo.imei.
	private Map<String, String> device(Map<String, String> p) {
		String key = v(p, "vo.id").isEmpty() ? v(p, "vo.imei") : v(p, "vo.id");
		for (Map<String, String> d : devices.values()) {
			if (d.get("id").equals(key) || d.get("imei").equals(key)) return d;
		}
		return null;
	}

	// The watch's bindings, main guardian (type "1") first.
	private List<Map<String, String>> guardians(String imei) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> g : bindings.values()) {
			if (g.get("imei").equals(imei)) list.add(g);
		}
		list.sort((a, b) -> b.get("type").compareTo(a.get("type")));
		return list;
	}

	private void bind(String imei, String deviceId, String phone, String nick, String type) {
		String id = id();
		bindings.put(id, rec("addtime", now(), "deviceId", deviceId, "id", id, "imei", imei, "nicename", nick, "phone", phone,
				"status", "1", "type", type));
	}

	private String id() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String v(Map<String, String> p, String k) {
		String s = p.get(k);
		return s == null ? "" : s;
	}

	private static Map<String, String> rec(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> with(Map<String, String> r, String k, Object v) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(r);
		m.put(k, v);
		return m;
	}

	private static String env(String status, Object data) {
		return env(status, data, "", "");
	}

	private static String env(String status, Object data, String expand1, String expand3) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("data", data);
		m.put("expand1", expand1);
		m.put("expand2", "");
		m.put("expand3", expand3);
		return json(m);
	}

	private static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			sb.append(sb.length() == 0 ? "{}" : "}");
		} else if (o instanceof List) {
			for (Object e : (List<?>) o) sb.append(sb.length() == 0 ? "[" : ",").append(json(e));
			sb.append(sb.length() == 0 ? "[]" : "]");
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c == '\n') sb.append("\\n");
				else if (c == '\r') sb.append("\\r");
				else if (c == '\t') sb.append("\\t");
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
		return sb.toString();
	}
}
