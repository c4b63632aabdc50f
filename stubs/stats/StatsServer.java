/*
 * Stand-in for the stats servers the app reports to (StatConfig's and UserActionManager's hosts),
 * which can't be had here. Plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, with a
 * self-signed certificate that keytool makes at start for the names in the hosts file beside it.
 * Every request is printed and recorded; GET /stand-in/last?field=value answers, as a form, the
 * fields of the last request that had them, so that a test can see what the app sent.
 * Start: java StatsServer.java <this folder> (run.sh does it around a command).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StatsServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Pattern JSON_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[\\d.]+))");
    private static final Pattern MULTIPART_NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
    private static final Pattern FORM = Pattern.compile("[^=&]+=[^&]*(&[^=&]+=[^&]*)*");

    private static final Properties games = new Properties();
    /** Device ids by what identifies a device: imei, mac and model. */
    private static final Map<String, String> devices = new HashMap<>();
    /** The fields of every request handled, with its path, newest last. */
    private static final List<Map<String, String>> recorded = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : ".");
        games.load(new FileReader(new File(dir, "games.properties")));

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", StatsServer::handle);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(dir)));
        https.createContext("/", StatsServer::handle);
        http.start();
        https.start();
        System.out.println("stats stand-in: http 127.0.0.1:80, https 127.0.0.1:443");
    }

    /** A new key and self-signed certificate for every host name in the hosts file. */
    private static SSLContext sslContext(File dir) throws Exception {
        TreeSet<String> names = new TreeSet<>();
        for (String line : Files.readAllLines(new File(dir, "hosts").toPath())) {
            String[] words = line.trim().split("\\s+");
            for (int i = 1; i < words.length && !line.startsWith("#"); i++) {
                names.add("dns:" + words[i]);
            }
        }
        File store = new File(dir, "keystore.p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stats", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                "-dname", "CN=stats stand-in", "-ext", "SAN=" + String.join(",", names),
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD))
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(store), PASSWORD);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields = read(exchange.getRequestURI().getRawQuery());
        fields.putAll(type.startsWith("multipart/form-data")
                ? readMultipart(new String(raw, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9))
                : read(body));
        String answer;
        int status = 200;
        if (!body.isEmpty() && fields.isEmpty()) {
            answer = "{\"code\":1,\"ret\":400,\"message\":\"unreadable body\"}";
        } else if (path.equals("/api/start_app") || path.equals("/api/v1/init")) {
            answer = empty(fields.get("gameId"))
                    ? "{\"code\":2,\"message\":\"gameId missing\"}"
                    : "{\"code\":0,\"message\":\"ok\",\"data\":\"" + deviceId(fields) + "\"}";
        } else if (path.equals("/api/wei_duan/get_td")) {
            answer = gameConfig(fields.get("game_id"), "td_app_id", "app_id", "td_channel");
        } else if (path.equals("/api/wei_duan/get_reyun")) {
            answer = gameConfig(fields.get("game_id"), "reyun_key", "app_key", "reyun_channel");
        } else if (path.equals("/stand-in/last")) {
            answer = lastRecorded(fields);
        } else if (path.equals("/ajax/event/info_collect")) {
            answer = "{\"code\":0,\"ret\":200,\"message\":\"recorded\",\"data\":\"" + deviceId(fields) + "\"}";
        } else {
            status = 404;
            answer = "{\"code\":404,\"message\":\"no such path\"}";
        }
        if (!path.startsWith("/stand-in/")) {
            Map<String, String> record = new LinkedHashMap<>(fields);
            record.put("path", path);
            recorded.add(record);
        }
        System.out.println(exchange.getRequestMethod() + " " + host + " " + path + " " + fields + " -> " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The fields of a JSON body (nested objects flattened) or of a form body or query. */
    private static Map<String, String> read(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null) {
            return fields;
        }
        text = text.trim();
        if (text.startsWith("{") && text.endsWith("}")) {
            Matcher m = JSON_FIELD.matcher(text);
            while (m.find()) {
                fields.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
            }
        } else if (FORM.matcher(text).matches()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The fields of a multipart form; a file gives its name and size. */
    private static Map<String, String> readMultipart(String body, String boundary) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = MULTIPART_NAME.matcher(part);
            if (headersEnd > 0 && name.find() && name.start() < headersEnd) {
                String content = part.substring(headersEnd + 4, part.length() - 2);
                fields.put(name.group(1), name.group(2) == null
                        ? new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                        : name.group(2) + " (" + content.length() + " bytes)");
            }
        }
        return fields;
    }

    /** What a run recorded: the last request whose fields hold all those asked for, as a form. */
    private static String lastRecorded(Map<String, String> query) {
        for (int i = recorded.size() - 1; i >= 0; i--) {
            if (recorded.get(i).entrySet().containsAll(query.entrySet())) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> field : recorded.get(i).entrySet()) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8))
                            .append('=').append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
                }
                return form.toString();
            }
        }
        return "";
    }

    private static synchronized String deviceId(Map<String, String> fields) {
        String key = fields.getOrDefault("imei", "") + "|" + fields.getOrDefault("mac", "") + "|" + fields.getOrDefault("model", "");
        return devices.computeIfAbsent(key, k -> String.valueOf(100001 + devices.size()));
    }

    private static String gameConfig(String gameId, String idKey, String idName, String channelKey) {
        String id = games.getProperty(gameId + "." + idKey);
        if (empty(gameId) || id == null) {
            return "{\"result\":0,\"message\":\"unknown game\"}";
        }
        return "{\"result\":1,\"data\":{\"" + idName + "\":\"" + id + "\",\"channel_id\":\""
                + games.getProperty(gameId + "." + channelKey) + "\"}}";
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
