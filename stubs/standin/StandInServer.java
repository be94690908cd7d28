/*
 * Runs a JDK HttpServer on a free loopback port, and handle answers each request by its path. It
 * can return the caller's address, or look up a place for an IP by matching CIDR ranges in
 * ip-ranges.csv. It also gives a city's current weather with a 40-entry forecast built from its
 * cities.csv row, a version check against version.properties, and that version's file. Data files
 * are read again on every request from the folder named by standin.data. Weather values come from
 * the city row and the time through sine curves, and sunrise and sunset come from declination and
 * hour angle. The daily layout gets Celsius, hourly steps and a six-day list, while the hourly
 * layout gets Kelvin in three-hour steps.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the app's weather server (http://203.0.113.10:8099) and the IP echo
 * (http://ipecho.net/plain), loopback only (JDK HttpServer on 127.0.0.1). Answers are computed from
 * the request, the data files in stubs/standin/data (or the folder named by -Dstandin.data) and the
 * current time:
 * GET /plain (caller's address), GET /weather/locationInfo?foreignIp=IP (ip-ranges.csv),
 * GET /weather/CITYID (cities.csv), GET /version/check?package=P&version=NAME and
 * GET /version/download/FILE (version.properties).
 */
public class StandInServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final Path dataDir = Paths.get(System.getProperty("standin.data", "stubs/standin/data"));

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free loopback port. */
    public static StandInServer start() {
        try {
            return new StandInServer(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (path.equals("/plain")) {
            send(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/weather/locationInfo")) {
            sendJson(ex, 200, locate(query.getOrDefault("foreignIp", "")));
        } else if (path.startsWith("/weather/")) {
            String[] city = findCity(path.substring("/weather/".length()));
            if (city == null) {
                send(ex, 404, "text/plain", "unknown city".getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(ex, 200, weather(city, System.currentTimeMillis() / 1000));
            }
        } else if (path.equals("/version/check")) {
            Properties v = version();
            if (compareVersions(v.getProperty("version_number"), query.getOrDefault("version", "0")) > 0) {
                sendJson(ex, 200, obj("version_number", v.getProperty("version_number"),
                        "version", Integer.parseInt(v.getProperty("version")),
                        "size", Files.size(dataDir.resolve(v.getProperty("file"))),
                        "download_url", address() + "/version/download/" + v.getProperty("file")));
            } else {
                send(ex, 204, null, null);
            }
        } else if (path.equals("/version/download/" + version().getProperty("file"))) {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(dataDir.resolve(version().getProperty("file"))));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** version.properties: the newest version offered (version_number, version) and its file. */
    private Properties version() throws IOException {
        Properties v = new Properties();
        try (InputStream in = new FileInputStream(dataDir.resolve("version.properties").toFile())) {
            v.load(in);
        }
        return v;
    }

    // ---- IP location ----

    private Map<String, Object> locate(String ip) throws IOException {
        String[] names = {"", "", ""};
        long addr = ipv4(ip);
        for (String[] row : rows("ip-ranges.csv")) {
            String[] cidr = row[0].split("/");
            int bits = Integer.parseInt(cidr[1]);
            long mask = bits == 0 ? 0 : (0xffffffffL << (32 - bits)) & 0xffffffffL;
            if (addr >= 0 && (addr & mask) == (ipv4(cidr[0]) & mask)) {
                names = new String[]{row[1], row[2], row[3]};
                break;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("countryName", names[0]);
        m.put("regionName", names[1]);
        m.put("cityName", names[2]);
        return m;
    }

    private static long ipv4(String ip) {
        String[] p = ip.trim().split("\\.");
        if (p.length != 4) {
            return -1;
        }
        long v = 0;
        for (String s : p) {
            try {
                int b = Integer.parseInt(s);
                if (b < 0 || b > 255) {
                    return -1;
                }
                v = (v << 8) | b;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return v;
    }

    // ---- weather ----
    // cities.csv: id,name,country,lat,lon,layout,main,description,temp,humidity,wind,visibility

    private String[] findCity(String id) throws IOException {
        for (String[] row : rows("cities.csv")) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, Object> weather(String[] c, long now) {
        boolean daily = c[5].equals("daily");
        double lat = Double.parseDouble(c[3]);
        double lon = Double.parseDouble(c[4]);
        long today = solarDay(now, lon);
        long[] sun = sun(lat, lon, today);
        double t = temp(c, now);

        Map<String, Object> todayWeather = new LinkedHashMap<>();
        todayWeather.put("weather", weatherList(c, 0));
        todayWeather.put("main", obj("temp", unit(t, daily), "pressure", pressure(c, now), "humidity", humidity(c, now),
                "temp_min", unit(t - 1.5, daily), "temp_max", unit(t + 1.5, daily)));
        todayWeather.put("visibility", Integer.parseInt(c[11]));
        todayWeather.put("wind", obj("speed", wind(c, now), "deg", (now / 3600 * 37) % 360));
        todayWeather.put("dt", now);
        // The hourly layout reads sunrise and sunset in seconds, the daily layout in milliseconds.
        todayWeather.put("sys", obj("country", c[2], "sunrise", daily ? sun[0] * 1000 : sun[0], "sunset", daily ? sun[1] * 1000 : sun[1]));
        todayWeather.put("id", Long.parseLong(c[0]));
        todayWeather.put("name", c[1]);

        // 40 entries from now: 3-hour steps on local 3-hour boundaries (hourly layout, Kelvin), or
        // hourly steps (daily layout, Celsius, as its 24-hour chart reads them).
        int step = daily ? 3600 : 3 * 3600;
        ZoneId zone = ZoneId.systemDefault();
        long start = Instant.ofEpochSecond(now).atZone(zone).withMinute(0).withSecond(0).withNano(0).toEpochSecond();
        if (!daily) {
            start -= (Instant.ofEpochSecond(start).atZone(zone).getHour() % 3) * 3600L;
        }
        List<Object> hours = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            long dt = start + (long) i * step;
            long[] s = sun(lat, lon, solarDay(dt, lon));
            double ht = temp(c, dt);
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("dt", dt);
            e.put("main", obj("temp", unit(ht, daily), "temp_min", unit(ht - 0.8, daily), "temp_max", unit(ht + 0.8, daily),
                    "pressure", pressure(c, dt), "humidity", humidity(c, dt)));
            List<Object> w = weatherList(c, solarDay(dt, lon) - today);
            e.put("weather", w);
            e.put("clouds", obj("all", c[6].equals("Clear") ? 0 : 75));
            e.put("wind", obj("speed", wind(c, dt), "deg", (dt / 3600 * 37) % 360));
            String main = (String) ((Map<?, ?>) w.get(0)).get("main");
            if (Arrays.asList("Rain", "Drizzle", "Thunderstorm").contains(main)) {
                e.put("rain", obj("3h", 2.5));
            } else if (Arrays.asList("Snow", "Hail").contains(main)) {
                e.put("snow", obj("3h", 1.5));
            }
            e.put("sys", obj("pod", dt >= s[0] && dt <= s[1] ? "d" : "n"));
            e.put("dt_txt", DT_TXT.format(Instant.ofEpochSecond(dt).atZone(zone)));
            hours.add(e);
        }

        String dailyJson = "";
        if (daily) {
            List<Object> days = new ArrayList<>();
            for (int d = 0; d < 6; d++) {
                long noon = (today + d) * 86400 + 12 * 3600 - (long) (lon / 15 * 3600);
                days.add(obj("dt", noon, "temp", obj("min", (int) Math.round(temp(c, noon - 6 * 3600)), "max", (int) Math.round(temp(c, noon + 3 * 3600))),
                        "weather", weatherList(c, d)));
            }
            dailyJson = GSON.toJson(obj("cnt", days.size(), "list", days));
        }
        return obj("todayWeatherData", GSON.toJson(todayWeather),
                "forecastHourWeatherData", GSON.toJson(obj("cnt", hours.size(), "list", hours)),
                "forecastWeatherData", dailyJson);
    }

    /** The city's condition; on some later days scattered clouds instead. */
    private static List<Object> weatherList(String[] c, long dayOffset) {
        boolean cloudsDay = dayOffset > 0 && (dayOffset + Long.parseLong(c[0])) % 3 == 0;
        List<Object> l = new ArrayList<>();
        l.add(obj("main", cloudsDay ? "Clouds" : c[6], "description", cloudsDay ? "scattered clouds" : c[7]));
        return l;
    }

    /** Celsius at a time: the city's mean, a shift over the days and a daily curve, low at 06:00 and high at 15:00 solar time. */
    private static double temp(String[] c, long t) {
        double lon = Double.parseDouble(c[4]);
        double hour = (((t + lon / 15 * 3600) / 3600.0) % 24 + 24) % 24;
        double amplitude = c[6].equals("Clear") ? 6 : 3;
        return Double.parseDouble(c[8]) + 2 * Math.sin((t + lon / 15 * 3600) / 86400.0 * 1.7 + Long.parseLong(c[0]) % 10)
                - amplitude * Math.cos(Math.PI * (hour >= 6 && hour < 15 ? (hour - 6) / 9 : 1 + (hour + 9) % 24 / 15));
    }

    private static double unit(double celsius, boolean daily) {
        return Math.round((daily ? celsius : celsius + 273.15) * 100) / 100.0;
    }

    private static int humidity(String[] c, long t) {
        return (int) Math.max(5, Math.min(100, Integer.parseInt(c[9]) + 5 * Math.sin(t / 7200.0)));
    }

    private static int pressure(String[] c, long t) {
        return (int) Math.round(1013 + (c[6].equals("Clear") ? 6 : -6) + 3 * Math.sin(t / 20000.0));
    }

    private static double wind(String[] c, long t) {
        return Math.round(Math.max(0, Double.parseDouble(c[10]) + 1.5 * Math.sin(t / 5400.0)) * 10) / 10.0;
    }

    /** Days since the epoch in local solar time. */
    private static long solarDay(long t, double lon) {
        return Math.floorDiv(t + (long) (lon / 15 * 3600), 86400);
    }

    /** Sunrise and sunset (epoch seconds) of a solar day: declination and hour angle, no refraction. */
    private static long[] sun(double lat, double lon, long day) {
        int doy = LocalDate.ofEpochDay(day).getDayOfYear();
        double decl = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (doy + 10) / 365.0));
        double cosH = Math.max(-1, Math.min(1, -Math.tan(Math.toRadians(lat)) * Math.tan(decl)));
        double h = Math.toDegrees(Math.acos(cosH)) / 15 * 3600;
        long noon = day * 86400 + 12 * 3600 - (long) (lon / 15 * 3600);
        return new long[]{noon - (long) h, noon + (long) h};
    }

    // ---- helpers ----

    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.trim().split("\\s*,\\s*"));
            }
        }
        return rows;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int num(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                String[] kv = p.split("=", 2);
                m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return m;
    }

    private static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
