package testsupport;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Serves stubs/server on http://127.0.0.1:8765/ inside the test JVM (the local config server); waits while the port is taken. */
public final class LocalServer {
    public static final String URL = "http://127.0.0.1:8765";
    private static HttpServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        final File root = new File("stubs/server").getAbsoluteFile();
        // Retries every 200 ms while binding fails, about 601 tries or two minutes in all, then
        // rethrows the last BindException.
        for (int i = 0; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
            } catch (BindException e) {
                if (i > 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        server.createContext("/", exchange -> {
            // The canonical path resolves ".." segments, so the prefix check rejects files outside
            // root; missing or outside files get a 404 with no body (length -1).
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean ok = file.isFile() && file.getPath().startsWith(root.getPath());
            byte[] body = ok ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        // stop(0) closes at once without waiting for open exchanges; clearing the field lets a
        // later start bind again.
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
