package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the advertiser's text file http://ads.example/advertiser/ads.txt (read by the
 * launcher's once-a-day check): the package name in stubs/server/data/ads.txt (lines starting
 * with "#" left out), or the text a test sets in {@link #text}.
 */
public final class AdsSite implements StandIn.Site {

	/** What the file holds while a test sets it; null serves the data file. */
	public static volatile String text = null;

	@Override
	public void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		if (!path.equals("/advertiser/ads.txt")) {
			StandIn.reply(exchange, 404, "no such file".getBytes("UTF-8"));
			return;
		}
		String served = text;
		if (served == null) {
			served = "";
			for (String line : StandIn.lines("ads.txt"))
				served += line + "\n";
		}
		StandIn.reply(exchange, served);
	}
}
