/*
 * Stand-in for the online high-score server that the game's JAD names in URL_ECAP_GMG. It is not
 * that server: a small HTTP server of this project's own, on this machine's loopback, that keeps
 * the scores it is given in memory and answers the list the online screen asks for.
 *
 *   GET /                         the list, best first: one "NAME SCORE" line a row, at most 8
 *   GET /?name=ABC&score=120      adds that row first, then answers the list
 *
 * Start it with Java 11 or newer:  java stubs/scores/ScoreServer.java PORT [NAME:SCORE ...]
 */
package scores;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ScoreServer {
    private final List<String[]> rows = new ArrayList<>();
    private final HttpServer server;

    public ScoreServer(int port, String... seed) throws Exception {
        for (String row : seed) {
            add(row.split(":"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            if (query != null) {
                String name = null;
                String score = null;
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[0].equals("name")) {
                        name = kv[1];
                    } else if (kv[0].equals("score")) {
                        score = kv[1];
                    }
                }
                if (name != null && score != null && score.matches("\\d{1,9}")) {
                    add(new String[]{name, score});
                }
            }
            byte[] body = list().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void add(String[] row) {
        int at = 0;
        while (at < rows.size() && Integer.parseInt(rows.get(at)[1]) >= Integer.parseInt(row[1])) {
            at++;
        }
        rows.add(at, row);
    }

    synchronized String list() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.size() && i < 8; i++) {
            out.append(rows.get(i)[0]).append(' ').append(rows.get(i)[1]).append('\n');
        }
        return out.toString();
    }

    public static void main(String[] args) throws Exception {
        String[] seed = new String[args.length - 1];
        System.arraycopy(args, 1, seed, 0, seed.length);
        ScoreServer server = new ScoreServer(Integer.parseInt(args[0]), seed);
        System.out.println("score server on 127.0.0.1:" + server.port());
    }
}
