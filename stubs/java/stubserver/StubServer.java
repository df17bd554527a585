/*
 * Stand-in for the app's own web server (the ws_*.php services at the .example hosts).
 * A small working server: JDK com.sun.net.httpserver on 127.0.0.1, port 80 (HTTP) and 443 (HTTPS,
 * key and trusted certificate in stubs/server.jks), data kept in memory. stubs/hosts points the
 * .example hosts at this machine. Requests carry JSON in the body (gzip bodies are unpacked) or in
 * the "json" header; multipart posts are uploads. Replies are "code|json|..." text, computed from
 * what was stored, as the app's callers parse them; a contact message whose mail has no '@' gets
 * an error page instead, and a request for the groups of an unknown user a refusal.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final Map<String, List<JsonObject>> TABLES = new HashMap<>();
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static final Map<String, Integer> LAST_ID = new HashMap<>();
    private static boolean started;

    private StubServer() {
    }

    /** Starts both listeners once; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[] { http, https }) {
                server.createContext("/", StubServer::handle);
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        started = true;
    }

    /** The rows stored under a name: users, groups, members, workouts, splits, points, messages, likes, contacts, uploads. */
    public static synchronized List<JsonObject> table(String name) {
        return new ArrayList<>(rows(name));
    }

    /** The bytes of an uploaded file, by its file name. */
    public static synchronized byte[] file(String name) {
        return FILES.get(name);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/server.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String service = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            synchronized (StubServer.class) {
                if (type != null && type.startsWith("multipart/form-data")) {
                    reply = upload(service, type, body);
                } else {
                    reply = answer(service, request(exchange, body));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = "-1|error";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static JsonObject request(HttpExchange exchange, byte[] body) throws IOException {
        if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            text = exchange.getRequestHeaders().getFirst("json");
        }
        return new JsonParser().parse(text == null ? "{}" : text).getAsJsonObject();
    }

    private static String answer(String service, JsonObject q) {
        switch (service) {
            case "ws_registrologin": {
                if (s(q, "imei").isEmpty()) {
                    return "-1|no device id";
                }
                JsonObject user = find("users", "imei", s(q, "imei"));
                if (user == null) {
                    user = newUser();
                    user.addProperty("imei", s(q, "imei"));
                }
                user.addProperty("time_zone", s(q, "time_zone"));
                user.addProperty("country_code", s(q, "country_code"));
                return "1|" + s(user, "id") + "|" + s(user, "name");
            }
            case "ws_online_registrarion": {
                JsonObject user = find("users", "id", s(q, "registration_userId"));
                if (user == null) {
                    user = find("users", "installId", s(q, "installId"));
                }
                JsonObject owner = s(q, "mail").isEmpty() ? null : find("users", "mail", s(q, "mail"));
                if (owner != null && owner != user) {
                    return "-1|" + s(q, "mail") + " is already registered";
                }
                if (user == null) {
                    user = newUser();
                }
                for (String key : new String[] { "installId", "pass", "dateInit", "isPro", "time_zone", "country_code", "mail" }) {
                    user.addProperty(key, s(q, key));
                }
                return "1|registered|" + s(user, "id");
            }
            case "ws_updateNombre": {
                JsonObject user = find("users", "id", s(q, "iduserdata"));
                JsonObject owner = find("users", "name", s(q, "nombre"));
                if (user == null) {
                    return "-1";
                }
                if (owner != null && owner != user) {
                    return "0";
                }
                user.addProperty("name", s(q, "nombre"));
                return "1";
            }
            case "ws_obtenergrupos": {
                if (find("users", "id", s(q, "iduserdata")) == null) {
                    return "-1|unknown user";
                }
                JsonArray groups = new JsonArray();
                for (JsonObject group : rows("groups")) {
                    if (member(s(group, "id"), s(q, "iduserdata")) != null) {
                        groups.add(grupo(group, s(group, "iduserdata").equals(s(q, "iduserdata"))));
                    }
                }
                return "1|" + json(groups);
            }
            case "ws_crearGrupo": {
                if (find("users", "id", s(q, "iduserdata")) == null) {
                    return "-1";
                }
                if (s(q, "nombre").isEmpty() || find("groups", "nombre", s(q, "nombre")) != null) {
                    return "0";
                }
                JsonObject group = add("groups");
                group.addProperty("nombre", s(q, "nombre"));
                group.addProperty("imei", s(q, "imei"));
                group.addProperty("iduserdata", s(q, "iduserdata"));
                addMember(s(group, "id"), s(q, "iduserdata"));
                return "1";
            }
            case "ws_obtenerGrupoPorNombre": {
                JsonArray groups = new JsonArray();
                for (JsonObject group : rows("groups")) {
                    if (s(group, "nombre").toLowerCase().contains(s(q, "nombre").toLowerCase())) {
                        groups.add(grupo(group, s(group, "imei").equals(s(q, "imei"))));
                    }
                }
                return "1|" + json(groups);
            }
            case "ws_inscribeAgrupo": {
                if (find("groups", "id", s(q, "idgrupo")) == null) {
                    return "-1";
                }
                if (member(s(q, "idgrupo"), s(q, "iduserdata")) != null) {
                    return "0";
                }
                addMember(s(q, "idgrupo"), s(q, "iduserdata"));
                return "1";
            }
            case "ws_salirgrupo":
                return rows("members").remove(member(s(q, "idgrupo"), s(q, "iduserdata"))) ? "1" : "0";
            case "ws_grabaEntrenamiento":
                return saveWorkout(q);
            case "ws_obtenerUsuariosGrupo_poridgrupo_db11":
            case "ws_obtenerUsuariosGrupo_poridgrupo_avance":
                return groupWorkouts(q);
            case "ws_getFondos":
                return photos(q);
            case "ws_setContacto":
                if (!s(q, "datos_mail").contains("@")) {
                    return "<html><body>Invalid mail</body></html>";
                }
                add("contacts").add("contact", q);
                return "1";
            default:
                return "-1|unknown service " + service;
        }
    }

    /** Stores a workout with its splits and points; a workout sent again replaces its earlier copy. */
    private static String saveWorkout(JsonObject q) {
        String userId = s(q, "iduserdata");
        if (find("users", "id", userId) == null) {
            return "-1|unknown user";
        }
        JsonObject sent = q.getAsJsonObject("workout");
        String workoutId = s(sent, "id");
        for (String table : new String[] { "workouts", "splits", "points" }) {
            rows(table).removeIf(row -> s(row, "userid").equals(userId) && s(row, "workoutid").equals(workoutId));
        }
        JsonObject workout = copyInto(add("workouts"), sent, workoutId, userId);
        workout.addProperty("week", s(sent, "weekOfYear"));
        for (String table : new String[] { "splits", "points" }) {
            for (JsonElement item : q.getAsJsonArray(table)) {
                copyInto(add(table), item.getAsJsonObject(), workoutId, userId);
            }
        }
        return "1|" + s(workout, "id");
    }

    private static JsonObject copyInto(JsonObject row, JsonObject sent, String workoutId, String userId) {
        for (Map.Entry<String, JsonElement> entry : sent.entrySet()) {
            if (!entry.getKey().equals("id")) {
                row.add(entry.getKey(), entry.getValue());
            }
        }
        row.addProperty("workoutid", workoutId);
        row.addProperty("userid", userId);
        return row;
    }

    /** The group's members, their workouts of the given month or week, and those workouts' splits. */
    private static String groupWorkouts(JsonObject q) {
        JsonArray users = new JsonArray();
        JsonArray workouts = new JsonArray();
        JsonArray splits = new JsonArray();
        for (JsonObject member : rows("members")) {
            JsonObject user = find("users", "id", s(member, "iduserdata"));
            if (!s(member, "idgrupo").equals(s(q, "idgrupo")) || user == null) {
                continue;
            }
            JsonObject grupoUsuario = new JsonObject();
            grupoUsuario.addProperty("idgrupo", s(member, "idgrupo"));
            grupoUsuario.addProperty("idgrupouser", s(member, "id"));
            grupoUsuario.addProperty("iduserdata", s(user, "id"));
            grupoUsuario.addProperty("admitido", 1);
            grupoUsuario.addProperty("nombre", s(user, "name"));
            users.add(grupoUsuario);
            for (JsonObject workout : rows("workouts")) {
                if (s(workout, "userid").equals(s(user, "id")) && s(workout, "year").equals(s(q, "year"))
                        && (s(workout, "month").equals(s(q, "month")) || s(workout, "week").equals(s(q, "weekOfYear")))) {
                    JsonObject named = workout.deepCopy();
                    named.addProperty("nombre", s(user, "name"));
                    workouts.add(named);
                    for (JsonObject split : rows("splits")) {
                        if (s(split, "userid").equals(s(user, "id")) && s(split, "workoutid").equals(s(workout, "workoutid"))) {
                            splits.add(split);
                        }
                    }
                }
            }
        }
        return "1|" + json(users) + "|" + json(workouts) + "|" + json(splits);
    }

    /** ws_getFondos: a photo's comments, new comments and likes. */
    private static String photos(JsonObject q) {
        String param = s(q, "param");
        String user = s(q, "param2");
        switch (s(q, "funcion")) {
            case "obtener_mensajes_foto": {
                JsonArray messages = new JsonArray();
                for (JsonObject message : rows("messages")) {
                    if (s(message, "idfoto").equals(param)) {
                        JsonObject counted = message.deepCopy();
                        counted.addProperty("_cuentalike", likes("mensaje" + s(message, "id")));
                        messages.add(counted);
                    }
                }
                return "1|" + json(messages);
            }
            case "graba_mensaje_foto": {
                JsonObject author = find("users", "id", user);
                JsonObject message = add("messages");
                message.addProperty("idfoto", param);
                message.addProperty("userid", user);
                message.addProperty("_name", author == null ? user : s(author, "name"));
                message.addProperty("_texto", s(q, "param3"));
                message.addProperty("_fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                return "1";
            }
            case "graba_like_foto":
                return like("foto" + param, user);
            case "graba_like_mensaje":
                return like("mensaje" + param, user);
            default:
                return "-1|unknown funcion";
        }
    }

    /** 1 when the like is new, 0 when this user already gave it. */
    private static String like(String target, String user) {
        for (JsonObject row : rows("likes")) {
            if (s(row, "target").equals(target) && s(row, "userid").equals(user)) {
                return "0";
            }
        }
        JsonObject row = add("likes");
        row.addProperty("target", target);
        row.addProperty("userid", user);
        return "1";
    }

    private static int likes(String target) {
        int count = 0;
        for (JsonObject row : rows("likes")) {
            if (s(row, "target").equals(target)) {
                count++;
            }
        }
        return count;
    }

    /** Any multipart post: its fields are stored as a row of "uploads", its files by file name. */
    private static String upload(String service, String type, byte[] body) {
        JsonObject row = add("uploads");
        row.addProperty("service", service);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            byte[] value = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                FILES.put(fileName, value);
                row.addProperty(name, fileName);
            } else if (name != null) {
                row.addProperty(name, new String(value, StandardCharsets.UTF_8));
            }
        }
        return "1|" + s(row, "id");
    }

    private static String attribute(String head, String key) {
        int start = head.indexOf(" " + key + "=\"");
        if (start < 0) {
            start = head.indexOf(";" + key + "=\"");
        }
        if (start < 0) {
            return null;
        }
        start += key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static JsonObject grupo(JsonObject group, boolean admin) {
        int count = 0;
        for (JsonObject member : rows("members")) {
            if (s(member, "idgrupo").equals(s(group, "id"))) {
                count++;
            }
        }
        JsonObject grupo = new JsonObject();
        grupo.addProperty("idGrupo", s(group, "id"));
        grupo.addProperty("nombre", s(group, "nombre"));
        grupo.addProperty("esadmin", admin ? 1 : 0);
        grupo.addProperty("cant", count);
        grupo.addProperty("imei", s(group, "imei"));
        grupo.addProperty("iduserdata", s(group, "iduserdata"));
        return grupo;
    }

    private static JsonObject member(String groupId, String userId) {
        for (JsonObject row : rows("members")) {
            if (s(row, "idgrupo").equals(groupId) && s(row, "iduserdata").equals(userId)) {
                return row;
            }
        }
        return null;
    }

    private static void addMember(String groupId, String userId) {
        JsonObject row = add("members");
        row.addProperty("idgrupo", groupId);
        row.addProperty("iduserdata", userId);
    }

    private static JsonObject newUser() {
        JsonObject user = add("users");
        user.addProperty("name", "user" + s(user, "id"));
        return user;
    }

    private static List<JsonObject> rows(String table) {
        return TABLES.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private static JsonObject add(String table) {
        JsonObject row = new JsonObject();
        row.addProperty("id", LAST_ID.merge(table, 1, Integer::sum));
        rows(table).add(row);
        return row;
    }

    /** The first row whose value under key equals value, ignoring case; null if none. */
    private static JsonObject find(String table, String key, String value) {
        for (JsonObject row : rows(table)) {
            if (!value.isEmpty() && s(row, key).equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }

    private static String s(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Replies are split on "|", so a "|" inside the JSON is sent as its escape. */
    private static String json(JsonElement element) {
        return element.toString().replace("|", "\\u007c");
    }

}
