/*
 * Stand-in for the OpenWeatherMap service, which these machines cannot reach: an HTTP server on
 * 127.0.0.1 answering the two calls that the app makes, GET /data/2.5/weather and
 * GET /data/2.5/forecast with q=city,country and appid. Each answer is computed from the table of
 * cities in cities.csv beside this file and from the given clock. It is compiled for the tests and
 * the launcher only, not into the app.
 */
package weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {

    private static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final Clock clock;
    /** name, country name, ISO code, temperature (K), wind speed, wind degrees, conditions by day */
    private final List<String[]> cities = new ArrayList<>();

    /** Starts serving on the given port of 127.0.0.1; 0 takes a free one. */
    public WeatherServer(int port, Clock clock) throws IOException {
        this.clock = clock.withZone(ZoneOffset.UTC);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                WeatherServer.class.getResourceAsStream("cities.csv"), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    cities.add(line.split(","));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/weather", exchange -> answer(exchange, false));
        server.createContext("/data/2.5/forecast", exchange -> answer(exchange, true));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean forecast) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        String[] city = query.containsKey("q") ? find(query.get("q")) : null;
        int status = 200;
        String body;
        // Any non-empty appid passes; the real service gives 401 for an unknown key.
        if (query.get("appid") == null || query.get("appid").isEmpty()) {
            status = 401;
            body = "{\"cod\":401,\"message\":\"Invalid API key.\"}";
        } else if (city == null) {
            status = 404;
            body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
        } else {
            body = forecast ? forecast(city) : weather(city);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** q is "city,country", each part URL-encoded; the country is matched by name or by code. */
    private String[] find(String q) {
        String[] parts = q.split(",", -1);
        // This requires both the city and the country; the real service also accepts a city alone.
        if (parts.length != 2) {
            return null;
        }
        String name = URLDecoder.decode(parts[0], StandardCharsets.UTF_8);
        String country = URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
        for (String[] city : cities) {
            if (city[0].equalsIgnoreCase(name)
                    && (city[1].equalsIgnoreCase(country) || city[2].equalsIgnoreCase(country))) {
                return city;
            }
        }
        return null;
    }

    /** The condition of the given day from today, the last one listed standing for later days. */
    private static String[] condition(String[] city, long day) {
        String[] days = city[6].split(";");
        return days[(int) Math.min(day, days.length - 1)].split(":");
    }

    private static String weatherArray(String[] condition) {
        return "[{\"main\":\"" + condition[0] + "\",\"description\":\"" + condition[1] + "\"}]";
    }

    private String weather(String[] city) {
        // Only the fields the app reads; the real answers carry many more.
        return "{\"cod\":200,\"name\":\"" + city[0] + "\",\"main\":{\"temp\":" + city[3]
                + "},\"wind\":{\"speed\":" + city[4] + ",\"deg\":" + city[5]
                + "},\"weather\":" + weatherArray(condition(city, 0)) + "}";
    }

    /** 40 entries 3 hours apart from the current 3-hour slot, warmest at 15:00 and coldest at 03:00. */
    private String forecast(String[] city) {
        LocalDateTime now = LocalDateTime.now(clock);
        LocalDateTime slot = now.truncatedTo(ChronoUnit.DAYS).withHour(now.getHour() / 3 * 3);
        double base = Double.parseDouble(city[3]);
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            LocalDateTime time = slot.plusHours(3L * i);
            double temp = base + 3 * Math.cos(Math.PI * (time.getHour() - 15) / 12);
            long day = ChronoUnit.DAYS.between(now.toLocalDate(), time.toLocalDate());
            list.append(i == 0 ? "" : ",").append(String.format(Locale.ROOT,
                    "{\"dt\":%d,\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f},\"weather\":%s,\"dt_txt\":\"%s\"}",
                    time.toEpochSecond(ZoneOffset.UTC), temp, temp - 1, temp + 1,
                    weatherArray(condition(city, day)), time.format(DT_TXT)));
        }
        return "{\"cod\":\"200\",\"cnt\":40,\"list\":[" + list + "],\"city\":{\"name\":\"" + city[0]
                + "\",\"country\":\"" + city[2] + "\"}}";
    }
}
