// Stand-in for the app's web service (jlapi.asmx), which cannot be had: the state behind its methods, kept in memory and seeded from /jlapi/seed.json.
package jlapi;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class JlapiStore {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Set<String> PICTURES = new HashSet<String>(Arrays.asList("imagename", "photo", "img", "startpage", "download"));

	public final Map<String, List<Map<String, String>>> db;
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Random random = new Random();
	String host;

	public JlapiStore() {
		db = GSON.fromJson(new InputStreamReader(JlapiStore.class.getResourceAsStream("/jlapi/seed.json"), StandardCharsets.UTF_8),
				new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
	}

	/** Answers one method call with the JSON text of {ErrorCode, ErrorContent, Content}; host is the request's Host header. */
	public synchronized String call(String method, Map<String, String> q, String host) {
		this.host = host;
		Map<String, Object> r;
		try {
			r = answer(method, q);
		} catch (RuntimeException e) {
			r = env("9998", "服务器出错：" + e, "[]");
		}
		return GSON.toJson(r);
	}

	/** A seed picture or an uploaded one, or null. */
	public synchronized byte[] image(String name) {
		if (uploads.containsKey(name))
			return uploads.get(name);
		if (name.contains("/") || name.contains(".."))
			return null;
		try {
			java.io.InputStream in = JlapiStore.class.getResourceAsStream("/jlapi/img/" + name);
			return in == null ? null : JlapiServer.read(in);
		} catch (java.io.IOException e) {
			return null;
		}
	}

	Map<String, Object> answer(String m, Map<String, String> q) {
		final String uid = v(q, "uid");
		String city = v(q, "city");
		Map<String, String> me = row("users", uid);
		List<Object> out = new ArrayList<Object>();
		switch (m) {
		case "login":
			for (Map<String, String> u : t("users"))
				if (u.get("phone").equals(v(q, "phone")) && u.get("pwd").equals(v(q, "pwd"))) {
					u.put("logintime", now());
					return ok("登录成功", list(user(u)));
				}
			return fail("手机号或密码错误");
		case "regist": {
			String phone = v(q, "phone");
			if (!phone.matches("1\\d{10}"))
				return fail("请输入11位手机号");
			if (v(q, "pwd").isEmpty())
				return fail("请输入密码");
			if (find("users", "phone", phone) != null)
				return fail("该手机号已注册");
			Map<String, String> u = add("users", "phone", phone, "pwd", v(q, "pwd"), "uname", v(q, "uname"), "qxcname", v(q, "qxcname"),
					"photo", "", "record", "0", "addr", v(q, "addr"), "city", "", "position", "", "logintime", "", "stype", "1", "statu", "1",
					"pubtime", now(), "collectedNews", "", "pretime", "");
			return ok("注册成功", list(user(u)));
		}
		case "updatePwd":
			if (me == null)
				return fail("用户不存在");
			if (!me.get("pwd").equals(v(q, "oldpwd")))
				return fail("原密码错误");
			if (v(q, "newpwd").isEmpty())
				return fail("新密码不能为空");
			me.put("pwd", v(q, "newpwd"));
			return ok("修改成功", "[]");
		case "updatePhoto": {
			if (me == null)
				return fail("用户不存在");
			String name = save(v(q, "photo"));
			if (name == null)
				return fail("图片格式不正确");
			me.put("photo", name);
			return ok("上传成功", list(map("photo", url(name))));
		}
		case "getSellerBaseById": {
			Map<String, String> u = row("users", v(q, "nid"));
			if (u == null)
				return fail("用户不存在");
			return ok("成功", list(map("id", u.get("id"), "nickname", u.get("qxcname"), "photo", url(u.get("photo")), "views", "0")));
		}
		case "getAllUsers": {
			int size = Math.max(1, num(v(q, "pagesize"), 10)), page = Math.max(1, num(v(q, "pagenum"), 1));
			List<Map<String, String>> us = t("users");
			for (int i = (page - 1) * size; i < us.size() && i < page * size; i++)
				out.add(pick(us.get(i), "id", "phone", "qxcname", "uname", "photo", "addr", "city"));
			return ok("成功", out);
		}

		case "gettopseller":
			return ok("成功", sellers(uid, city, s -> has(s.get("top"), "1")));
		case "getSellerByCcj":
			return ok("成功", sellers(uid, city, s -> has(s.get("ccj"), "1")));
		case "getSellerByEsc": {
			List<Object> esc = new ArrayList<Object>();
			for (Map<String, String> s : t("sellers"))
				if (in(s, city) && has(s.get("esc"), "1"))
					esc.add(map("id", s.get("id"), "pname", s.get("title"), "imagename", url(s.get("photo").split(",")[0])));
			return ok("成功", esc);
		}
		case "getSellerByType": {
			final String name = v(q, "typename");
			return ok("成功", sellers(uid, city, s -> has(s.get("typename"), name)));
		}
		case "getSellerByDecorition": {
			final String name = v(q, "decorition");
			return ok("成功", sellers(uid, city, s -> has(s.get("decorition"), name)));
		}
		case "getSellerByParts": {
			final String pid = v(q, "pid");
			List<Object> all = sellers(uid, city, s -> has(s.get("parts"), pid));
			int size = Math.max(1, num(v(q, "pagesize"), 10)), page = Math.max(1, num(v(q, "pagenum"), 1));
			return ok("成功", all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
		}
		case "SearchSeller": {
			final String k = v(q, "keyword").trim();
			return ok("成功", sellers(uid, city, s -> s.get("title").contains(k) || s.get("service").contains(k)
					|| s.get("ranges").contains(k) || s.get("addr").contains(k)));
		}
		case "getCollectedSeller": {
			final String id = v(q, "id");
			return ok("成功", sellers(id, "", s -> find("collects", "uid", id, "sid", s.get("id")) != null));
		}
		case "getSellerByid": {
			Map<String, String> s = row("sellers", v(q, "nid"));
			if (s == null)
				return fail("商家不存在");
			return ok("成功", list(seller(s, uid)));
		}
		case "getRecommendSeller":
			for (Map<String, String> s : t("sellers"))
				if (in(s, city) && has(s.get("recommend"), "1"))
					out.add(map("statu", "1", "imagename", url(s.get("photo").split(",")[0]), "title", s.get("title"), "id", s.get("id"),
							"nid", s.get("id"), "content", s.get("slogan")));
			return ok("成功", out);
		case "addSellerViews": {
			Map<String, String> s = row("sellers", v(q, "nid"));
			if (s == null)
				return fail("商家不存在");
			s.put("views", "" + (num(s.get("views"), 0) + 1));
			return ok("成功", list(map("views", s.get("views"))));
		}
		case "collectSeller": {
			if (me == null)
				return fail("用户不存在");
			String sid = v(q, "mid");
			if (row("sellers", sid) == null)
				return fail("商家不存在");
			Map<String, String> c = find("collects", "uid", uid, "sid", sid);
			if (v(q, "op").equals("add")) {
				if (c == null)
					add("collects", "uid", uid, "sid", sid);
				return ok("收藏成功", "[]");
			}
			if (v(q, "op").equals("del")) {
				t("collects").remove(c);
				return ok("已取消收藏", "[]");
			}
			return fail("参数错误");
		}
		case "addCalls": {
			if (me == null)
				return fail("用户不存在");
			Map<String, String> s = row("sellers", v(q, "gid"));
			if (s == null)
				return fail("商家不存在");
			add("calls", "uid", uid, "gid", s.get("id"), "phone", v(q, "phone"), "time", now());
			s.put("calltimes", "" + (num(s.get("calltimes"), 0) + 1));
			return ok("记录成功", "");
		}
		case "getCallsByid":
		case "getCallsByidForAndroid":
			for (Map<String, String> c : reversed("calls"))
				if (c.get("uid").equals(uid)) {
					Map<String, String> s = row("sellers", c.get("gid"));
					out.add(map("id", c.get("gid"), "gid", c.get("gid"), "uid", uid, "title", s == null ? "" : s.get("title"),
							"time", c.get("time"), "phone", c.get("phone"), "qxcname", me == null ? "" : me.get("qxcname")));
				}
			if (m.equals("getCallsByid"))
				return ok("成功", out);
			Map<String, Object> r = env("0000", "成功", "");
			r.put("Content", out);
			return r;
		case "freeCall":
			add("freecalls", "callnumber", v(q, "callnumber"), "mynumber", v(q, "mynumber"), "time", now());
			return ok("拨打成功，请等待回拨", "[]");
		case "share":
			add("shares", "uid", uid, "time", now());
			return ok("分享成功", "[]");
		case "addSuggestion":
			if (v(q, "content").trim().isEmpty())
				return fail("请填写意见内容");
			add("suggestions", "uid", uid, "content", v(q, "content"), "time", now());
			return ok("提交成功，感谢您的反馈", "[]");

		case "getInteract":
		case "getInteractByid":
			for (Map<String, String> p : reversed("posts"))
				if (m.equals("getInteract") ? in(p, city) : p.get("uid").equals(uid))
					out.add(post(p, uid));
			return ok("成功", out);
		case "addInteract": {
			if (me == null)
				return fail("用户不存在");
			String img = "";
			if (!v(q, "photo").isEmpty() && (img = save(v(q, "photo"))) == null)
				return fail("图片格式不正确");
			if (v(q, "content").trim().isEmpty() && img.isEmpty())
				return fail("内容不能为空");
			Map<String, String> p = add("posts", "uid", uid, "content", v(q, "content"), "img", img, "statu", "1",
					"city", city.isEmpty() ? me.get("city") : city, "pubtime", now());
			return ok("发布成功", list(post(p, uid)));
		}
		case "addRelay":
			if (me == null)
				return fail("用户不存在");
			if (row("posts", v(q, "fid")) == null)
				return fail("帖子不存在");
			if (v(q, "content").trim().isEmpty())
				return fail("回复内容不能为空");
			add("replies", "fid", v(q, "fid"), "uid", uid, "content", v(q, "content"), "pubtime", now());
			return ok("回复成功", "[]");
		case "getReplay":
			if (row("posts", v(q, "id")) == null)
				return fail("帖子不存在");
			for (Map<String, String> r2 : t("replies"))
				if (r2.get("fid").equals(v(q, "id"))) {
					Map<String, String> u = row("users", r2.get("uid"));
					out.add(map("id", r2.get("id"), "content", r2.get("content"), "phone", u == null ? "" : u.get("phone"),
							"pubtime", r2.get("pubtime"), "uname", name(u)));
				}
			return ok("成功", out);
		case "views": {
			String iid = v(q, "interid");
			if (me == null)
				return fail("用户不存在");
			if (row("posts", iid) == null)
				return fail("帖子不存在");
			Map<String, String> like = find("likes", "uid", uid, "iid", iid);
			if (v(q, "op").equals("add")) {
				if (like != null)
					return fail("您已经赞过了");
				add("likes", "uid", uid, "iid", iid);
			} else if (v(q, "op").equals("del")) {
				if (like == null)
					return fail("您还没有赞过");
				t("likes").remove(like);
			} else
				return fail("参数错误");
			return ok(like == null ? "点赞成功" : "取消赞", list(map("views", "" + count("likes", "iid", iid))));
		}

		case "getsign":
			if (me == null)
				return fail("用户不存在");
			return ok("成功", list(map("uid", uid, "issign", find("signs", "uid", uid, "date", today()) == null ? "0" : "1")));
		case "signin":
			if (me == null)
				return fail("用户不存在");
			if (find("signs", "uid", uid, "date", today()) != null)
				return fail("今日已签到");
			add("signs", "uid", uid, "date", today());
			me.put("record", "" + (num(me.get("record"), 0) + 2));
			return ok("签到成功，获得2积分", list(map("record", me.get("record"))));
		case "drawByRecords": {
			if (me == null)
				return fail("用户不存在");
			int record = num(me.get("record"), 0);
			if (record < 20)
				return fail("积分不足，抽奖需要20积分");
			me.put("record", "" + (record - 20));
			int roll = random.nextInt(100), sum = 0;
			for (Map<String, String> p : t("prizes")) {
				sum += num(p.get("getp"), 0);
				if (roll < sum && num(p.get("num"), 0) > 0) {
					p.put("num", "" + (num(p.get("num"), 0) - 1));
					return ok("恭喜您抽中了" + p.get("pname") + "！", list(map("prize", p.get("pname"), "record", me.get("record"))));
				}
			}
			return ok("很遗憾，没有抽中，再接再厉！", list(map("prize", "", "record", me.get("record"))));
		}
		case "getPrizes":
			for (Map<String, String> p : t("prizes"))
				out.add(pick(p, "id", "pname", "money", "statu", "num", "getp"));
			return ok("成功", out);
		case "getgoods":
			for (Map<String, String> g : t("goods")) {
				Map<String, Object> o = pick(g, "id", "gname", "price", "num", "record", "content", "abstrac", "imagename");
				o.put("content", base64(g.get("content")));
				out.add(o);
			}
			return ok("成功", out);

		case "chatList": {
			if (me == null)
				return fail("用户不存在");
			Set<String> seen = new HashSet<String>();
			for (Map<String, String> c : reversed("chats")) {
				boolean mine = c.get("sid").equals(uid);
				if ((mine || c.get("rid").equals(uid)) && seen.add(mine ? c.get("rid") : c.get("sid"))) {
					Map<String, String> s = row("users", c.get("sid")), r2 = row("users", c.get("rid"));
					out.add(map("rid", c.get("rid"), "sid", c.get("sid"), "sendName", s == null ? "" : s.get("uname"), "sendPhoto", url(s == null ? "" : s.get("photo")),
							"receiverName", r2 == null ? "" : r2.get("uname"), "receiverPhoto", url(r2 == null ? "" : r2.get("photo")),
							"content", c.get("content"), "time", c.get("time")));
				}
			}
			return ok("成功", out);
		}
		case "chatRecords": {
			Map<String, String> peer = row("users", v(q, "rid"));
			if (peer == null || me == null || peer == me)
				return env("0002", "对方用户不存在", "[]");
			for (Map<String, String> c : t("chats"))
				if (c.get("sid").equals(uid) && c.get("rid").equals(peer.get("id")) || c.get("sid").equals(peer.get("id")) && c.get("rid").equals(uid))
					out.add(map("id", c.get("id"), "rid", c.get("rid"), "sid", c.get("sid"), "time", c.get("time"),
							"receiverName", peer.get("uname"), "receiverPhoto", url(peer.get("photo")), "content", c.get("content")));
			return ok("成功", out);
		}
		case "addchat":
			if (me == null || row("users", v(q, "rid")) == null)
				return fail("用户不存在");
			if (v(q, "content").trim().isEmpty())
				return fail("消息内容不能为空");
			add("chats", "sid", uid, "rid", v(q, "rid"), "content", v(q, "content"), "time", now());
			return ok("发送成功", "[]");

		case "banner":
			for (Map<String, String> b : t("banners"))
				if (in(b, city))
					out.add(pick(b, "id", "nid", "imagename", "title", "statu", "content"));
			return ok("成功", out);
		case "getNotice":
			for (Map<String, String> n : reversed("notices"))
				if (in(n, city))
					out.add(pick(n, "id", "title", "content", "pubtime"));
			return ok("成功", out);
		case "gettype":
			for (Map<String, String> r2 : t("types"))
				out.add(pick(r2, "id", "typename"));
			return ok("成功", out);
		case "gettypebyid":
			for (Map<String, String> r2 : t("subtypes"))
				if (r2.get("fid").equals(v(q, "fid")))
					out.add(pick(r2, "id", "fid", "typename", "imagename"));
			return ok("成功", out);
		case "getparts":
		case "getqbzx":
			for (Map<String, String> r2 : t(m.equals("getparts") ? "parts" : "qbzx"))
				out.add(pick(r2, "id", "pname", "imagename"));
			return ok("成功", out);
		case "getdecorition": {
			List<Map<String, String>> ds = new ArrayList<Map<String, String>>(t("decoritions"));
			Collections.sort(ds, Comparator.comparingInt(d -> num(d.get("paixu"), 0)));
			for (Map<String, String> d : ds)
				out.add(map("id", num(d.get("id"), 0), "decorition", d.get("decorition"), "paixu", num(d.get("paixu"), 0)));
			return ok("成功", out);
		}
		case "getProvince":
			for (Map<String, String> r2 : t("provinces"))
				out.add(pick(r2, "id", "aname"));
			return ok("成功", out);
		case "getCity":
			for (Map<String, String> r2 : t("cities"))
				if (r2.get("pid").equals(v(q, "id")))
					out.add(pick(r2, "id", "pid", "aname"));
			return ok("成功", out);
		case "getStartPage":
			return ok("成功", list(pick(t("startpage").get(0), "startpage")));
		case "getVersion": {
			Map<String, String> ver = t("version").get(0);
			if (ver.get("vn").equals(v(q, "version")))
				return ok("已是最新版本", "[]");
			return env("0001", "发现新版本", list(pick(ver, "id", "vn", "download", "content", "time")));
		}
		default:
			return env("9999", "没有这个接口：" + m, "[]");
		}
	}

	Map<String, Object> user(Map<String, String> u) {
		Map<String, Object> o = pick(u, "id", "uname", "pwd", "photo", "phone", "city", "position", "logintime", "record", "qxcname",
				"stype", "statu", "pubtime", "collectedNews", "pretime", "addr");
		o.put("id", num(u.get("id"), 0));
		return o;
	}

	List<Object> sellers(String uid, String city, Predicate<Map<String, String>> f) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, String> s : t("sellers"))
			if (in(s, city) && f.test(s))
				out.add(seller(s, uid));
		return out;
	}

	Map<String, Object> seller(Map<String, String> s, String uid) {
		Map<String, Object> o = pick(s, "id", "uid", "star", "title", "addr", "content", "slogan", "phone", "ranges", "calltimes", "num",
				"isCollect", "photo", "service", "activity", "tel1", "tel2", "tel3", "tel4", "weixin");
		o.put("content", base64(s.get("content")));
		o.put("isCollect", find("collects", "uid", uid, "sid", s.get("id")) == null ? "0" : "1");
		return o;
	}

	Map<String, Object> post(Map<String, String> p, String uid) {
		Map<String, String> u = row("users", p.get("uid"));
		StringBuilder replies = new StringBuilder();
		for (Map<String, String> r : t("replies"))
			if (r.get("fid").equals(p.get("id")))
				replies.append(replies.length() == 0 ? "" : "||").append(name(row("users", r.get("uid")))).append("|").append(r.get("content"));
		return map("id", p.get("id"), "uid", p.get("uid"), "phone", u == null ? "" : u.get("phone"), "content", p.get("content"),
				"views", "" + count("likes", "iid", p.get("id")), "statu", p.get("statu"), "replyList", replies.toString(),
				"qxcname", u == null ? "" : u.get("qxcname"), "photo", url(u == null ? "" : u.get("photo")), "img", url(p.get("img")),
				"pubtime", p.get("pubtime"), "isView", find("likes", "uid", uid, "iid", p.get("id")) == null ? "0" : "1");
	}

	/** Decodes a Base64 picture into uploads; its name, or null when it is not Base64. */
	String save(String b64) {
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(b64.replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (b.length == 0)
			return null;
		String name = "up" + (uploads.size() + 1) + (b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P' ? ".png" : b[0] == 'G' && b[1] == 'I' ? ".gif" : ".jpg");
		uploads.put(name, b);
		return name;
	}

	/** Absolute URL(s) on the asking host for picture names (comma-separated), "" for none. */
	String url(String names) {
		if (names == null || names.isEmpty())
			return "";
		StringBuilder sb = new StringBuilder();
		for (String n : names.split(","))
			sb.append(sb.length() == 0 ? "" : ",").append(n.startsWith("http") ? n : "http://" + host + (n.startsWith("/") ? n : "/img/" + n));
		return sb.toString();
	}

	static String name(Map<String, String> u) {
		return u == null ? "" : u.get("uname").isEmpty() ? u.get("qxcname") : u.get("uname");
	}

	List<Map<String, String>> t(String table) {
		if (!db.containsKey(table))
			db.put(table, new ArrayList<Map<String, String>>());
		return db.get(table);
	}

	List<Map<String, String>> reversed(String table) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>(t(table));
		Collections.reverse(l);
		return l;
	}

	Map<String, String> row(String table, String id) {
		return find(table, "id", id);
	}

	Map<String, String> find(String table, String... kv) {
		outer: for (Map<String, String> r : t(table)) {
			for (int i = 0; i < kv.length; i += 2)
				if (!kv[i + 1].equals(r.get(kv[i])))
					continue outer;
			return r;
		}
		return null;
	}

	int count(String table, String k, String value) {
		int n = 0;
		for (Map<String, String> r : t(table))
			if (value.equals(r.get(k)))
				n++;
		return n;
	}

	Map<String, String> add(String table, String... kv) {
		int id = 0;
		for (Map<String, String> r : t(table))
			id = Math.max(id, num(r.get("id"), 0));
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("id", "" + (id + 1));
		for (int i = 0; i < kv.length; i += 2)
			r.put(kv[i], kv[i + 1]);
		t(table).add(r);
		return r;
	}

	/** A copy of the given fields, "" for missing ones, picture names made into URLs. */
	Map<String, Object> pick(Map<String, String> r, String... keys) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			String value = r.get(k) == null ? "" : r.get(k);
			o.put(k, PICTURES.contains(k) ? url(value) : value);
		}
		return o;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return o;
	}

	static List<Object> list(Object item) {
		List<Object> l = new ArrayList<Object>();
		l.add(item);
		return l;
	}

	static boolean in(Map<String, String> r, String city) {
		return city.isEmpty() || r.get("city") == null || r.get("city").isEmpty() || r.get("city").equals(city);
	}

	static boolean has(String commaList, String value) {
		return commaList != null && !value.isEmpty() && Arrays.asList(commaList.split(",")).contains(value);
	}

	static String v(Map<String, String> q, String k) {
		return q.get(k) == null ? "" : q.get(k);
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	static String base64(String s) {
		return Base64.getEncoder().encodeToString((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static Map<String, Object> env(String code, String message, Object content) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("ErrorCode", code);
		r.put("ErrorContent", message);
		r.put("Content", content instanceof String ? content : GSON.toJson(content));
		return r;
	}

	static Map<String, Object> ok(String message, Object content) {
		return env("0000", message, content);
	}

	static Map<String, Object> fail(String message) {
		return env("1001", message, "[]");
	}
}
