/*
 * Stand-in for the lecture-book server that the app downloads from, which can't be had here.
 * It serves, from a data folder, the two paths the app asks for:
 *   GET /thu-vien/TCN?format=json        the catalogue: catalogue.json plus the made books
 *   GET /doc-sach/TCN/<id>/all?format=json  the book's lecture array: sach_<id>.json, or a made book
 * and 404 for anything else. For this year and the next it makes a book of 52 lectures (id = the
 * year) from book-template.json and lecture-template.json, so the current week's lecture, the
 * daily question and the calendar have data on any date. Files are read on every request, so a
 * changed data folder is served at once.
 *
 * Run: java stubs.BookServer [port, default 8080] [data folder, default stubs/data]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Year;

public class BookServer {

    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(exchange, dataDir));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
        start(port, dataDir);
        System.out.println("Book server on http://127.0.0.1:" + port + " serving " + dataDir);
    }

    private static void handle(HttpExchange exchange, File dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String body = null;
        if ("format=json".equals(query) && exchange.getRequestMethod().equals("GET")) {
            if (path.equals("/thu-vien/TCN")) {
                body = catalogue(dataDir);
            } else if (path.matches("/doc-sach/TCN/[^/]+/all")) {
                body = book(dataDir, path.split("/")[3]);
            }
        }
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static int[] madeYears() {
        int year = Year.now().getValue();
        return new int[]{year, year + 1};
    }

    /** catalogue.json with an entry for each made book added before its closing brace. */
    private static String catalogue(File dataDir) throws IOException {
        String catalogue = read(new File(dataDir, "catalogue.json")).trim();
        String template = read(new File(dataDir, "book-template.json")).trim();
        StringBuilder made = new StringBuilder();
        for (int year : madeYears()) {
            made.append(",\n \"").append(year).append("\": ").append(template.replace("{{YEAR}}", String.valueOf(year)));
        }
        return catalogue.substring(0, catalogue.lastIndexOf('}')).trim() + made + "\n}\n";
    }

    /** sach_<id>.json, or for a made year the template's lecture repeated for weeks 1 to 52. */
    private static String book(File dataDir, String id) throws IOException {
        File file = new File(dataDir, "sach_" + id + ".json");
        if (file.isFile()) {
            return read(file);
        }
        for (int year : madeYears()) {
            if (id.equals(String.valueOf(year))) {
                String template = read(new File(dataDir, "lecture-template.json")).trim().replace("{{YEAR}}", id);
                StringBuilder lectures = new StringBuilder("[\n");
                for (int week = 1; week <= 52; week++) {
                    lectures.append(template.replace("{{N}}", String.valueOf(week))).append(week < 52 ? ",\n" : "\n]\n");
                }
                return lectures.toString();
            }
        }
        return null;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
