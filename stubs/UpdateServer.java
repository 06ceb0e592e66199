/*
 * Stand-in for TaldeVo's update server (updates.example), which can't be had here.
 * Run: java stubs/UpdateServer.java PORT FOLDER, and start TaldeVo with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT so that its requests come here.
 * GET answers with the file under FOLDER at the URL's path (404 when there is none);
 * POST saves the request's body under FOLDER at the URL's path.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

	/**
	 * Serves FOLDER on 127.0.0.1:PORT until the process is ended.
	 *
	 * @param args PORT and FOLDER.
	 * @throws Exception When the port can't be opened.
	 */
	public static void main(String[] args) throws Exception {
		File folder = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			byte[] body = new byte[0];
			int status = 200;
			if (exchange.getRequestMethod().equals("POST")) {
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), exchange.getRequestBody().readAllBytes());
			} else if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else {
				status = 404;
			}
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
	}
}
