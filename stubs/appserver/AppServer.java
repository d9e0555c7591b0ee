// Stand-in for the app's own server (no such server here), run on this machine: serves the app ads of
// ads.json and keeps the like counts in memory. stubs/hosts points the code's host name at 127.0.0.1.
package appserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppServer {

    public static HttpServer start(String adsFile) throws IOException {
        List<Map<String, String>> ads;
        try (FileReader reader = new FileReader(adsFile)) {
            ads = new Gson().fromJson(reader, new TypeToken<List<Map<String, String>>>() {}.getType());
        }
        Map<String, Set<String>> likes = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/api/Values/AppAds", exchange -> {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> ad : ads)
                if (ad.get("app").equals(query.get("app")) && ad.get("lang").equals(query.get("lang")))
                    found.add(ad);
            answer(exchange, found);
        });
        server.createContext("/api/Values/CrmLiked", exchange -> {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (likes) {
                Set<String> accounts = likes.computeIfAbsent(query.get("app") + "/" + query.get("itemno"), k -> new HashSet<>());
                if (exchange.getRequestMethod().equals("POST"))
                    accounts.add(form(body).get("acc"));
                answer(exchange, Collections.singletonMap("LikedCount", accounts.size()));
            }
        });
        server.start();
        return server;
    }

    static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2)
                values.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        return values;
    }

    static void answer(HttpExchange exchange, Object value) throws IOException {
        byte[] json = new Gson().toJson(value).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
