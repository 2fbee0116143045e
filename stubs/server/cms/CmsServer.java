package cms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the servers the app talks to and that can't be had here: the tourism CMS
 * (data, ratings, photo upload, photos) and the daily exchange-rate service. It serves the files
 * of its data folders, looked up in the order given (the app's bundled assets serve as data; a
 * folder's photo/ holds its photos), and keeps the ratings and photos posted to it.
 *
 * Run alone: java stubs/server/cms/CmsServer.java <port> <data folder>...
 */
public class CmsServer {

    private static final Map<String, String> FILES = Map.of(
            "/cms/api_v2/locations", "locations.json",
            "/cms/api_v2/infos", "infos.json",
            "/cms/api_v2/location-routes", "location_routes.json",
            "/cms/api_v2/events", "events.json",
            "/api/v1/rates/daily", "currency.json");

    private final HttpServer server;
    private final File[] dataFolders;
    private final File uploadFolder;
    private final Map<String, List<Integer>> votes = new LinkedHashMap<>();
    /** One entry per accepted upload: its text field as name=value, then the saved photo's name. */
    public final List<String> uploads = Collections.synchronizedList(new ArrayList<>());

    public CmsServer(int port, File... dataFolders) throws IOException {
        this.dataFolders = dataFolders;
        this.uploadFolder = Files.createTempDirectory("cms-uploads").toFile();
        loadHeldRatings();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        File[] folders = new File[args.length - 1];
        for (int i = 1; i < args.length; i++) {
            folders[i - 1] = new File(args[i]);
        }
        CmsServer cms = new CmsServer(Integer.parseInt(args[0]), folders);
        System.out.println("Serving on http://127.0.0.1:" + cms.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void loadHeldRatings() throws IOException {
        File held = find("ratings.json");
        if (held == null) {
            return;
        }
        Matcher m = Pattern.compile("\"(\\d+)\"\\s*:\\s*\"?(\\d+)").matcher(Files.readString(held.toPath()));
        while (m.find()) {
            vote(m.group(1), Integer.parseInt(m.group(2)));
        }
    }

    private synchronized void vote(String postId, int rate) {
        votes.computeIfAbsent(postId, k -> new ArrayList<>()).add(rate);
    }

    /** Each location's rating: the average of its votes, rounded. */
    private synchronized String ratings() {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, List<Integer>> e : votes.entrySet()) {
            double sum = 0;
            for (int v : e.getValue()) {
                sum += v;
            }
            json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":")
                    .append(Math.round(sum / e.getValue().size()));
        }
        return json.append("}").toString();
    }

    private File find(String name) {
        for (File folder : dataFolders) {
            File file = new File(folder, name);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if (method.equals("GET") && FILES.containsKey(path) && find(FILES.get(path)) != null) {
                send(exchange, 200, "application/json", Files.readAllBytes(find(FILES.get(path)).toPath()));
            } else if (method.equals("GET") && path.equals("/cms/api_v2/get-ratings")) {
                sendJson(exchange, ratings());
            } else if (method.equals("POST") && path.equals("/cms/api_v2/set-rate")) {
                setRate(exchange);
            } else if (method.equals("POST") && path.equals("/cms/userUpload")) {
                upload(exchange);
            } else if (method.equals("GET") && path.startsWith("/cms/photo/")) {
                String name = new File(path.substring("/cms/photo/".length())).getName();
                File photo = new File(uploadFolder, name);
                if (!photo.isFile()) {
                    photo = find("photo/" + name);
                }
                if (photo == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(photo.toPath()));
                }
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void setRate(HttpExchange exchange) throws IOException {
        Map<String, Part> parts = multipart(exchange);
        Part imei = parts.get("imei"), postId = parts.get("post_id"), rate = parts.get("rate");
        int stars = 0;
        try {
            stars = Integer.parseInt(rate.text().trim());
        } catch (RuntimeException e) {
            // a missing or non-numeric rate stays 0 and is refused below
        }
        if (imei == null || postId == null || !postId.text().trim().matches("\\d+") || stars < 1 || stars > 5) {
            sendJson(exchange, "{\"content\":\"Missing or invalid imei, post_id or rate\"}");
            return;
        }
        vote(postId.text().trim(), stars);
        sendJson(exchange, "{\"content\":\"OK\"}");
    }

    private void upload(HttpExchange exchange) throws IOException {
        Map<String, Part> parts = multipart(exchange);
        Part photo = parts.remove("photo");
        if (photo == null || photo.fileName == null || photo.data.length == 0) {
            sendJson(exchange, "{\"hasError\":1,\"content\":\"No photo\"}");
            return;
        }
        String extension = photo.fileName.contains(".") ? photo.fileName.substring(photo.fileName.lastIndexOf('.')) : ".jpg";
        String name = "upload" + (uploads.size() + 1) + extension;
        Files.write(new File(uploadFolder, name).toPath(), photo.data);
        String field = parts.isEmpty() ? "" : parts.keySet().iterator().next();
        uploads.add(field + "=" + (parts.isEmpty() ? "" : parts.get(field).text()) + " " + name);
        String host = exchange.getRequestHeaders().getFirst("Host");
        sendJson(exchange, "{\"hasError\":0,\"content\":\"http://" + host + "/cms/photo/" + name + "\"}");
    }

    /** One part of a multipart/form-data body. */
    private static class Part {
        String fileName;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static Map<String, Part> multipart(HttpExchange exchange) throws IOException {
        Map<String, Part> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!b.find()) {
            return parts;
        }
        // ISO-8859-1 maps every byte to one char, so binary file data survives the split.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String section : body.split("--" + Pattern.quote(b.group(1)))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = section.substring(0, headerEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            Part part = new Part();
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            part.fileName = file.find() ? file.group(1) : null;
            String content = section.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            part.data = content.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name.group(1), part);
        }
        return parts;
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
