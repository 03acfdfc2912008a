/*
 * Stand-in for the content host that the app reads its band data from (http://media.example/ and
 * http://content-host.example/, not reachable here). It serves stubs/data, laid out like the URLs'
 * paths, and answers the lyrics POST lyrics/volleylyrics.aspx?albumnumber=N&lyricsnumber=M with
 * lyrics/albumN/songM.html from the same folder; 404 for what the folder lacks. The app's URLs stay
 * as they are: the JVM that runs the app uses this server as its HTTP proxy (http.proxyHost and
 * http.proxyPort), so requests arrive in absolute form and only their path and query are read.
 * Run alone: java stubs/server/contenthost/ContentHost.java [port]
 */
package contenthost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentHost {

    private static final Pattern LYRICS = Pattern.compile("albumnumber=(\\w+)&lyricsnumber=(\\w+)");

    private final Path root;
    private final HttpServer server;

    public ContentHost(Path root, int port) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        if (path.endsWith("/lyrics/volleylyrics.aspx")) {
            Matcher query = LYRICS.matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
            path = query.matches() ? path.replace("volleylyrics.aspx",
                    "album" + query.group(1) + "/song" + query.group(2) + ".html") : "";
        }
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain"
                : path.endsWith(".png") ? "image/png" : path.endsWith(".json") ? "application/json"
                : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        ContentHost host = new ContentHost(Paths.get("stubs/data"), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("content host on 127.0.0.1:" + host.port()
                + "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + host.port());
    }
}
