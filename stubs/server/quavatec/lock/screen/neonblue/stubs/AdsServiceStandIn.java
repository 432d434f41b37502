// Stand-in for the app's ads service, which can't be had here: a loopback HTTP server answering the
// three endpoints the app posts to. getad.php answers from stubs/server/ads.json (with "{base}"
// replaced by this server's address), icons/<name>.png serves a solid placeholder icon, and the two
// count endpoints record what they are sent. start() points the native stand-in at it.
package quavatec.lock.screen.neonblue.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class AdsServiceStandIn {

    private static HttpServer server;
    /** Each request the server took: its endpoint followed by its form fields. */
    public static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", AdsServiceStandIn::handle);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("makSekure.adsService", base);
        return base;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("endpoint", path);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        requests.add(fields);
        byte[] answer;
        String type = "application/json";
        if (path.equals("getad.php")) {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            answer = Files.readString(Path.of("stubs/server/ads.json")).replace("{base}", base)
                    .getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("updatecount.php") || path.equals("updatedownloadcount.php")) {
            answer = "{\"success\":1}".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("icons/")) {
            answer = icon(path.hashCode());
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    // A solid rounded square in a colour taken from the icon's name.
    private static byte[] icon(int seed) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((seed & 0xff) / 255f, 0.8f, 0.9f));
        g.fillRoundRect(0, 0, 64, 64, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
