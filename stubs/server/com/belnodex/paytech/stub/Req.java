package com.belnodex.paytech.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/** One request: its query, form and JSON-object parameters in one map, names matched without case. */
public class Req {
    public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final String body;
    /** The request's headers (names matched without case). */
    public final com.sun.net.httpserver.Headers headers;
    private final StubServer server;

    Req(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        headers = ex.getRequestHeaders();
        body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parseForm(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (type.contains("form")) {
            parseForm(body);
        }
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    public String get(String name) {
        return params.get(name);
    }

    /** The first of the names given that is absent or blank, or null when all are there. */
    public String missing(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v == null || v.trim().isEmpty()) {
                return n;
            }
        }
        return null;
    }

    /** Whether the request carries the agent's user name and password (under any of the app's spellings). */
    public boolean authed() {
        String user = params.getOrDefault("username", params.get("UserName"));
        String pass = params.getOrDefault("password", params.getOrDefault("CurrentPassword", params.get("pass")));
        return server.agentUser.equals(user) && server.agentPassword.equals(pass);
    }
}
