package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Pattern;

/**
 * Stand-in for the library's backend, which can't be had: it serves and stores JSON files in a
 * data folder. GET /KIND/KEY answers DATA/KIND/KEY.json (404 when there is none) and PUT stores the
 * body there; the app asks for update/PACKAGE, webapps/SCHOOL_ID and subscription/USERNAME.
 * POST /login/USERNAME with the password as body answers DATA/users/USERNAME.json (with
 * "password", "schoolId" and "areaId") when its password matches, else 403.
 * Start: java -cp target/classes backend.BackendServer PORT DATA_FOLDER
 */
public class BackendServer {

    public static void main(String[] args) throws IOException {
	start(Integer.parseInt(args[0]), new File(args[1]));
    }

    public static HttpServer start(int port, final File data) throws IOException {
	HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
	server.createContext("/", new HttpHandler() {
	    @Override
	    public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String method = exchange.getRequestMethod();
		byte[] body = read(exchange.getRequestBody());
		int status = 404;
		if (path.length == 3) {
		    boolean login = path[1].equals("login");
		    File file = new File(data, (login ? "users" : path[1]) + "/" + path[2]
			    + ".json");
		    if (method.equals("PUT")) {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), body);
			body = new byte[0];
			status = 200;
		    } else if (file.exists()) {
			String stored = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			status = !login || Pattern.compile("\"password\"\\s*:\\s*\""
				+ Pattern.quote(new String(body, "UTF-8")) + "\"").matcher(stored)
				.find() ? 200 : 403;
			body = stored.getBytes("UTF-8");
		    } else if (login) {
			status = 403;
		    }
		}
		if (status != 200)
		    body = new byte[0];
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	    }
	});
	server.start();
	return server;
    }

    private static byte[] read(InputStream in) throws IOException {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	byte[] buffer = new byte[4096];
	for (int n; (n = in.read(buffer)) > 0;)
	    out.write(buffer, 0, n);
	return out.toByteArray();
    }
}
