package pinfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Stand-in for the pin feed server, which can't be reached here. It serves the pictures of one
 * folder, in name order, PAGE_SIZE a page, on this machine's loopback address:
 * GET /feed/N/pins/ answers {"data":{"pins":[{"images":{"564x":{"url":…}},"description":…}]}},
 * where each url is this server's own /564x/name of a picture (also served under /640x/ and
 * /1200x/) and each description is the picture's file date as yyyy-MM-dd. Past the last page it
 * answers 404 with a plain text body.
 * Start: java -cp target/classes pinfeed.PinFeedServer FOLDER PORT
 */
public class PinFeedServer {

    static final int PAGE_SIZE = 4;

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Pin feed on port " + args[1] + " serving " + args[0]);
    }

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(folder, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(File folder, HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File[] pictures = folder.listFiles(File::isFile);
        if (pictures == null) {
            pictures = new File[0];
        }
        Arrays.sort(pictures);
        if (parts.length == 4 && parts[1].equals("feed") && parts[3].equals("pins") && parts[2].matches("\\d{1,6}")) {
            int from = (Integer.parseInt(parts[2]) - 1) * PAGE_SIZE;
            if (from >= 0 && from < pictures.length) {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/564x/";
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                StringBuilder json = new StringBuilder("{\"data\":{\"pins\":[");
                for (int i = from; i < Math.min(from + PAGE_SIZE, pictures.length); i++) {
                    String url = base + URLEncoder.encode(pictures[i].getName(), StandardCharsets.UTF_8).replace("+", "%20");
                    json.append(i > from ? "," : "").append("{\"images\":{\"564x\":{\"url\":\"")
                            .append(url.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}},\"description\":\"")
                            .append(format.format(new Date(pictures[i].lastModified()))).append("\"}");
                }
                send(exchange, 200, "application/json", json.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (parts.length == 3 && parts[1].matches("564x|640x|1200x")) {
            for (File picture : pictures) {
                if (picture.getName().equals(parts[2])) {
                    send(exchange, 200, URLConnection.guessContentTypeFromName(picture.getName()), Files.readAllBytes(picture.toPath()));
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", "No such page".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
