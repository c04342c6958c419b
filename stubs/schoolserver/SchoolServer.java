/*
 * A stand-in for the school server, which can't be had here. It serves the app files and icons in
 * stubs/files under /files/, and takes password updates at /password: the accounts and their
 * encrypted passwords are seeded from stubs/accounts.properties and kept in memory.
 * Run: java stubs/schoolserver/SchoolServer.java PORT (from the project folder).
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SchoolServer {

	private final HttpServer server;

	private final Properties passwords = new Properties();

	public SchoolServer(File stubs, int port) throws IOException {
		try (FileReader seed = new FileReader(new File(stubs, "accounts.properties"))) {
			passwords.load(seed);
		}
		File files = new File(stubs, "files");
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/files/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File file = new File(files, path.substring(path.lastIndexOf('/') + 1));
			if (file.isFile()) {
				reply(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				reply(exchange, 404, "no such file".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/password", exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			reply(exchange, 200, updatePassword(form.get("account"), form.get("old_password"),
					form.get("new_password")).getBytes(StandardCharsets.UTF_8));
		});
		server.start();
	}

	/** Changes the account's password when the old one matches; the JSON reply says how it went. */
	private synchronized String updatePassword(String account, String oldPassword, String newPassword) {
		String current = account == null ? null : passwords.getProperty(account);
		if (current == null) {
			return "{\"code\":2,\"message\":\"账号不存在\"}";
		}
		if (!current.equals(oldPassword)) {
			return "{\"code\":1,\"message\":\"旧密码不正确\"}";
		}
		passwords.setProperty(account, newPassword);
		return "{\"code\":0,\"message\":\"\"}";
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new SchoolServer(new File("stubs"), Integer.parseInt(args[0]));
		System.out.println("School server stand-in on http://localhost:" + args[0]);
	}
}
