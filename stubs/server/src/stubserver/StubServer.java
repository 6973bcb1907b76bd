package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server: stands in for the app's backend (api.health.example and the other hosts the
 * code names), which can't be had. A plain JDK HTTP server on 127.0.0.1 that keeps what the app
 * sends in memory (Store) and answers from it. Point the app at it with the system property
 * mhs.server=http://127.0.0.1:PORT (read by com.ralsadex.mhs.android.tools.HttpUtils).
 * Start: java -cp CLASSES stubserver.StubServer [port] (0 or none picks a free port).
 */
public final class StubServer {

	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private final Store store = new Store();
	private HttpServer http;

	/** Serves method ("*" for any) on path. */
	public void route(String method, String path, Handler handler) {
		routes.put(method + " " + path, handler);
	}

	public Store store() {
		return store;
	}

	/** Starts a server with every registered endpoint group on 127.0.0.1:port (0 = a free port). */
	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer();
		for (Endpoints e : Registry.all()) {
			e.register(server);
		}
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				server.serve(ex);
			}
		});
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The base to give as mhs.server. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		Answer answer;
		try {
			Request req = new Request(ex, store);
			Handler h = routes.get(req.method + " " + req.path);
			if (h == null) {
				h = routes.get("* " + req.path);
			}
			answer = h == null ? Answer.error(404, 404, "no endpoint " + req.method + " " + req.path) : h.handle(req);
		} catch (Exception e) {
			answer = Answer.error(500, 500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", answer.contentType);
		ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(answer.body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stand-in server on " + server.url() + "  (run the app with -Dmhs.server=" + server.url() + ")");
	}
}
