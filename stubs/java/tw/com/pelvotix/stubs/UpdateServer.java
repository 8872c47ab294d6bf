/*
 * Stand-in for the firmware update server (a web server, not rebuilt): the JDK's HTTP server on
 * port 80 of the loopback address, where /etc/hosts points updates.example. It serves the files
 * of stubs/updateserver/ at /updateFirmware/150grs/: Update.txt (one firmware file name a line)
 * and the firmware files under test/. Anything else is 404.
 */
package tw.com.pelvotix.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UpdateServer {
	public static final Path ROOT = Paths.get("stubs/updateserver").toAbsolutePath();
	public static final String PATH = "/updateFirmware/150grs/";

	private HttpServer server;

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext(PATH, exchange -> {
			Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring(PATH.length())).normalize();
			byte[] body = file.startsWith(ROOT) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) out.write(body);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The bytes the server gives for a name under test/. */
	public static byte[] firmware(String name) throws IOException {
		return Files.readAllBytes(ROOT.resolve("test").resolve(name));
	}
}
