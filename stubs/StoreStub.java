/*
 * Stand-in for the store's HTTP API server, for local runs of the app and for JUnit tests.
 * Not the real backend: a small in-memory imitation of the customer API the app calls.
 *
 * Run:   java -cp <gson-2.11.0.jar> stubs/StoreStub.java [port]     (default 8080, binds 127.0.0.1)
 * Tests: StoreStub s = StoreStub.start(0); ... s.baseUrl() ... s.stop();
 * Data:  stubs/store.json (relative to the working directory) or -Dstub.data=<path>, re-read on each start.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoreStub {

    // ---- data model (field names match store.json) ----
    static class Category { int id; String name; }
    static class Perfume { int id; String name; long price; String image; int stock; boolean best_seller; int category_id; String category; }
    static class Fashion { int id; String name; long price; String image; String sizes; String category; boolean is_sold; }
    static class Announcement { int id; String title; String body; String created_at; }
    static class Data {
        String bca_account, whatsapp, list_image;
        List<String> banners = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Perfume> perfumes = new ArrayList<>();
        List<Fashion> fashion = new ArrayList<>();
        List<Announcement> announcements = new ArrayList<>();
    }
    static class User { int id; String name, email, phone, password, memberSince; }
    static class Session { String email; LocalDateTime expires; }
    static class Order {
        int id; String email, createdAt, paymentMethod, paymentStatus = "PENDING", customerName, phone, address, notes, publicToken;
        List<Map<String, Object>> items = new ArrayList<>(); long total;
        byte[] proof; String proofExt, proofType;
    }

    /** A refusal: HTTP status plus the message shown to the customer. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String NOT_FOUND_ORDER = "Pesanan tidak ditemukan.";
    private final SecureRandom random = new SecureRandom();

    private final Data data;
    private final Map<String, User> users = new LinkedHashMap<>();      // by lowercased email
    private final Map<String, Session> sessions = new HashMap<>();      // by token
    private final Map<String, String> pendingOtp = new HashMap<>();     // email -> code not used yet
    private final Map<String, String> lastOtp = new HashMap<>();        // email -> code last made
    private final List<Order> orders = new ArrayList<>();
    private final List<Map<String, String>> testimonials = new ArrayList<>();
    private boolean failCatalog, failNotifications;

    private HttpServer server;
    private ExecutorService executor;

    private StoreStub(Data data) { this.data = data; }

    // ================= public API =================

    /** Starts a server on 127.0.0.1:port (0 = any free port) with a fresh copy of the data file. */
    public static StoreStub start(int port) {
        Path file = Path.of(System.getProperty("stub.data", "stubs/store.json"));
        try {
            Data d = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Data.class);
            StoreStub stub = new StoreStub(d);
            stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            stub.executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "store-stub"); t.setDaemon(true); return t; });
            stub.server.setExecutor(stub.executor);
            stub.server.createContext("/", stub::handle);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot start store stub (data: " + file.toAbsolutePath() + ")", e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    public synchronized String lastOtp(String email) { return lastOtp.get(norm(email)); }

    public synchronized void setFailCatalog(boolean fail) { failCatalog = fail; }

    public synchronized void setFailNotifications(boolean fail) { failNotifications = fail; }

    public synchronized void addAnnouncement(String title, String body) {
        Announcement a = new Announcement();
        a.id = data.announcements.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        a.title = title; a.body = body; a.created_at = now();
        data.announcements.add(a);
    }

    /** The user's orders, oldest first, each as the map the detail endpoint returns. */
    public synchronized List<Map<String, Object>> ordersOf(String email) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Order o : orders) if (o.email.equals(norm(email))) out.add(orderRow(o, baseUrl()));
        return out;
    }

    /** Testimonials sent so far, each {rating, message, email}. */
    public synchronized List<Map<String, String>> testimonials() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> t : testimonials) out.add(new LinkedHashMap<>(t));
        return out;
    }

    public synchronized boolean tokenValid(String token) { return sessionEmail(token) != null; }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StoreStub stub = start(port);
        System.out.println("[stub] Store stub listening on " + stub.baseUrl());
    }

    // ================= HTTP plumbing =================

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + server.getAddress().getPort()) + "/";
            if (path.startsWith("/img/")) {
                needMethod(method, "GET");
                image(ex, path.substring(5));
                return;
            }
            if (path.startsWith("/proofs/")) {
                needMethod(method, "GET");
                proof(ex, path.substring(8));
                return;
            }
            Object[] reply;   // {message, data}
            synchronized (this) { reply = route(ex, path, method, base); }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("success", true);
            body.put("message", reply[0]);
            body.put("data", reply[1]);
            sendJson(ex, 200, body);
        } catch (ApiError e) {
            sendJson(ex, e.status, refusal(e.getMessage()));
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            sendJson(ex, 400, refusal("Format data tidak valid."));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, refusal("Terjadi kesalahan pada server."));
        } finally {
            ex.close();
        }
    }

    private Object[] route(HttpExchange ex, String path, String method, String base) throws IOException {
        switch (path) {
            case "/api/customer/register-otp":      needMethod(method, "POST"); return registerOtp(json(ex));
            case "/api/customer/register":          needMethod(method, "POST"); return register(json(ex));
            case "/api/customer/login":             needMethod(method, "POST"); return login(json(ex));
            case "/api/customer/logout":            needMethod(method, "POST"); return logout(ex);
            case "/api/customer/me":                needMethod(method, "GET");  return me(auth(ex));
            case "/api/customer/catalog":           needMethod(method, "GET");  return catalog(base);
            case "/api/customer/order-create":      needMethod(method, "POST"); return orderCreate(auth(ex), json(ex));
            case "/api/customer/orders/upload-proof": needMethod(method, "POST"); return uploadProof(auth(ex), ex);
            case "/api/customer/orders":            needMethod(method, "GET");  return myOrders(auth(ex), base);
            case "/api/customer/orders/detail":     needMethod(method, "GET");  return orderDetail(auth(ex), query(ex).get("id"), base);
            case "/api/customer/testimonial":       needMethod(method, "POST"); return testimonial(auth(ex), json(ex));
            case "/api/customer/profile-update":    needMethod(method, "POST"); return profileUpdate(auth(ex), json(ex));
            case "/api/customer/notifications":     needMethod(method, "GET");  return notifications(query(ex).get("after_id"));
            default: throw new ApiError(404, "Halaman tidak ditemukan.");
        }
    }

    private static void needMethod(String actual, String wanted) {
        if (!actual.equalsIgnoreCase(wanted)) throw new ApiError(405, "Metode " + actual + " tidak diizinkan.");
    }

    private static Map<String, Object> refusal(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("message", message);
        return m;
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    private static JsonObject json(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement el = JsonParser.parseString(text);
        if (!el.isJsonObject()) throw new ApiError(400, "Format data tidak valid.");
        return el.getAsJsonObject();
    }

    /** The member's value as trimmed text, or "" when missing, null or not a plain value. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private User auth(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        String token = h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : null;
        String email = sessionEmail(token);
        if (email == null || !users.containsKey(email)) throw new ApiError(401, "Sesi berakhir, silakan masuk lagi.");
        return users.get(email);
    }

    private String sessionEmail(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) return null;
        if (LocalDateTime.now().isAfter(s.expires)) { sessions.remove(token); return null; }
        return s.email;
    }

    private static String norm(String email) { return email == null ? "" : email.trim().toLowerCase(Locale.ROOT); }
    private static String now() { return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(TS); }
    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ================= auth endpoints =================

    private Object[] registerOtp(JsonObject body) {
        String email = norm(str(body, "email"));
        if (!email.matches("[^@\\s]+@[^@\\s]+")) throw new ApiError(422, "Format email tidak valid.");
        if (users.containsKey(email)) throw new ApiError(409, "Email sudah terdaftar, silakan masuk.");
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingOtp.put(email, code);
        lastOtp.put(email, code);
        System.out.println("[stub] OTP for " + email + ": " + code);
        return new Object[]{"Kode OTP sudah dikirim ke " + email + ".", null};
    }

    private Object[] register(JsonObject body) {
        String name = str(body, "name"), email = norm(str(body, "email")), phone = str(body, "phone");
        String password = str(body, "password"), otp = str(body, "otp");
        if (name.isEmpty()) throw new ApiError(422, "Nama wajib diisi.");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) throw new ApiError(422, "Format email tidak valid.");
        if (users.containsKey(email)) throw new ApiError(409, "Email sudah terdaftar, silakan masuk.");
        if (password.length() < 8) throw new ApiError(422, "Password harus terdiri minimal 8 karakter.");
        if (otp.isEmpty() || !otp.equals(pendingOtp.get(email))) throw new ApiError(422, "Kode OTP salah.");
        pendingOtp.remove(email);
        User u = new User();
        u.id = users.size() + 1; u.name = name; u.email = email; u.phone = phone; u.password = password;
        u.memberSince = LocalDate.now().toString();
        users.put(email, u);
        return new Object[]{"Pendaftaran berhasil.", newSession(u)};
    }

    private Object[] login(JsonObject body) {
        String id = str(body, "email_or_phone"), password = str(body, "password");
        User found = null;
        for (User u : users.values())
            if (u.email.equals(norm(id)) || (!id.isEmpty() && id.equals(u.phone))) { found = u; break; }
        if (found == null || !found.password.equals(password)) throw new ApiError(401, "Email/No HP atau password salah.");
        return new Object[]{"Berhasil masuk.", newSession(found)};
    }

    private Map<String, Object> newSession(User u) {
        Session s = new Session();
        s.email = u.email;
        s.expires = LocalDateTime.now().plusDays(30).truncatedTo(ChronoUnit.SECONDS);
        String token = hex(24);
        sessions.put(token, s);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("name", u.name); user.put("email", u.email); user.put("phone", u.phone);
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("token", token); auth.put("expires_at", s.expires.format(TS)); auth.put("user", user);
        return auth;
    }

    private Object[] logout(HttpExchange ex) {
        auth(ex);
        sessions.remove(ex.getRequestHeaders().getFirst("Authorization").substring(7).trim());
        return new Object[]{"Berhasil keluar.", null};
    }

    private Object[] me(User u) {
        int count = 0, pending = 0;
        for (Order o : orders) if (o.email.equals(u.email)) { count++; if ("PENDING".equals(o.paymentStatus)) pending++; }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id); m.put("name", u.name); m.put("email", u.email); m.put("phone", u.phone);
        m.put("orders_count", count); m.put("pending_count", pending); m.put("member_since", u.memberSince);
        return new Object[]{null, m};
    }

    private Object[] profileUpdate(User u, JsonObject body) {
        String name = str(body, "name"), phone = str(body, "phone");
        if (name.length() < 2) throw new ApiError(422, "Nama minimal 2 karakter.");
        if (!phone.matches("\\d{8,}")) throw new ApiError(422, "No HP tidak valid.");
        u.name = name; u.phone = phone;
        return new Object[]{"Profil tersimpan.", null};
    }

    // ================= catalog & notifications =================

    private Object[] catalog(String base) {
        if (failCatalog) throw new ApiError(500, "Katalog sedang tidak bisa dimuat, coba lagi nanti.");
        List<String> banners = new ArrayList<>();
        for (String b : data.banners) banners.add(base + b);
        List<Map<String, Object>> perfumes = new ArrayList<>(), fashion = new ArrayList<>();
        for (Perfume p : data.perfumes) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id); m.put("name", p.name); m.put("price", p.price); m.put("image", base + p.image);
            m.put("stock", p.stock); m.put("best_seller", p.best_seller); m.put("category_id", p.category_id); m.put("category", p.category);
            perfumes.add(m);
        }
        for (Fashion f : data.fashion) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", f.id); m.put("name", f.name); m.put("price", f.price); m.put("image", base + f.image);
            m.put("sizes", f.sizes); m.put("category", f.category); m.put("is_sold", f.is_sold);
            fashion.add(m);
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("banners", banners); c.put("categories", data.categories); c.put("perfumes", perfumes); c.put("fashion", fashion);
        c.put("bca_account", data.bca_account); c.put("whatsapp", data.whatsapp);
        c.put("list_image", data.list_image == null ? null : base + data.list_image);
        return new Object[]{null, c};
    }

    private Object[] notifications(String afterId) {
        if (failNotifications) throw new ApiError(500, "Notifikasi sedang tidak bisa dimuat, coba lagi nanti.");
        int after = afterId == null || afterId.isBlank() ? 0 : Integer.parseInt(afterId.trim());
        List<Announcement> items = new ArrayList<>();
        for (Announcement a : data.announcements) if (a.id > after) items.add(a);
        items.sort(Comparator.comparingInt(a -> a.id));
        return new Object[]{null, Map.of("items", items)};
    }

    // ================= orders =================

    private Object[] orderCreate(User u, JsonObject body) {
        if (!body.has("items") || !body.get("items").isJsonArray() || body.getAsJsonArray("items").isEmpty())
            throw new ApiError(422, "Keranjang kosong.");
        String method = str(body, "payment_method").toUpperCase(Locale.ROOT);
        if (!method.equals("COD") && !method.equals("BCA")) throw new ApiError(422, "Metode pembayaran tidak valid.");
        String address = str(body, "address");
        if (address.isEmpty()) throw new ApiError(422, "Alamat wajib diisi.");

        // Check everything first, so a refused order changes nothing.
        Map<Perfume, Integer> perfumeQty = new LinkedHashMap<>();
        Map<Fashion, Integer> fashionQty = new LinkedHashMap<>();
        List<Object[]> lines = new ArrayList<>();   // {name, type, qty, price} in request order
        for (JsonElement el : body.getAsJsonArray("items")) {
            if (!el.isJsonObject()) throw new ApiError(400, "Format data tidak valid.");
            JsonObject it = el.getAsJsonObject();
            int id = Integer.parseInt(str(it, "id")), qty = Integer.parseInt(str(it, "qty"));
            String type = str(it, "type").toLowerCase(Locale.ROOT);
            if (type.equals("perfume")) {
                Perfume p = data.perfumes.stream().filter(x -> x.id == id).findFirst()
                        .orElseThrow(() -> new ApiError(422, "Produk tidak ditemukan."));
                if (qty < 1) throw new ApiError(422, "Jumlah " + p.name + " tidak valid.");
                int total = perfumeQty.merge(p, qty, Integer::sum);
                if (total > p.stock) throw new ApiError(422, "Stok " + p.name + " tidak cukup.");
                lines.add(new Object[]{p.name, type, qty, p.price});
            } else if (type.equals("fashion")) {
                Fashion f = data.fashion.stream().filter(x -> x.id == id).findFirst()
                        .orElseThrow(() -> new ApiError(422, "Produk tidak ditemukan."));
                if (qty < 1) throw new ApiError(422, "Jumlah " + f.name + " tidak valid.");
                if (f.is_sold) throw new ApiError(422, f.name + " sudah terjual.");
                if (fashionQty.merge(f, qty, Integer::sum) > 1) throw new ApiError(422, "Stok " + f.name + " tidak cukup.");
                lines.add(new Object[]{f.name, type, qty, f.price});
            } else {
                throw new ApiError(422, "Produk tidak ditemukan.");
            }
        }

        Order o = new Order();
        o.id = orders.size() + 1;
        o.email = u.email; o.createdAt = now(); o.paymentMethod = method; o.address = address;
        o.notes = str(body, "notes");
        o.customerName = str(body, "name").isEmpty() ? u.name : str(body, "name");
        o.phone = str(body, "phone").isEmpty() ? u.phone : str(body, "phone");
        o.publicToken = hex(16);
        perfumeQty.forEach((p, qty) -> p.stock -= qty);
        fashionQty.keySet().forEach(f -> f.is_sold = true);
        for (Object[] l : lines) o.total += addItem(o, (String) l[0], (String) l[1], (Integer) l[2], (Long) l[3]);
        orders.add(o);

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_id", o.id); m.put("public_token", o.publicToken); m.put("total", o.total);
        m.put("payment_method", o.paymentMethod); m.put("bca_account", data.bca_account);
        return new Object[]{"Pesanan dibuat.", m};
    }

    private static long addItem(Order o, String name, String type, int qty, long price) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name); m.put("type", type); m.put("qty", qty); m.put("price", price); m.put("subtotal", price * qty);
        o.items.add(m);
        return price * qty;
    }

    private Map<String, Object> orderRow(Order o, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id); m.put("created_at", o.createdAt); m.put("payment_method", o.paymentMethod);
        m.put("payment_status", o.paymentStatus);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> it : o.items) items.add(new LinkedHashMap<>(it));
        m.put("items", items); m.put("total", o.total); m.put("customer_name", o.customerName);
        m.put("address", o.address); m.put("notes", o.notes); m.put("bca_account", data.bca_account);
        m.put("has_proof", o.proof != null);
        m.put("proof_url", o.proof == null ? null : base + "proofs/" + o.id + "." + o.proofExt);
        return m;
    }

    private Order ownOrder(User u, String id) {
        int n;
        try { n = Integer.parseInt(id == null ? "" : id.trim()); } catch (NumberFormatException e) { n = -1; }
        for (Order o : orders) if (o.id == n && o.email.equals(u.email)) return o;
        throw new ApiError(404, NOT_FOUND_ORDER);
    }

    private Object[] myOrders(User u, String base) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).email.equals(u.email)) items.add(orderRow(orders.get(i), base));
        return new Object[]{null, Map.of("items", items)};
    }

    private Object[] orderDetail(User u, String id, String base) {
        return new Object[]{null, orderRow(ownOrder(u, id), base)};
    }

    private Object[] testimonial(User u, JsonObject body) {
        String rating = str(body, "rating"), message = str(body, "message");
        if (!rating.matches("[1-5]")) throw new ApiError(422, "Rating harus 1 sampai 5.");
        if (message.length() < 10) throw new ApiError(422, "Testimoni minimal 10 karakter.");
        Map<String, String> t = new LinkedHashMap<>();
        t.put("rating", rating); t.put("message", message); t.put("email", u.email);
        testimonials.add(t);
        return new Object[]{"Makasih! Testimoni terkirim ✿", null};
    }

    // ================= proof upload (multipart) =================

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** One multipart part: its headers (lowercased names) and raw content. */
    record Part(Map<String, String> headers, byte[] content) {
        String disposition(Pattern p) {
            Matcher m = p.matcher(headers.getOrDefault("content-disposition", ""));
            return m.find() ? m.group(1) : null;
        }
    }

    private Object[] uploadProof(User u, HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher bm = BOUNDARY.matcher(type == null ? "" : type);
        if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !bm.find())
            throw new ApiError(400, "Unggahan harus berupa multipart/form-data.");
        Map<String, Part> parts = parseMultipart(ex.getRequestBody().readAllBytes(), bm.group(1) != null ? bm.group(1) : bm.group(2));
        Part idPart = parts.get("order_id");
        Order o = ownOrder(u, idPart == null ? null : new String(idPart.content(), StandardCharsets.UTF_8));
        Part file = parts.get("payment_proof");
        if (file == null || file.content().length == 0) throw new ApiError(422, "File bukti pembayaran wajib diunggah.");
        String fileName = file.disposition(FILENAME);
        String ct = file.headers().getOrDefault("content-type", "application/octet-stream").trim();
        String ext = fileName != null && fileName.contains(".")
                ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "") : "";
        if (ext.isEmpty()) ext = switch (ct) { case "image/png" -> "png"; case "image/jpeg" -> "jpg"; case "image/webp" -> "webp"; default -> "bin"; };
        o.proof = file.content(); o.proofType = ct; o.proofExt = ext;
        return new Object[]{"Bukti pembayaran terunggah.", Map.of()};
    }

    /** Splits a multipart body on its boundary; bytes are handled as ISO-8859-1 text so they survive unchanged. */
    private static Map<String, Part> parseMultipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;                 // closing delimiter
            int headEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delim, start);
            if (headEnd < 0 || next < 0 || headEnd > next) throw new ApiError(400, "Format unggahan tidak valid.");
            Map<String, String> headers = new HashMap<>();
            for (String line : all.substring(start, headEnd).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            Part part = new Part(headers, all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            String name = part.disposition(NAME);
            if (name != null) parts.put(name, part);
            pos = next + 2;
        }
        return parts;
    }

    private void proof(HttpExchange ex, String file) throws IOException {
        Order found = null;
        synchronized (this) {
            for (Order o : orders) if (o.proof != null && file.equals(o.id + "." + o.proofExt)) found = o;
        }
        if (found == null) throw new ApiError(404, "File tidak ditemukan.");
        send(ex, 200, found.proofType, found.proof);
    }

    // ================= generated images =================

    /** A 64x64 solid PNG whose colour comes from the file name, so each product looks different. */
    private static void image(HttpExchange ex, String file) throws IOException {
        if (!file.matches("[A-Za-z0-9_.-]+\\.png")) throw new ApiError(404, "Gambar tidak ditemukan.");
        int h = file.hashCode();
        int rgb = Color.HSBtoRGB((h & 0xffff) / 65535f, 0.35f + ((h >>> 16) & 0xff) / 255f * 0.3f, 0.85f);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }
}
