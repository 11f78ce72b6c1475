/*
 * Stand-in for the ranking server (ranking.example and ranking-server.example), which cannot be
 * had: a small working one, JDK only. It keeps the challenge results that
 * GameWorldCupScreenActivity posts as form fields and answers getTimesTableRankingAll.php with a
 * JSON array of them, best score first, with the fields GameRankingBoard reads. It serves only
 * these two paths. Start it with `java stubs/ranking/RankingServer.java PORT` and point the app's
 * hosts at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT (see README).
 */
package ranking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RankingServer {
    static final String POST_PATH = "/ranking_board/proc_EveryMath_RankingData.php";
    static final String RANKING_PATH = "/ranking_board/getTimesTableRankingAll.php";
    private static final String[] FIELDS = {"user_unique_key_name", "user_name", "user_grade", "user_score",
            "how_long_time", "true_count", "total_count", "run_date"};

    private final List<Map<String, String>> results = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("ranking stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts on this loopback port (0 takes a free one); stop it with HttpServer.stop. */
    public static HttpServer start(int port) throws IOException {
        RankingServer ranking = new RankingServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ranking::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.equals(POST_PATH) && method.equals("POST")) {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> result = new LinkedHashMap<>();
            for (String field : FIELDS) result.put(field, form.getOrDefault(field, ""));
            synchronized (results) {
                results.add(result);
            }
            reply(exchange, 200, "OK " + result.get("user_score") + "\n", "text/plain");
        } else if (path.equals(RANKING_PATH) && method.equals("GET")) {
            reply(exchange, 200, rankingJson(), "application/json");
        } else {
            reply(exchange, 404, "not found\n", "text/plain");
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private String rankingJson() {
        List<Map<String, String>> sorted;
        synchronized (results) {
            sorted = new ArrayList<>(results);
        }
        sorted.sort(Comparator.comparingLong((Map<String, String> r) -> number(r.get("user_score"))).reversed());
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> r : sorted) {
            if (json.length() > 1) json.append(',');
            json.append('{');
            field(json, "user_name", r.get("user_name")).append(',');
            field(json, "user_unique_key_name", r.get("user_unique_key_name")).append(',');
            field(json, "true_count", r.get("true_count")).append(',');
            field(json, "total_count", r.get("total_count")).append(',');
            field(json, "how_long_time", r.get("how_long_time")).append(',');
            field(json, "user_grade", r.get("user_grade")).append(',');
            field(json, "total_score", r.get("user_score"));
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    /** Writes "name":"value", escaping everything outside printable ASCII. */
    private static StringBuilder field(StringBuilder json, String name, String value) {
        json.append('"').append(name).append("\":\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') json.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) json.append(String.format("\\u%04x", (int) c));
            else json.append(c);
        }
        return json.append('"');
    }

    private static void reply(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
