/*
 * Stand-in for OpenWeatherMap's daily forecast service, which these machines can't reach: a small
 * HTTP server on 127.0.0.1. start() points the JVM's http proxy at it, so the app's unchanged
 * http://api.openweathermap.org/data/2.5/forecast/daily?q=City, State&APPID=... request lands here.
 * It answers with that city's forecast from stubs/forecasts.json, or 404 for a city it doesn't know.
 */
package com.example.rodney.whatstheweather.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class WeatherService {

    private static HttpServer server;
    /** How many forecast requests the service has received. */
    public static volatile int requests;

    public static synchronized void start() throws Exception {
        requests = 0;
        if (server == null) {
            JSONObject forecasts = new JSONObject(new String(
                    Files.readAllBytes(Paths.get("stubs/forecasts.json")), StandardCharsets.UTF_8));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/data/2.5/forecast/daily", exchange -> answer(exchange, forecasts));
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void answer(HttpExchange exchange, JSONObject forecasts) throws IOException {
        requests++;
        String city = null;
        // Only q is read; APPID and every other parameter are ignored, unlike OpenWeatherMap,
        // which rejects a request without a valid key.
        for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
            if (param.startsWith("q=")) {
                city = URLDecoder.decode(param.substring(2), "UTF-8");
            }
        }
        JSONArray days = city == null ? null : forecasts.optJSONArray(city);
        String body = days == null ? "{\"cod\":\"404\",\"message\":\"city not found\"}"
                : "{\"cod\":\"200\",\"cnt\":" + days.length() + ",\"list\":" + days + "}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(days == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
