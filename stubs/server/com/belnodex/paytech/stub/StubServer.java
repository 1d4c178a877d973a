package com.belnodex.paytech.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the company's server, which can't be had: it moves money between wallets, operators and
 * banks. It serves one agent account, given at start, with a wallet balance and lists of what was done,
 * all in memory; each endpoint answers from the request it gets and refuses what the app checks for.
 * Tests start it in-process on a free loopback port; {@link #main} starts it for a run.
 */
public class StubServer {

    /** One endpoint: answers a request with a JSON-able object, a String (sent as text), PNG bytes or a {@link Reply}. */
    public interface Endpoint {
        Object answer(Req req) throws Exception;
    }

    public final String agentUser;
    /** The agent's password (a password change replaces it). */
    public String agentPassword;
    /** The agent's wallet. */
    public double balance;
    /** The agent's profile as the login answers it (Name, Email, Mobile, KYCStatus, AgentCode, PartnerId, PinEnable). */
    public final Map<String, String> profile = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> records = new TreeMap<>();
    private final Map<String, Endpoint> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final AtomicLong refs = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L);
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer http;

    public StubServer(String agentUser, String agentPassword, double balance) {
        this.agentUser = agentUser;
        this.agentPassword = agentPassword;
        this.balance = balance;
        profile.put("Name", "Agent " + agentUser);
        profile.put("Email", agentUser + "@agents.paytech.example");
        profile.put("Mobile", "98" + String.format("%08d", Math.abs(agentUser.hashCode()) % 100_000_000));
        profile.put("KYCStatus", "pending");
        profile.put("AgentCode", "AG" + String.format("%06d", Math.abs(agentUser.hashCode()) % 1_000_000));
        profile.put("PartnerId", "PT" + String.format("%06d", Math.abs(agentPassword.hashCode()) % 1_000_000));
        profile.put("PinEnable", "false");
        profile.put("aadhaar", "2345" + profile.get("Mobile").substring(2));
        profile.put("pan", "ABCDE" + profile.get("Mobile").substring(6) + "F");
        profile.put("icicionboardstatus", "0");
        profile.put("yesonboardstatus", "0");
        profile.put("finoonboardstatus", "1");
        ApplyEndpoints.register(this);
        LoginEndpoints.register(this);
        ProfileEndpoints.register(this);
        BbpsEndpoints.register(this);
        RechargeEndpoints.register(this);
        AccountEndpoints.register(this);
        WalletEndpoints.register(this);
        ReportEndpoints.register(this);
        AepsEndpoints.register(this);
        AepsSdkEndpoints.register(this);
        MoneyEndpoints.register(this);
    }

    public void on(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app is pointed at (its {@code paytech.server} setting). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** What was recorded under a kind ("aadharCenter", "recharge", ...), oldest first. */
    public synchronized List<Map<String, Object>> list(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** Records every parameter of the request under a kind, with a new reference and the date. */
    public synchronized Map<String, Object> record(String kind, Req req) {
        Map<String, Object> row = new LinkedHashMap<>(req.params);
        row.keySet().removeIf(k -> k.equalsIgnoreCase("password"));
        row.put("Ref", newRef());
        row.put("Date", now());
        list(kind).add(row);
        return row;
    }

    /**
     * Takes an amount from the wallet and writes it in the passbook; false (nothing taken) when it is not a positive
     * amount within the balance.
     */
    public synchronized boolean debit(double amount, String description) {
        if (!(amount > 0) || amount > balance) {
            return false;
        }
        balance -= amount;
        passbook(description, -amount);
        return true;
    }

    /** Adds an amount to the wallet and writes it in the passbook. */
    public synchronized void credit(double amount, String description) {
        balance += amount;
        passbook(description, amount);
    }

    private void passbook(String description, double change) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Ref", newRef());
        row.put("Date", now());
        row.put("Description", description);
        row.put(change < 0 ? "Debit" : "Credit", Math.abs(change));
        row.put("Balance", balance);
        list("passbook").add(row);
    }

    /** The date and time of a record, as the server sends them (yyyy-MM-dd'T'HH:mm:ss). */
    static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    public String newRef() {
        return String.valueOf(refs.incrementAndGet());
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        try {
            Req req = new Req(this, ex);
            Endpoint e = routes.get(ex.getRequestURI().getPath());
            out = e == null ? new Reply(404, Map.of("Message", "No endpoint " + ex.getRequestURI().getPath())) : e.answer(req);
        } catch (Exception e) {
            out = new Reply(500, Map.of("Message", String.valueOf(e)));
        }
        if (out instanceof Reply) {
            code = ((Reply) out).code;
            out = ((Reply) out).body;
        }
        boolean text = out instanceof String;
        boolean image = out instanceof byte[];
        byte[] b = image ? (byte[]) out : (text ? (String) out : gson.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", image ? "image/png" : text ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    /** Starts the stand-in for a run: {@code [port] [user] [password] [balance]}. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = new StubServer(args.length > 1 ? args[1] : "agent", args.length > 2 ? args[2] : "secret",
                args.length > 3 ? Double.parseDouble(args[3]) : 10000).start(port);
        System.out.println("Server stand-in on " + s.url() + " for agent " + s.agentUser);
    }
}
