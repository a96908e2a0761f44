/*
 * Stand-in for the station API server (ApiEndpoint), which can't be had. On localhost it serves
 * GET /api/stations/get (every station of stubs/stations.json), /api/stations/search?q= (the
 * stations whose title holds q, ignoring case; 400 without q), /stream/<name>.wav (a generated
 * tone) and /icon.png, so that the URLs it hands out point at itself.
 * Run from the project root: java -cp <class path> stationapi.StationApiServer <port>
 */
package stationapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StationApiServer {

    public static void main(String[] args) throws IOException {
        System.out.println("Station API at " + start(Integer.parseInt(args[0])) + "/api");
    }

    /**
     * Starts the server on the port (0 takes a free one) and returns its base URL.
     */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        String base = "http://localhost:" + server.getAddress().getPort();
        String data = new String(Files.readAllBytes(Paths.get("stubs", "stations.json")), StandardCharsets.UTF_8);
        List<Map<String, String>> stations = new Gson().fromJson(data.replace("{base}", base),
                new TypeToken<List<Map<String, String>>>() {
                }.getType());
        byte[] icon = Files.readAllBytes(Paths.get("src", "main", "res", "drawable", "ic_app_icon.png"));
        byte[] stream = tone(30);

        server.createContext("/api/stations/get", exchange -> send(exchange, 200, "application/json",
                new Gson().toJson(stations).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/api/stations/search", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            if (query == null || !query.startsWith("q=")) {
                send(exchange, 400, "text/plain", "q is missing".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String q = URLDecoder.decode(query.substring(2).split("&")[0], StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> station : stations) {
                if (station.get("title").toLowerCase(Locale.ROOT).contains(q)) found.add(station);
            }
            send(exchange, 200, "application/json", new Gson().toJson(found).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/stream/", exchange -> send(exchange, 200, "audio/wav", stream));
        server.createContext("/icon.png", exchange -> send(exchange, 200, "image/png", icon));
        server.start();
        return base;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A 440 Hz tone as a WAV file: 8 kHz, mono, 16-bit PCM.
     */
    private static byte[] tone(int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return wav.array();
    }
}
