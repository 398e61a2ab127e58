package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the machine translator http://translator.example/dictionary/machine_translate.php
 * (TranslateDialog): ?word=<text>&lang=<from>_<to>. A real translation can't be rebuilt here; the
 * answer is a plain text that names the language pair and repeats the text.
 */
public final class TranslatorSite implements StandIn.Site {

	@Override
	public void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		if (!path.equals("/dictionary/machine_translate.php") || !query.containsKey("word")) {
			StandIn.reply(exchange, 404, new byte[0]);
			return;
		}
		StandIn.reply(exchange, "[" + query.get("lang") + "] " + query.get("word"));
	}
}
