// A stand-in for the app's update server, which can't be had here. It serves one version of the
// app's package on this machine, so that UpdateChecker can be run and tested:
//   java stubs/updateserver/UpdateServer.java PORT VERSIONCODE FILE
// GET /update answers VERSIONCODE, FILE's MD5 and the package's address, one a line;
// GET /package answers FILE's bytes.
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class UpdateServer {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), new File(args[2]));
	}

	/** Serves on localhost:port until stopped. */
	public static HttpServer start(int port, int versionCode, File file) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/update", exchange -> {
			// The query comes decoded: id=...&version=...
			System.out.println("update asked with " + exchange.getRequestURI().getQuery());
			String md5;
			try {
				md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
						.digest(Files.readAllBytes(file.toPath())));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(e);
			}
			answer(exchange, (versionCode + "\n" + md5 + "\nhttp://localhost:" + port
					+ "/package\n").getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/package",
				exchange -> answer(exchange, Files.readAllBytes(file.toPath())));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
