package station;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the station's HTTP API (api.station.example:8080 and www.station.example), which
 * cannot be reached here: it answers on a loopback port from station.json and the DJ photos in dj/.
 * The app reaches it through the JVM's http.proxyHost and http.proxyPort, so API.java keeps its
 * addresses; a proxied request carries the full address and is told apart by path and parameters.
 * The program and the song on air are found by the time of day.
 */
public class StationServer
{
    /** The addresses asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final JsonObject data;
    private final HttpServer server;


    public StationServer() throws IOException
    {
        data = JsonParser.parseReader(new InputStreamReader(StationServer.class.getResourceAsStream("/station.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }


    /**
     * Points the JVM's http proxy at this server.
     */
    public void useAsProxy()
    {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }


    public JsonObject programOnAir(String radioId)
    {
        int now = secondOfDay();
        JsonObject onAir = null;
        for (JsonElement program : data.getAsJsonObject("schedule").getAsJsonArray(radioId))
        {
            if (LocalTime.parse(program.getAsJsonObject().get("start").getAsString()).toSecondOfDay() <= now) onAir = program.getAsJsonObject();
        }
        return onAir;
    }


    /**
     * The area's songs are played round, from midnight on.
     */
    public JsonObject songOnAir(String area)
    {
        JsonArray songs = data.getAsJsonObject("songs").getAsJsonArray(area);
        int round = 0;
        for (JsonElement song : songs) round += song.getAsJsonObject().get("length").getAsInt();
        int second = secondOfDay() % round;
        for (JsonElement song : songs)
        {
            second -= song.getAsJsonObject().get("length").getAsInt();
            if (second < 0) return song.getAsJsonObject();
        }
        throw new IllegalStateException();
    }


    /**
     * Seconds since midnight in the default time zone, which the tests move as they move the app's.
     */
    private static int secondOfDay()
    {
        long now = System.currentTimeMillis();
        return (int) ((now + TimeZone.getDefault().getOffset(now)) / 1000 % 86400);
    }


    private void handle(HttpExchange exchange) throws IOException
    {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        Map<String, String> params = params(uri.getRawQuery());
        params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));

        JsonObject answer = new JsonObject();
        String path = uri.getPath();
        if (path.endsWith("/radio_api/index.php/Basic"))
        {
            if ("1".equals(params.get("station")))
            {
                JsonArray programData = new JsonArray();
                programData.add(programOnAir("999"));
                programData.add(programOnAir("997"));
                answer.add("programData", programData);
                answer.add("urls", data.get("urls"));
            }
        }
        else if (path.endsWith("/radio_api/index.php/Basic/getHls2"))
        {
            JsonElement stream = data.getAsJsonObject("streams").get(String.valueOf(params.get("radio_id")));
            if (null != stream)
            {
                JsonObject hls = new JsonObject();
                hls.add("hlsurl", stream);
                answer.add("data", hls);
            }
        }
        else if (path.endsWith("/templates/header_songlist_json_app.php") && data.getAsJsonObject("songs").has(String.valueOf(params.get("area"))))
        {
            answer = songOnAir(params.get("area")).deepCopy();
            answer.remove("length");
        }
        else
        {
            InputStream photo = path.startsWith("/dj/") ? StationServer.class.getResourceAsStream(path) : null;
            send(exchange, null == photo ? 404 : 200, "image/png", null == photo ? new byte[0] : photo.readAllBytes());
            return;
        }
        answer.addProperty("code", answer.size() > 0 ? 500 : 404);
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }


    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }


    private static Map<String, String> params(String query)
    {
        Map<String, String> params = new HashMap<>();
        if (null == query || query.isEmpty()) return params;
        for (String pair : query.split("&"))
        {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }
}
