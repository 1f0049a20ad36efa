// Stand-ins for the three servers the app talks to and that can't be had here: the weather API
// (api.openweathermap.org, XML mode), the IP-location lookup (ip-address-info.php on three host
// names) and the vendor record server (vendor.example, HTTPS). They listen on this machine only,
// on ports 80 and 443; the JVM's hosts file (stubs/hosts, -Djdk.net.hosts.file) points the code's
// host names here and stubs/data/truststore.p12 makes the run trust vendor.example's certificate.
// Every answer is computed from the request and the data files in one folder (stubs/data).
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServers {
    public final HttpServer http;
    private final HttpsServer https;
    private final Path data;

    /** Starts all three on ports 80 and 443, answering from the files in the data folder. */
    public static StandInServers start(Path data) throws Exception {
        return new StandInServers(data);
    }

    private StandInServers(Path data) throws Exception {
        this.data = data;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/data/2.5/weather", this::weather);
        http.createContext("/uploads/toolkit/ip-address-info.php", this::ipLocation);
        http.start();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(data.resolve("vendor.p12").toFile())) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/uploads/android-vendor-mun-dbu.php", this::vendorRecords);
        https.createContext("/uploads/", this::vendorFile);
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** The "current" document of the station in weather-stations.csv nearest to lat and lon. */
    private void weather(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        // All other query parameters, such as units or appid, are ignored, so values always come
        // in kelvin. The real API converts by units and refuses a request without a key. A missing
        // lat or lon throws here instead of getting an error reply.
        double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] station : rows("weather-stations.csv")) {
            double dLat = Double.parseDouble(station[1]) - lat, dLon = Double.parseDouble(station[2]) - lon;
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = station;
            }
        }
        // The document carries only city, coord, temperature, humidity and pressure. The real
        // current-weather XML also has elements such as wind, clouds and lastupdate.
        reply(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<current>"
                + "<city name=\"" + nearest[0] + "\"><coord lon=\"" + nearest[2] + "\" lat=\"" + nearest[1] + "\"/></city>"
                + "<temperature value=\"" + nearest[3] + "\" unit=\"kelvin\"/>"
                + "<humidity value=\"" + nearest[4] + "\" unit=\"%\"/>"
                + "<pressure value=\"" + nearest[5] + "\" unit=\"hPa\"/></current>");
    }

    /** The city of the caller's address, looked up in the ranges of ip-ranges.csv. */
    private void ipLocation(HttpExchange exchange) throws IOException {
        long caller = ipv4(exchange.getRemoteAddress().getAddress().getHostAddress());
        for (String[] range : rows("ip-ranges.csv")) {
            if (ipv4(range[0]) <= caller && caller <= ipv4(range[1])) {
                reply(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>"
                        + "<geoplugin_request>" + exchange.getRemoteAddress().getAddress().getHostAddress() + "</geoplugin_request>"
                        + "<geoplugin_city>" + range[2] + "</geoplugin_city>"
                        + "<geoplugin_latitude>" + range[3] + "</geoplugin_latitude>"
                        + "<geoplugin_longitude>" + range[4] + "</geoplugin_longitude></data>");
                return;
            }
        }
        reply(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data></data>");
    }

    /** {"list": [...]}: the records of vendor-records.json of that kind for that app. */
    private void vendorRecords(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String action = form.getOrDefault("sDatabaseAction", "");
        String kind = action.startsWith("retrieve specific record - ") ? action.substring(27) : "";
        try {
            JSONArray all = new JSONArray(new String(Files.readAllBytes(data.resolve("vendor-records.json")), StandardCharsets.UTF_8));
            JSONArray list = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject record = all.getJSONObject(i);
                if (kind.equals(record.optString("Kind")) && record.optString("AppName").equals(form.get("sAppName"))) {
                    record.remove("Kind");
                    list.put(record);
                }
            }
            reply(exchange, 200, "application/json", new JSONObject().put("list", list).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The files a record names, such as a board's image. */
    private void vendorFile(HttpExchange exchange) throws IOException {
        Path file = data.resolve(exchange.getRequestURI().getPath().substring("/uploads/".length())).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            reply(exchange, 404, "text/plain", "not found");
            return;
        }
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private List<String[]> rows(String csv) throws IOException {
        List<String[]> rows = new java.util.ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(csv))) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split(","));
        }
        return rows;
    }

    private static long ipv4(String address) {
        long value = 0;
        for (String part : address.split("\\.")) value = value * 256 + Long.parseLong(part);
        return value;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null) return map;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    public static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
