/*
 * Stand-in for the app's backend: a small working replacement server (stubs/server) on the JDK's
 * HTTP server and Gson, listening on 127.0.0.1 only. It answers every path of the app's
 * network/RestApi (POST, envelope {Status, Message, Data} with Data a JSON text), the upload
 * server's /UploadHandler.php, and serves the images, share pages and review pages the app links.
 * Run alone: java -cp <classes>:<gson.jar> stubserver.StubServer [port]   (default 18089)
 * From tests: StubServer.start(port) / StubServer.stop(); markPaid(id), outbox() and reports() are the
 * tests' own hooks (no HTTP endpoint marks money paid).
 * Data: stubs/server/data.json (seed), stubs/server/images/, stubs/server/rsa-private.pem; the
 * folder can be moved with -Dstubserver.dir=..., the key with -Dstubserver.key=...
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public final class StubServer {
    /** The server's URL layout (config/settings.properties points the app at these). */
    public static final int DEFAULT_PORT = 18089;
    public static final String HOST = "127.0.0.1";
    /** RestApi paths ("/Login", ...) under this prefix; the app's base URL is the server root. */
    public static final String API_PREFIX = "";
    /** Image root (AppSettings.rootUrl): files of images/ and uploads; resize/WxH/ and crop/WxH/ scale them. */
    public static final String IMAGE_ROOT = "/images/";
    /** Share-link prefix: a listing's link (CarPost.link) or a list's link after it gives a page. */
    public static final String SHARE_PREFIX = "/share/";
    /** Review page prefix, followed by a review's link4apps. */
    public static final String REVIEW_PREFIX = "/review/";
    /** The upload server's handler (FileUploader's endpoint is the server root). */
    public static final String UPLOAD_PATH = "/UploadHandler.php";
    /** Links sent in the server's mails: account activation and password reset. */
    public static final String ACTIVATE_PATH = "/active", RESET_PATH = "/reset";
    static final String UPLOAD_FOLDER = "upload/";

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    private static Api api;
    private static RSAPrivateKey key;
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stub server on http://" + HOST + ":" + server.getAddress().getPort() + " (data " + dir().toAbsolutePath() + ")");
    }

    /** Starts on 127.0.0.1 with fresh data from the seed file (a running server is stopped first). */
    public static synchronized void start(int port) throws IOException {
        stop();
        System.setProperty("java.awt.headless", "true");
        Path dir = dir();
        store = new Store(dir.resolve("data.json"), "http://" + HOST + ":" + port);
        api = new Api(store);
        key = loadKey(Paths.get(System.getProperty("stubserver.key", dir.resolve("rsa-private.pem").toString())));
        uploads.clear();
        server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        server.createContext("/", StubServer::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Test hook: the order (RechargeID of a bank transfer, at-home or at-company payment) is paid;
     *  its money goes to the user's account. False when no such order waits. */
    public static boolean markPaid(long rechargeId) {
        synchronized (store) {
            return api.markPaid(rechargeId);
        }
    }

    /** Test hook: the transaction of that ID (an order keeps Sender, Mobile, Address, CityID, …), or null. */
    public static JsonObject transaction(long id) {
        synchronized (store) {
            return Store.find(store.transactions, "ID", id);
        }
    }

    /** Test hook: the mails the server has sent (To, Subject, Body), oldest first. */
    public static List<JsonObject> outbox() {
        synchronized (store) {
            return new ArrayList<>(store.outbox);
        }
    }

    /** Test hook: the reports of listings received by /Report (AutoID, ReportOption, Content, FullName, Email, …), oldest first. */
    public static List<JsonObject> reports() {
        synchronized (store) {
            return new ArrayList<>(store.reports);
        }
    }

    static Path dir() {
        return Paths.get(System.getProperty("stubserver.dir", "stubs/server"));
    }

    static RSAPrivateKey loadKey(Path pem) throws IOException {
        String text = new String(Files.readAllBytes(pem), StandardCharsets.US_ASCII);
        int from = text.indexOf("-----BEGIN PRIVATE KEY-----"), to = text.indexOf("-----END PRIVATE KEY-----");
        if (from < 0 || to < 0) throw new IOException("no PKCS#8 private key in " + pem);
        try {
            byte[] der = Base64.getMimeDecoder().decode(text.substring(from + 27, to));
            PrivateKey k = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            return (RSAPrivateKey) k;
        } catch (Exception e) {
            throw new IOException("unreadable private key " + pem, e);
        }
    }

    // ---- HTTP ------------------------------------------------------------------------------

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.startsWith(IMAGE_ROOT)) image(ex, path.substring(IMAGE_ROOT.length()));
            else if (path.startsWith(SHARE_PREFIX)) page(ex, sharePage(URLDecoder.decode(path.substring(SHARE_PREFIX.length()), "UTF-8")));
            else if (path.startsWith(REVIEW_PREFIX)) page(ex, reviewPage(URLDecoder.decode(path.substring(REVIEW_PREFIX.length()), "UTF-8")));
            else if (path.equalsIgnoreCase(UPLOAD_PATH)) upload(ex);
            else if (path.equals(ACTIVATE_PATH) || path.equals(RESET_PATH)) linkPage(ex, path);
            else if (path.startsWith(API_PREFIX + "/")) call(ex, path.substring(API_PREFIX.length()));
            else send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** An API call: the JSON body (an "enc" body opened first) to the handler of its path. */
    static void call(HttpExchange ex, String path) throws IOException {
        String text = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonObject body = open(text);
        Api.Reply reply;
        synchronized (store) {
            reply = body == null ? Api.fail(400, "Dữ liệu gửi lên không hợp lệ.") : api.call(path, new Api.Req(body));
        }
        if (reply == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("No such API: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("Status", reply.status);
        o.addProperty("Message", reply.message);
        o.addProperty("Data", reply.data);
        json(ex, o);
    }

    /** The request object: plain JSON, or {"Data": text} whose text is RSA blocks (RsaEncryptor),
     *  Base64 of JSON, or JSON, merged over the other keys. Null when unreadable. */
    static JsonObject open(String text) {
        try {
            JsonElement e = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            if (!e.isJsonObject()) return null;
            JsonObject o = e.getAsJsonObject();
            JsonElement data = o.get("Data");
            if (data == null || !data.isJsonPrimitive() || data.getAsString().trim().isEmpty()) return o;
            JsonObject inner = decode(data.getAsString());
            if (inner == null) return null;
            o.remove("Data");
            for (Map.Entry<String, JsonElement> m : inner.entrySet()) o.add(m.getKey(), m.getValue());
            return o;
        } catch (RuntimeException x) {
            return null;
        }
    }

    static JsonObject decode(String data) {
        String t = data.trim();
        if (t.startsWith("{")) return JsonParser.parseString(t).getAsJsonObject();
        try {
            return JsonParser.parseString(rsaOpen(t)).getAsJsonObject();
        } catch (Exception ignored) {
        }
        try {
            return JsonParser.parseString(new String(Base64.getMimeDecoder().decode(t), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** RsaEncryptor's text: each 100-byte chunk RSA/ECB/PKCS1 encrypted, its Base64 appended
     *  (line breaks may be left in or taken out). Every block's Base64 has the same length. */
    static String rsaOpen(String text) throws Exception {
        String t = text.replaceAll("\\s", "");
        int keyBytes = (key.getModulus().bitLength() + 7) / 8, block = 4 * ((keyBytes + 2) / 3);
        if (t.isEmpty() || t.length() % block != 0) throw new IllegalArgumentException("not RSA blocks");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < t.length(); i += block) out.write(cipher.doFinal(Base64.getDecoder().decode(t.substring(i, i + block))));
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- upload server ---------------------------------------------------------------------

    /** Multipart fileToUpload, project, UploadType, StringDecypt (a key from /KeyUpload), submit.
     *  Answers {"path": ...} (the image's path under the image root) or {"error": ...}. */
    static void upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        if (b >= 0) multipart(read(ex.getRequestBody()), type.substring(b + 9).replace("\"", "").split(";")[0].trim(), parts, names);
        String key = text(parts.get("StringDecypt"));
        byte[] file = parts.get("fileToUpload");
        JsonObject o = new JsonObject();
        String ext = file == null ? null : imageType(file);
        synchronized (store) {
            if (!store.uploadKeys.contains(key)) o.addProperty("error", "Khóa tải lên không hợp lệ.");
            else if (file == null || file.length == 0) o.addProperty("error", "Không có tệp ảnh.");
            else if (ext == null) o.addProperty("error", "Tệp không phải ảnh (chỉ nhận JPG, PNG, GIF).");
            else if (file.length > 8 * 1024 * 1024) o.addProperty("error", "Ảnh quá lớn (tối đa 8 MB).");
            else {
                String path = UPLOAD_FOLDER + Store.fmt("yyyyMMdd", Store.now()) + "/" + (uploads.size() + 1) + "-" + Api.code(6).toLowerCase() + "." + ext;
                uploads.put(path, file);
                o.addProperty("path", "/" + path);
            }
        }
        Store.alias(o);
        json(ex, o);
    }

    /** A text part; Retrofit sends String parts as JSON strings (quoted). */
    static String text(byte[] part) {
        if (part == null) return "";
        String s = new String(part, StandardCharsets.UTF_8).trim();
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? JsonParser.parseString(s).getAsString() : s;
    }

    static void multipart(byte[] body, String boundary, Map<String, byte[]> parts, Map<String, String> fileNames) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2 >= headEnd + 4 ? next - 2 : next;   // drop the CRLF before the boundary
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name != null) {
                byte[] value = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                parts.put(name, value);
                if (file != null) fileNames.put(name, file);
            }
            pos = next;
        }
    }

    static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String imageType(byte[] f) {
        if (f.length > 8 && (f[0] & 0xff) == 0x89 && f[1] == 'P' && f[2] == 'N' && f[3] == 'G') return "png";
        if (f.length > 3 && (f[0] & 0xff) == 0xff && (f[1] & 0xff) == 0xd8) return "jpg";
        if (f.length > 6 && f[0] == 'G' && f[1] == 'I' && f[2] == 'F') return "gif";
        return null;
    }

    // ---- images and pages ------------------------------------------------------------------

    /** An image of images/ or an upload; "resize/WxH/path" fits it in WxH, "crop/WxH/path" fills WxH. */
    static void image(HttpExchange ex, String rel) throws IOException {
        String[] seg = rel.split("/", 3);
        String mode = null;
        int w = 0, h = 0;
        if (seg.length == 3 && (seg[0].equals("resize") || seg[0].equals("crop")) && seg[1].matches("\\d+x\\d+")) {
            mode = seg[0];
            w = Integer.parseInt(seg[1].split("x")[0]);
            h = Integer.parseInt(seg[1].split("x")[1]);
            rel = seg[2];
        }
        rel = URLDecoder.decode(rel.replaceAll("^/+", ""), "UTF-8");
        byte[] bytes = uploads.get(rel);
        Path file = dir().resolve("images").resolve(rel).normalize();
        if (bytes == null && !rel.contains("..") && file.startsWith(dir().resolve("images").normalize()) && Files.isRegularFile(file))
            bytes = Files.readAllBytes(file);
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("No image " + rel).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = imageType(bytes) == null ? "png" : imageType(bytes);
        if (mode != null && w > 0 && h > 0) {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(bytes));
            if (src != null) {
                double scale = mode.equals("crop") ? Math.max(w / (double) src.getWidth(), h / (double) src.getHeight())
                        : Math.min(1, Math.min(w / (double) src.getWidth(), h / (double) src.getHeight()));
                int sw = Math.max(1, (int) Math.round(src.getWidth() * scale)), sh = Math.max(1, (int) Math.round(src.getHeight() * scale));
                int ow = mode.equals("crop") ? w : sw, oh = mode.equals("crop") ? h : sh;
                BufferedImage out = new BufferedImage(ow, oh, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = out.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(src, (ow - sw) / 2, (oh - sh) / 2, sw, sh, null);
                g.dispose();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                type = type.equals("jpg") ? "jpg" : "png";
                ImageIO.write(out, type.equals("jpg") ? "jpeg" : "png", buf);
                bytes = buf.toByteArray();
            }
        }
        send(ex, 200, type.equals("jpg") ? "image/jpeg" : "image/" + type, bytes);
    }

    static String esc(String s) {
        return Store.nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void page(HttpExchange ex, String[] titleAndBody) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(titleAndBody[0]) + "</title></head><body>"
                + titleAndBody[1] + "</body></html>";
        send(ex, titleAndBody.length > 2 ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String[] notFound(String what) {
        return new String[]{"Không tìm thấy", "<h1>Không tìm thấy " + esc(what) + "</h1>", "404"};
    }

    /** The page of a shared listing (CarPost.link), or of a make/model/salon list link. */
    static String[] sharePage(String link) {
        synchronized (store) {
            for (JsonObject l : store.listings)
                if (link.equals(Store.S(l, "Link")) && !Store.deleted(l)) {
                    StringBuilder b = new StringBuilder("<h1>" + esc(Store.S(l, "Title")) + "</h1><p>" + Store.priceText(Store.L(l, "Price"))
                            + " - " + esc(store.cityName(Store.L(l, "CityID"))) + "</p>");
                    for (String img : Store.strings(l, "Images")) b.append("<img src=\"").append(esc(store.img(img))).append("\" width=\"320\">");
                    b.append("<p>").append(esc(Store.S(l, "Description")).replace("\n", "<br>")).append("</p>");
                    return new String[]{Store.S(l, "Title"), b.toString()};
                }
            List<JsonObject> found = Store.where(store.listings, l -> Store.isPublic(l) && (link.equals("mua-ban-xe")
                    || link.equals("mua-ban-xe-" + Store.slug(store.makeName(l)))
                    || link.equals("mua-ban-xe-" + Store.slug(store.makeName(l) + " " + store.modelName(l)))
                    || link.startsWith("salon-") && link.endsWith("-" + Store.L(store.salonOf(Store.L(l, "CreateUserID")), "SalonID"))));
            if (found.isEmpty()) return notFound("tin đăng");
            StringBuilder b = new StringBuilder("<h1>Xe đang bán</h1><ul>");
            for (JsonObject l : found)
                b.append("<li><a href=\"").append(SHARE_PREFIX).append(esc(Store.S(l, "Link"))).append("\">").append(esc(Store.S(l, "Title")))
                        .append("</a> - ").append(Store.priceText(Store.L(l, "Price"))).append("</li>");
            return new String[]{"Xe đang bán", b.append("</ul>").toString()};
        }
    }

    /** The page of a car review (ModelArticle.link4apps), or the list of a make/model's reviews. */
    static String[] reviewPage(String link) {
        synchronized (store) {
            StringBuilder list = new StringBuilder();
            for (JsonObject r : store.reviews) {
                if (link.equals(Store.S(r, "Link"))) {
                    StringBuilder b = new StringBuilder("<h1>" + esc(Store.S(r, "Title")) + "</h1><img src=\"" + esc(store.img(Store.S(r, "Avatar")))
                            + "\" width=\"320\"><p><b>" + esc(Store.S(r, "Sapo")) + "</b></p>");
                    for (String k : new String[]{"Introduction", "Exterior", "Interior", "Cozy", "Operation", "General"})
                        b.append("<p>").append(esc(Store.S(r, k))).append("</p>");
                    return new String[]{Store.S(r, "Title"), b.toString()};
                }
                JsonObject l = Store.O("MakeID", Store.L(r, "MakeID"), "ModelID", Store.L(r, "ModelID"));
                if (link.equals("danh-gia-xe-" + Store.slug(store.makeName(l) + " " + store.modelName(l))))
                    list.append("<li><a href=\"").append(REVIEW_PREFIX).append(esc(Store.S(r, "Link"))).append("\">")
                            .append(esc(Store.S(r, "Title"))).append("</a></li>");
            }
            return list.length() == 0 ? notFound("bài đánh giá") : new String[]{"Đánh giá xe", "<h1>Đánh giá xe</h1><ul>" + list + "</ul>"};
        }
    }

    /** The links of the server's mails: activation, password reset. */
    static void linkPage(HttpExchange ex, String path) throws IOException {
        String query = Store.nz(ex.getRequestURI().getRawQuery()), code = null;
        for (String p : query.split("&")) if (p.startsWith("code=")) code = URLDecoder.decode(p.substring(5), "UTF-8");
        synchronized (store) {
            if (path.equals(ACTIVATE_PATH))
                page(ex, api.activate(code) ? new String[]{"Kích hoạt", "<h1>Tài khoản đã được kích hoạt.</h1>"} : notFound("mã kích hoạt"));
            else {
                String password = api.resetPassword(code);
                page(ex, password != null ? new String[]{"Mật khẩu mới", "<h1>Mật khẩu mới: " + esc(password) + "</h1>"} : notFound("mã đặt lại mật khẩu"));
            }
        }
    }
}
