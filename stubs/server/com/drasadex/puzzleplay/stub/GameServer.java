package com.drasadex.puzzleplay.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's server: a small in-memory imitation used by the tests, not the real
 * server. It answers the app's form posts (signup, pntoken, getstagestatus, clearstages, getcoins,
 * changemail, paymentrequest) with JSON computed from per-user state kept in memory, and serves
 * the pictures in the stub.files folder under GET /puzzle/&lt;file&gt;.
 *
 * <p>Plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (ports overridable with
 * -Dstub.httpPort / -Dstub.httpsPort). Every host name reaches the same handler; the form posts
 * are answered on HTTPS only, plain HTTP serves the pictures alone. The hosts file given to the
 * JVM points all the app's host names at 127.0.0.1.
 *
 * <p>Answer shapes: every answer has "status" ("1" success, "0" failure) and "message". Stage
 * lists are written as strings like "[2, 8, 9]". "data" is a JSON object written as a string
 * (the app parses it twice): {"amount","total_coin","clearstage","skipstage","pay"}, all strings.
 *
 * <p>Waiting rule: a user may play {@code stagesPerWindow} stages per window of
 * {@code windowSeconds}, counted from the first play in the window. Once that many are played
 * and the window has not ended, "stagestatus" is "0" and "stagetime" (HH:MM:SS) is the time left.
 */
public final class GameServer implements AutoCloseable {

    /** Coins for a cleared stage before the user's first payment request. */
    public static final int COINS_PER_STAGE = 10;
    /** Coins for a cleared stage once "pay" is "1". */
    public static final int COINS_PER_STAGE_AFTER_PAY = 5;
    /** Coins for using another user's referral code. */
    public static final int REFERRAL_COINS = 500;

    public static final String AD_ID_FULLSCREEN = "stub-fullscreen";
    public static final String AD_ID_BOTTOM = "stub-bottom";
    public static final String AD_ID_VIDEO = "stub-video";

    /** One player's state. Read it through {@link #user(String)}; the server owns the writes. */
    public static final class User {
        public final String uid;
        public final String referralCode;
        public int amount;
        public int totalCoin;
        /** Cleared stages, ascending, no duplicates. */
        public final List<Integer> clear = new ArrayList<>();
        /** Skipped stages, ascending, no duplicates. */
        public final List<Integer> skip = new ArrayList<>();
        /** "0" until the first accepted payment request, then "1". */
        public String pay = "0";
        public String email = "";
        public String token = "";
        public boolean referralUsed;
        /** Start of the current play window, epoch millis; 0 when no window is open. */
        public long windowStart;
        public int playedInWindow;
        /** Accepted payment requests as "country|currency|gift_card|amount". */
        public final List<String> payments = new ArrayList<>();

        User(String uid, String referralCode) {
            this.uid = uid;
            this.referralCode = referralCode;
        }
    }

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService executor;
    private final int stagesPerWindow;
    private final int windowSeconds;
    private final Path filesDir;

    private final Map<String, User> users = new LinkedHashMap<>();
    private int nextUser = 1;
    private String infoImage;

    private GameServer(int stagesPerWindow, int windowSeconds, int httpPort, int httpsPort,
            String keystore, char[] password, Path filesDir) throws IOException, GeneralSecurityException {
        this.stagesPerWindow = stagesPerWindow;
        this.windowSeconds = windowSeconds;
        this.filesDir = filesDir;
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server-stub");
            t.setDaemon(true);
            return t;
        });
        SSLContext tls = serverContext(keystore, password);
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});

        HttpServer plain = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        plain.createContext("/", ex -> {
            try {
                serveFile(ex);
            } finally {
                ex.close();
            }
        });
        plain.setExecutor(executor);

        HttpsServer secure = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        secure.createContext("/", this::handle);
        secure.setExecutor(executor);

        this.http = plain;
        this.https = secure;
        plain.start();
        secure.start();
    }

    /**
     * Starts both servers with the settings from system properties: stub.stagesPerWindow
     * (default 50), stub.windowSeconds (default 3600), stub.httpPort (80), stub.httpsPort (443),
     * stub.keystore, stub.keystorePassword (changeit), stub.files.
     */
    public static GameServer start() throws IOException, GeneralSecurityException {
        return start(Integer.getInteger("stub.stagesPerWindow", 50),
                Integer.getInteger("stub.windowSeconds", 3600));
    }

    /** Starts both servers with the given waiting rule; ports, keystore and files from properties. */
    public static GameServer start(int stagesPerWindow, int windowSeconds)
            throws IOException, GeneralSecurityException {
        return new GameServer(stagesPerWindow, windowSeconds,
                Integer.getInteger("stub.httpPort", 80),
                Integer.getInteger("stub.httpsPort", 443),
                System.getProperty("stub.keystore"),
                System.getProperty("stub.keystorePassword", "changeit").toCharArray(),
                Paths.get(System.getProperty("stub.files", "stubs/server/files")));
    }

    /** Pinned to SunJSSE: under Robolectric, Conscrypt may be the first provider. */
    private static SSLContext serverContext(String keystore, char[] password)
            throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- public helpers for tests

    /** The user with this uid, or null. The returned object is live server state. */
    public synchronized User user(String uid) {
        return users.get(uid);
    }

    /** Gives a user coins (added to amount and total_coin). */
    public synchronized void addCoins(String uid, int coins) {
        User u = users.get(uid);
        if (u == null) {
            throw new IllegalArgumentException("no such user: " + uid);
        }
        u.amount += coins;
        u.totalCoin += coins;
    }

    /** File name in the files folder announced as "info_img"; null announces none (default). */
    public synchronized void setInfoImage(String fileName) {
        this.infoImage = fileName;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public int stagesPerWindow() {
        return stagesPerWindow;
    }

    public int windowSeconds() {
        return windowSeconds;
    }

    @Override
    public void close() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String json;
                synchronized (this) {
                    json = api(parseForm(body));
                }
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(ex);
            }
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex) throws IOException {
        Path file = filesDir.resolve(ex.getRequestURI().getPath().replaceFirst("^/puzzle/", ""));
        if (!Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    // ---------------------------------------------------------------- API (called holding the lock)

    private String api(Map<String, String> f) {
        String action = f.getOrDefault("action", "");
        switch (action) {
            case "signup":
                return signup(f);
            case "pntoken":
                return pnToken(f);
            case "getstagestatus":
                return stageAnswer(users.get(f.get("uid")), "Stage status.");
            case "clearstages":
                return clearStages(f);
            case "getcoins":
                return getCoins(f);
            case "changemail":
                return changeMail(f);
            case "paymentrequest":
                return paymentRequest(f);
            default:
                return new Json().put("status", "0").put("message", "Unknown action.").toString();
        }
    }

    private String signup(Map<String, String> f) {
        String uid = "u" + nextUser;
        String code = "PZ" + (1000 + nextUser);
        nextUser++;
        User u = new User(uid, code);
        users.put(uid, u);
        return new Json().put("status", "1").put("message", "Signup successful.")
                .put("uid", uid).put("referral_code", code).put("amount", "0")
                .put("data", data(u)).toString();
    }

    private String pnToken(Map<String, String> f) {
        User u = users.get(f.get("uid"));
        if (u == null) {
            return new Json().put("status", "0").put("message", "User not found.").toString();
        }
        u.token = f.getOrDefault("token", "");
        return new Json().put("status", "1").put("message", "Token saved.").toString();
    }

    private String clearStages(Map<String, String> f) {
        User u = users.get(f.get("uid"));
        if (u == null) {
            return stageAnswer(null, null);
        }
        int stage = Integer.parseInt(f.get("stage").trim());
        String message;
        if ("0".equals(f.get("mode"))) {
            if (!u.clear.contains(stage)) {
                int coins = "1".equals(u.pay) ? COINS_PER_STAGE_AFTER_PAY : COINS_PER_STAGE;
                addSorted(u.clear, stage);
                u.skip.remove(Integer.valueOf(stage));
                u.amount += coins;
                u.totalCoin += coins;
                message = "Stage " + stage + " cleared. You got " + coins + " coins.";
            } else {
                message = "Stage " + stage + " was already cleared.";
            }
        } else {
            if (!u.clear.contains(stage)) {
                addSorted(u.skip, stage);
            }
            message = "Stage " + stage + " skipped.";
        }
        countPlay(u);
        return stageAnswer(u, message);
    }

    private String getCoins(Map<String, String> f) {
        User u = users.get(f.get("uid"));
        if (u == null) {
            return new Json().put("status", "0").put("message", "User not found.").toString();
        }
        if (u.referralUsed) {
            return new Json().put("status", "2").put("message", "You have already used a referral code.").toString();
        }
        String code = f.getOrDefault("referral", "").trim();
        User owner = null;
        for (User other : users.values()) {
            if (other.referralCode.equalsIgnoreCase(code)) {
                owner = other;
            }
        }
        if (owner == null || owner == u) {
            return new Json().put("status", "0").put("message", "Code is not valid.").toString();
        }
        u.referralUsed = true;
        u.amount += REFERRAL_COINS;
        u.totalCoin += REFERRAL_COINS;
        return new Json().put("status", "1").put("message", "You got " + REFERRAL_COINS + " coins.")
                .put("data", data(u)).toString();
    }

    private String changeMail(Map<String, String> f) {
        User u = users.get(f.get("uid"));
        if (u == null) {
            return new Json().put("status", "0").put("message", "User not found.").toString();
        }
        String email = f.getOrDefault("email", "").trim();
        for (User other : users.values()) {
            if (other != u && other.email.equalsIgnoreCase(email)) {
                return new Json().put("status", "0").put("message", "This email address is already in use.").toString();
            }
        }
        u.email = email;
        return new Json().put("status", "1").put("message", "Email changed successfully.").toString();
    }

    private String paymentRequest(Map<String, String> f) {
        User u = users.get(f.get("uid"));
        if (u == null) {
            return new Json().put("status", "0").put("message", "User not found.").put("data", data(null)).toString();
        }
        int price = Integer.parseInt(f.get("amount").trim());
        if (u.amount < price) {
            return new Json().put("status", "0").put("message", "You don't have enough coins.").put("data", data(u)).toString();
        }
        u.amount -= price;
        u.pay = "1";
        u.payments.add(f.getOrDefault("country", "") + "|" + f.getOrDefault("currency", "") + "|"
                + f.getOrDefault("gift_card", "") + "|" + price);
        return new Json().put("status", "1").put("message", "Your request has been received.")
                .put("data", data(u)).toString();
    }

    /**
     * The getstagestatus / clearstages answer. For an unknown uid status is "0", but data, ad ids
     * and stagestatus are still present because the app reads them before it looks at status.
     */
    private String stageAnswer(User u, String okMessage) {
        long now = System.currentTimeMillis();
        Json j = new Json();
        if (u == null) {
            j.put("status", "0").put("message", "User not found.");
        } else {
            j.put("status", "1");
        }
        boolean waiting = u != null && waiting(u, now);
        if (u != null) {
            j.put("message", waiting ? "You have played all stages for now. Please wait." : okMessage);
        }
        j.put("data", data(u))
                .put("ad_id_fullscreen", AD_ID_FULLSCREEN)
                .put("ad_id_bottom", AD_ID_BOTTOM)
                .put("ad_id_video", AD_ID_VIDEO)
                .put("stagestatus", waiting || u == null ? "0" : "1");
        if (waiting) {
            long left = (u.windowStart + windowSeconds * 1000L - now + 999) / 1000;
            j.put("stagetime", String.format("%02d:%02d:%02d", left / 3600, (left % 3600) / 60, left % 60));
        }
        if (infoImage != null && u != null) {
            int port = httpPort();
            j.put("info_img", "http://app.example" + (port == 80 ? "" : ":" + port) + "/puzzle/" + infoImage);
        }
        return j.toString();
    }

    /** Resets an ended window; true while the user has used up the current one. */
    private boolean waiting(User u, long now) {
        if (u.windowStart != 0 && now >= u.windowStart + windowSeconds * 1000L) {
            u.windowStart = 0;
            u.playedInWindow = 0;
        }
        return u.windowStart != 0 && u.playedInWindow >= stagesPerWindow;
    }

    private void countPlay(User u) {
        long now = System.currentTimeMillis();
        waiting(u, now);
        if (u.windowStart == 0) {
            u.windowStart = now;
            u.playedInWindow = 0;
        }
        u.playedInWindow++;
    }

    private static void addSorted(List<Integer> list, int stage) {
        int at = Collections.binarySearch(list, stage);
        if (at < 0) {
            list.add(-at - 1, stage);
        }
    }

    /** The "data" object as JSON text (to be written as a string value). */
    private static String data(User u) {
        return new Json()
                .put("amount", String.valueOf(u == null ? 0 : u.amount))
                .put("total_coin", String.valueOf(u == null ? 0 : u.totalCoin))
                .put("clearstage", u == null ? "[]" : u.clear.toString())
                .put("skipstage", u == null ? "[]" : u.skip.toString())
                .put("pay", u == null ? "0" : u.pay)
                .toString();
    }

    /** A flat JSON object whose values are all strings. */
    private static final class Json {
        private final StringBuilder sb = new StringBuilder("{");

        Json put(String key, String value) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            quote(key);
            sb.append(':');
            quote(value);
            return this;
        }

        private void quote(String s) {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    sb.append('\\');
                }
                sb.append(c);
            }
            sb.append('"');
        }

        @Override
        public String toString() {
            return sb + "}";
        }
    }

    /** Runs the stand-in until killed (settings from the stub.* system properties). */
    public static void main(String[] args) throws Exception {
        GameServer server = start();
        System.out.println("game server stand-in on 127.0.0.1:" + server.httpPort() + " (http) and :"
                + server.httpsPort() + " (https), " + server.stagesPerWindow() + " stages per "
                + server.windowSeconds() + " s");
        Thread.currentThread().join();
    }
}
