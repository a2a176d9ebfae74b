import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the promo and gratis servers that PromoActivity and PutGratisDatabaseAsyn post to,
 * on 127.0.0.1 (port 80, or the first argument). The promo check stands for a licence server and
 * refuses every code; the gratis registration keeps each device id it is sent.
 * Run: java stubs/PromoServer.java
 */
public class PromoServer {
	static final Set<String> devices = new HashSet<String>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/promotion/promo_check_gallery3d.php", exchange -> answer(exchange, "false_passNotMatch"));
		server.createContext("/promotion/gallery3d_gratis_querry.php", exchange -> {
			String deviceId = field(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "deviceId");
			boolean added;
			synchronized (devices) {
				added = devices.add(deviceId);
			}
			System.out.println("gratis " + deviceId + (added ? " inserted" : " alreadyThere"));
			answer(exchange, added ? "inserted" : "alreadyThere");
		});
		server.start();
		System.out.println("promo server on 127.0.0.1:" + port);
	}

	static String field(String form, String name) {
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].equals(name))
				return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
		}
		return "";
	}

	static void answer(HttpExchange exchange, String word) throws IOException {
		byte[] body = word.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
