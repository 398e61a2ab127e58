/*
 * Answers the app's HTTP calls for six hosts with one handler. Encrypted index.php requests are
 * decrypted with LbEcrypt, split into values by StandIn.query and routed by their method value to
 * a Method kept in a static map; a method not in the map is answered with the text null. register
 * must run first, since it binds the hosts and fills the map. Users, stored images and files, and
 * both counters are static and shared by every request thread, so the code takes the class lock
 * around them. Account ids and upload names count up from 1.
 */
package standin;

import brasatia.lb.secure.LbEcrypt;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend and its image and upload hosts:
 * - shop.example/mobile/index.php?param=&lt;LbEcrypt("method=...&k=v")&gt;: accounts (a plain sign-in that keeps
 *   the users it registers), default avatars, the app catalogue and payments (billing: unpaid unless a
 *   test sets {@link #paid});
 * - portal.example/mobile_v1/index.php: update_money (only when the balance covers it) and settransaction;
 * - shop/media/avatars/images.example/users/&lt;name&gt;: default and uploaded avatars (small PNGs);
 * - androidapp.shop.example/uploadfile/: index.php?action=filename, multipart uploads to index.php
 *   (kept under file/&lt;name&gt;) and avatar.php (kept under users/avatar/&lt;name&gt;).
 * Other backend methods can be added with {@link #method}.
 */
public final class AccountSite implements StandIn.Site {

	/** One backend method: the decoded request values in, the reply text out. */
	public interface Method {
		String answer(Map<String, String> q) throws JSONException;
	}

	/** A registered account. */
	public static final class User {
		public long id;
		public String username, password, email = "", phone = "", avatar = "", device_id = "";
		public int money;
		public int app_id = -1, content_id = -1;
		public boolean online;

		JSONObject json() throws JSONException {
			return new JSONObject().put("id", id).put("username", username).put("avatar", avatar).put("email", email)
					.put("phone", phone).put("money", money).put("device_id", device_id);
		}
	}

	/** Billing switch: payment, paymentaccount and getpaidapp answer paid only while a test sets it. */
	public static volatile boolean paid = false;
	/** The texts settransaction recorded. */
	public static final List<String> transactions = Collections.synchronizedList(new ArrayList<String>());

	private static final Map<String, Method> methods = new HashMap<String, Method>();
	private static final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static long lastId = 0, lastFile = 0;

	public static void register() {
		AccountSite site = new AccountSite();
		for (String host : new String[] { "shop.example", "media.example", "avatars.example", "images.example",
				"androidapp.shop.example", "portal.example" })
			StandIn.site(host, site);
		accounts();
		catalogue();
	}

	public static synchronized void method(String name, Method method) {
		methods.put(name, method);
	}

	public static synchronized User user(long id) {
		return users.get(id);
	}

	public static synchronized User user(String username) {
		for (User u : users.values())
			if (u.username.equals(username))
				return u;
		return null;
	}

	/** Creates an account. */
	public static synchronized User add(String username, String password) {
		User u = new User();
		u.id = ++lastId;
		u.username = username;
		u.password = password;
		users.put(u.id, u);
		return u;
	}

	@Override
	public void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		byte[] found;
		if (path.endsWith("/index.php") && query.containsKey("param")) {
			Map<String, String> q = StandIn.query(new LbEcrypt().decrypt(query.get("param")));
			Method method;
			synchronized (AccountSite.class) {
				method = methods.get(q.get("method"));
			}
			try {
				StandIn.reply(exchange, method == null ? "null" : method.answer(q));
			} catch (JSONException e) {
				throw new IOException(e);
			}
		} else if (path.equals("/uploadfile/index.php") && "filename".equals(query.get("action"))) {
			synchronized (AccountSite.class) {
				StandIn.reply(exchange, "f" + (++lastFile));
			}
		} else if (path.equals("/uploadfile/index.php") || path.equals("/uploadfile/avatar.php")) {
			upload(exchange, path.endsWith("avatar.php") ? images : files, path.endsWith("avatar.php") ? "avatar/" : "");
		} else if ((found = stored(path, "/uploadfile/file/", files)) != null || (found = stored(path, "/users/", images)) != null) {
			StandIn.reply(exchange, 200, found);
		} else {
			StandIn.reply(exchange, 404, new byte[0]);
		}
	}

	private static synchronized byte[] stored(String path, String prefix, Map<String, byte[]> store) {
		return path.startsWith(prefix) ? store.get(path.substring(prefix.length())) : null;
	}

	/** Keeps the file of a multipart POST under its file name. */
	private static void upload(HttpExchange exchange, Map<String, byte[]> store, String folder) throws IOException {
		byte[] body = StandIn.body(exchange);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String text = new String(body, "ISO-8859-1");
		int name = text.indexOf("filename=\"");
		if (type == null || !type.contains("boundary=") || name < 0) {
			StandIn.reply(exchange, "fail");
			return;
		}
		String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
		String fileName = text.substring(name + 10, text.indexOf('"', name + 10));
		int start = text.indexOf("\r\n\r\n", name) + 4;
		int end = text.indexOf(boundary, start);
		byte[] data = new byte[end - start];
		System.arraycopy(body, start, data, 0, data.length);
		synchronized (AccountSite.class) {
			store.put(folder + fileName, data);
		}
		StandIn.reply(exchange, "ok");
	}

	private static String userJson(User u) throws JSONException {
		return u == null ? "null" : new JSONArray().put(u.json()).toString();
	}

	private static boolean signedIn(User u, Map<String, String> q) {
		return u != null && u.password.equals(q.get("password"));
	}

	private static void accounts() {
		method("register", new Method() {
			public String answer(Map<String, String> q) {
				synchronized (AccountSite.class) {
					if (q.get("username").length() == 0 || user(q.get("username")) != null)
						return "null";
					User u = add(q.get("username"), q.get("password"));
					u.email = q.get("email");
					u.phone = q.get("phone");
					u.device_id = q.get("device_id");
					return "ok";
				}
			}
		});
		method("login", new Method() {
			public String answer(Map<String, String> q) throws JSONException {
				synchronized (AccountSite.class) {
					User u = user(q.get("username"));
					if (!signedIn(u, q))
						return "null";
					u.device_id = q.get("device_id");
					u.app_id = Integer.parseInt(q.get("app_id"));
					u.online = true;
					return userJson(u);
				}
			}
		});
		method("loginapp", new Method() {
			public String answer(Map<String, String> q) {
				synchronized (AccountSite.class) {
					User u = user(Long.parseLong(q.get("user_id")));
					if (u == null)
						return "null";
					u.app_id = Integer.parseInt(q.get("app_id"));
					u.content_id = Integer.parseInt(q.get("content_id"));
					u.online = true;
					return "ok";
				}
			}
		});
		method("logout", new Method() {
			public String answer(Map<String, String> q) {
				synchronized (AccountSite.class) {
					User u = user(Long.parseLong(q.get("user_id")));
					if (u == null)
						return "null";
					u.online = false;
					return "ok";
				}
			}
		});
		method("isexistinguser", new Method() {
			public String answer(Map<String, String> q) throws JSONException {
				return userJson(user(q.get("username")));
			}
		});
		method("selectuser", new Method() {
			public String answer(Map<String, String> q) throws JSONException {
				return userJson(user(Long.parseLong(q.get("user_id"))));
			}
		});
		method("searchbydeviceid", new Method() {
			public String answer(Map<String, String> q) throws JSONException {
				User found = null;
				synchronized (AccountSite.class) {
					for (User u : users.values())
						if (u.device_id.equals(q.get("device_id")))
							found = u;
				}
				return userJson(found);
			}
		});
		method("update", new Method() {
			public String answer(Map<String, String> q) throws JSONException {
				synchronized (AccountSite.class) {
					User u = user(q.get("username"));
					if (!signedIn(u, q))
						return "null";
					if (q.containsKey("avatar"))
						u.avatar = q.get("avatar");
					if (q.containsKey("phone"))
						u.phone = q.get("phone");
					if (q.containsKey("email"))
						u.email = q.get("email");
					if (q.containsKey("newpassword"))
						u.password = q.get("newpassword");
					return userJson(u);
				}
			}
		});
		// the portal
		method("update_money", new Method() {
			public String answer(Map<String, String> q) {
				synchronized (AccountSite.class) {
					User u = user(q.get("username"));
					int money = Integer.parseInt(q.get("money"));
					if (u == null || u.money < money)
						return "fail";
					u.money -= money;
					return "ok";
				}
			}
		});
		method("settransaction", new Method() {
			public String answer(Map<String, String> q) {
				transactions.add(q.get("content"));
				return "ok";
			}
		});
		// billing
		Method billing = new Method() {
			public String answer(Map<String, String> q) throws JSONException {
				if (!paid)
					return "null";
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long now = System.currentTimeMillis();
				return new JSONArray().put(new JSONObject().put("id", 1).put("app_id", 7).put("device_id", q.get("device_id"))
						.put("limit_usage", format.format(new Date(now + 30L * 86400000L))).put("today", format.format(new Date(now)))
						.put("status", 1)).toString();
			}
		};
		method("payment", billing);
		method("paymentaccount", billing);
		method("getpaidapp", billing);
	}

	/** Default avatars and the app list, from the data folder. */
	private static void catalogue() {
		try {
			final JSONArray avatars = new JSONArray();
			byte[] png = png(0x7E57C2);
			for (String line : StandIn.lines("avatars.txt")) {
				avatars.put(new JSONObject().put("avatar", line));
				synchronized (AccountSite.class) {
					images.put(line, png);
				}
			}
			method("getlistavatardefault", new Method() {
				public String answer(Map<String, String> q) {
					return avatars.toString();
				}
			});
			final List<JSONObject> apps = new ArrayList<JSONObject>();
			for (String line : StandIn.lines("apps.txt")) {
				String[] f = line.split("\\|");
				apps.add(new JSONObject().put("id", Integer.parseInt(f[0])).put("type", Integer.parseInt(f[1]))
						.put("price", Integer.parseInt(f[2])).put("package", f[3]).put("name", f[4]).put("description", f[5])
						.put("content", f[6]).put("image", "apps/" + f[0] + ".png").put("url", "market://details?id=" + f[3])
						.put("status", 1));
			}
			method("getapp", new Method() {
				public String answer(Map<String, String> q) {
					for (JSONObject app : apps)
						if (String.valueOf(app.optInt("id")).equals(q.get("app_id")))
							return new JSONArray().put(app).toString();
					return "null";
				}
			});
			method("selectapp", new Method() {
				public String answer(Map<String, String> q) {
					JSONArray found = new JSONArray();
					for (JSONObject app : apps)
						if (!q.containsKey("type") || String.valueOf(app.optInt("type")).equals(q.get("type")))
							found.put(app);
					return found.length() == 0 ? "null" : found.toString();
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}


	/** A small one-colour PNG. */
	static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
