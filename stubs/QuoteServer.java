/*
 * Stand-in for the quote server www.stockquotes.example, which can't be had here.
 * J2MEStock's JVM reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT),
 * so the URLs in the program stay as they are.
 *   /stock/forex.php?s=P1+P2+...  one line a pair:   P1=X,rate,date,time,bid,ask
 *   /stock/stock.php?s=S1+S2+...  one line a symbol: S1,last,date,time,change,open,low,high,volume
 * Prices come from quotes.txt beside this file (N/A for a symbol it doesn't hold),
 * date and time from this machine's clock. Any other path: 404.
 * Start: java stubs/QuoteServer.java [port]   (port 8080 when none is given)
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import com.sun.net.httpserver.HttpServer;

public class QuoteServer {

    // price fields a line holds, by the name of the page that serves it
    private static final Map<String, Integer> FIELDS = Map.of("forex", 3, "stock", 6);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, Paths.get("stubs", "quotes.txt"));
        System.out.println("quote-server stand-in on 127.0.0.1:" + port);
    }

    public static HttpServer start(int port, Path data) throws IOException {
        Map<String, String> prices = new HashMap<>();
        for (String line : Files.readAllLines(data)) {
            int comma = line.indexOf(',');
            if (!line.startsWith("#") && comma > 0) {
                prices.put(line.substring(0, comma), line.substring(comma + 1));
            }
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String kind = path.startsWith("/stock/") && path.endsWith(".php") ? path.substring(7, path.length() - 4) : "";
            byte[] body = new byte[0];
            int status = 404;
            if (FIELDS.containsKey(kind) && query != null && query.startsWith("s=")) {
                SimpleDateFormat date = new SimpleDateFormat("M/d/yyyy");
                SimpleDateFormat time = new SimpleDateFormat("h:mma");
                date.setTimeZone(TimeZone.getTimeZone("America/New_York"));
                time.setTimeZone(date.getTimeZone());
                Date now = new Date();
                String unknown = String.join(",", Collections.nCopies(FIELDS.get(kind), "N/A"));
                StringBuilder b = new StringBuilder();
                for (String symbol : query.substring(2).split("\\+")) {
                    if (symbol.isEmpty()) {
                        continue;
                    }
                    String[] p = prices.getOrDefault(kind + " " + symbol, unknown).split(",", 2);
                    b.append(symbol).append(kind.equals("forex") ? "=X," : ",").append(p[0])
                        .append(',').append(date.format(now)).append(',').append(time.format(now).toLowerCase())
                        .append(',').append(p[1]).append('\n');
                }
                body = b.toString().getBytes(StandardCharsets.US_ASCII);
                status = 200;
            }
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
