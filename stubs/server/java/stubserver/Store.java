/*
 * Stand-in for the app's backend (stub server, stubs/server): its in-memory data, seeded from
 * stubs/server/data.json at each start, with the lookups and the JSON views the app parses
 * (key names as the app's model classes and their @SerializedName declare them).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final long DAY = 24L * 3600 * 1000;
    /** Listing status bits as the app reads them (VipSubscription.status, VipPackageInfo.Status). */
    static final int PUBLISHED = 4, LOCKED = 8, HIDDEN = 16, AUTO_UP = 128, SOLD = 256, UNPAID = 2048;

    final String base;   // http://127.0.0.1:<port>, for the absolute image links some lists carry
    String version;
    JsonObject runBudget;
    List<JsonObject> cities, makes, models = new ArrayList<>(), classifications, colors, fuelTypes,
            transmissions, doors, seats, driveTrains, comforts, safeties, vipTypes, packageOffers,
            users, salons, accounts, listings, reviews, articles, promotions, notifications,
            transactions, testDrives, saved, reports = new ArrayList<>(), messages = new ArrayList<>(),
            promoCodes = new ArrayList<>(), outbox = new ArrayList<>();
    final List<String> uploadKeys = new ArrayList<>();

    Store(Path dataFile, String base) throws IOException {
        this.base = base;
        JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = now();
        version = S(d, "version");
        runBudget = d.getAsJsonObject("runBudget");
        cities = list(d, "cities"); makes = list(d, "makes"); classifications = list(d, "classifications");
        colors = list(d, "colors"); fuelTypes = list(d, "fuelTypes"); transmissions = list(d, "transmissions");
        doors = list(d, "doors"); seats = list(d, "seats"); driveTrains = list(d, "driveTrains");
        comforts = list(d, "comforts"); safeties = list(d, "safeties"); vipTypes = list(d, "vipTypes");
        packageOffers = list(d, "packageOffers"); users = list(d, "users"); salons = list(d, "salons");
        accounts = list(d, "moneyAccounts"); listings = list(d, "listings"); reviews = list(d, "reviews");
        articles = list(d, "articles"); promotions = list(d, "promotions"); notifications = list(d, "notifications");
        transactions = list(d, "transactions"); testDrives = list(d, "testDriveRequests"); saved = list(d, "saved");
        for (JsonObject m : makes)
            for (JsonElement e : m.getAsJsonArray("Models")) {
                JsonObject mo = e.getAsJsonObject();
                mo.addProperty("MakeID", L(m, "MakeID"));
                models.add(mo);
            }
        for (JsonObject u : users) {
            def(u, "Active", true); def(u, "Locked", false); def(u, "Email", S(u, "UserName"));
            def(u, "TestDrive", 0); def(u, "CreateMs", now - 400 * DAY); def(u, "LastLoginMs", now - DAY);
        }
        for (JsonObject s : salons) def(s, "Status", 1);
        for (JsonObject a : accounts) {
            a.addProperty("StartMs", now - L(a, "StartDaysAgo") * DAY);
            a.addProperty("EndMs", now + L(a, "EndInDays") * DAY);
        }
        for (JsonObject l : listings) {
            long start = now - L(l, "DaysAgo") * DAY;
            def(l, "Status", PUBLISHED); def(l, "PriceType", 1); def(l, "AutoUp", false); def(l, "TestDriver", false);
            l.addProperty("StartMs", start); l.addProperty("EndMs", start + L(l, "Days") * DAY);
            l.addProperty("LastUpMs", start); l.addProperty("CreateMs", start);
            JsonObject owner = user(L(l, "CreateUserID")), salon = salonOf(L(l, "CreateUserID"));
            def(l, "FullName", salon != null ? S(salon, "SalonName") : S(owner, "DisplayName"));
            def(l, "Address", salon != null ? S(salon, "Address") : S(owner, "Address"));
            def(l, "ArrMobile", salon != null ? S(salon, "Mobile") : S(owner, "Mobile"));
            def(l, "ArrEmail", S(owner, "Email"));
            def(l, "Size", "4.425 x 1.730 x 1.475 mm"); def(l, "BasicLength", "2550"); def(l, "Weight", 1100);
            def(l, "CylinderCapacity", "1496"); def(l, "FuelCapacity", "42"); def(l, "Brake", "Đĩa/Tang trống");
            def(l, "Absorber", "McPherson/Thanh xoắn"); def(l, "Tyre", "185/60R15"); def(l, "Rim", "Mâm đúc 15 inch");
            def(l, "FuelEconomy", 6.5); def(l, "FuelEconomyInCity", 8.2); def(l, "VideoEmbed", "");
            l.addProperty("Link", linkOf(l));
        }
        for (JsonObject r : reviews) r.addProperty("PublishMs", now - L(r, "DaysAgo") * DAY);
        for (JsonObject a : articles) a.addProperty("PublishMs", now - L(a, "DaysAgo") * DAY);
        for (JsonObject p : promotions) {
            p.addProperty("StartMs", now - L(p, "StartDaysAgo") * DAY);
            p.addProperty("EndMs", now + L(p, "EndInDays") * DAY);
        }
        for (JsonObject n : notifications) n.addProperty("Ms", now - L(n, "DaysAgo") * DAY);
        for (JsonObject t : testDrives) {
            t.addProperty("Ms", now - L(t, "DaysAgo") * DAY);
            JsonObject l = listing(L(t, "AutoID"));
            t.addProperty("OwnerId", L(l, "CreateUserID"));
            t.addProperty("Title", S(l, "Title"));
            t.addProperty("Link", S(l, "Link"));
        }
        for (JsonObject t : transactions) {
            t.addProperty("Ms", now - L(t, "DaysAgo") * DAY);
            JsonObject a = account(L(t, "MoneyId"));
            long after = L(a, "Money"), promo = L(a, "Promotion1") + L(a, "Promotion2");
            t.addProperty("AfterMoney", after); t.addProperty("BeforeMoney", after - L(t, "Amount"));
            t.addProperty("AfterPromotion", promo); t.addProperty("BeforePromotion", promo);
        }
        for (JsonObject s : saved) s.addProperty("Ms", now);
    }

    // ---- plain helpers -------------------------------------------------------------------

    static long now() {
        return System.currentTimeMillis();
    }

    /** .NET ticks (100 ns since 0001-01-01), the time unit the app divides by 10000. */
    static long ticks(long ms) {
        return ms * 10000L + 621355968000000000L;
    }

    static List<JsonObject> list(JsonObject d, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (d.has(key)) for (JsonElement e : d.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonElement tree(Object v) {
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    /** Builds an object from key/value pairs. */
    static JsonObject O(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static void def(JsonObject o, String k, Object v) {
        if (!o.has(k) || o.get(k).isJsonNull()) o.add(k, tree(v));
    }

    static String S(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long L(JsonObject o, String k) {
        String s = S(o, k);
        if (s == null) return 0;
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return "true".equalsIgnoreCase(s) ? 1 : 0;
        }
    }

    static int I(JsonObject o, String k) {
        return (int) L(o, k);
    }

    static double D(JsonObject o, String k) {
        try {
            return Double.parseDouble(String.valueOf(S(o, k)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean B(JsonObject o, String k) {
        String s = S(o, k);
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String[] strings(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) return new String[0];
        String[] out = new String[e.getAsJsonArray().size()];
        for (int i = 0; i < out.length; i++) out[i] = e.getAsJsonArray().get(i).getAsString();
        return out;
    }

    /** The app joins phones and e-mails with "-"; an e-mail may hold a "-" itself. */
    static List<String> parts(String joined, boolean emails) {
        List<String> out = new ArrayList<>();
        for (String p : nz(joined).split("[-,;]")) {
            if (p.trim().isEmpty()) continue;
            if (emails && !out.isEmpty() && !out.get(out.size() - 1).contains("@")) out.set(out.size() - 1, out.get(out.size() - 1) + "-" + p.trim());
            else out.add(p.trim());
        }
        return out;
    }

    static <T> List<T> where(List<T> items, Predicate<T> p) {
        return items.stream().filter(p).collect(Collectors.toList());
    }

    static long nextId(List<JsonObject> items, String key) {
        long max = 0;
        for (JsonObject o : items) max = Math.max(max, L(o, key));
        return max + 1;
    }

    /** Lower case, without Vietnamese marks: for keyword matching and links. */
    static String plain(String s) {
        String n = Normalizer.normalize(nz(s).replace('đ', 'd').replace('Đ', 'D'), Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static String slug(String s) {
        return plain(s).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    static String sha256(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored form of a password: sha256 of lower(user name) + ":" + password. */
    static String hash(String userName, String password) {
        return sha256(nz(userName).toLowerCase(Locale.ROOT) + ":" + password);
    }

    /** Undoes the app's escapeHtml (named and numeric references) on the text it posts. */
    static String unescape(String s) {
        if (s == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("&#(?:[xX]([0-9a-fA-F]{1,6})|([0-9]{1,7}));").matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            int cp = m.group(1) != null ? Integer.parseInt(m.group(1), 16) : Integer.parseInt(m.group(2));
            m.appendReplacement(b, java.util.regex.Matcher.quoteReplacement(Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : ""));
        }
        m.appendTail(b);
        return b.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /** 1250000 as "1.250.000". */
    static String money(long v) {
        String s = String.format(Locale.ROOT, "%,d", Math.abs(v)).replace(',', '.');
        return v < 0 ? "-" + s : s;
    }

    static String vnd(long v) {
        return money(v) + " VNĐ";
    }

    /** A price in VND as the lists show it: "1 tỷ 235 triệu", "485 triệu". */
    static String priceText(long vnd) {
        if (vnd <= 0) return "Thỏa thuận";
        long ty = vnd / 1_000_000_000L, tr = vnd % 1_000_000_000L / 1_000_000L;
        if (ty == 0) return tr + " triệu";
        return tr == 0 ? ty + " tỷ" : ty + " tỷ " + tr + " triệu";
    }

    static String fmt(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(ms));
    }

    static String date(long ms) {
        return fmt("dd/MM/yyyy", ms);
    }

    static String dateTime(long ms) {
        return fmt("dd/MM/yyyy HH:mm", ms);
    }

    static String iso(long ms) {
        return fmt("yyyy-MM-dd'T'HH:mm:ss", ms);
    }

    static long startOfDay(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** "dd/MM/yyyy" to the start of that day; null when empty or unreadable. */
    static Long parseDate(String s) {
        if (empty(s)) return null;
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
            f.setLenient(false);
            return f.parse(s.trim()).getTime();
        } catch (Exception e) {
            return null;
        }
    }

    static boolean inRange(long ms, Long from, Long to) {
        return (from == null || ms >= from) && (to == null || ms < to + DAY);
    }

    /** Adds the lower-camel, upper-camel and lower-case spellings of each key, for model classes
     *  whose field names the app leaves to Gson's defaults. */
    static JsonObject alias(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : new ArrayList<>(o.entrySet())) {
            String k = e.getKey();
            for (String a : new String[]{k.substring(0, 1).toLowerCase(Locale.ROOT) + k.substring(1),
                    k.substring(0, 1).toUpperCase(Locale.ROOT) + k.substring(1), k.toLowerCase(Locale.ROOT)})
                if (!o.has(a)) o.add(a, e.getValue());
        }
        return o;
    }

    static JsonObject page(List<JsonObject> all, long pageIndex, int size) {
        int p = (int) Math.max(1, pageIndex), from = Math.min(all.size(), (p - 1) * size), to = Math.min(all.size(), from + size);
        JsonArray list = new JsonArray();
        for (JsonObject o : all.subList(from, to)) list.add(o);
        return O("nextPage", to < all.size() ? p + 1 : 0, "records", all.size(), "list", list);
    }

    String img(String rel) {
        return empty(rel) ? "" : base + StubServer.IMAGE_ROOT + rel.replaceAll("^/+", "");
    }

    // ---- lookups -------------------------------------------------------------------------

    static JsonObject find(List<JsonObject> items, String key, long id) {
        for (JsonObject o : items) if (L(o, key) == id) return o;
        return null;
    }

    JsonObject user(long id) { return find(users, "UserId", id); }
    JsonObject salon(long id) { return find(salons, "SalonID", id); }
    JsonObject salonOf(long userId) { return userId <= 0 ? null : find(salons, "UserId", userId); }
    JsonObject listing(long id) { return find(listings, "AutoID", id); }
    JsonObject account(long id) { return find(accounts, "MoneyID", id); }
    JsonObject city(long id) { return find(cities, "CityID", id); }
    JsonObject make(long id) { return find(makes, "MakeID", id); }
    JsonObject model(long id) { return find(models, "ModelID", id); }
    JsonObject vipType(long v) { return find(vipTypes, "Value", v); }

    static String text(List<JsonObject> items, long value) {
        JsonObject o = find(items, "Value", value);
        return o == null ? "" : S(o, "Text");
    }

    JsonObject userByName(String name) {
        for (JsonObject u : users)
            if (!empty(name) && (name.trim().equalsIgnoreCase(S(u, "UserName")) || name.trim().equalsIgnoreCase(S(u, "Email"))))
                return u;
        return null;
    }

    JsonObject primaryAccount(long userId) {
        for (JsonObject a : accounts) if (L(a, "UserId") == userId && L(a, "PackageVipType") == 0) return a;
        return null;
    }

    List<JsonObject> accountsOf(long userId) {
        long now = now();
        return where(accounts, a -> L(a, "UserId") == userId && L(a, "EndMs") > now);
    }

    void notify(long userId, int type, String content) {
        if (user(userId) == null) return;
        notifications.add(O("NotifyID", nextId(notifications, "NotifyID"), "UserId", userId, "Type", type,
                "NotifyContent", content, "Ms", now(), "IsNew", true));
    }

    void mail(String to, String subject, String body) {
        outbox.add(O("To", to, "Subject", subject, "Body", body, "Ms", now()));
    }

    String linkOf(JsonObject l) {
        JsonObject mk = make(L(l, "MakeID")), mo = model(L(l, "ModelID"));
        return "ban-xe-" + slug(S(mk, "MakeName") + " " + S(mo, "ModelName") + " " + nz(S(l, "ModelDetail")) + " " + L(l, "Year"))
                + "-" + L(l, "AutoID");
    }

    // ---- listing state -------------------------------------------------------------------

    static boolean deleted(JsonObject l) {
        return B(l, "Deleted");
    }

    static boolean expired(JsonObject l) {
        return L(l, "EndMs") < now();
    }

    /** Shown to everyone: published, started, not expired, not locked, not deleted. */
    static boolean isPublic(JsonObject l) {
        long st = L(l, "Status");
        return !deleted(l) && (st & PUBLISHED) != 0 && (st & (LOCKED | HIDDEN | UNPAID)) == 0
                && L(l, "StartMs") <= now() && !expired(l);
    }

    /** The last "up": an auto-up listing goes up again each day it is shown. */
    static long lastUp(JsonObject l) {
        long up = L(l, "LastUpMs");
        return (L(l, "Status") & AUTO_UP) != 0 && isPublic(l) ? Math.max(up, startOfDay(now())) : up;
    }

    static String statusName(JsonObject l) {
        long st = L(l, "Status");
        if ((st & LOCKED) != 0) return "Bị khóa";
        if ((st & UNPAID) != 0) return "Chờ thanh toán";
        if (expired(l)) return "Hết hạn";
        if ((st & PUBLISHED) != 0 && L(l, "StartMs") > now()) return "Chờ hiển thị";
        if ((st & PUBLISHED) != 0) return "Đang hiển thị";
        return "Chờ duyệt";
    }

    static Comparator<JsonObject> sorter(long sortBy) {
        Comparator<JsonObject> newest = Comparator.comparingLong(Store::lastUp).reversed();
        switch ((int) sortBy) {
            case 1: return Comparator.comparingLong((JsonObject l) -> L(l, "Price")).thenComparing(newest);
            case 2: return Comparator.comparingLong((JsonObject l) -> -L(l, "Price")).thenComparing(newest);
            case 3: return Comparator.comparingLong((JsonObject l) -> L(l, "Year")).thenComparing(newest);
            case 4: return Comparator.comparingLong((JsonObject l) -> -L(l, "Year")).thenComparing(newest);
            case 5: return newest;
            default: return Comparator.comparingLong((JsonObject l) -> -L(l, "VipType")).thenComparing(newest);
        }
    }

    long countPublic(Predicate<JsonObject> p) {
        return listings.stream().filter(Store::isPublic).filter(p).count();
    }

    // ---- views: the JSON each model class of the app reads -------------------------------

    static JsonObject item(JsonObject o, String image) {
        return O("Value", L(o, "Value"), "Text", S(o, "Text"), "ImageUrl", image);
    }

    JsonArray items(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(item(o, img(S(o, "Image"))));
        return a;
    }

    JsonObject cityView(JsonObject c) {
        long id = L(c, "CityID");
        return O("CityID", id, "CityName", S(c, "CityName"), "ShortCityName", S(c, "ShortCityName"), "Status", "1",
                "NumOfAuto", String.valueOf(countPublic(l -> L(l, "CityID") == id)), "CityCode", S(c, "CityCode"),
                "Type", "1", "Area", I(c, "Area"));
    }

    /** CarBranchListItem (CarBranchEntity's keys). */
    JsonObject makeView(JsonObject m) {
        long id = L(m, "MakeID");
        String pic = img("make/" + S(m, "Slug") + ".png");
        return O("MakeID", id, "MakeName", S(m, "MakeName"), "ImageUrl", pic, "LogoUrl", pic,
                "NumOfAuto", countPublic(l -> L(l, "MakeID") == id));
    }

    JsonObject modelView(JsonObject mo, int order) {
        long id = L(mo, "ModelID");
        return O("ModelID", id, "ModelName", S(mo, "ModelName"), "ShortModelName", S(mo, "ModelName"),
                "MakeID", String.valueOf(L(mo, "MakeID")), "Status", "1", "ModelOrder", String.valueOf(order),
                "NumOfAuto", String.valueOf(countPublic(l -> L(l, "ModelID") == id)), "Keywords", plain(S(mo, "ModelName")));
    }

    String makeName(JsonObject l) { return S(make(L(l, "MakeID")), "MakeName"); }
    String modelName(JsonObject l) { return S(model(L(l, "ModelID")), "ModelName"); }
    String cityName(long id) { return nz(S(city(id), "CityName")); }
    static String origin(long madeIn) { return madeIn == 2 ? "Nhập khẩu" : "Lắp ráp trong nước"; }
    static String km(long km) { return money(km) + " km"; }

    /** NewsletterItem2: a row of the listing lists. */
    JsonObject newsletterItem(JsonObject l) {
        return O("id", L(l, "AutoID"), "title", S(l, "Title"), "imagesUrl", l.get("Images"), "videoUrl", nz(S(l, "VideoEmbed")),
                "prices", priceText(L(l, "Price")), "dates", date(lastUp(l)), "status", I(l, "SecondHand"),
                "city", cityName(L(l, "CityID")), "kmGone", km(L(l, "NumOfKm")), "carOrigin", origin(L(l, "MadeIn")),
                "vipType", I(l, "VipType"), "saled", (L(l, "Status") & SOLD) != 0, "watched", false,
                "makeID", L(l, "MakeID"), "modelID", L(l, "ModelID"), "price", L(l, "Price"), "link", S(l, "Link"));
    }

    JsonObject newsletterPage(List<JsonObject> found, long pageIndex, long sortBy) {
        List<JsonObject> views = found.stream().sorted(sorter(sortBy)).map(this::newsletterItem).collect(Collectors.toList());
        return page(views, pageIndex, 18);
    }

    JsonObject review(long makeId, long modelId, long year) {
        JsonObject any = null;
        for (JsonObject r : reviews)
            if (L(r, "MakeID") == makeId && L(r, "ModelID") == modelId) {
                for (JsonElement y : r.getAsJsonArray("Years")) if (y.getAsLong() == year) return r;
                if (any == null && year <= 0) any = r;
            }
        return any;
    }

    boolean hasReview(long makeId, long modelId) {
        return reviews.stream().anyMatch(r -> L(r, "MakeID") == makeId && L(r, "ModelID") == modelId);
    }

    /** CarPost: the listing's detail. */
    JsonObject carPost(JsonObject l) {
        long owner = L(l, "CreateUserID"), ext = L(l, "ExtendInfo");
        JsonObject salon = salonOf(owner), rv = review(L(l, "MakeID"), L(l, "ModelID"), L(l, "Year"));
        JsonObject comfort = new JsonObject(), safe = new JsonObject();
        for (JsonObject c : comforts) comfort.addProperty(S(c, "Key"), (ext & L(c, "Value")) != 0);
        for (JsonObject c : safeties) safe.addProperty(S(c, "Key"), (ext & L(c, "Value")) != 0);
        String reviewLink = rv != null ? S(rv, "Link") : hasReview(L(l, "MakeID"), L(l, "ModelID"))
                ? "danh-gia-xe-" + slug(makeName(l) + " " + modelName(l)) : "";
        return O("id", L(l, "AutoID"), "name", S(l, "Title"), "title", S(l, "Title"), "imagesUrl", l.get("Images"),
                "videoUrl", nz(S(l, "VideoEmbed")), "prices", priceText(L(l, "Price")), "carType", modelName(l),
                "carMaker", makeName(l), "yearProduction", String.valueOf(L(l, "Year")), "version", nz(S(l, "ModelDetail")),
                "carVers", String.valueOf(L(l, "Version")), "carOrigin", origin(L(l, "MadeIn")),
                "carStatus", String.valueOf(L(l, "SecondHand")), "carGone", km(L(l, "NumOfKm")),
                "carColorExterior", text(colors, L(l, "ExteriorColor")), "carColorFurniture", text(colors, L(l, "InteriorColor")),
                "carStyle", text(classifications, L(l, "ClassificationID")), "content", nz(S(l, "Description")),
                "city", cityName(L(l, "CityID")), "lastUpTime", dateTime(lastUp(l)), "makeID", L(l, "MakeID"),
                "modelID", L(l, "ModelID"), "modelDetail", nz(S(l, "ModelDetail")), "price", L(l, "Price"), "link", S(l, "Link"),
                "haveAutoAnalysis", !reviewLink.isEmpty(), "linkAutoAnalysis", reviewLink, "cityID", L(l, "CityID"),
                "classificationID", L(l, "ClassificationID"), "saled", (L(l, "Status") & SOLD) != 0, "isSalon", salon != null,
                "createUserId", owner, "salonId", salon == null ? 0 : L(salon, "SalonID"), "isTestDriver", B(l, "TestDriver"),
                "autoSameUserCount", owner <= 0 ? 0 : countPublic(o -> L(o, "CreateUserID") == owner && o != l),
                "isExpired", expired(l),
                "carBasicObject", O("NumOfDoor", String.valueOf(L(l, "NumOfDoor")), "NumOfSeat", String.valueOf(L(l, "NumOfSeat")),
                        "Transmission", text(transmissions, L(l, "Transmission")), "Drivetrain", text(driveTrains, L(l, "Drivetrain")),
                        "FuelType", text(fuelTypes, L(l, "FuelType")), "FuelEconomy", D(l, "FuelEconomy") + " L/100km",
                        "FuelEconomyInCity", D(l, "FuelEconomyInCity") + " L/100km"),
                "carTechObject", O("Size", S(l, "Size"), "BasicLength", S(l, "BasicLength"), "Weight", S(l, "Weight"),
                        "Engine", S(l, "Engine"), "CylinderCapacity", S(l, "CylinderCapacity"), "FuelCapacity", S(l, "FuelCapacity"),
                        "Brake", S(l, "Brake"), "Absorber", S(l, "Absorber"), "Tyre", S(l, "Tyre"), "Rim", S(l, "Rim")),
                "carConvenientObject", comfort, "carSafeObject", safe,
                "carContactObject", O("FullName", S(l, "FullName"), "Address", S(l, "Address"),
                        "Phone", String.join("-", parts(S(l, "ArrMobile"), false)),
                        "Email", String.join(", ", parts(S(l, "ArrEmail"), true))));
    }

    /** CarListing: a test-drive car of a salon. */
    JsonObject carListing(JsonObject l) {
        JsonObject c = city(L(l, "CityID"));
        String[] imgs = strings(l, "Images");
        return O("AutoID", L(l, "AutoID"), "MakeName", makeName(l), "ShortMakeName", makeName(l), "ModelName", modelName(l),
                "ShortModelName", modelName(l), "ModelDetail", S(l, "ModelDetail"), "Year", L(l, "Year"), "MakeID", L(l, "MakeID"),
                "ModelID", L(l, "ModelID"), "NumberOfSeat", L(l, "NumOfSeat"), "Link", S(l, "Link"), "Title", S(l, "Title"),
                "MadeInName", origin(L(l, "MadeIn")), "SecondHandName", L(l, "SecondHand") == 2 ? "Xe mới" : "Xe cũ",
                "NumOfKm", money(L(l, "NumOfKm")), "ClassificationName", text(classifications, L(l, "ClassificationID")),
                "AvatarUrl", imgs.length > 0 ? imgs[0] : "", "CityName", S(c, "CityName"), "CityCode", S(c, "CityCode"),
                "ShortCityName", S(c, "ShortCityName"), "PriceName", priceText(L(l, "Price")), "Price", String.valueOf(L(l, "Price")),
                "ExteriorColorName", text(colors, L(l, "ExteriorColor")), "InteriorColorName", text(colors, L(l, "InteriorColor")),
                "TransmissionName", text(transmissions, L(l, "Transmission")), "FuelTypeName", text(fuelTypes, L(l, "FuelType")),
                "FullName", S(l, "FullName"), "Address", S(l, "Address"), "Mobile", S(l, "ArrMobile"), "Email", S(l, "ArrEmail"),
                "StartDate", date(L(l, "StartMs")), "EndDate", date(L(l, "EndMs")), "LastUpTime", dateTime(lastUp(l)),
                "Status", L(l, "Status"), "VipType", L(l, "VipType"));
    }

    /** CarListing2: a listing as the edit form reloads it. */
    JsonObject carListing2(JsonObject l) {
        long ext = L(l, "ExtendInfo");
        JsonArray cb = new JsonArray();
        for (JsonObject c : comforts) if ((ext & L(c, "Value")) != 0) cb.add(String.valueOf(L(c, "Value")));
        for (JsonObject c : safeties) if ((ext & L(c, "Value")) != 0) cb.add(String.valueOf(L(c, "Value")));
        JsonObject acct = account(L(l, "PaidMoneyID"));
        JsonObject o = O("AutoID", L(l, "AutoID"), "MakeID", L(l, "MakeID"), "ModelID", L(l, "ModelID"), "Title", S(l, "Title"),
                "ModelDetail", S(l, "ModelDetail"), "Year", L(l, "Year"), "Version", L(l, "Version"), "MadeIn", L(l, "MadeIn"),
                "SecondHand", L(l, "SecondHand"), "NumOfKm", L(l, "NumOfKm"), "ClassificationID", L(l, "ClassificationID"),
                "AutoAvatar", strings(l, "Images").length > 0 ? strings(l, "Images")[0] : "", "CityID", L(l, "CityID"),
                "Price", L(l, "Price") / 1_000_000, "ForeignPrice", L(l, "ForeignPrice"), "ConvertedPrice", L(l, "Price"), "PriceType", L(l, "PriceType"),
                "ExteriorColor", L(l, "ExteriorColor"), "InteriorColor", L(l, "InteriorColor"), "NumOfDoor", L(l, "NumOfDoor"),
                "NumOfSeat", L(l, "NumOfSeat"), "Transmission", L(l, "Transmission"), "Drivetrain", L(l, "Drivetrain"),
                "FuelType", L(l, "FuelType"), "FuelEconomy", D(l, "FuelEconomy"), "FuelEconomyInCity", D(l, "FuelEconomyInCity"),
                "Status", L(l, "Status"), "CreateUserID", L(l, "CreateUserID"), "StartDate", ticks(L(l, "StartMs")),
                "EndDate", ticks(L(l, "EndMs")), "CreateDate", ticks(L(l, "CreateMs")), "ModifyDate", ticks(L(l, "LastUpMs")),
                "LastUpTime", ticks(lastUp(l)), "FullName", S(l, "FullName"), "Address", S(l, "Address"),
                "Phone", S(l, "ArrMobile"), "Mobile", S(l, "ArrMobile"), "Email", S(l, "ArrEmail"), "Description", S(l, "Description"),
                "ExtendInfo", ext, "Size", S(l, "Size"), "BasicLength", L(l, "BasicLength"), "Weight", L(l, "Weight"),
                "FuelCapacity", L(l, "FuelCapacity"), "Engine", S(l, "Engine"), "CylinderCapacity", L(l, "CylinderCapacity"),
                "Brake", S(l, "Brake"), "Absorber", S(l, "Absorber"), "Tyre", S(l, "Tyre"), "Rim", S(l, "Rim"),
                "IsNumberPlateBlur", B(l, "IsNumberPlateBlur"), "VideoEmbed", S(l, "VideoEmbed"), "IsPublish", isPublic(l),
                "VipType", L(l, "VipType"), "AutoUp", B(l, "AutoUp"), "strPrice", String.valueOf(L(l, "Price") / 1_000_000),
                "BDSGuestUploadNonFlash", String.join(",", strings(l, "Images")), "MakeName", makeName(l), "ModelName", modelName(l),
                "CityName", cityName(L(l, "CityID")), "MadeInName", origin(L(l, "MadeIn")),
                "TransmissionName", text(transmissions, L(l, "Transmission")), "FuelTypeName", text(fuelTypes, L(l, "FuelType")),
                "DrivetrainName", text(driveTrains, L(l, "Drivetrain")), "ClassificationName", text(classifications, L(l, "ClassificationID")),
                "ExteriorColorName", text(colors, L(l, "ExteriorColor")), "InteriorColorName", text(colors, L(l, "InteriorColor")),
                "StartDates", date(L(l, "StartMs")), "EndDates", date(L(l, "EndMs")),
                "CostPerDay", L(vipType(L(l, "VipType")), "CostPerDay"), "CostAutoUpPerDay", L(vipType(L(l, "VipType")), "AutoUpPerDay"),
                "MoneyID", L(l, "PaidMoneyID"), "PaymentMoneyName", acct == null ? "" : S(acct, "PackageName"),
                "IsReceiveMail", B(l, "IsReceiveMail"), "TestDriver", B(l, "TestDriver"), "cbExtendInfo", cb,
                "ArrMobile", tree(parts(S(l, "ArrMobile"), false)), "ArrEmail", tree(parts(S(l, "ArrEmail"), true)));
        return o;
    }

    /** VipSubscription: a row of "my listings". */
    JsonObject subscription(JsonObject l) {
        String[] imgs = strings(l, "Images");
        return O("id", L(l, "AutoID"), "title", S(l, "Title"), "avatar", imgs.length > 0 ? imgs[0] : "",
                "prices", priceText(L(l, "Price")), "startdates", date(L(l, "StartMs")), "enddates", date(L(l, "EndMs")),
                "lastuptime", dateTime(lastUp(l)), "lastuptimetick", ticks(lastUp(l)), "status", L(l, "Status"),
                "viptype", S(vipType(L(l, "VipType")), "Text"), "statusname", statusName(l), "isexpired", expired(l),
                "viptypeid", L(l, "VipType"), "istestdriver", B(l, "TestDriver"));
    }

    /** Salon (with BaseModel's id and name). */
    JsonObject salonView(JsonObject s) {
        JsonObject u = user(L(s, "UserId"));
        long uid = L(s, "UserId");
        boolean testDrive = L(u, "TestDrive") == 2 && listings.stream().anyMatch(l -> L(l, "CreateUserID") == uid && isPublic(l) && B(l, "TestDriver"));
        return O("id", L(s, "SalonID"), "name", S(s, "SalonName"), "SalonID", L(s, "SalonID"), "UserId", uid,
                "SalonName", S(s, "SalonName"), "SalonRate", L(s, "SalonRate"), "Slogan", S(s, "Slogan"), "Address", S(s, "Address"),
                "Email", S(s, "Email"), "Mobile", S(s, "Mobile"), "Phone", S(s, "Phone"), "WebsiteURL", S(s, "WebsiteURL"),
                "SalonType", L(s, "SalonType"), "ShortDescription", S(s, "ShortDescription"), "LongDescription", S(s, "LongDescription"),
                "Latitude", D(s, "Latitude"), "Longitude", D(s, "Longitude"), "CreateDate", ticks(L(u, "CreateMs")),
                "Status", L(s, "Status"), "VipType", L(s, "VipType"), "Logo", S(s, "Logo"), "Yahoo", nz(S(s, "Yahoo")),
                "Skype", nz(S(s, "Skype")), "Avatar", S(s, "Avatar"), "CityID", L(s, "CityID"), "IsTestDriver", testDrive,
                "imagesUrl", s.has("Images") ? s.get("Images") : new JsonArray());
    }

    /** SalonInfo / SalonProfileInfoVo: a user's profile, with the salon's fields for a salon. */
    JsonObject profile(JsonObject u) {
        JsonObject s = salonOf(L(u, "UserId"));
        long cityId = L(u, "CityID");
        JsonObject o = O("UserName", S(u, "UserName"), "DisplayName", S(u, "DisplayName"), "CityID", cityId, "cityId", cityId,
                "CityName", cityName(cityId), "cityName", cityName(cityId), "LastLoginTime", dateTime(L(u, "LastLoginMs")),
                "IsSalon", s != null, "IsWarning", false, "UserId", L(u, "UserId"), "Address", nz(S(u, "Address")),
                "Email", S(u, "Email"), "Phone", nz(S(u, "Phone")), "Mobile", nz(S(u, "Mobile")),
                "EmailReciveInfo", nz(S(u, "EmailReciveInfo")), "PhoneOfAutos", nz(S(u, "PhoneOfAutos")),
                "PhoneOfAutos1", nz(S(u, "PhoneOfAutos1")), "PhoneOfAutos2", nz(S(u, "PhoneOfAutos2")),
                "CreateDate", ticks(L(u, "CreateMs")), "Status", 1, "Yahoo", nz(S(u, "Yahoo")), "Facebook", nz(S(u, "Facebook")),
                "Skype", nz(S(u, "Skype")), "WebsiteURL", nz(S(u, "WebsiteURL")), "Avatar", nz(S(u, "Avatar")),
                "imagesUrl", u.has("Images") ? u.get("Images") : new JsonArray());
        if (s != null) {
            for (String k : new String[]{"SalonName", "Slogan", "WebsiteURL", "ShortDescription", "LongDescription", "Logo", "Avatar"})
                o.addProperty(k, nz(S(s, k)));
            o.addProperty("SalonID", L(s, "SalonID")); o.addProperty("SalonRate", L(s, "SalonRate"));
            o.addProperty("SalonType", L(s, "SalonType")); o.addProperty("VipType", L(s, "VipType"));
            o.addProperty("Latitude", D(s, "Latitude")); o.addProperty("Longitude", D(s, "Longitude"));
            o.addProperty("Address", S(s, "Address")); o.addProperty("Phone", nz(S(s, "Phone")));
            o.add("imagesUrl", s.has("Images") ? s.get("Images") : new JsonArray());
            if (empty(S(u, "Mobile"))) o.addProperty("Mobile", S(s, "Mobile"));
        }
        return o;
    }

    /** UserAccountInfo: the account dashboard. */
    JsonObject accountInfo(JsonObject u) {
        long id = L(u, "UserId"), money = 0, p1 = 0, p2 = 0;
        for (JsonObject a : accountsOf(id)) { money += L(a, "Money"); p1 += L(a, "Promotion1"); p2 += L(a, "Promotion2"); }
        JsonObject s = salonOf(id);
        return O("UserId", id, "UserName", S(u, "UserName"), "Avatar", nz(S(u, "Avatar")), "Money", vnd(money),
                "Promotion1", vnd(p1), "Promotion2", vnd(p2), "SumOfMoney", vnd(money + p1 + p2), "IsSalon", s != null,
                "TypeUser", s != null ? "2" : "1", "TypeUserName", s != null ? "Salon" : "Cá nhân", "Point", L(u, "Point"),
                "SalonName", s == null ? null : S(s, "SalonName"), "SalonID", s == null ? null : L(s, "SalonID"),
                "HasPassword", !empty(S(u, "Password")), "Mobile", nz(S(u, "Mobile")), "PhoneOfAutos", nz(S(u, "PhoneOfAutos")),
                "PhoneOfAutos1", nz(S(u, "PhoneOfAutos1")), "PhoneOfAutos2", nz(S(u, "PhoneOfAutos2")));
    }

    /** VipPackage: a money account or a bought package. */
    static JsonObject packageView(JsonObject a) {
        long end = L(a, "EndMs");
        return O("MoneyID", L(a, "MoneyID"), "UserId", L(a, "UserId"), "Money", L(a, "Money"), "Promotion1", L(a, "Promotion1"),
                "Promotion2", L(a, "Promotion2"), "ModifiedDate", iso(L(a, "StartMs")), "ModifiedUser", L(a, "UserId"),
                "StartDate", iso(L(a, "StartMs")), "EndDate", L(a, "PackageVipType") == 0 ? "9999-12-31T00:00:00" : iso(end),
                "PackageName", S(a, "PackageName"), "Discount", L(a, "Discount"), "Status", end > now() ? 1 : 0,
                "TranformMoneyID", 0, "PackageVipType", L(a, "PackageVipType"));
    }

    /** PaymentRecord: a row of the transaction history. */
    static JsonObject recordView(JsonObject t) {
        return O("ID", L(t, "ID"), "MoneyId", L(t, "MoneyId"), "UserId", L(t, "UserId"), "BeforeMoney", L(t, "BeforeMoney"),
                "BeforePromotion", L(t, "BeforePromotion"), "AfterMoney", L(t, "AfterMoney"), "AfterPromotion", L(t, "AfterPromotion"),
                "Purpose", L(t, "Purpose"), "AutoID", L(t, "AutoID"), "PackageName", S(t, "PackageName"),
                "CreatedTime", iso(L(t, "Ms")), "Note", S(t, "Note"), "Discount", L(t, "Discount"), "Status", L(t, "Status"));
    }

    static final String[] NOTIFY_TYPES = {"Tin đăng", "Giao dịch", "Hệ thống", "Lái thử"};

    /** Notification (with BaseModel's id). */
    static JsonObject notifyView(JsonObject n) {
        long ms = L(n, "Ms");
        int type = I(n, "Type");
        return O("id", L(n, "NotifyID"), "NotifyID", L(n, "NotifyID"), "NotifyContent", S(n, "NotifyContent"),
                "NotifyTypeDisplay", type >= 1 && type <= NOTIFY_TYPES.length ? NOTIFY_TYPES[type - 1] : "",
                "CreateDateDisplay", date(ms), "TimeDisplay", fmt("HH:mm", ms), "CreateDateTime", dateTime(ms),
                "IsNew", B(n, "IsNew"));
    }

    /** ContactRequest (model.vo): a test-drive request in the salon's list. */
    static JsonObject testDriveView(JsonObject t) {
        return O("ID", L(t, "ID"), "FullName", S(t, "FullName"), "Mobile", S(t, "Mobile"), "Email", S(t, "Email"),
                "AutoID", L(t, "AutoID"), "Title", S(t, "Title"), "Link", S(t, "Link"), "CreatedDate", ticks(L(t, "Ms")),
                "Note", nz(S(t, "Note")), "Status", L(t, "Status"));
    }

    /** ModelArticle: a car review. */
    JsonObject reviewView(JsonObject r) {
        JsonArray years = r.getAsJsonArray("Years");
        long ms = L(r, "PublishMs");
        return O("ID", L(r, "ID"), "MakeID", L(r, "MakeID"), "ModelID", L(r, "ModelID"), "SegmentID", 0,
                "ClassificationID", L(r, "ClassificationID"), "Transmission", L(r, "Transmission"), "Engine", S(r, "Engine"),
                "FuelType", L(r, "FuelType"), "Year", years.size() > 0 ? years.get(0).getAsString() : "", "Sapo", S(r, "Sapo"),
                "Introduction", S(r, "Introduction"), "Exterior", S(r, "Exterior"), "Interior", S(r, "Interior"),
                "Cozy", S(r, "Cozy"), "Operation", S(r, "Operation"), "General", S(r, "General"), "Avatar", S(r, "Avatar"),
                "TechInfo", "", "Title", S(r, "Title"), "CreatedDate", iso(ms), "CreatedBy", "Ban biên tập", "ModifiedDate", iso(ms),
                "PublishDate", iso(ms), "Status", "1", "ModelDetail", S(r, "ModelDetail"), "Source", "banxehoi",
                "link4apps", S(r, "Link"), "Tags", plain(S(r, "Title")), "MadeIn", L(r, "MadeIn"), "pricename", L(r, "Price") + " triệu",
                "Price", L(r, "Price"), "VideoEmbed", "", "Years", years);
    }

    /** NewsArticle: a row of the article lists. */
    JsonObject articleView(JsonObject a) {
        long ms = L(a, "PublishMs");
        return O("Id", S(a, "Id"), "Title", S(a, "Title"), "Sapo", S(a, "Sapo"), "Images", img(S(a, "Images")),
                "CreatedDate", iso(ms), "PublishDate", iso(ms));
    }

    /** PromotionCodeResponse (with the promotion row's Content and ImgLink). */
    JsonObject promotionView(JsonObject p) {
        return alias(O("ID", S(p, "ID"), "Title", S(p, "Title"), "Code", S(p, "Code"), "Description", S(p, "Description"),
                "Content", S(p, "Description"), "StartAvaiableTimeDisplay", date(L(p, "StartMs")),
                "EndAvaiableTimeDisplay", date(L(p, "EndMs")), "Avatar", img(S(p, "Avatar")), "ImgLink", img(S(p, "Avatar")),
                "Type", L(p, "Type")));
    }
}
