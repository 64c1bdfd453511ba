// Stand-in for a MicroStrategy server: serves the REST calls the connector makes from the data in
// stubs/microstrategy.json, on the JDK's HTTP server. It checks credentials and session tokens,
// filters and pages searches, keeps dossier instances with their prompt answers and 404s unknown
// ids. Sent to it as to an HTTP proxy (absolute request URI), it serves the request itself, asking
// for the data's proxy credentials first when the data sets them.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MicroStrategyServer implements AutoCloseable {

    private static final ObjectMapper mapper = new ObjectMapper();
    private static final int DOSSIER_SUBTYPE = 14081;
    private static final int CUBE_SUBTYPE = 776;
    private static final int REPORT_SUBTYPE = 768;

    private final HttpServer server;
    private final JsonNode data;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Dossier instances by mid: the dossier id and the answers given, by prompt key. */
    private final Map<String, Instance> instances = new ConcurrentHashMap<>();
    private final AtomicInteger proxiedRequests = new AtomicInteger();

    private record Instance(String dossierId, Map<String, JsonNode> answers) {
    }

    private record Reply(int status, JsonNode body, String token) {
        static Reply of(JsonNode body) {
            return new Reply(200, body, null);
        }

        static Reply empty() {
            return new Reply(204, null, null);
        }

        /**
         * The error code here is simply "ERR" plus the HTTP status. MicroStrategy's own error
         * bodies carry fixed error codes that are not derived from the status.
         */
        static Reply error(int status, String message) {
            return new Reply(status, mapper.createObjectNode().put("code", "ERR" + status).put("message", message), null);
        }
    }

    private MicroStrategyServer(int port, Path dataFile) throws IOException {
        this.data = mapper.readTree(dataFile.toFile());
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MicroStrategyServer start(int port, Path dataFile) throws IOException {
        return new MicroStrategyServer(port, dataFile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** How many requests came to it as to a proxy. */
    public int proxiedRequests() {
        return proxiedRequests.get();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Arguments: the port and the data file; runs until stopped. */
    public static void main(String[] args) throws IOException {
        MicroStrategyServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("MicroStrategy stand-in listening on http://localhost:" + server.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (RuntimeException e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        if (reply.token() != null) {
            exchange.getResponseHeaders().set("X-MSTR-AuthToken", reply.token());
        }
        if (reply.body() == null) {
            exchange.sendResponseHeaders(reply.status(), -1);
        } else {
            byte[] body = mapper.writeValueAsBytes(reply.body());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(reply.status(), body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private Reply route(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().isAbsolute()) {
            proxiedRequests.incrementAndGet();
            JsonNode proxy = data.path("proxy");
            String expected = "Basic " + Base64.getEncoder().encodeToString(
                    (proxy.path("username").asText() + ":" + proxy.path("password").asText()).getBytes(StandardCharsets.UTF_8));
            if (!proxy.isMissingNode() && !expected.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
                exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"stand-in\"");
                return Reply.error(407, "Proxy authentication required");
            }
        }
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int api = path.indexOf("/api/");
        if (api < 0) {
            return Reply.error(404, "No such call " + path);
        }
        path = path.substring(api);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());

        if (method.equals("POST") && path.equals("/api/auth/login")) {
            return login(mapper.readTree(exchange.getRequestBody()));
        }
        String token = exchange.getRequestHeaders().getFirst("X-MSTR-AuthToken");
        // Only the token header is checked here. No session cookie is required and there is no
        // timeout, unlike a MicroStrategy server, which rejects a request whose session has
        // expired.
        if (token == null || !tokens.contains(token)) {
            return Reply.error(401, "Not logged in");
        }
        if (method.equals("POST") && path.equals("/api/auth/logout")) {
            tokens.remove(token);
            return Reply.empty();
        }
        if (method.equals("GET") && path.equals("/api/projects")) {
            return Reply.of(data.path("projects"));
        }
        Matcher m;
        if (method.equals("GET") && (m = match("/api/datasources/connections/([^/]+)", path)) != null) {
            return byId("connections", m.group(1));
        }
        if (method.equals("GET") && (m = match("/api/datasources/([^/]+)", path)) != null) {
            return byId("datasources", m.group(1));
        }

        String projectId = exchange.getRequestHeaders().getFirst("X-MSTR-ProjectID");
        if (projectId == null || find(data.path("projects"), "id", projectId) == null) {
            return Reply.error(400, "Unknown project " + projectId);
        }
        if (method.equals("GET") && path.equals("/api/searches/results")) {
            return search(projectId, query);
        }
        if (method.equals("GET") && (m = match("/api/objects/([^/]+)", path)) != null) {
            JsonNode object = object(projectId, m.group(1), Integer.parseInt(query.getOrDefault("type", "-1")), -1);
            return object == null ? Reply.error(404, "No object " + m.group(1)) : Reply.of(view(object));
        }
        if (method.equals("POST") && (m = match("/api/dossiers/([^/]+)/instances", path)) != null) {
            if (object(projectId, m.group(1), 55, DOSSIER_SUBTYPE) == null) {
                return Reply.error(404, "No dossier " + m.group(1));
            }
            String mid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            instances.put(mid, new Instance(m.group(1), new ConcurrentHashMap<>()));
            return Reply.of(mapper.createObjectNode().put("mid", mid).put("status", prompts(m.group(1)).isEmpty() ? 1 : 2));
        }
        if ((m = match("/api/(?:documents|v2/dossiers)/([^/]+)/instances/([^/]+)/(prompts|prompts/answers|definition)", path)) != null) {
            Instance instance = instances.get(m.group(2));
            if (instance == null || !instance.dossierId().equals(m.group(1))) {
                return Reply.error(404, "No instance " + m.group(2) + " of " + m.group(1));
            }
            switch (method + " " + m.group(3)) {
                case "GET prompts":
                    return Reply.of(prompts(instance.dossierId()));
                case "PUT prompts/answers":
                    return answer(instance, mapper.readTree(exchange.getRequestBody()).path("prompts"));
                case "GET definition":
                    for (JsonNode prompt : prompts(instance.dossierId())) {
                        if (prompt.path("required").asBoolean() && !instance.answers().containsKey(prompt.path("key").asText())) {
                            return Reply.error(400, "Prompt " + prompt.path("key").asText() + " is not answered");
                        }
                    }
                    return byId("definitions", instance.dossierId());
                default:
                    return Reply.error(405, method + " " + path);
            }
        }
        if (method.equals("GET") && (m = match("/api/v2/(cubes|reports)/([^/]+)", path)) != null) {
            JsonNode dataset = object(projectId, m.group(2), 3, m.group(1).equals("cubes") ? CUBE_SUBTYPE : REPORT_SUBTYPE);
            if (dataset == null || !data.path("definitions").has(m.group(2))) {
                return Reply.error(404, "No " + m.group(1) + " " + m.group(2));
            }
            return Reply.of(mapper.createObjectNode().put("id", m.group(2)).put("name", dataset.path("name").asText())
                    .set("definition", data.path("definitions").path(m.group(2))));
        }
        if (method.equals("GET") && (m = match("/api/model/(attributes|tables)/([^/]+)", path)) != null) {
            return byId(m.group(1), m.group(2));
        }
        return Reply.error(404, "No such call " + method + " " + path);
    }

    /** loginMode 1 with a user and password of the data, or 8 when the data allows anonymous users. */
    private Reply login(JsonNode request) {
        int mode = request.path("loginMode").asInt();
        boolean known = false;
        for (JsonNode user : data.path("users")) {
            known |= user.path("username").asText().equals(request.path("username").asText())
                    && user.path("password").asText().equals(request.path("password").asText());
        }
        if ((mode == 1 && known) || (mode == 8 && data.path("anonymousAllowed").asBoolean())) {
            // Tokens issued here never expire, and no session cookie is set. A MicroStrategy
            // server also sets a session cookie that later calls have to send back, and it ends
            // sessions that stay idle too long.
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return new Reply(204, null, token);
        }
        return Reply.error(401, "Invalid credentials for login mode " + mode);
    }

    /** The project's objects of the given type, from offset, at most limit of them. */
    private Reply search(String projectId, Map<String, String> query) {
        int type = Integer.parseInt(query.getOrDefault("type", "-1"));
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "-1"));
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode object : data.path("objects")) {
            if (object.path("projectId").asText().equals(projectId) && object.path("type").asInt() == type) {
                found.add(object);
            }
        }
        ArrayNode result = mapper.createArrayNode();
        for (int i = offset; i < found.size() && (limit < 0 || i < offset + limit); i++) {
            ObjectNode item = view(found.get(i));
            if (!Boolean.parseBoolean(query.get("getAncestors"))) {
                item.remove("ancestors");
            }
            result.add(item);
        }
        ObjectNode page = mapper.createObjectNode().put("totalItems", found.size());
        page.set("result", result);
        return Reply.of(page);
    }

    /** Keeps each answer by the key of the prompt it names (by key, else by id). */
    private Reply answer(Instance instance, JsonNode answers) {
        Map<String, JsonNode> given = new HashMap<>();
        for (JsonNode answer : answers) {
            JsonNode prompt = find(prompts(instance.dossierId()), "key", answer.path("key").asText());
            if (prompt == null) {
                prompt = find(prompts(instance.dossierId()), "id", answer.path("id").asText());
            }
            if (prompt == null || !prompt.path("type").equals(answer.path("type")) || !answer.hasNonNull("answers")) {
                return Reply.error(400, "Invalid answer " + answer);
            }
            given.put(prompt.path("key").asText(), answer.path("answers"));
        }
        instance.answers().putAll(given);
        return Reply.empty();
    }

    /** An object as the API shows it: without the data's folder and project, with its ancestors. */
    private ObjectNode view(JsonNode object) {
        ObjectNode view = object.deepCopy();
        view.remove(List.of("folderId", "projectId"));
        List<JsonNode> chain = new ArrayList<>();
        for (JsonNode folder = find(data.path("folders"), "id", object.path("folderId").asText()); folder != null;
             folder = find(data.path("folders"), "id", folder.path("parentId").asText())) {
            chain.add(0, folder);
        }
        ArrayNode ancestors = view.putArray("ancestors");
        for (int i = 0; i < chain.size(); i++) {
            ancestors.addObject().put("name", chain.get(i).path("name").asText())
                    .put("id", chain.get(i).path("id").asText())
                    .put("level", chain.size() - i);
        }
        return view;
    }

    private JsonNode object(String projectId, String id, int type, int subtype) {
        for (JsonNode object : data.path("objects")) {
            if (object.path("id").asText().equals(id) && object.path("projectId").asText().equals(projectId)
                    && object.path("type").asInt() == type && (subtype < 0 || object.path("subtype").asInt() == subtype)) {
                return object;
            }
        }
        return null;
    }

    private JsonNode prompts(String dossierId) {
        return data.path("prompts").path(dossierId).isArray() ? data.path("prompts").path(dossierId) : mapper.createArrayNode();
    }

    private Reply byId(String collection, String id) {
        JsonNode found = data.path(collection).get(id);
        return found == null ? Reply.error(404, "No " + collection + " " + id) : Reply.of(found);
    }

    private static JsonNode find(JsonNode array, String field, String value) {
        for (JsonNode node : array) {
            if (node.path(field).asText().equals(value)) {
                return node;
            }
        }
        return null;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(java.net.URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
