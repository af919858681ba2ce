/*
 * Stand-in for the app's update server, which can't be had here: a loopback HTTP server
 * (com.sun.net.httpserver) that answers the version request with {"dat":{"ver","desc","url"}}
 * and serves the file that url names. The app's URL stays as it is: the JVM's standard
 * http.proxyHost/http.proxyPort settings point it at this server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {
    public static final String FILE_URL = "http://updates.example/download/update.apk";
    private final HttpServer server;
    private final String version;
    private final String description;
    private final byte[] file;
    private final String proxyHost = System.getProperty("http.proxyHost");
    private final String proxyPort = System.getProperty("http.proxyPort");

    public UpdateServer(String version, String description, byte[] file) throws IOException {
        this.version = version;
        this.description = description;
        this.file = file;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bin/json/WatchPower.json", this::answerVersion);
        server.createContext("/download/", exchange -> send(exchange, this.file));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private void answerVersion(HttpExchange exchange) throws IOException {
        try {
            JSONObject dat = new JSONObject().put("ver", version).put("desc", description).put("url", FILE_URL);
            send(exchange, new JSONObject().put("dat", dat).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Stops the server and gives the proxy settings back their earlier values. */
    public void stop() {
        server.stop(0);
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
