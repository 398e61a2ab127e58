package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasatia.lb.secure.LbEcrypt;

/**
 * Stand-in for the advertiser API http://api.example/advertiser/index.php?param=<LbEcrypt(query)>
 * (brasatia.lb.gulu.GuluPhp): "method=get_thoitrangulu_url" answers the url list of
 * stubs/server/data/gulu.txt (lines "url level time") as [{"url","level","time"}]; anything else
 * answers "null".
 */
public final class GuluSite implements StandIn.Site {

	@Override
	public void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		String param = query.get("param");
		if (!path.equals("/advertiser/index.php") || param == null
				|| !new LbEcrypt().decrypt(param).equals("method=get_thoitrangulu_url")) {
			StandIn.reply(exchange, "null");
			return;
		}
		JSONArray out = new JSONArray();
		try {
			for (String line : StandIn.lines("gulu.txt")) {
				String[] f = line.split(" ");
				if (f.length < 3)
					continue;
				out.put(new JSONObject().put("url", f[0]).put("level", Integer.parseInt(f[1])).put("time", Integer.parseInt(f[2])));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		StandIn.reply(exchange, out.toString());
	}
}
