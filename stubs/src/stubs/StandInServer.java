/*
 * Stand-in for the app's feed server (sportsfeed.example) and ad server (adserver.example,
 * ads-server.example), which can't be reached here. An HTTP server on 127.0.0.1 that answers a GET
 * with the file under its root folder (stubs/root) at the request's path, and 404 where there is
 * none. The app's URLs stay as written: useAsProxy() sets this JVM's http.proxyHost=127.0.0.1 and
 * http.proxyPort, so every plain-http request goes here; the path of such an absolute-form request
 * ("GET http://sportsfeed.example/app/feeds/oldteams.txt") is /app/feeds/oldteams.txt.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StandInServer {

    private final HttpServer server;

    public StandInServer(final File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (exchange.getRequestMethod().equals("GET") && file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** Sends this JVM's plain-http requests, whatever their host, to the stand-in. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }
}
