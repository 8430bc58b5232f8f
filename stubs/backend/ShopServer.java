/*
 * Routes every request through handle: paths under /img/ ending .png and /files/ ending .apk get
 * generated bytes, and all others have their query and form body merged by params, must carry the
 * appkey, and then go to page for /tuan/ paths (HTML) or to api (JSON). A Refusal thrown anywhere
 * in that chain becomes a returns "0" answer, as JSON or as a one-paragraph HTML page. An unknown
 * path, or any other exception, which is printed, ends as a 404 "not found". start binds to
 * loopback and returns the port actually bound, so port 0 gives a free one. All seeded and posted
 * records live in the maps of the one instance that start creates.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the shop's HTTP back end, which cannot be had here. It answers every URL in
 * pts.PhoneGap.data.Interfaces from its own in-memory data (lost on restart), on loopback only.
 * Requests are form posts (GET query works too); every /api and /tuan call needs appkey=pts2161.
 *
 * Seed: users demo / MD5("123456") / 13800138000 and lily / MD5("654321") / 13900139000;
 * 5 shops (id 1-5, shop 1 has 6 products), 12 products (id 101-112, 109 and 110 carry a jid);
 * news categories 1, 2 (children 21, 22), 3 with 12, 0, 7, 3, 4 items; product categories
 * 1 (11, 12), 2 (21, 22 (221, 222)), 3; comments on 101 (7) and 109 (2); demo favours shops
 * 2-5 and has 101 and 109 in the cart; about pages id 1 and 2 (contact us).
 *
 * Answers (strings throughout): refusal {"returns":"0","message":m}; success has returns "1".
 * Lists: {"returns","message","count": items, "rows": pages, "list":[...]}, page 0-based.
 *  login (name, pwd) -> +token | sms (name, tel) records a 6-digit code | pwd_reset (name, tel,
 *  yzm, newpwd) uses the code once, drops the user's tokens | news_type -> list of {id,name,num,
 *  img,list} | news_list (pid, page; 5) items {id,name,photo,digest,time} | pdc_type (tid; none =
 *  top) as news_type | pdc_detail (id) -> {id,name,price,yj_price,img,shop,jid,buff:[..]} |
 *  pdc_comments (id, page; 5) {name,pinglun,time,huifu} | pdc_comment (token, id, num, pinglun) |
 *  about (id) -> content | feedback (token, message) | address_add (token, name, tel, sheng, city,
 *  quyu, address, code) | address_list (token, page; 10) {id,name,tel,address,...} |
 *  collect_list (token, page; 3) {id,name,img,price,yj_price,renqi,shiyong} | collect (token, id,
 *  type=add|del, action=partner) | shop_detail (id) -> {id,name,logo,level,img:[2],concent,linkman,
 *  tel,address,renqi,shiyong} | shop_pdcs (id, page; 4) {id,name,price,img,...}.
 * HTML: /tuan/hot (items call demo.callpd02(pid, price[, jid])), /tuan/cart (token's cart).
 * GET /img/<name>.png: 8x8 PNG in a colour from the name; GET /files/<name>.apk: a 4 KB zip.
 * The SMS "gateway" prints each code and puts it in System property shop.sms.<tel>.
 */
public class ShopServer {
	static final String KEY = "pts2161";
	static final String[][] SHOPS = { // id, name, level, linkman, tel, address, intro, renqi, sold, buff
			{ "1", "鲜果园", "20", "王经理", "020-81234567", "天河区体育西路1号", "产地直供的新鲜水果。", "1260", "320", "规格:1斤|规格:5斤" },
			{ "2", "潮品服饰", "21", "李小姐", "020-82345678", "越秀区北京路88号", "时尚男女装，每周上新。", "980", "150", "尺码:M|尺码:L|尺码:XL" },
			{ "3", "数码之家", "22", "陈先生", "020-83456789", "海珠区江南大道20号", "手机、耳机及配件，正品行货。", "760", "88", "颜色:黑|颜色:白" },
			{ "4", "好味零食", "21", "赵女士", "020-84567890", "荔湾区上下九路6号", "进口零食，满百包邮。", "540", "210", "规格:标准装" },
			{ "5", "居家百货", "20", "刘先生", "020-85678901", "白云区机场路18号", "日用百货，一站购齐。", "330", "64", "颜色:蓝|颜色:灰" } };
	static final String[][] PDCS = { // shop, name, price, yj_price, jid
			{ "1", "红富士苹果", "29.9", "39.9", "" }, { "1", "赣南脐橙", "35.0", "45.0", "" },
			{ "1", "海南香蕉", "15.8", "19.9", "" }, { "1", "泰国榴莲", "99.0", "128.0", "" },
			{ "1", "新疆哈密瓜", "26.0", "32.0", "" }, { "1", "云南蓝莓", "49.0", "59.0", "" },
			{ "2", "纯棉T恤", "59.0", "99.0", "" }, { "2", "牛仔裤", "129.0", "199.0", "" },
			{ "3", "蓝牙耳机", "199.0", "299.0", "1" }, { "4", "坚果礼盒", "88.0", "128.0", "2" },
			{ "3", "充电宝", "89.0", "129.0", "" }, { "5", "收纳箱", "39.0", "59.0", "" } };
	static final int NEWS_PAGE = 5, COMMENT_PAGE = 5, ADDRESS_PAGE = 10, COLLECT_PAGE = 3, PDC_PAGE = 4;

	private final String host;
	private final Random random = new Random();
	private final Map<String, String[]> users = new HashMap<>(); // name -> {md5 pwd, tel}
	private final Map<String, String> tokens = new HashMap<>(), smsCodes = new HashMap<>(), pages = new HashMap<>();
	private final Map<String, JSONObject> shops = new LinkedHashMap<>(), pdcs = new LinkedHashMap<>(), pdcTypeById = new HashMap<>();
	private final Map<String, List<JSONObject>> news = new HashMap<>(), comments = new HashMap<>(), addresses = new HashMap<>();
	private final Map<String, List<String>> favs = new HashMap<>(), carts = new HashMap<>();
	private final List<String[]> feedback = new ArrayList<>();
	private final JSONArray newsTypes, pdcTypes;
	private int nextId = 1;

	/** Refusal: answered as returns "0" with the message. */
	static class Refusal extends RuntimeException {
		Refusal(String message) {
			super(message);
		}
	}

	public static int start(int port) {
		try {
			InetAddress lo = InetAddress.getLoopbackAddress();
			HttpServer server = HttpServer.create(new InetSocketAddress(lo, port), 0);
			int bound = server.getAddress().getPort();
			ShopServer shop = new ShopServer("http://" + lo.getHostAddress() + ":" + bound);
			server.createContext("/", shop::handle);
			server.start();
			return bound;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) {
		System.out.println("ShopServer on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8686));
	}

	ShopServer(String host) throws Exception {
		this.host = host;
		users.put("demo", new String[] { "e10adc3949ba59abbe56e057f20f883e", "13800138000" });
		users.put("lily", new String[] { "c33367701511b4f6020ec61ded352059", "13900139000" });
		for (String[] s : SHOPS) {
			shops.put(s[0], json("id", s[0], "name", s[1], "level", s[2], "linkman", s[3], "tel", s[4], "address", s[5],
					"concent", s[6], "renqi", s[7], "shiyong", s[8], "logo", img("shop" + s[0]),
					"img", new JSONArray().put(img("shop" + s[0] + "a")).put(img("shop" + s[0] + "b"))));
		}
		for (int i = 0; i < PDCS.length; i++) {
			String[] d = PDCS[i];
			String id = "" + (101 + i);
			pdcs.put(id, json("id", id, "name", d[1], "price", d[2], "yj_price", d[3], "img", img("pdc" + id), "shop", d[0],
					"jid", d[4], "buff", new JSONArray(SHOPS[Integer.parseInt(d[0]) - 1][9].split("\\|"))));
		}
		favs.put("demo", new ArrayList<>(List.of("2", "3", "4", "5")));
		carts.put("demo", new ArrayList<>(List.of("101", "109")));
		newsTypes = new JSONArray().put(newsType("1", "商城公告", 12)).put(type("2", "行业资讯", null,
				newsType("21", "家电动态", 7), newsType("22", "数码前沿", 3))).put(newsType("3", "促销活动", 4));
		news.put("2", new ArrayList<>());
		pdcTypes = new JSONArray().put(type("1", "服装", pdcTypeById, type("11", "男装", pdcTypeById), type("12", "女装", pdcTypeById)))
				.put(type("2", "食品", pdcTypeById, type("21", "水果", pdcTypeById), type("22", "零食", pdcTypeById,
						type("221", "坚果", pdcTypeById), type("222", "糖果", pdcTypeById))))
				.put(type("3", "数码", pdcTypeById));
		String[] names = { "demo", "lily", "张三", "李四" }, says = { "很新鲜，好吃！", "物流很快", "包装完好，下次再来", "性价比高" };
		for (int i = 0; i < 9; i++) {
			comments.computeIfAbsent(i < 7 ? "101" : "109", k -> new ArrayList<>()).add(json("name", names[i % 4],
					"pinglun", says[i % 4], "time", String.format("2024-06-%02d 10:00", 20 - i), "huifu", i % 3 == 0 ? "感谢您的支持！" : ""));
		}
		pages.put("1", "<h3>关于我们</h3><p>本商城为本地商家提供团购与配送服务。</p>");
		pages.put("2", "<h3>联系我们</h3><p>客服热线：400-800-2161</p><p>邮箱：service@shop.example</p><p>地址：天河区体育西路1号</p>");
	}

	private String img(String name) {
		return host + "/img/" + name + ".png";
	}

	private JSONObject type(String id, String name, Map<String, JSONObject> index, JSONObject... children) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject c : children) {
			list.put(c);
		}
		JSONObject t = json("id", id, "name", name, "num", "" + children.length, "img", img("type" + id), "list", list);
		if (index != null) {
			index.put(id, t);
		}
		return t;
	}

	private JSONObject newsType(String id, String name, int count) throws Exception {
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			String nid = "" + nextId++;
			items.add(json("id", nid, "name", name + " 第" + (i + 1) + "期", "photo", img("news" + nid),
					"digest", "本期" + name + "要点速览", "time", String.format("2024-05-%02d", 28 - i)));
		}
		news.put(id, items);
		return type(id, name, null);
	}

	static JSONObject json(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject ok(String message, Object... kv) throws Exception {
		return json(kv).put("returns", "1").put("message", message);
	}

	/** A stored record answered as a success. */
	static JSONObject copy(JSONObject o) throws Exception {
		return new JSONObject(o.toString()).put("returns", "1").put("message", "");
	}

	static String need(Map<String, String> p, String key, String message) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty() || v.equals("null")) {
			throw new Refusal(message);
		}
		return v.trim();
	}

	static JSONObject find(Map<String, JSONObject> map, String id, String message) {
		JSONObject o = map.get(id);
		if (o == null) {
			throw new Refusal(message);
		}
		return o;
	}

	private String user(Map<String, String> p) {
		String name = tokens.get(p.get("token"));
		if (name == null) {
			throw new Refusal("请先登录");
		}
		return name;
	}

	/** The user's phone when name and tel belong together. */
	private String tel(Map<String, String> p) {
		String[] u = users.get(p.get("name"));
		if (u == null || !u[1].equals(p.get("tel"))) {
			throw new Refusal("用户名与手机号不匹配");
		}
		return u[1];
	}

	static JSONObject paged(List<JSONObject> all, Map<String, String> p, int size) throws Exception {
		int page;
		try {
			page = Integer.parseInt(p.get("page"));
		} catch (NumberFormatException e) {
			page = -1;
		}
		if (page < 0) {
			throw new Refusal("页码错误");
		}
		JSONArray list = new JSONArray();
		for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
			list.put(all.get(i));
		}
		return ok("", "count", "" + all.size(), "rows", "" + (all.size() + size - 1) / size, "list", list);
	}

	private JSONObject api(String path, Map<String, String> p) throws Exception {
		switch (path) {
		case "/api/login": {
			String[] u = users.get(p.get("name"));
			if (u == null || !u[0].equals(p.get("pwd"))) {
				throw new Refusal("用户名或密码错误");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, p.get("name"));
			return ok("登录成功", "token", token);
		}
		case "/api/sms": {
			String tel = tel(p), code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(tel, code);
			System.setProperty("shop.sms." + tel, code);
			System.out.println("SMS to " + tel + ": " + code);
			return ok("验证码已发送");
		}
		case "/api/pwd_reset": {
			String tel = tel(p);
			if (!p.getOrDefault("yzm", "").equals(smsCodes.get(tel))) {
				throw new Refusal("验证码错误");
			}
			users.get(p.get("name"))[0] = need(p, "newpwd", "请输入新密码");
			smsCodes.remove(tel);
			tokens.values().removeIf(p.get("name")::equals);
			return ok("密码修改成功");
		}
		case "/api/news_type":
			return ok("", "list", newsTypes);
		case "/api/news_list": {
			List<JSONObject> items = news.get(p.get("pid"));
			if (items == null) {
				throw new Refusal("分类不存在");
			}
			return paged(items, p, NEWS_PAGE);
		}
		case "/api/pdc_type": {
			String tid = p.getOrDefault("tid", "");
			boolean top = tid.isEmpty() || tid.equals("null") || tid.equals("0");
			return ok("", "list", top ? pdcTypes : find(pdcTypeById, tid, "分类不存在").getJSONArray("list"));
		}
		case "/api/pdc_detail":
			return copy(find(pdcs, p.get("id"), "商品不存在"));
		case "/api/pdc_comments":
			find(pdcs, p.get("id"), "商品不存在");
			return paged(comments.getOrDefault(p.get("id"), new ArrayList<>()), p, COMMENT_PAGE);
		case "/api/pdc_comment": {
			String name = user(p);
			find(pdcs, p.get("id"), "商品不存在");
			double num;
			try {
				num = Double.parseDouble(p.get("num"));
			} catch (Exception e) {
				num = 0;
			}
			if (num < 1 || num > 10) {
				throw new Refusal("请评分");
			}
			comments.computeIfAbsent(p.get("id"), k -> new ArrayList<>()).add(0, json("name", name,
					"pinglun", need(p, "pinglun", "请输入评价内容"), "num", "" + num,
					"time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "huifu", ""));
			return ok("评价成功");
		}
		case "/api/about": {
			String content = pages.get(p.get("id"));
			if (content == null) {
				throw new Refusal("内容不存在");
			}
			return ok("", "content", content);
		}
		case "/api/feedback":
			feedback.add(new String[] { user(p), need(p, "message", "请输入反馈内容") });
			return ok("反馈成功");
		case "/api/address_add": {
			String name = user(p);
			JSONObject a = new JSONObject();
			for (String k : new String[] { "name", "tel", "sheng", "city", "quyu", "address", "code" }) {
				a.put(k, need(p, k, "请填写完整的地址信息"));
			}
			a.put("id", "" + nextId++);
			addresses.computeIfAbsent(name, k -> new ArrayList<>()).add(a);
			return ok("添加成功", "id", a.getString("id"));
		}
		case "/api/address_list":
			return paged(addresses.getOrDefault(user(p), new ArrayList<>()), p, ADDRESS_PAGE);
		case "/api/collect_list": {
			List<JSONObject> items = new ArrayList<>();
			for (String id : favs.getOrDefault(user(p), new ArrayList<>())) {
				JSONObject s = shops.get(id);
				items.add(json("id", id, "name", s.get("name"), "img", s.get("logo"), "price", shopPdcs(id).get(0).get("price"),
						"yj_price", "", "renqi", s.get("renqi"), "shiyong", s.get("shiyong")));
			}
			return paged(items, p, COLLECT_PAGE);
		}
		case "/api/collect": {
			List<String> list = favs.computeIfAbsent(user(p), k -> new ArrayList<>());
			if (!"partner".equals(p.get("action"))) {
				throw new Refusal("不支持的收藏类型");
			}
			String id = find(shops, p.get("id"), "商家不存在").getString("id");
			if ("add".equals(p.get("type"))) {
				if (list.contains(id)) {
					throw new Refusal("已收藏过该商家");
				}
				list.add(0, id);
				return ok("收藏成功");
			} else if ("del".equals(p.get("type"))) {
				if (!list.remove(id)) {
					throw new Refusal("未收藏该商家");
				}
				return ok("已取消收藏");
			}
			throw new Refusal("操作类型错误");
		}
		case "/api/shop_detail":
			return copy(find(shops, p.get("id"), "商家不存在"));
		case "/api/shop_pdcs":
			return paged(shopPdcs(find(shops, p.get("id"), "商家不存在").getString("id")), p, PDC_PAGE);
		default:
			return null;
		}
	}

	private List<JSONObject> shopPdcs(String shop) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject d : pdcs.values()) {
			if (d.getString("shop").equals(shop)) {
				list.add(d);
			}
		}
		return list;
	}

	/** The group-buy pages shown in the app's WebView. */
	private String page(String path, Map<String, String> p) throws Exception {
		StringBuilder b = new StringBuilder();
		if (path.equals("/tuan/hot")) {
			b.append("<h3>团购热卖</h3>");
			for (JSONObject d : pdcs.values()) {
				String jid = d.getString("jid");
				b.append("<p><img src='").append(d.get("img")).append("' width='48'> ").append(d.get("name")).append(" ￥")
						.append(d.get("price")).append(" <button onclick=\"demo.callpd02('").append(d.get("id")).append("','")
						.append(d.get("price")).append(jid.isEmpty() ? "'" : "','" + jid + "'").append(")\">抢购</button></p>");
			}
		} else if (path.equals("/tuan/cart")) {
			List<String> cart = carts.getOrDefault(user(p), new ArrayList<>());
			b.append("<h3>购物车</h3>").append(cart.isEmpty() ? "<p>购物车是空的</p>" : "");
			for (String id : cart) {
				b.append("<p>").append(pdcs.get(id).get("name")).append(" ￥").append(pdcs.get(id).get("price")).append(" x1</p>");
			}
		} else {
			return null;
		}
		return html(b.toString());
	}

	static String html(String body) {
		return "<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'></head><body>" + body + "</body></html>";
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] out = null;
		try {
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				out = png(path);
				type = "image/png";
			} else if (path.startsWith("/files/") && path.endsWith(".apk")) {
				out = apk(path);
				type = "application/vnd.android.package-archive";
			} else {
				Map<String, String> p = params(ex);
				boolean web = path.startsWith("/tuan/");
				String body;
				try {
					if (!KEY.equals(p.get("appkey"))) {
						throw new Refusal("appkey错误");
					}
					body = web ? page(path, p) : String.valueOf(api(path, p));
				} catch (Refusal r) {
					body = web ? html("<p>" + r.getMessage() + "</p>") : json("returns", "0", "message", r.getMessage()).toString();
				}
				if (body != null && !body.equals("null")) {
					out = body.getBytes(StandardCharsets.UTF_8);
					type = web ? "text/html; charset=utf-8" : type;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (out == null) {
			out = "not found".getBytes();
			ex.sendResponseHeaders(404, out.length);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
		}
		ex.getResponseBody().write(out);
		ex.close();
	}

	static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String all = (query == null ? "" : query) + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<>();
		for (String pair : all.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				String v = pair.substring(i + 1);
				try {
					v = URLDecoder.decode(v, "UTF-8");
				} catch (IllegalArgumentException e) {
					// 未编码的原文
				}
				p.put(pair.substring(0, i), v);
			}
		}
		return p;
	}

	/** An 8x8 PNG of one colour taken from the name. */
	static byte[] png(String name) throws IOException {
		int rgb = name.hashCode() | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < 8; y++) {
				z.write(0);
				for (int x = 0; x < 8; x++) {
					z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes());
		crc.update(data);
		d.writeInt(data.length);
		d.write(type.getBytes());
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** A few KB zip standing in for the update package. */
	static byte[] apk(String name) throws IOException {
		byte[] data = new byte[4096];
		new Random(name.hashCode()).nextBytes(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write(data);
		}
		return out.toByteArray();
	}
}
