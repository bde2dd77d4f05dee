// Stand-in for the app's backend server, which is not available: a small HTTP server on 127.0.0.1
// answering the app's /public/* calls (see CRApp) from in-memory state seeded by stubs/backend/data.json.
// Run: java -Dsbd.host=http://127.0.0.1:8380 backend.BackendStub
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendStub {
	static final String DIR = "stubs/backend/";
	static final String JSON = "application/json;charset=UTF-8";
	static final List<String> OPEN = Arrays.asList("login", "firstLogin", "getCode", "resetPassword");
	static final List<String> CALLS = Arrays.asList("login", "firstLogin", "getCode", "resetPassword",
			"changePassword", "informationSetting", "getChildrenInfo", "addChildren", "saveHeadImage",
			"userInformation", "getUserInfomationCount", "updateInfoState", "userGps", "actualTimeVideo",
			"photographImage");
	static final String[] CHILD_KEYS = {"studentId", "studentName", "studentNum", "studentIc", "studentSchool",
			"studentClass", "studentTeacher", "teacherTelephone", "studentAddress", "studentSex", "parentsTelephone"};

	static class Parent {
		String phone, password, loginName, email, address, registerTime;
		int sex, msgSet;
		List<Student> kids = new ArrayList<Student>();
		Set<Integer> read = new HashSet<Integer>();
	}

	static class Student {
		JSONObject info;
		int id, headVer;
		long ic;
		String name, bus;
		byte[] head;
	}

	static class Event {
		int id;
		Student s;
		String date, time, kind, photo, bus;
	}

	static class Reply {
		int status;
		String type;
		byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private final Map<String, Parent> parents = new LinkedHashMap<String, Parent>();
	private final Map<Integer, Student> students = new LinkedHashMap<Integer, Student>();
	private final Map<String, JSONObject> buses = new HashMap<String, JSONObject>();
	private final List<Event> events = new ArrayList<Event>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final SecureRandom rnd = new SecureRandom();
	private HttpServer server;
	private ExecutorService pool;

	public static void main(String[] args) throws Exception {
		URI host = URI.create(System.getProperty("sbd.host", "http://127.0.0.1:8380"));
		BackendStub b = start(host.getPort() < 0 ? 80 : host.getPort());
		System.out.println("backend stand-in listening on http://127.0.0.1:" + b.port());
	}

	/** Seeds fresh state from stubs/backend/data.json and serves it on 127.0.0.1:port (0 picks a free port). */
	public static BackendStub start(int port) throws IOException {
		BackendStub b = new BackendStub();
		b.load();
		b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		b.pool = Executors.newCachedThreadPool();
		b.server.setExecutor(b.pool);
		b.server.createContext("/", b::handle);
		b.server.start();
		return b;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	// ---- what a test may read of the backend's side ----

	/** The last code "sent" by getCode type 1 (register) or 3 (reset password) to phone, or null. */
	public synchronized String lastCode(String phone, int type) {
		return codes.get(codeKey(phone, type, null));
	}

	/** The last type-2 (bind child) code "sent" to phone for the student with that IC, or null. */
	public synchronized String lastCode(String phone, int type, String studentIc) {
		return codes.get(codeKey(phone, type, studentIc));
	}

	public synchronized boolean isRead(String phone, int accountMsgId) {
		Parent p = parents.get(phone);
		return p != null && p.read.contains(accountMsgId);
	}

	/** The stored head image of a student, or null if there is none. */
	public synchronized byte[] headImage(int studentId) {
		Student s = students.get(studentId);
		return s == null ? null : s.head;
	}

	public synchronized boolean checkPassword(String phone, String password) {
		Parent p = parents.get(phone);
		return p != null && p.password.equals(password);
	}

	public synchronized boolean isBound(String phone, long studentIc) {
		Parent p = parents.get(phone);
		return p != null && p.kids.contains(byIc("" + studentIc));
	}

	/** msgSet of the account, or -1 if the phone has no account. */
	public synchronized int msgSet(String phone) {
		Parent p = parents.get(phone);
		return p == null ? -1 : p.msgSet;
	}

	// ---- seed ----

	private void load() throws IOException {
		JSONObject d;
		try {
			d = new JSONObject(new String(file("data.json"), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IOException("bad " + DIR + "data.json: " + e.getMessage(), e);
		}
		JSONArray a = d.optJSONArray("buses");
		for (int i = 0; i < a.length(); i++) {
			buses.put(a.optJSONObject(i).optString("busNum"), a.optJSONObject(i));
		}
		a = d.optJSONArray("students");
		for (int i = 0; i < a.length(); i++) {
			JSONObject j = a.optJSONObject(i);
			Student s = new Student();
			s.info = j;
			s.id = j.optInt("studentId");
			s.ic = j.optLong("studentIc");
			s.name = j.optString("studentName");
			s.bus = j.optString("bus");
			if (!j.optString("headImage").isEmpty()) {
				s.head = file(j.optString("headImage"));
				s.headVer = 1;
			}
			students.put(s.id, s);
		}
		a = d.optJSONArray("parents");
		for (int i = 0; i < a.length(); i++) {
			JSONObject j = a.optJSONObject(i);
			Parent p = new Parent();
			p.phone = j.optString("telephone");
			p.password = j.optString("password");
			p.loginName = j.optString("loginName");
			p.email = j.optString("email");
			p.sex = j.optInt("sex");
			p.address = j.optString("address");
			p.registerTime = j.optString("registerTime");
			p.msgSet = j.optInt("msgSet");
			JSONArray k = j.optJSONArray("students");
			for (int n = 0; k != null && n < k.length(); n++) {
				p.kids.add(students.get(k.optInt(n)));
			}
			parents.put(p.phone, p);
		}
		// every student riding a bus, on every date, at every schedule entry; ids are global photo indexes
		JSONArray dates = d.optJSONArray("dates"), plan = d.optJSONArray("schedule");
		for (int i = 0; i < dates.length(); i++) {
			for (int k = 0; k < plan.length(); k++) {
				for (Student s : students.values()) {
					if (!buses.containsKey(s.bus)) continue;
					Event e = new Event();
					e.id = events.size() + 1;
					e.s = s;
					e.bus = s.bus;
					e.date = dates.optString(i);
					e.time = plan.optJSONObject(k).optString("time");
					e.kind = plan.optJSONObject(k).optString("kind");
					e.photo = plan.optJSONObject(k).optString("photo");
					events.add(e);
				}
			}
		}
	}

	private byte[] file(String name) throws IOException {
		if (!files.containsKey(name)) files.put(name, Files.readAllBytes(Paths.get(DIR + name)));
		return files.get(name);
	}

	// ---- HTTP ----

	private void handle(HttpExchange x) throws IOException {
		Reply r;
		try {
			String host = x.getRequestHeaders().getFirst("Host");
			host = "http://" + (host == null ? "127.0.0.1:" + port() : host);
			Map<String, String> f = form(x);
			synchronized (this) {
				r = route(x.getRequestMethod(), x.getRequestURI().getPath(), f, host);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = text(500, "server error: " + e);
		}
		x.getResponseHeaders().set("Content-Type", r.type);
		x.sendResponseHeaders(r.status, r.body.length);
		x.getResponseBody().write(r.body);
		x.close();
	}

	private Reply route(String method, String path, Map<String, String> f, String host) throws IOException {
		String name = path.startsWith("/public/") ? path.substring(8) : "";
		if (name.equals("imageByIndex")) { // the app's image loader GETs these without a token
			Event e = event(f.get("index"));
			return e == null ? text(404, "no such photo") : new Reply(200, "image/png", file(e.photo));
		}
		if (name.matches("headImage/\\d+/\\d+\\.png")) {
			Student s = students.get(Integer.valueOf(name.split("/")[1]));
			return s == null || s.head == null ? text(404, "no such image") : new Reply(200, "image/png", s.head);
		}
		if (!method.equals("POST") || !CALLS.contains(name)) return text(404, "not found: " + path);
		Parent p = parents.get(tokens.get(f.get("token")));
		if (p == null && !OPEN.contains(name)) return text(401, "token missing or unknown");
		String phone = f.get("telephone"), code = f.get("code");
		Student s;
		switch (name) {
		case "login":
			p = parents.get(phone);
			if (p == null || !p.password.equals(f.get("password"))) return fail("账号或密码错误");
			return session(p, host, "登录成功");
		case "getCode":
			return getCode(f.get("codeType"), phone, f.get("studentIc"));
		case "firstLogin":
			if (parents.containsKey(phone)) return fail("该手机号已注册");
			if (!takeCode(codeKey(phone, 1, null), code, true)) return fail("验证码错误");
			p = new Parent();
			p.phone = phone;
			p.password = phone.substring(Math.max(0, phone.length() - 6));
			p.loginName = phone;
			p.email = "";
			p.address = "";
			p.registerTime = now();
			p.msgSet = 1;
			parents.put(phone, p);
			return session(p, host, "注册成功");
		case "resetPassword":
			p = parents.get(phone);
			if (p == null) return fail("该手机号未注册");
			String pw = f.get("password1");
			if (pw == null || pw.isEmpty() || !pw.equals(f.get("password2"))) return fail("两次输入的密码不一致");
			if (!takeCode(codeKey(phone, 3, null), code, true)) return fail("验证码错误");
			p.password = pw;
			return session(p, host, "密码重置成功");
		case "changePassword":
			if (!p.password.equals(f.get("oldpassword"))) return fail("原密码错误");
			pw = f.get("password1");
			if (pw == null || pw.isEmpty() || !pw.equals(f.get("password2"))) return fail("两次输入的密码不一致");
			p.password = pw;
			return ok("密码修改成功", null);
		case "informationSetting":
			String m = f.get("msgSet");
			if (!"0".equals(m) && !"1".equals(m)) {
				return reply(false, "消息设置参数错误", obj("userReInfo", user(p, f.get("token"))));
			}
			p.msgSet = Integer.parseInt(m);
			return ok("设置成功", obj("userReInfo", user(p, f.get("token"))));
		case "getChildrenInfo":
		case "addChildren":
			s = byIc(f.get("studentIc"));
			if (s == null) return fail("学生IC卡号不存在");
			if (!takeCode(codeKey(p.phone, 2, f.get("studentIc")), code, name.equals("addChildren"))) {
				return fail("验证码错误");
			}
			if (name.equals("getChildrenInfo")) return ok("", child(s, host));
			if (!p.kids.contains(s)) p.kids.add(s);
			return ok("绑定成功", obj("childrenInfo", children(p, host)));
		case "saveHeadImage":
			s = students.get(toInt(f.get("studentId"), -1));
			if (s == null || !p.kids.contains(s)) return fail("学生不存在");
			String img = f.get("headImage");
			if (img == null || img.isEmpty()) return fail("请选择头像");
			s.head = img.getBytes(StandardCharsets.ISO_8859_1);
			s.headVer++;
			return ok("头像保存成功", obj("childrenInfo", children(p, host)));
		case "userInformation":
			List<Event> l = messages(p);
			int size = Math.max(1, toInt(f.get("pageSize"), 20)), page = Math.max(1, toInt(f.get("currentPage"), 1));
			JSONArray msgs = new JSONArray();
			for (int i = (page - 1) * size; i < Math.min(l.size(), page * size); i++) {
				Event e = l.get(i);
				msgs.put(obj("accountMsgId", e.id, "msgContent", "<b>" + e.s.name + "</b> " + e.date + " " + e.time
						+ " 在 " + e.bus + (e.kind.equals("in") ? " 上车" : " 下车"), "sendDate", e.date + " " + e.time,
						"isLook", p.read.contains(e.id) ? 1 : 0, "headImage", headUrl(e.s, host)));
			}
			return ok("", obj("msgs", msgs));
		case "getUserInfomationCount":
			return ok("", messages(p).size());
		case "updateInfoState":
			Event e = event(f.get("accountMsgId"));
			if (e == null || !p.kids.contains(e.s)) return fail("消息不存在");
			p.read.add(e.id);
			return ok("", null);
		case "userGps":
			JSONArray a = new JSONArray();
			for (Student k : p.kids) {
				JSONObject b = buses.get(k.bus);
				if (b != null) a.put(obj("childName", k.name, "busNum", k.bus, "date", now(), "lat", b.optDouble("lat"),
						"lon", b.optDouble("lon"), "ele", b.optDouble("ele")));
			}
			return ok("", a);
		case "actualTimeVideo":
			a = new JSONArray();
			for (Student k : p.kids) {
				JSONObject b = buses.get(k.bus);
				String url = b == null ? "" : b.optString("url");
				a.put(obj("childrenName", k.name, "busNum", k.bus, "success", !url.isEmpty(), "code", url.isEmpty() ? "1" : "0",
						"desc", b == null ? "该学生未乘坐校车" : url.isEmpty() ? "该车辆未安装摄像头" : "视频连接正常", "url", url));
			}
			return ok("", a);
		default: // photographImage
			a = new JSONArray();
			for (Student k : p.kids) {
				JSONArray idx = new JSONArray();
				for (Event ev : events) {
					if (ev.s == k && ev.date.equals(f.get("date"))) idx.put(obj("index", ev.id, "busNum", ev.bus, "time", ev.time));
				}
				if (idx.length() > 0) a.put(obj("childName", k.name, "studentIc", k.ic, "imgIndex", idx));
			}
			return ok("", a);
		}
	}

	private Reply getCode(String type, String phone, String ic) {
		if (phone == null || phone.isEmpty()) return fail("手机号码不能为空");
		if ("1".equals(type) && parents.containsKey(phone)) return fail("该手机号已注册");
		if ("3".equals(type) && !parents.containsKey(phone)) return fail("该手机号未注册");
		if ("2".equals(type) && !parents.containsKey(phone)) return fail("请先登录");
		if ("2".equals(type) && byIc(ic) == null) return fail("学生IC卡号不存在");
		if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) return fail("验证码类型错误");
		String c = String.format("%06d", rnd.nextInt(1000000));
		codes.put(codeKey(phone, Integer.parseInt(type), ic), c);
		System.out.println("SMS to " + phone + ": code " + c);
		return ok("验证码已发送", null);
	}

	private Reply session(Parent p, String host, String msg) {
		String t = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
		tokens.put(t, p.phone);
		return ok(msg, obj("userReInfo", user(p, t), "childrenInfo", children(p, host)));
	}

	private JSONObject user(Parent p, String token) {
		return obj("token", token, "loginName", p.loginName, "telephone", p.phone, "email", p.email, "sex", p.sex,
				"address", p.address, "registerTime", p.registerTime, "msgSet", p.msgSet);
	}

	private JSONArray children(Parent p, String host) {
		JSONArray a = new JSONArray();
		for (Student s : p.kids) a.put(child(s, host));
		return a;
	}

	private JSONObject child(Student s, String host) {
		JSONObject o = obj("headImage", headUrl(s, host));
		for (String k : CHILD_KEYS) put(o, k, s.info.opt(k));
		return o;
	}

	private String headUrl(Student s, String host) {
		return s.head == null ? "" : host + "/public/headImage/" + s.id + "/" + s.headVer + ".png";
	}

	/** The parent's messages (check-in/out events of the bound children), newest first. */
	private List<Event> messages(Parent p) {
		List<Event> l = new ArrayList<Event>();
		for (Event e : events) if (p.kids.contains(e.s)) l.add(e);
		l.sort((a, b) -> {
			int c = (b.date + b.time).compareTo(a.date + a.time);
			return c != 0 ? c : b.id - a.id;
		});
		return l;
	}

	private Event event(String id) {
		int i = toInt(id, 0);
		return i >= 1 && i <= events.size() ? events.get(i - 1) : null;
	}

	private Student byIc(String ic) {
		for (Student s : students.values()) if (ic != null && ("" + s.ic).equals(ic.trim())) return s;
		return null;
	}

	private static String codeKey(String phone, int type, String ic) {
		return phone + "|" + type + (type == 2 ? "|" + (ic == null ? "" : ic.trim()) : "");
	}

	private boolean takeCode(String key, String given, boolean consume) {
		String c = codes.get(key);
		if (c == null || !c.equals(given == null ? null : given.trim())) return false;
		if (consume) codes.remove(key);
		return true;
	}

	// ---- request parsing and replies ----

	/** Query string plus the form body: url-encoded, or multipart (file parts kept as ISO-8859-1 strings, i.e. raw bytes). */
	private static Map<String, String> form(HttpExchange x) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		urlencoded(x.getRequestURI().getRawQuery(), f);
		InputStream in = x.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
		if (ct != null && ct.startsWith("multipart/form-data") && m.find()) {
			String body = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
			for (String part : body.split(Pattern.quote("--" + m.group(1)))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
				if (!name.find()) continue;
				String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				boolean isFile = part.substring(0, h).contains("filename=");
				f.put(name.group(1), isFile ? data : new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else {
			urlencoded(new String(out.toByteArray(), StandardCharsets.UTF_8), f);
		}
		return f;
	}

	private static void urlencoded(String s, Map<String, String> f) throws IOException {
		if (s == null) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			f.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static Reply ok(String msg, Object record) {
		return reply(true, msg, record);
	}

	private static Reply fail(String msg) {
		return reply(false, msg, null);
	}

	private static Reply reply(boolean success, String msg, Object record) {
		JSONObject o = obj("success", success, "msg", msg, "errorCode", success ? 0 : 1, "record", record);
		return new Reply(200, JSON, o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply text(int status, String s) {
		return new Reply(status, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	private static void put(JSONObject o, String k, Object v) {
		try {
			o.put(k, v);
		} catch (Exception e) {
			throw new IllegalArgumentException(k + ": " + e.getMessage(), e);
		}
	}

	private static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
