// Stand-in for the YouTube Data API v3 server, which can't be reached here. It answers
// GET /youtube/v3/search and GET /youtube/v3/videos from catalog.tsv beside it, one video a line:
// id, title, description, duration, then the view, like, dislike, favourite and comment counts.
// A line of id, title and description alone is a video since made private, which videos leaves out.
// Parameters it doesn't use are ignored. Run it from the project folder with the port as argument.
package dataapi;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DataApiServer {
    private static final String[] STATISTICS = {"viewCount", "likeCount", "dislikeCount", "favoriteCount", "commentCount"};
    private final Map<String, String[]> catalog = new LinkedHashMap<>();
    private final HttpServer server;

    public DataApiServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/dataapi/catalog.tsv"))) {
            String[] video = line.split("\t");
            catalog.put(video[0], video);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/youtube/v3/search", ex -> answer(ex, search(params(ex), ex.getRequestHeaders().getFirst("Host"))));
        server.createContext("/youtube/v3/videos", ex -> answer(ex, videos(params(ex))));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** the videos whose title or description hold every word of q, at most maxResults */
    private List<Object> search(Map<String, String> params, String host) {
        List<Object> items = new ArrayList<>();
        String[] words = params.getOrDefault("q", "").toLowerCase().split("\\s+");
        int maxResults = Integer.parseInt(params.getOrDefault("maxResults", "5"));
        for (String[] video : catalog.values()) {
            String text = (video[1] + " " + video[2]).toLowerCase();
            boolean found = items.size() < maxResults;
            for (String word : words) {
                found &= text.contains(word);
            }
            if (found) {
                items.add(ImmutableMap.of("id", ImmutableMap.of("videoId", video[0]),
                        "snippet", ImmutableMap.of("title", video[1], "description", video[2], "thumbnails",
                                ImmutableMap.of("default", ImmutableMap.of("url", "http://" + host + "/vi/" + video[0] + "/default.jpg")))));
            }
        }
        return items;
    }

    /** the duration and statistics of each video in the comma-separated id list */
    private List<Object> videos(Map<String, String> params) {
        List<Object> items = new ArrayList<>();
        for (String id : params.getOrDefault("id", "").split(",")) {
            String[] video = catalog.get(id);
            if (video != null && video.length > 3) {
                Map<String, String> statistics = new LinkedHashMap<>();
                for (int i = 0; i < STATISTICS.length; i++) {
                    statistics.put(STATISTICS[i], video[4 + i]);
                }
                items.add(ImmutableMap.of("id", id, "contentDetails", ImmutableMap.of("duration", video[3]), "statistics", statistics));
            }
        }
        return items;
    }

    private static Map<String, String> params(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static void answer(HttpExchange ex, List<Object> items) throws IOException {
        byte[] body = new Gson().toJson(ImmutableMap.of("items", items)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        DataApiServer server = new DataApiServer(Integer.parseInt(args[0]));
        System.out.println("YouTube Data API stand-in on http://localhost:" + server.getPort() + "/");
    }
}
