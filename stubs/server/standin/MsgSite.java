package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the backend's messages and lesson discussion: methods of
 * shop.example/mobile/index.php added to {@link AccountSite}, over its users. It keeps messages
 * per pair of users and discussion posts per app and content id:
 * selectmsggroupbysender, selectmsg, sendmsg (MsgServer); selectdiscuss, senddiscuss,
 * selectuserdiscuss (DiscussServer; the users are those signed in to the app with the content open).
 */
public final class MsgSite {

	/** A message between two users. */
	public static final class Msg {
		public long send_user_id, receive_user_id;
		public int app_id;
		public String content, attachment, date;
		public long seq;
	}

	/** A post of a discussion; parent_id is the post it answers, -1 for none. */
	public static final class Post {
		public long id, parent_id, user_id;
		public String content, attachment, date;
	}

	private static final Map<String, List<Msg>> messages = new HashMap<String, List<Msg>>();
	private static final Map<String, List<Post>> posts = new HashMap<String, List<Post>>();
	private static long lastPost = 0, lastMsg = 0;

	public static void register() {
		AccountSite.method("selectmsggroupbysender", new AccountSite.Method() {
			public String answer(Map<String, String> q) throws JSONException {
				synchronized (AccountSite.class) {
					long me = Long.parseLong(q.get("user_id"));
					List<Msg> last = new ArrayList<Msg>();
					for (List<Msg> pair : messages.values()) {
						Msg m = pair.get(pair.size() - 1);
						if (m.send_user_id == me || m.receive_user_id == me)
							last.add(m);
					}
					// newest first
					Collections.sort(last, new Comparator<Msg>() {
						public int compare(Msg a, Msg b) {
							return Long.compare(b.seq, a.seq);
						}
					});
					JSONArray found = new JSONArray();
					for (int i = Integer.parseInt(q.get("start")); i < last.size(); i++) {
						Msg m = last.get(i);
						found.put(json(m, m.send_user_id == me ? m.receive_user_id : m.send_user_id));
					}
					return found.length() == 0 ? "null" : found.toString();
				}
			}
		});
		AccountSite.method("selectmsg", new AccountSite.Method() {
			public String answer(Map<String, String> q) throws JSONException {
				JSONArray found = new JSONArray();
				for (Msg m : messages(Long.parseLong(q.get("user_id")), Long.parseLong(q.get("receive_user_id"))))
					found.put(json(m, m.send_user_id));
				return found.length() == 0 ? "null" : found.toString();
			}
		});
		AccountSite.method("sendmsg", new AccountSite.Method() {
			public String answer(Map<String, String> q) throws JSONException {
				long from = Long.parseLong(q.get("send_user_id"));
				long to = Long.parseLong(q.get("receive_user_id"));
				if (AccountSite.user(from) == null || AccountSite.user(to) == null)
					return "null";
				Msg m = add(from, to, q.get("content"), q.get("attachment"));
				m.app_id = Integer.parseInt(q.get("app_id"));
				return new JSONArray().put(json(m, from)).toString();
			}
		});
		AccountSite.method("selectdiscuss", new AccountSite.Method() {
			public String answer(Map<String, String> q) throws JSONException {
				List<Post> list = posts(Integer.parseInt(q.get("app_id")), Integer.parseInt(q.get("content_id")));
				JSONArray found = new JSONArray();
				for (int i = Integer.parseInt(q.get("start")); i < list.size(); i++) {
					Post p = list.get(i);
					AccountSite.User u = AccountSite.user(p.user_id);
					found.put(new JSONObject().put("id", p.id).put("parent_id", p.parent_id).put("user_id", p.user_id)
							.put("username", u.username).put("avatar", u.avatar).put("device_id", u.device_id)
							.put("content", p.content).put("attachment", p.attachment).put("date", p.date));
				}
				return found.length() == 0 ? "null" : found.toString();
			}
		});
		AccountSite.method("senddiscuss", new AccountSite.Method() {
			public String answer(Map<String, String> q) {
				synchronized (AccountSite.class) {
					long parent = Long.parseLong(q.get("parent_id"));
					List<Post> list = posts(Integer.parseInt(q.get("app_id")), Integer.parseInt(q.get("content_id")));
					boolean parentFound = parent == -1;
					for (Post p : list)
						parentFound |= p.id == parent;
					if (AccountSite.user(Long.parseLong(q.get("user_id"))) == null || !parentFound)
						return "null";
					Post p = new Post();
					p.id = ++lastPost;
					p.parent_id = parent;
					p.user_id = Long.parseLong(q.get("user_id"));
					p.content = q.get("content");
					p.attachment = q.get("attachment");
					p.date = now();
					posts.get(q.get("app_id") + "/" + q.get("content_id")).add(p);
					return "ok";
				}
			}
		});
		AccountSite.method("selectuserdiscuss", new AccountSite.Method() {
			public String answer(Map<String, String> q) throws JSONException {
				JSONArray found = new JSONArray();
				synchronized (AccountSite.class) {
					for (long id = 1; AccountSite.user(id) != null; id++) {
						AccountSite.User u = AccountSite.user(id);
						if (u.online && String.valueOf(u.app_id).equals(q.get("app_id"))
								&& String.valueOf(u.content_id).equals(q.get("content_id")))
							found.put(u.json());
					}
				}
				return found.length() == 0 ? "null" : found.toString();
			}
		});
	}

	/** Keeps a message from one user to another. */
	public static Msg add(long from, long to, String content, String attachment) {
		Msg m = new Msg();
		m.send_user_id = from;
		m.receive_user_id = to;
		m.app_id = -1;
		m.content = content;
		m.attachment = attachment;
		m.date = now();
		String key = Math.min(from, to) + "/" + Math.max(from, to);
		synchronized (AccountSite.class) {
			m.seq = ++lastMsg;
			if (!messages.containsKey(key))
				messages.put(key, new ArrayList<Msg>());
			messages.get(key).add(m);
		}
		return m;
	}

	/** The messages between two users, in sending order. */
	public static List<Msg> messages(long a, long b) {
		synchronized (AccountSite.class) {
			List<Msg> pair = messages.get(Math.min(a, b) + "/" + Math.max(a, b));
			return pair == null ? new ArrayList<Msg>() : new ArrayList<Msg>(pair);
		}
	}

	/** The posts of one content, in posting order. */
	public static List<Post> posts(int app_id, int content_id) {
		synchronized (AccountSite.class) {
			String key = app_id + "/" + content_id;
			if (!posts.containsKey(key))
				posts.put(key, new ArrayList<Post>());
			return new ArrayList<Post>(posts.get(key));
		}
	}

	/** A message as MsgServer reads it, with the name and avatar of the user given. */
	private static JSONObject json(Msg m, long shown) throws JSONException {
		AccountSite.User u = AccountSite.user(shown);
		return new JSONObject().put("id", m.seq).put("send_user_id", m.send_user_id).put("receive_user_id", m.receive_user_id)
				.put("username", u.username).put("avatar", u.avatar).put("content", m.content)
				.put("attachment", m.attachment).put("date", m.date);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
