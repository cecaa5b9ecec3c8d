/*
 * Stand-in for the app's backend (stub server, stubs/server): one handler per path of the app's
 * network/RestApi, each computing its answer from the Store and the request. Request keys are
 * matched without regard to case, as the app's request classes spell them in several ways.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.Store.*;

/**
 * Turns request bodies from the app's API paths into Reply envelopes. Each handler reads its
 * inputs through Req, then reads and changes the collections held by the shared Store s. Listings,
 * saved entries, reports, test drives, users, accounts and transactions are all changed in place,
 * so a later call sees what an earlier one wrote.
 */
final class Api {

    /** A request body, read without regard to key case. */
    static final class Req {
        /**
         * The raw body; the constructor swaps a null body for an empty object, so every lookup
         * works without a null check.
         */
        final JsonObject b;

        Req(JsonObject b) {
            // A missing body then reads as if every key were absent, so num gives 0, str gives
            // null and ids gives an empty list.
            this.b = b == null ? new JsonObject() : b;
        }

        /**
         * Tries each candidate name in order against all keys, so an earlier name wins even when a
         * later one also matches. A key holding JSON null is skipped, which lets the search fall
         * through to the next name.
         */
        JsonElement el(String... names) {
            for (String n : names)
                for (Map.Entry<String, JsonElement> e : b.entrySet())
                    if (e.getKey().equalsIgnoreCase(n) && !e.getValue().isJsonNull()) return e.getValue();
            // Reached when no name matches, or every match holds JSON null.
            return null;
        }

        /**
         * True only when some candidate key has a non-null value, so a key sent as JSON null
         * counts as absent.
         */
        boolean has(String... names) {
            return el(names) != null;
        }

        /**
         * A primitive comes back as its string form, so the number 5 gives "5". An object or array
         * comes back as its JSON text, so {"a":1} gives "{\"a\":1}".
         */
        String str(String... names) {
            JsonElement e = el(names);
            return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /**
         * Runs the raw string through unescape and trims it. Handlers use this for free text such
         * as names, mobiles and emails.
         */
        String text(String... names) {
            return nz(unescape(str(names))).trim();
        }

        /** A number, also from a string; 0 when missing or unreadable. */
        long num(String... names) {
            // A missing key returns 0 straight away.
            String s = str(names);
            if (s == null) return 0;
            try {
                // Parsing as a double first means "12", "12.0" and " 12.7 " are all accepted. The
                // cast truncates, so "12.7" gives 12 and "-3.9" gives -3.
                return (long) Double.parseDouble(s.trim());
            } catch (NumberFormatException e) {
                // A boolean sent as the string "true" counts as 1. Any other text that is not a
                // number, such as "yes", gives 0.
                return "true".equalsIgnoreCase(s) ? 1 : 0;
            }
        }

        /** The digits of a formatted amount such as "1.250.000". */
        long digits(String... names) {
            // Drops every character that is not a digit, so "1.250.000 đ" becomes "1250000" and
            // then 1250000.
            String s = nz(str(names)).replaceAll("[^0-9]", "");
            // Zero digits give 0. More than 18 digits also give 0, because Long.parseLong could
            // overflow past 18 digits.
            return s.isEmpty() || s.length() > 18 ? 0 : Long.parseLong(s);
        }

        /**
         * Keeps the fraction, unlike num. Text that is missing or unreadable gives 0.0.
         */
        double dbl(String... names) {
            try {
                return Double.parseDouble(nz(str(names)).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * Only "true" in any case or exactly "1" count as true. "1.0", "yes" and a missing key are
         * all false.
         */
        boolean bool(String... names) {
            String s = str(names);
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }

        /** A comma list of ids, as the search forms send them. */
        List<Long> ids(String... names) {
            // For example, "1, 2,x,3.9" gives [1, 2, 3]. Blank parts and unreadable parts are
            // skipped, and each number is truncated like num.
            List<Long> out = new ArrayList<>();
            for (String p : nz(str(names)).split(",")) {
                try {
                    if (!p.trim().isEmpty()) out.add((long) Double.parseDouble(p.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
            // A missing key gives an empty list, which the search filters treat as "any".
            return out;
        }
    }

    /** The envelope: Status, Message and Data (a JSON text, or null). */
    static final class Reply {
        /**
         * Envelope fields: status carries the HTTP-like code, and data is already JSON text so it
         * is not serialized again.
         */
        final int status;
        final String message, data;

        /**
         * A message can be null only if the caller passes null; ok and fail always set one.
         */
        Reply(int status, String message, String data) {
            this.status = status;
            this.message = message;
            this.data = data;
        }
    }

    static Reply ok(Object data) {
        // A String is taken as JSON text as it stands, so ok("true") sends the JSON literal true
        // and a plain key string goes out unquoted. Any other object is serialized with GSON.
        return new Reply(200, "Success", data instanceof String ? (String) data : GSON.toJson(data));
    }

    static Reply ok() {
        // The default success body for actions that return no data.
        return ok("true");
    }

    static Reply fail(int status, String message) {
        // Every failure carries a null Data, and handlers use it for all 4xx answers and the 999
        // answer for an inactive account.
        return new Reply(status, message, null);
    }

    /**
     * A shared reply for requests whose user id matches no account; it is built once and reused.
     */
    static final Reply NO_USER = fail(401, "Vui lòng đăng nhập.");
    static final String EMAIL = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";
    /**
     * One generator serves every code, key and generated password.
     */
    static final SecureRandom RANDOM = new SecureRandom();

    /**
     * All handlers read and write this one store.
     */
    final Store s;

    Api(Store s) {
        this.s = s;
    }

    /**
     * Builds n characters, each picked uniformly from 32 symbols. The alphabet leaves out I, O, 0
     * and 1, and 32 matches its length, so nextInt can never index past the end.
     */
    static String code(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
        return b.toString();
    }

    /** Answers one API path; null for a path the backend does not have. */
    Reply call(String path, Req r) {
        // Several paths share a handler, such as the three search paths or the profile and
        // salon-info reads. Some handlers take a flag instead: detail with manage,
        // registerTestDrive with on, postListing with edit, paymentCheck with edit, and order with
        // its method number.
        switch (path) {
            // start-up and lookups
            case "/VersionApiStatic": return ok(O("version", s.version));
            // The time is sent as ticks(now()) turned into a decimal string.
            case "/GetTime": return ok(O("Time", String.valueOf(ticks(now()))));
            case "/CheckUserIsLock": return checkUserIsLock(r);
            // Every city goes through cityView; none are filtered.
            case "/ListCity": return ok(s.cities.stream().map(s::cityView).collect(Collectors.toList()));
            case "/ListMake": return listMake(r);
            case "/GetModelByMake": return modelsOfMake(r);
            case "/Classification": return ok(s.items(s.classifications));
            case "/Color": return ok(s.items(s.colors));
            case "/FuelType": return ok(s.items(s.fuelTypes));
            case "/Transmission": return ok(s.items(s.transmissions));
            case "/NumOfDoor": return ok(s.items(s.doors));
            case "/NumOfSeat": return ok(s.items(s.seats));
            case "/DriveTrain": return ok(s.items(s.driveTrains));
            case "/TienNghi": return ok(s.items(s.comforts));
            case "/Antoan": return ok(s.items(s.safeties));
            case "/VipTypeAuto": return ok(s.items(s.vipTypes));
            // Takes no request data; its rows come from the VIP types alone.
            case "/DurationDisplay": return durationDisplay();
            // search and lists
            case "/SearchAuto": return searchPage(r, null);
            case "/AutoSearchByKeyword": return searchPage(r, null);
            case "/AutoSearchModelDetail": return searchPage(r, null);
            case "/AutoTextSearch": return textSearch(r);
            case "/Auto4U": return car4u(r);
            case "/ListAutoOfSalon": return salonListings(r);
            case "/AutoSameUser": return userListings(r);
            case "/SameAuto": return sameAuto(r);
            // a listing and its actions
            case "/DetailAuto": return detail(r, false);
            case "/DetailAutoManage": return detail(r, true);
            case "/GetProductSaved": return isSaved(r);
            case "/InsertProductSaved": return save(r);
            case "/ProductSaved": return savedList(r);
            case "/DeleteProductSaved": return unsave(r);
            case "/Report": return report(r);
            case "/TestDriverAutoOfSalon": return testDriveCars(r);
            case "/TestDriverCustomer": return bookTestDrive(r);
            case "/CheckUserTestDriver": return testDriveStatus(r);
            case "/RegisterTestDriver": return registerTestDrive(r, true);
            case "/CancelTestDriver": return registerTestDrive(r, false);
            case "/TestDriverManage": return testDriveRequests(r);
            case "/TestDriverUpdateNote": return updateTestDrive(r);
            case "/TurnOnTestDriver": return listingTestDrive(r, true);
            case "/TurnOffTestDriver": return listingTestDrive(r, false);
            case "/AutoAnalysis": return reviewOfCar(r);
            // salons
            case "/ListSalon": return salons(r);
            case "/DetailSalon": return salonDetail(r);
            case "/ContactSalon": return contactSalon(r);
            // account
            case "/Login": return login(r);
            // Social login always fails with 404, whatever the request holds.
            case "/LoginSocial": return fail(404, "Tài khoản mạng xã hội chưa được liên kết.");
            case "/RegisterSocial": return registerSocial(r);
            case "/RegisterConfirm": return register(r);
            case "/ResendActiveAccount": return resendActivation(r);
            case "/LostPassword": return lostPassword(r);
            case "/ChangePassword": return changePassword(r);
            case "/CreatePassword": return createPassword(r);
            // Both profile reads go through withUser, so an unknown user gives 404 and a locked
            // user gives 403 before the profile is built.
            case "/UserProfile": return withUser(r, u -> ok(s.accountInfo(u)));
            case "/UserProfileInfo": return withUser(r, u -> ok(s.profile(u)));
            case "/SalonInfo": return withUser(r, u -> ok(s.profile(u)));
            case "/UserProfileInfoUpdate": return updateProfile(r);
            case "/SalonInfoUpdate": return updateSalon(r);
            case "/KeyUpload": return uploadKey();
            case "/Notify": return notifications(r);
            case "/SetNotifyRead": return notificationRead(r);
            case "/History": return history(r);
            // posting and managing listings
            case "/CreateAuto": return postListing(r, false);
            case "/EditAuto": return postListing(r, true);
            // Every per-listing management path goes through withOwnListing, so ownership and
            // deletion are checked once for all of them.
            case "/GetEditAuto": return withOwnListing(r, l -> ok(s.carListing2(l)));
            case "/AutoManage": return myListings(r);
            case "/DeleteProduct": return withOwnListing(r, this::deleteListing);
            case "/TurnOnSaled": return withOwnListing(r, l -> setSold(l, true));
            case "/TurnOffSaled": return withOwnListing(r, l -> setSold(l, false));
            case "/RenewUpAuto": return withOwnListing(r, this::bump);
            case "/PaymentCheckerV2": return paymentCheck(r, false);
            case "/RefundNPaymentCheckerV2": return paymentCheck(r, true);
            // packages and payments
            case "/GoiTin": return packages(r, "vip");
            case "/ListPackage": return packages(r, "money");
            case "/ListPromotionPackage": return packages(r, "promotion");
            case "/Quote": return quoteList();
            case "/MuaGoiTinV2": return packageQuote(r);
            case "/MobiCard": return scratchCard(r);
            // The number is the order's method and also its index into METHODS.
            case "/BankingTransfer": return order(r, 2);
            case "/DirectInCustomer": return order(r, 3);
            case "/DirectInCompany": return order(r, 4);
            case "/PromotionList": return promotions(r);
            case "/PromotionDetail": return promotionDetail(r);
            case "/SendPromotionCode": return sendPromotionCode(r);
            // tools and content
            case "/ChiPhiLanBanh": return runBudget(r);
            case "/ListAutoAnalysis": return reviews(r);
            case "/DetailAutoAnalysis": return reviewDetail(r);
            case "/ArticlePromotion": return articles(r);
            case "/ArticlePromotionDetail": return articleDetail(r);
            // No default Reply; the caller gets null for an unknown path.
            default: return null;
        }
    }

    /**
     * One step run on a JSON object that has already passed a check: a user for withUser, or a
     * listing for withOwnListing.
     */
    interface Handler {
        Reply on(JsonObject o);
    }

    /**
     * The app sends the user id under four spellings; the first non-null one wins, and a missing
     * id reads as 0.
     */
    long userId(Req r) {
        return r.num("userid", "UserID", "createUserId", "CreateUserID");
    }

    Reply withUser(Req r, Handler h) {
        JsonObject u = s.user(userId(r));
        // An unknown user is checked before the lock, so a missing account gives 404, never 403.
        if (u == null) return fail(404, "Không tìm thấy tài khoản.");
        if (B(u, "Locked")) return fail(403, "Tài khoản đã bị khóa.");
        return h.on(u);
    }

    /** The listing named by id/AutoID, when the user named in the request owns it. */
    Reply withOwnListing(Req r, Handler h) {
        // A listing flagged Deleted is treated as missing, so deleted listings can't be edited,
        // sold or bumped.
        JsonObject l = s.listing(r.num("id", "AutoID", "autoId"));
        if (l == null || deleted(l)) return fail(404, "Tin đăng không tồn tại.");
        // Besides the id match, the user id must be positive. Without that, a request with no user
        // id (0) could manage a listing whose CreateUserID is 0.
        if (L(l, "CreateUserID") != userId(r) || userId(r) <= 0) return fail(403, "Bạn không phải người đăng tin này.");
        return h.on(l);
    }

    // ---- start-up and lookups --------------------------------------------------------------

    Reply checkUserIsLock(Req r) {
        // Unknown ids are reported as locked too, so the app treats a vanished account like a
        // locked one.
        JsonObject u = s.user(userId(r));
        return ok(O("IsLock", u == null || B(u, "Locked")));
    }

    Reply listMake(Req r) {
        // With sortBy 1, every make is listed alphabetically by its plain name. With any other
        // value, only makes with Popular above 0 are listed, in ascending Popular order, so a make
        // with Popular 1 comes first.
        List<JsonObject> makes = r.num("sortBy") == 1
                ? s.makes.stream().sorted(Comparator.comparing(m -> plain(S(m, "MakeName")))).collect(Collectors.toList())
                : s.makes.stream().filter(m -> L(m, "Popular") > 0).sorted(Comparator.comparingLong(m -> L(m, "Popular"))).collect(Collectors.toList());
        return ok(makes.stream().map(s::makeView).collect(Collectors.toList()));
    }

    Reply modelsOfMake(Req r) {
        // A missing makeID reads as 0, and the result then holds only models whose MakeID is 0.
        long make = r.num("makeID");
        List<JsonObject> out = new ArrayList<>();
        // The second argument is the model's 1-based position among this make's models, taken from
        // out.size() + 1 before the add.
        for (JsonObject mo : s.models) if (L(mo, "MakeID") == make) out.add(s.modelView(mo, out.size() + 1));
        return ok(out);
    }

    Reply durationDisplay() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : s.vipTypes) {
            // Each VIP type yields two rows, Type 21 carrying MinDays and Type 22 carrying
            // MaxDays. IDs run 1, 2, 3… in that order, so two VIP types give rows 1 to 4.
            out.add(O("ID", out.size() + 1, "Code", L(v, "Value"), "Type", 21, "Value", L(v, "MinDays")));
            out.add(O("ID", out.size() + 1, "Code", L(v, "Value"), "Type", 22, "Value", L(v, "MaxDays")));
        }
        return ok(out);
    }

    // ---- search ----------------------------------------------------------------------------

    static boolean within(long v, long min, long max) {
        // A bound of 0 or less is no bound. within(5, 0, 10) and within(5, 3, 0) are true;
        // within(11, 0, 10) is false.
        return (min <= 0 || v >= min) && (max <= 0 || v <= max);
    }

    static boolean inIds(List<Long> ids, long v) {
        // An empty list matches every value; a non-empty one needs v itself.
        return ids.isEmpty() || ids.contains(v);
    }

    /** The public listings matching a search form (CarSearchRequest2/3, SearchAutoEntity, model
     *  detail search): ids <= 0 and empty lists mean "any"; prices are in millions of VND. */
    List<JsonObject> search(Req r) {
        // The prices arrive in millions and are scaled here, so minPrice 500 becomes 500,000,000
        // and is compared with the listing Price as stored.
        long make = r.num("makeID"), model = r.num("modelID"), cls = r.num("classificationID"), city = r.num("cityID"),
                second = r.num("secondHand"), madeIn = r.num("madeIn"), year = r.num("year"),
                minYear = r.num("minYear"), maxYear = r.num("maxYear"), minVer = r.num("minVersion"), maxVer = r.num("maxVersion"),
                minPrice = r.num("minPrice") * 1_000_000L, maxPrice = r.num("maxPrice") * 1_000_000L;
        // Matched as a substring of the plain form of the listing's ModelDetail; blank means no
        // filter.
        String detail = plain(r.str("modelDetail")).trim();
        List<Long> fuel = r.ids("fuelTypeName"), trans = r.ids("transmission"), ext = r.ids("exteriorColor"),
                in = r.ids("interiorColor"), seat = r.ids("numOfSeat"), door = r.ids("numOfDoor");
        // A missing keyword splits into one empty word, and matches skips empty words, so no
        // keyword keeps every listing.
        String[] words = plain(r.str("keyword")).trim().split("\\s+");
        // Every condition must hold, and isPublic comes first, so hidden, unpaid or deleted
        // listings never appear whatever the form says.
        return where(s.listings, l -> isPublic(l) && (make <= 0 || L(l, "MakeID") == make) && (model <= 0 || L(l, "ModelID") == model)
                && (cls <= 0 || L(l, "ClassificationID") == cls) && (city <= 0 || L(l, "CityID") == city)
                && (second <= 0 || L(l, "SecondHand") == second) && (madeIn <= 0 || L(l, "MadeIn") == madeIn)
                && (year <= 0 || L(l, "Year") == year) && within(L(l, "Year"), minYear, maxYear)
                && within(L(l, "Version"), minVer, maxVer) && within(L(l, "Price"), minPrice, maxPrice)
                && (detail.isEmpty() || plain(S(l, "ModelDetail")).contains(detail))
                && inIds(fuel, L(l, "FuelType")) && inIds(trans, L(l, "Transmission")) && inIds(ext, L(l, "ExteriorColor"))
                && inIds(in, L(l, "InteriorColor")) && inIds(seat, L(l, "NumOfSeat")) && inIds(door, L(l, "NumOfDoor"))
                && matches(l, words));
    }

    boolean matches(JsonObject l, String[] words) {
        // The text searched joins title, make, model, detail, year and AutoID and passes through
        // plain. Typing a year or a listing number therefore finds it too.
        String hay = plain(S(l, "Title") + " " + s.makeName(l) + " " + s.modelName(l) + " " + S(l, "ModelDetail") + " "
                + L(l, "Year") + " " + L(l, "AutoID"));
        // Every non-empty word must appear somewhere in the text. "camry 2019" needs both "camry"
        // and "2019", in any order and even inside longer words.
        for (String w : words) if (!w.isEmpty() && !hay.contains(w)) return false;
        return true;
    }

    /** NewsletterListData: a page of listings with the make/model names and share link of the search. */
    Reply searchPage(Req r, List<JsonObject> found) {
        // The pageIndex and sortBy from the request go straight to newsletterPage.
        JsonObject page = s.newsletterPage(found != null ? found : search(r), r.num("pageIndex"), r.num("sortBy"));
        JsonObject mk = s.make(r.num("makeID")), mo = s.model(r.num("modelID"));
        // The make and model come from the form's ids, not from the results. An unknown id gives a
        // null name.
        page.addProperty("makeName", mk == null ? null : S(mk, "MakeName"));
        page.addProperty("modelName", mo == null ? null : S(mo, "ModelName"));
        // The share link grows with what the form picked: "mua-ban-xe" with no make, then
        // "mua-ban-xe-" plus the slug of the make name, with the model name added when a model is
        // also known.
        page.addProperty("link", mk == null ? "mua-ban-xe" : "mua-ban-xe-" + slug(S(mk, "MakeName") + (mo == null ? "" : " " + S(mo, "ModelName"))));
        return ok(page);
    }

    /** SearchOption suggestions: makes, models and model details that match the typed text. */
    Reply textSearch(Req r) {
        // Tries six common names for the typed text.
        String q = r.str("keyword", "query", "text", "key", "search", "q");
        // When none of those keys is present, the value of the last primitive entry in the body is
        // used, whatever its key. This keeps suggestions working for request classes that name the
        // field some other way.
        if (q == null) for (Map.Entry<String, JsonElement> e : r.b.entrySet()) if (e.getValue().isJsonPrimitive()) q = e.getValue().getAsString();
        String[] words = plain(q).trim().split("\\s+");
        List<JsonObject> out = new ArrayList<>();
        // Blank input gives an empty list at once, because the single empty word would otherwise
        // match every make, model and listing.
        if (plain(q).trim().isEmpty()) return ok(out);
        for (JsonObject m : s.makes)
            if (hasAll(S(m, "MakeName"), words)) out.add(option(S(m, "MakeName"), L(m, "MakeID"), 0, "", 0));
        for (JsonObject mo : s.models) {
            // Model suggestions are matched on "make model", so "toyota vios" finds the Vios
            // model.
            String name = S(s.make(L(mo, "MakeID")), "MakeName") + " " + S(mo, "ModelName");
            if (hasAll(name, words)) out.add(option(name, L(mo, "MakeID"), L(mo, "ModelID"), "", 0));
        }
        for (JsonObject l : s.listings) {
            String name = s.makeName(l) + " " + s.modelName(l) + " " + S(l, "ModelDetail") + " " + L(l, "Year");
            // Listing suggestions are built from make, model, detail and year. A name already in
            // the list, from a make, a model or an earlier listing, is not added again, so ten
            // listings of one car give one row.
            if (isPublic(l) && hasAll(name, words) && out.stream().noneMatch(o -> name.equals(S(o, "Name"))))
                out.add(option(name, L(l, "MakeID"), L(l, "ModelID"), S(l, "ModelDetail"), L(l, "Year")));
        }
        // At most 10 suggestions are returned: makes first, then models, then listing-based ones.
        return ok(out.size() > 10 ? out.subList(0, 10) : out);
    }

    static boolean hasAll(String text, String[] words) {
        // Unlike matches, empty words are not skipped; they pass anyway, since every string
        // contains "".
        String t = plain(text);
        for (String w : words) if (!t.contains(w)) return false;
        return true;
    }

    JsonObject option(String name, long make, long model, String detail, long year) {
        // NumOfAuto counts public listings of the make. A model of 0, an empty detail or a year of
        // 0 leave that part out of the match.
        return alias(O("Name", name, "MakeID", make, "ModelID", model, "ModelDetail", detail, "Year", year,
                "NumOfAuto", countPublic(l -> L(l, "MakeID") == make && (model == 0 || L(l, "ModelID") == model)
                        && (detail.isEmpty() || detail.equals(S(l, "ModelDetail"))) && (year == 0 || L(l, "Year") == year))));
    }

    long countPublic(java.util.function.Predicate<JsonObject> p) {
        return s.countPublic(p);
    }

    /** Car4U: listings near the average of the prices last viewed, of the body type last viewed. */
    Reply car4u(Req r) {
        // prices is a list of recent prices split on commas or bars; cls of 0 or less means any
        // body type.
        long cls = r.num("classificationID"), sum = 0, n = 0;
        for (String p : nz(r.str("prices")).split("[,|]"))
            if (!p.replaceAll("[^0-9]", "").isEmpty() && p.replaceAll("[^0-9]", "").length() < 16) {
                sum += Long.parseLong(p.replaceAll("[^0-9]", ""));
                n++;
            }
        // For "500000000,700000000" the average is 600,000,000. No readable price gives 0, which
        // turns the price filter off.
        long avg = n == 0 ? 0 : sum / n;
        List<JsonObject> found = where(s.listings, l -> isPublic(l) && (cls <= 0 || L(l, "ClassificationID") == cls)
                && (avg <= 0 || within(L(l, "Price"), avg - avg / 10, avg + avg / 10)));
        // Always the first page, and the 5 is passed where the other list handlers pass sortBy.
        return ok(s.newsletterPage(found, 1, 5));
    }

    Reply salonListings(Req r) {
        // A salon is looked up by id, or by salonId when id is missing.
        JsonObject salon = s.salon(r.num("id", "salonId"));
        if (salon == null) return fail(404, "Salon không tồn tại.");
        // A salon's listings are the public ones posted by the salon's user account, matched
        // through UserId.
        long uid = L(salon, "UserId");
        JsonObject page = s.newsletterPage(where(s.listings, l -> isPublic(l) && L(l, "CreateUserID") == uid), r.num("pageIndex"), r.num("sortBy"));
        // The link combines the salon name slug and its SalonID.
        page.addProperty("link", "salon-" + slug(S(salon, "SalonName")) + "-" + L(salon, "SalonID"));
        return ok(page);
    }

    Reply userListings(Req r) {
        // The user id from the request only chooses whose listings to show; the account is not
        // looked up, so an unknown id gives an empty page.
        long uid = userId(r);
        return ok(s.newsletterPage(where(s.listings, l -> isPublic(l) && L(l, "CreateUserID") == uid), r.num("pageIndex"), r.num("sortBy")));
    }

    /** Cars like a given one: same model, or same body type within 20% of its price. */
    Reply sameAuto(Req r) {
        JsonObject c = s.listing(r.num("id", "AutoID", "autoId"));
        // When the id is unknown, the request is answered as a plain search of its form fields
        // instead.
        if (c == null) return searchPage(r, null);
        long price = L(c, "Price");
        // The given listing is left out by identity. A candidate passes on the same ModelID, or on
        // the same body type with a price within 20%. For a price of 1,000,000,000 the range is
        // 800,000,000 to 1,200,000,000.
        return ok(s.newsletterPage(where(s.listings, l -> isPublic(l) && l != c && (L(l, "ModelID") == L(c, "ModelID")
                || L(l, "ClassificationID") == L(c, "ClassificationID") && within(L(l, "Price"), price - price / 5, price + price / 5))),
                r.num("pageIndex"), r.num("sortBy")));
    }

    // ---- a listing ---------------------------------------------------------------------------

    Reply detail(Req r, boolean manage) {
        JsonObject l = s.listing(r.num("id", "AutoID"));
        // an expired listing still opens, and the app shows it as expired (CarPost.isExpired)
        boolean shown = isPublic(l) || l != null && expired(l) && (L(l, "Status") & (PUBLISHED | LOCKED | HIDDEN | UNPAID)) == PUBLISHED;
        // The manage view opens any listing that is not deleted, hidden or not. The public view
        // needs shown.
        if (l == null || deleted(l) || !manage && !shown) return fail(404, "Tin đăng không tồn tại.");
        // Views counts only public openings, so an owner checking a listing through the manage
        // path does not inflate it.
        if (!manage) l.addProperty("Views", L(l, "Views") + 1);
        return ok(s.carPost(l));
    }

    JsonObject savedEntry(long uid, long autoId) {
        // Only the first match is returned; save never adds a second entry for the same user and
        // listing.
        for (JsonObject o : s.saved) if (L(o, "UserId") == uid && L(o, "AutoID") == autoId) return o;
        return null;
    }

    Reply isSaved(Req r) {
        JsonObject l = s.listing(r.num("id", "AutoID"));
        // Answers success only when the entry exists and its listing still exists and is not
        // deleted; any other case gives 404.
        return savedEntry(userId(r), r.num("id", "AutoID")) != null && l != null && !deleted(l) ? ok() : fail(404, "Tin chưa được lưu.");
    }

    Reply save(Req r) {
        // Unlike isSaved and unsave, saving needs a real account.
        if (s.user(userId(r)) == null) return NO_USER;
        JsonObject l = s.listing(r.num("id", "AutoID"));
        if (l == null || deleted(l)) return fail(404, "Tin đăng không tồn tại.");
        // Saving twice keeps one entry and still answers success. Ms records when it was saved and
        // later orders the saved list.
        if (savedEntry(userId(r), L(l, "AutoID")) == null)
            s.saved.add(O("UserId", userId(r), "AutoID", L(l, "AutoID"), "Ms", now()));
        return ok();
    }

    Reply unsave(Req r) {
        // Nothing checks that the listing still exists, so an entry can be removed after its
        // listing is gone.
        JsonObject e = savedEntry(userId(r), r.num("id", "AutoID"));
        if (e == null) return fail(404, "Tin chưa được lưu.");
        s.saved.remove(e);
        return ok();
    }

    Reply savedList(Req r) {
        long uid = userId(r);
        if (s.user(uid) == null) return NO_USER;
        List<JsonObject> views = new ArrayList<>();
        // Newest saves come first; the minus sign turns ascending order into descending.
        s.saved.stream().filter(o -> L(o, "UserId") == uid).sorted(Comparator.comparingLong(o -> -L(o, "Ms"))).forEach(o -> {
            JsonObject l = s.listing(L(o, "AutoID"));
            // Entries whose listing is missing or deleted are skipped but stay in s.saved.
            if (l != null && !deleted(l)) views.add(s.newsletterItem(l));
        });
        // Pages of 18 items.
        return ok(page(views, r.num("pageIndex"), 18));
    }

    Reply report(Req r) {
        // The listing id is read from AutoId before id here, the reverse of most handlers.
        JsonObject l = s.listing(r.num("AutoId", "id"));
        if (l == null || deleted(l)) return fail(404, "Tin đăng không tồn tại.");
        // A report needs either a reason option above 0 or some text; an empty form is refused.
        if (r.num("ReportOption") <= 0 && r.text("Content").isEmpty()) return fail(400, "Vui lòng chọn lý do hoặc nhập nội dung báo cáo.");
        // When UserID names an account, its DisplayName and Email replace whatever name and email
        // the form sent.
        JsonObject u = s.user(r.num("UserID"));
        // a guest's report carries no contact: the report form has no fields for it
        String email = u != null ? S(u, "Email") : r.text("Email");
        // Each report gets the next ID from the existing reports and records the reporter's
        // UserID, or 0 for a guest.
        s.reports.add(O("ID", nextId(s.reports, "ID"), "AutoID", L(l, "AutoID"), "ReportOption", r.num("ReportOption"),
                "Content", r.text("Content"), "Link", r.str("Link"), "FullName", u != null ? S(u, "DisplayName") : r.text("FullName"),
                "Email", email, "Mobile", r.text("Mobile"), "UserID", u == null ? 0 : L(u, "UserId"), "Ms", now()));
        return ok();
    }

    // ---- test drives -----------------------------------------------------------------------

    Reply testDriveCars(Req r) {
        JsonObject u = s.user(userId(r));
        List<JsonObject> out = new ArrayList<>();
        // Cars are listed only when the user's TestDrive value is exactly 2; the same value is
        // required in bookTestDrive and listingTestDrive.
        if (u != null && L(u, "TestDrive") == 2)
            for (JsonObject l : s.listings)
                if (L(l, "CreateUserID") == L(u, "UserId") && isPublic(l) && B(l, "TestDriver")) out.add(s.carListing(l));
        return ok(out);
    }

    Reply bookTestDrive(Req r) {
        // Name and mobile are required and checked before the email, so a request missing both
        // gets the name/mobile message.
        if (r.text("fullname").isEmpty() || r.text("mobile").isEmpty()) return fail(400, "Vui lòng nhập họ tên và số điện thoại.");
        if (!r.text("email").matches(EMAIL)) return fail(400, "Email không hợp lệ.");
        JsonObject l = s.listing(r.num("autoid", "AutoID", "id"));
        // When the id finds nothing, the first listing whose Link ends the given link is used.
        if (l == null) for (JsonObject o : s.listings) if (!empty(r.str("link")) && r.str("link").endsWith(S(o, "Link"))) l = o;
        // Only public listings can be booked.
        if (l == null || !isPublic(l)) return fail(404, "Xe lái thử không tồn tại.");
        JsonObject owner = s.user(L(l, "CreateUserID"));
        // Both sides must agree: the listing has TestDriver on and its owner's TestDrive is 2.
        if (!B(l, "TestDriver") || L(owner, "TestDrive") != 2) return fail(409, "Xe này không nhận đăng ký lái thử.");
        // A new request starts with Status 1 and an empty note. The title and link are copied, so
        // the request keeps them even if the listing later changes.
        s.testDrives.add(O("ID", nextId(s.testDrives, "ID"), "AutoID", L(l, "AutoID"), "OwnerId", L(owner, "UserId"),
                "FullName", r.text("fullname"), "Mobile", r.text("mobile"), "Email", r.text("email"), "Title", S(l, "Title"),
                "Link", S(l, "Link"), "Note", "", "Status", 1, "Ms", now()));
        // The owner hears of the booking twice, once as a type 4 notification and once by mail.
        s.notify(L(owner, "UserId"), 4, "Có khách đăng ký lái thử xe " + S(l, "Title") + ".");
        s.mail(S(owner, "Email"), "Đăng ký lái thử", r.text("fullname") + " (" + r.text("mobile") + ") đăng ký lái thử " + S(l, "Title"));
        return ok();
    }

    long requestCount(long ownerId) {
        return s.testDrives.stream().filter(t -> L(t, "OwnerId") == ownerId).count();
    }

    Reply testDriveStatus(Req r) {
        JsonObject u = s.user(userId(r));
        if (u == null) return fail(404, "Không tìm thấy tài khoản.");
        // IsRegister is true for any TestDrive value above 0. Status carries the raw value, and
        // Count counts every request ever received, whatever its status.
        return ok(alias(O("IsRegister", L(u, "TestDrive") > 0, "Status", L(u, "TestDrive"), "Count", requestCount(L(u, "UserId")))));
    }

    Reply registerTestDrive(Req r, boolean on) {
        JsonObject u = s.user(userId(r));
        if (u == null) return NO_USER;
        // confirm is checked only when sent; when it is sent it must read true.
        if (r.has("confirm") && !r.bool("confirm")) return fail(400, "Bạn chưa xác nhận.");
        // Cancelling needs an active registration (2). Registering has no such check and may be
        // repeated.
        if (!on && L(u, "TestDrive") != 2) return fail(409, "Bạn chưa đăng ký dịch vụ lái thử.");
        // Registering sets TestDrive to 2 and cancelling sets it to 3.
        u.addProperty("TestDrive", on ? 2 : 3);
        s.notify(L(u, "UserId"), 4, on ? "Bạn đã đăng ký dịch vụ lái thử." : "Bạn đã hủy dịch vụ lái thử.");
        return ok();
    }

    Reply testDriveRequests(Req r) {
        // A status of 0 or less means all statuses.
        long uid = userId(r), status = r.num("status");
        Long from = parseDate(r.str("fromdate")), to = parseDate(r.str("todate"));
        List<JsonObject> views = s.testDrives.stream()
                .filter(t -> L(t, "OwnerId") == uid && (status <= 0 || L(t, "Status") == status) && inRange(L(t, "Ms"), from, to))
                .sorted(Comparator.comparingLong(t -> -L(t, "Ms"))).map(Store::testDriveView).collect(Collectors.toList());
        // Pages of 20, newest first.
        return ok(page(views, r.num("pageIndex"), 20));
    }

    Reply updateTestDrive(Req r) {
        // Any request id is accepted; nothing checks that the caller owns the car.
        JsonObject t = find(s.testDrives, "ID", r.num("id", "ID"));
        if (t == null) return fail(404, "Yêu cầu lái thử không tồn tại.");
        long status = r.num("status");
        // Status values above 4 are refused. A value of 0 or below is not an error: it leaves
        // Status unchanged, so a call with only a note edits just the note.
        if (status > 4) return fail(400, "Trạng thái không hợp lệ.");
        if (status > 0) t.addProperty("Status", status);
        // The note is replaced only when the key is sent; sending an empty note clears it.
        if (r.has("note")) t.addProperty("Note", r.text("note"));
        return ok();
    }

    Reply listingTestDrive(Req r, boolean on) {
        return withOwnListing(r, l -> {
            // Turning a car on needs the owner's TestDrive to be 2. Turning it off works in any
            // state.
            if (on && L(s.user(L(l, "CreateUserID")), "TestDrive") != 2) return fail(403, "Bạn chưa đăng ký dịch vụ lái thử.");
            l.addProperty("TestDriver", on);
            return ok();
        });
    }

    // ---- reviews, salons -------------------------------------------------------------------

    Reply reviewOfCar(Req r) {
        // A review is found by make, model and year, each read with num, so a missing one is 0.
        JsonObject rv = s.review(r.num("makeID"), r.num("modelID"), r.num("year"));
        return rv == null ? fail(404, "Chưa có bài đánh giá cho xe này.") : ok(s.reviewView(rv));
    }

    Reply reviews(Req r) {
        long make = r.num("makeID"), model = r.num("modelID"), cls = r.num("classificationID"),
                min = r.num("minPrice"), max = r.num("maxPrice");
        String[] words = plain(r.str("keyword")).trim().split("\\s+");
        List<JsonObject> views = s.reviews.stream()
                .filter(v -> (make <= 0 || L(v, "MakeID") == make) && (model <= 0 || L(v, "ModelID") == model)
                        && (cls <= 0 || L(v, "ClassificationID") == cls) && within(L(v, "Price"), min, max) && hasAll(S(v, "Title"), words))
                .sorted(Comparator.comparingLong(v -> -L(v, "PublishMs")))
                .map(v -> alias(O("ID", L(v, "ID"), "Title", S(v, "Title"), "Avatar", S(v, "Avatar"), "Price", L(v, "Price") + " triệu",
                        "Sapo", S(v, "Sapo"), "MakeID", L(v, "MakeID"), "ModelID", L(v, "ModelID"))))
                .collect(Collectors.toList());
        // Pages of 10.
        return ok(page(views, r.num("pageIndex"), 10));
    }

    Reply reviewDetail(Req r) {
        JsonObject rv = find(s.reviews, "ID", r.num("id"));
        return rv == null ? fail(404, "Bài đánh giá không tồn tại.") : ok(s.reviewView(rv));
    }

    Reply salons(Req r) {
        long type = r.num("salonType"), city = r.num("cityID");
        String[] words = plain(r.str("keyword")).trim().split("\\s+");
        List<JsonObject> views = s.salons.stream()
                .filter(x -> L(x, "Status") == 1 && (type <= 0 || L(x, "SalonType") == type) && (city <= 0 || L(x, "CityID") == city)
                        && hasAll(S(x, "SalonName") + " " + S(x, "Address"), words))
                .sorted(Comparator.comparingLong((JsonObject x) -> -L(x, "VipType")).thenComparingLong(x -> -L(x, "SalonRate"))
                        .thenComparingLong(x -> L(x, "SalonID")))
                .map(s::salonView).collect(Collectors.toList());
        return ok(page(views, r.num("pageIndex"), 10));
    }

    Reply salonDetail(Req r) {
        JsonObject x = s.salon(r.num("id", "salonId"));
        // A salon whose Status is not 1 answers as missing, like in the list.
        return x == null || L(x, "Status") != 1 ? fail(404, "Salon không tồn tại.") : ok(s.salonView(x));
    }

    Reply contactSalon(Req r) {
        // Name, mobile and message are required; the sender's email must also be well formed.
        if (r.text("fullname").isEmpty() || r.text("mobile").isEmpty() || r.text("content").isEmpty())
            return fail(400, "Vui lòng nhập họ tên, số điện thoại và nội dung.");
        if (!r.text("email").matches(EMAIL)) return fail(400, "Email không hợp lệ.");
        JsonObject salon = null;
        // The salon is chosen by its Email matching mailto, ignoring case. Salons with no email
        // are skipped, and when several match the last one wins.
        for (JsonObject x : s.salons) if (!empty(S(x, "Email")) && S(x, "Email").equalsIgnoreCase(r.text("mailto"))) salon = x;
        if (salon == null) return fail(404, "Salon không tồn tại.");
        // The message is stored, mailed to the salon's address and notified as type 3 to the
        // salon's user account.
        s.messages.add(O("ID", nextId(s.messages, "ID"), "SalonID", L(salon, "SalonID"), "FullName", r.text("fullname"),
                "Mobile", r.text("mobile"), "Email", r.text("email"), "Address", r.text("address"), "Content", r.text("content"), "Ms", now()));
        s.mail(S(salon, "Email"), "Liên hệ từ khách hàng " + r.text("fullname"), r.text("content"));
        s.notify(L(salon, "UserId"), 3, "Bạn có liên hệ mới từ " + r.text("fullname") + ".");
        return ok();
    }

    // ---- account ---------------------------------------------------------------------------

    JsonObject userInfo(JsonObject u) {
        // Only id, user name and avatar go back on login.
        return alias(O("UserId", L(u, "UserId"), "UserName", S(u, "UserName"), "Avatar", s.img(S(u, "Avatar"))));
    }

    Reply login(Req r) {
        // The account may be named by username, userName or email.
        JsonObject u = s.userByName(r.str("username", "userName", "email"));
        String password = nz(r.str("password"));
        // The stored Password is compared with hash of user name and password. An account with no
        // stored password can never log in this way, whatever is typed.
        if (u == null || empty(S(u, "Password")) || !hash(S(u, "UserName"), password).equals(S(u, "Password")))
            return fail(401, "Tên đăng nhập hoặc mật khẩu không đúng.");
        // Checked after the password, so a wrong password on a locked account still reads as a
        // wrong password.
        if (B(u, "Locked")) return fail(403, "Tài khoản đã bị khóa.");
        // An inactive account gets status 999 instead of a 4xx code.
        if (!B(u, "Active")) return fail(999, "Tài khoản chưa được kích hoạt. Vui lòng kiểm tra email.");
        // Recorded only on a successful login.
        u.addProperty("LastLoginMs", now());
        return ok(userInfo(u));
    }

    /** A social account can't be verified here (no Facebook or Google on this machine). */
    Reply registerSocial(Req r) {
        // Always a failure: 409 when the email already has an account, otherwise 401 naming the
        // social type.
        if (s.userByName(r.str("email")) != null) return fail(409, "Email đã được sử dụng.");
        return fail(401, "Không xác thực được tài khoản " + nz(r.str("socialtype")) + ".");
    }

    String activationLink(JsonObject u) {
        // Each call writes a fresh code over the old one, so only the newest activation link
        // works.
        String code = code(20);
        u.addProperty("ActivationCode", code);
        // The link is built from the store's base, the server's activation path and the code.
        return s.base + StubServer.ACTIVATE_PATH + "?code=" + code;
    }

    Reply register(Req r) {
        // email falls back to userName when the email key is absent.
        String email = r.text("email", "userName"), password = nz(r.str("password")), mobile = r.text("mobile");
        if (!email.matches(EMAIL)) return fail(400, "Email không hợp lệ.");
        // Passwords need at least 6 characters.
        if (password.length() < 6) return fail(400, "Mật khẩu phải có ít nhất 6 ký tự.");
        // The confirmation is compared only when it is sent.
        if (r.has("confirmPassword") && !password.equals(r.str("confirmPassword"))) return fail(400, "Mật khẩu nhập lại không khớp.");
        // Allows an optional leading "+" and 9 to 12 digits, so "0912345678" and "+84912345678"
        // pass.
        if (!mobile.matches("\\+?[0-9]{9,12}")) return fail(400, "Số điện thoại không hợp lệ.");
        if (s.city(r.num("cityID")) == null) return fail(400, "Vui lòng chọn tỉnh/thành phố.");
        // Checked last, so a malformed request reports its format error before any clash.
        if (s.userByName(email) != null) return fail(409, "Email đã được sử dụng.");
        JsonObject u = O("UserId", nextId(s.users, "UserId"), "UserName", email, "Email", email, "Password", hash(email, password),
                "DisplayName", email.substring(0, email.indexOf('@')), "Mobile", mobile, "CityID", r.num("cityID"), "Active", false,
                "Locked", false, "TestDrive", 0, "CreateMs", now(), "LastLoginMs", now(), "Point", 0);
        s.users.add(u);
        // The account is stored before the mail is sent, and activationLink stores the code on the
        // account.
        s.mail(email, "Kích hoạt tài khoản", "Nhấn vào liên kết để kích hoạt tài khoản: " + activationLink(u));
        return ok();
    }

    Reply resendActivation(Req r) {
        JsonObject u = s.userByName(r.str("email"));
        if (u == null) return fail(404, "Email chưa được đăng ký.");
        // An account that is already active gets no new code.
        if (B(u, "Active")) return fail(409, "Tài khoản đã được kích hoạt.");
        s.mail(S(u, "Email"), "Kích hoạt tài khoản", "Nhấn vào liên kết để kích hoạt tài khoản: " + activationLink(u));
        return ok();
    }

    /** The page of an activation link: true when the code was known. */
    boolean activate(String code) {
        // A blank code matches no account, even one holding an empty ActivationCode.
        for (JsonObject u : s.users)
            if (!empty(code) && code.equals(S(u, "ActivationCode"))) {
                u.addProperty("Active", true);
                // Removing the code makes each link single-use.
                u.remove("ActivationCode");
                return true;
            }
        return false;
    }

    Reply lostPassword(Req r) {
        JsonObject u = s.userByName(r.str("email"));
        if (u == null) return fail(404, "Email chưa được đăng ký.");
        // Each request replaces any earlier reset code, so only the newest mail's link works.
        String code = code(20);
        u.addProperty("ResetCode", code);
        s.mail(S(u, "Email"), "Lấy lại mật khẩu", "Nhấn vào liên kết để nhận mật khẩu mới: " + s.base + StubServer.RESET_PATH + "?code=" + code);
        return ok();
    }

    /** The page of a reset link: the new password, or null for an unknown code. */
    String resetPassword(String code) {
        for (JsonObject u : s.users)
            if (!empty(code) && code.equals(S(u, "ResetCode"))) {
                // The new password is 8 characters from the code alphabet, lowercased, for example
                // "k7m2xq9p".
                String password = code(8).toLowerCase();
                u.addProperty("Password", hash(S(u, "UserName"), password));
                // The code is removed, so opening the link again gives null and leaves the
                // password unchanged.
                u.remove("ResetCode");
                // The new password is both mailed and returned to the page.
                s.mail(S(u, "Email"), "Mật khẩu mới", "Mật khẩu mới của bạn: " + password);
                return password;
            }
        return null;
    }

    Reply newPassword(JsonObject u, Req r) {
        String password = nz(r.str("password"));
        if (password.length() < 6) return fail(400, "Mật khẩu phải có ít nhất 6 ký tự.");
        // Here confirmPassword is required; a missing one never equals the password.
        if (!password.equals(r.str("confirmPassword"))) return fail(400, "Mật khẩu nhập lại không khớp.");
        // The hash uses the stored UserName, the same pairing that login checks.
        u.addProperty("Password", hash(S(u, "UserName"), password));
        return ok();
    }

    Reply changePassword(Req r) {
        // The old password must hash to the stored one; an account without a password can only use
        // CreatePassword.
        return withUser(r, u -> empty(S(u, "Password")) || !hash(S(u, "UserName"), nz(r.str("oldPassword"))).equals(S(u, "Password"))
                ? fail(400, "Mật khẩu cũ không đúng.") : newPassword(u, r));
    }

    Reply createPassword(Req r) {
        // Works only while no password is stored, so it can't be used to overwrite an existing
        // one.
        return withUser(r, u -> !empty(S(u, "Password")) ? fail(409, "Tài khoản đã có mật khẩu.") : newPassword(u, r));
    }

    Reply updateProfile(Req r) {
        return withUser(r, u -> {
            // An empty Email is allowed and clears the field; only a non-empty bad one is refused.
            if (r.has("Email") && !r.text("Email").isEmpty() && !r.text("Email").matches(EMAIL)) return fail(400, "Email không hợp lệ.");
            // Only keys present in the body are copied, each as trimmed text, so omitted fields
            // keep their values.
            for (String k : new String[]{"DisplayName", "Address", "Phone", "Mobile", "Skype", "Yahoo", "Facebook", "Email",
                    "EmailReciveInfo", "PhoneOfAutos", "PhoneOfAutos1", "PhoneOfAutos2", "WebsiteURL", "Avatar"})
                if (r.has(k)) u.addProperty(k, r.text(k));
            // CityID is changed only for a positive value.
            if (r.num("CityID", "cityId") > 0) u.addProperty("CityID", r.num("CityID", "cityId"));
            return ok();
        });
    }

    Reply updateSalon(Req r) {
        return withUser(r, u -> {
            // The account must own a salon; plain users get 403.
            JsonObject x = s.salonOf(L(u, "UserId"));
            if (x == null) return fail(403, "Tài khoản không phải salon.");
            // A sent but blank SalonName is refused; leaving the key out keeps the current name.
            if (r.has("SalonName") && r.text("SalonName").isEmpty()) return fail(400, "Vui lòng nhập tên salon.");
            for (String k : new String[]{"SalonName", "Slogan", "ShortDescription", "LongDescription", "Phone", "Mobile", "Skype",
                    "Yahoo", "Facebook", "WebsiteURL", "Address", "Avatar", "Logo"})
                if (r.has(k)) x.addProperty(k, r.text(k));
            JsonElement imgs = r.el("imagesUrl");
            // imagesUrl must be a JSON array to replace Images; any other form is ignored.
            if (imgs != null && imgs.isJsonArray()) x.add("Images", imgs);
            // Mobile is copied to the user account as well as the salon.
            if (r.has("Mobile")) u.addProperty("Mobile", r.text("Mobile"));
            return ok();
        });
    }

    Reply uploadKey() {
        // A 24-character key is recorded in uploadKeys and sent as Data.
        String key = code(24);
        s.uploadKeys.add(key);
        return ok(key);
    }

    Reply notifications(Req r) {
        // A type of 0 or less means all types.
        long uid = userId(r), type = r.num("type");
        if (s.user(uid) == null) return NO_USER;
        Long from = parseDate(r.str("fromdate")), to = parseDate(r.str("todate"));
        List<JsonObject> views = s.notifications.stream()
                .filter(n -> L(n, "UserId") == uid && (type <= 0 || L(n, "Type") == type) && inRange(L(n, "Ms"), from, to))
                .sorted(Comparator.comparingLong(n -> -L(n, "Ms"))).map(Store::notifyView).collect(Collectors.toList());
        // Pages of 20, newest first.
        return ok(page(views, r.num("pageIndex"), 20));
    }

    Reply notificationRead(Req r) {
        JsonObject n = find(s.notifications, "NotifyID", r.num("id", "NotifyID"));
        // A notification of another user answers as missing.
        if (n == null || L(n, "UserId") != userId(r)) return fail(404, "Thông báo không tồn tại.");
        n.addProperty("IsNew", false);
        return ok();
    }

    Reply history(Req r) {
        long uid = userId(r), type = r.num("type");
        if (s.user(uid) == null) return NO_USER;
        // The dates are read from either spelling of fromdate and todate.
        Long from = parseDate(r.str("fromdate", "FromDate")), to = parseDate(r.str("todate", "ToDate"));
        String[] words = plain(r.str("keyword")).trim().split("\\s+");
        List<JsonObject> views = s.transactions.stream()
                .filter(t -> L(t, "UserId") == uid && (type <= 0 || L(t, "Purpose") == type) && inRange(L(t, "Ms"), from, to)
                        && hasAll(S(t, "Note") + " " + S(t, "PackageName") + " " + L(t, "ID"), words))
                .sorted(Comparator.comparingLong(t -> -L(t, "Ms"))).map(Store::recordView).collect(Collectors.toList());
        // Pages of 20, newest first.
        return ok(page(views, r.num("pageIndex", "PageIndex"), 20));
    }

    // ---- posting ---------------------------------------------------------------------------

    /** The cost of showing a listing with a VIP type for its dates (PaymentInfo), paid from an
     *  account of the user; in edit mode what is left of the listing's last payment comes back. */
    JsonObject cost(long uid, long vip, long startMs, long endMs, boolean autoUp, long moneyId, JsonObject old) {
        // acct is the account the user chose to pay from.
        JsonObject vt = s.vipType(vip), acct = s.account(moneyId);
        // The chosen account is replaced when it is missing, belongs to someone else, has expired
        // or is bound to another VIP type. The primary account is used only when no account was
        // chosen (moneyId 0); otherwise acct becomes null, its balance counts as 0 and any
        // positive cost fails with error 2.
        if (acct == null || L(acct, "UserId") != uid || L(acct, "EndMs") < now()
                || L(acct, "PackageVipType") != 0 && L(acct, "PackageVipType") != vip) acct = moneyId == 0 ? s.primaryAccount(uid) : null;
        // Days are rounded and are at least 1, so a start and end on the same day count as one
        // day.
        long days = Math.max(1, Math.round((endMs - startMs) / (double) DAY));
        // For 10 days at CostPerDay 20,000 with auto-up at 5,000 per day, gross is 250,000.
        long gross = days * (L(vt, "CostPerDay") + (autoUp ? L(vt, "AutoUpPerDay") : 0)), discount = acct == null ? 0 : L(acct, "Discount");
        // With Discount 10, pay is 250,000 − 25,000 = 225,000, because the discount is a whole
        // percent of gross.
        long pay = gross - gross * discount / 100, refund = 0, refundFrom = 0;
        // same holds when the edited listing already has these exact terms and is paid. Dates are
        // compared by day only, so resubmitting a listing unchanged costs nothing and refunds
        // nothing.
        boolean same = old != null && L(old, "VipType") == vip && B(old, "AutoUp") == autoUp && (L(old, "Status") & UNPAID) == 0
                && startOfDay(L(old, "StartMs")) == startOfDay(startMs) && startOfDay(L(old, "EndMs")) == startOfDay(endMs);
        if (same) pay = 0;
        else if (old != null) {
            // A refund is due only for an old listing that was paid for and has not expired.
            if (L(old, "Paid") > 0 && !expired(old)) {
                long paidDays = Math.max(1, L(old, "PaidDays"));
                // Counts the days left, inclusive, from today (or the listing's start if later) to
                // its last day. A listing ending in 9 days counts 10.
                long left = Math.round((startOfDay(L(old, "EndMs")) - startOfDay(Math.max(now(), L(old, "StartMs")))) / (double) DAY) + 1;
                // The refund is the share of the payment for the days left, clamped to
                // 0..PaidDays. Paid 300,000 over 30 days with 10 left refunds 100,000.
                refund = L(old, "Paid") * Math.max(0, Math.min(left, paidDays)) / paidDays;
                refundFrom = L(old, "PaidMoneyID");
            }
        }
        // Spendable money counts the main balance plus both promotion balances.
        long balance = acct == null ? 0 : L(acct, "Money") + L(acct, "Promotion1") + L(acct, "Promotion2");
        // A refund helps only when it goes back to the same account that pays.
        if (acct != null && refundFrom == L(acct, "MoneyID")) balance += refund;
        // Error 2 means the account can't cover the cost, 1 means a refund is due, and 0 means
        // neither; a shortfall outranks a refund.
        int error = pay > balance ? 2 : refund > 0 ? 1 : 0;
        JsonObject from = s.account(refundFrom);
        // MoneyFomat shows the net of payment and refund without its sign.
        return O("RefundCost", refund, "PaymentsCost", pay, "RefundMoneyID", refundFrom, "PaymentMoneyID", acct == null ? 0 : L(acct, "MoneyID"),
                "MoneyFomat", vnd(Math.abs(pay - refund)), "ErrorCode", error, "Days", days, "Discount", discount,
                "RefundMoneyName", from == null ? "" : S(from, "PackageName"), "PaymentMoneyName", acct == null ? "" : S(acct, "PackageName"),
                "Same", same);
    }

    Reply paymentCheck(Req r, boolean edit) {
        // Both dates must parse and the end may not come before the start.
        Long start = parseDate(r.str("StartDates")), end = parseDate(r.str("EndDates"));
        if (start == null || end == null || end < start) return fail(400, "Thời gian hiển thị không hợp lệ.");
        if (s.vipType(r.num("newVipType")) == null) return fail(400, "Loại tin không hợp lệ.");
        // Edit mode compares the request with the listing's current terms, which can give a refund
        // or a zero cost.
        JsonObject old = edit ? s.listing(r.num("autoID")) : null;
        JsonObject c = cost(r.num("userID"), r.num("newVipType"), start, end, r.bool("isAutoUp"), r.num("paymentMoneyID"), old);
        return ok(O("RefundCost", L(c, "RefundCost"), "PaymentsCost", L(c, "PaymentsCost"), "RefundMoneyID", L(c, "RefundMoneyID"),
                "PaymentMoneyID", L(c, "PaymentMoneyID"), "MoneyFomat", S(c, "MoneyFomat"), "ErrorCode", L(c, "ErrorCode")));
    }

    /** Takes money from an account (promotions first) and writes the transaction. */
    void charge(JsonObject acct, long amount, int purpose, long autoId, String note) {
        // Takes a snapshot of the balances before the change for the transaction record.
        long before = L(acct, "Money"), beforePromo = L(acct, "Promotion1") + L(acct, "Promotion2"), left = amount;
        // Charges come from Promotion1, then Promotion2, then Money. A negative amount, a refund,
        // goes only to Money.
        for (String k : amount < 0 ? new String[]{"Money"} : new String[]{"Promotion1", "Promotion2", "Money"}) {
            // Promotions give what they hold and Money takes the rest. Charging 150 against
            // Promotion1 100, Promotion2 30 and Money 500 takes 100, then 30, then 20, leaving
            // Money 480.
            long take = amount < 0 || k.equals("Money") ? left : Math.min(left, L(acct, k));
            acct.addProperty(k, L(acct, k) - take);
            left -= take;
        }
        // Amount is stored with its sign flipped, so a charge shows as negative and a refund as
        // positive.
        s.transactions.add(O("ID", nextId(s.transactions, "ID"), "UserId", L(acct, "UserId"), "MoneyId", L(acct, "MoneyID"),
                "Purpose", purpose, "Amount", -amount, "AutoID", autoId, "Note", note, "PackageName", S(acct, "PackageName"),
                "Discount", L(acct, "Discount"), "Status", 1, "Ms", now(), "BeforeMoney", before, "AfterMoney", L(acct, "Money"),
                "BeforePromotion", beforePromo, "AfterPromotion", L(acct, "Promotion1") + L(acct, "Promotion2")));
    }

    /** /CreateAuto and /EditAuto: CarPostRequest in, VipPackageInfo out. */
    Reply postListing(Req r, boolean edit) {
        // The user id comes from CreateUserID, or userid when that is missing.
        long uid = r.num("CreateUserID", "userid"), vip = r.num("VipType");
        JsonObject u = s.user(uid), old = edit ? s.listing(r.num("AutoID")) : null;
        // A new listing may be posted with no user id at all (0). A user id that matches no
        // account, or any edit without an account, is refused.
        if (uid != 0 && u == null || edit && u == null) return NO_USER;
        if (u != null && B(u, "Locked")) return fail(403, "Tài khoản đã bị khóa.");
        if (edit && (old == null || deleted(old))) return fail(404, "Tin đăng không tồn tại.");
        if (edit && L(old, "CreateUserID") != uid) return fail(403, "Bạn không phải người đăng tin này.");
        // A locked listing can't be edited by its owner.
        if (edit && (L(old, "Status") & LOCKED) != 0) return fail(403, "Tin đăng đã bị khóa.");
        JsonObject vt = s.vipType(vip), mo = s.model(r.num("ModelID"));
        Long start = parseDate(r.str("StartDates")), end = parseDate(r.str("EndDates"));
        // The price digits are multiplied by 23,500 when PriceType is 2 and by 1,000,000
        // otherwise. Price "1.250" with PriceType 1 gives 1,250,000,000.
        long price = r.digits("strPrice", "Price") * (r.num("PriceType") == 2 ? 23500 : 1_000_000);
        // The contact mobiles are passed through parts and joined with "-".
        String title = r.text("Title"), mobiles = String.join("-", parts(r.text("ArrMobile"), false));
        if (vt == null) return fail(400, "Loại tin không hợp lệ.");
        // The model must belong to the chosen make, so a mismatched pair is refused.
        if (s.make(r.num("MakeID")) == null || mo == null || L(mo, "MakeID") != r.num("MakeID")) return fail(400, "Vui lòng chọn hãng xe và dòng xe.");
        // The year must fall from 1950 to next year.
        if (r.num("Year") < 1950 || r.num("Year") > Calendar.getInstance().get(Calendar.YEAR) + 1) return fail(400, "Năm sản xuất không hợp lệ.");
        if (price <= 0) return fail(400, "Vui lòng nhập giá bán.");
        if (title.isEmpty()) return fail(400, "Vui lòng nhập tiêu đề tin.");
        if (s.city(r.num("CityID")) == null) return fail(400, "Vui lòng chọn tỉnh/thành phố.");
        if (r.text("FullName").isEmpty() || mobiles.isEmpty()) return fail(400, "Vui lòng nhập tên và số điện thoại liên hệ.");
        if (start == null || end == null) return fail(400, "Thời gian hiển thị không hợp lệ.");
        // Duration in days, rounded; it must fall within the VIP type's MinDays..MaxDays.
        long days = Math.round((end - start) / (double) DAY);
        if (days < L(vt, "MinDays") || days > L(vt, "MaxDays"))
            return fail(400, "Thời gian hiển thị " + S(vt, "Text") + " phải từ " + L(vt, "MinDays") + " đến " + L(vt, "MaxDays") + " ngày.");
        // Only new listings are checked against today's date; an edit may keep a start date in the
        // past.
        if (!edit && start < startOfDay(now())) return fail(400, "Ngày bắt đầu không được trước hôm nay.");
        // A start in the past begins now. The end is moved to the last millisecond of its day, so
        // the end date itself is shown.
        long startMs = start <= now() ? now() : start, endMs = end + DAY - 1;
        boolean autoUp = r.bool("AutoUp");
        // The cost is computed from the dates as sent, not from startMs and endMs.
        JsonObject c = cost(uid, vip, start, end, autoUp, r.num("PaymentMoneyID"), old);
        // New listings get the next AutoID, never below 1001, and start with no status bits.
        JsonObject l = old != null ? old : O("AutoID", Math.max(nextId(s.listings, "AutoID"), 1001), "CreateUserID", uid,
                "CreateMs", now(), "LastUpMs", now(), "Views", 0, "Status", 0);
        long ext = 0;
        // The comma list in cbExtendInfo is parsed with ids by wrapping it in a one-key body, and
        // the values are ORed into one mask: "1,4" gives 5.
        for (Long v : new Req(O("x", r.str("cbExtendInfo"))).ids("x")) ext |= v;
        List<String> images = new ArrayList<>();
        // Image names come as a comma list; blank parts are dropped.
        for (String p : nz(r.str("BDSGuestUploadNonFlash")).split(",")) if (!p.trim().isEmpty()) images.add(p.trim());
        // Numeric fields are written with num, so every field the form leaves out becomes 0 on an
        // edited listing too.
        for (String k : new String[]{"MakeID", "ModelID", "Year", "Version", "MadeIn", "SecondHand", "ExteriorColor", "InteriorColor",
                "ClassificationID", "NumOfKm", "PriceType", "NumOfDoor", "NumOfSeat", "Transmission", "Drivetrain", "FuelType", "CityID", "Weight"})
            l.addProperty(k, r.num(k));
        // Text fields are written the same way, so a missing one becomes "".
        for (String k : new String[]{"ModelDetail", "Description", "VideoEmbed", "FullName", "Address", "Size", "BasicLength",
                "Engine", "CylinderCapacity", "FuelCapacity", "Brake", "Absorber", "Tyre", "Rim"})
            l.addProperty(k, r.text(k));
        l.addProperty("FuelEconomy", r.dbl("FuelEconomy"));
        l.addProperty("FuelEconomyInCity", r.dbl("FuelEconomyInCity"));
        l.addProperty("Title", title); l.addProperty("Price", price); l.addProperty("ArrMobile", mobiles);
        l.addProperty("ArrEmail", String.join("-", parts(r.text("ArrEmail"), true)));
        l.addProperty("IsNumberPlateBlur", r.bool("IsNumberPlateBlur")); l.addProperty("IsReceiveMail", r.bool("IsReceiveMail"));
        l.addProperty("TestDriver", r.bool("TestDriver")); l.addProperty("ExtendInfo", ext);
        // The image list replaces the stored one, even when it is empty.
        l.add("Images", tree(images));
        // A new VIP type, duration or auto-up is paid for (what is left of the last payment comes
        // back); without the money a new listing waits unpaid and an edited one keeps its old terms.
        long status = L(l, "Status"), error = L(c, "ErrorCode");
        boolean change = !B(c, "Same");
        // The new terms are applied when they differ from the old ones, unless this is an edit the
        // account can't pay for, which keeps the old terms.
        if (change && (old == null || error != 2)) {
            l.addProperty("VipType", vip); l.addProperty("AutoUp", autoUp);
            l.addProperty("StartMs", startMs); l.addProperty("EndMs", endMs);
        }
        // A new listing that can't be paid for is marked UNPAID and HIDDEN. An unpaid edit keeps
        // its current status.
        if (error == 2) {
            if (old == null) status = UNPAID | HIDDEN;
        } else if (change) {
            JsonObject acct = s.account(L(c, "PaymentMoneyID")), from = s.account(L(c, "RefundMoneyID"));
            // The refund, if any, goes back before the new charge, into the account that paid last
            // time.
            if (L(c, "RefundCost") > 0 && from != null)
                charge(from, -L(c, "RefundCost"), 4, L(l, "AutoID"), "Hoàn tiền tin " + L(l, "AutoID"));
            if (L(c, "PaymentsCost") > 0 && acct != null)
                charge(acct, L(c, "PaymentsCost"), 2, L(l, "AutoID"), "Đăng " + S(vt, "Text") + " số " + L(l, "AutoID"));
            // Paid, PaidMoneyID and PaidDays record this payment, which a later edit needs to
            // compute its refund.
            l.addProperty("Paid", L(c, "PaymentsCost"));
            l.addProperty("PaidMoneyID", L(c, "PaymentMoneyID"));
            l.addProperty("PaidDays", L(c, "Days"));
            // A paid change keeps only the SOLD bit and sets PUBLISHED, plus AUTO_UP when chosen;
            // LOCKED, HIDDEN and UNPAID are cleared.
            status = (status & SOLD) | PUBLISHED | (autoUp ? AUTO_UP : 0);
        }
        l.addProperty("Status", status);
        // The link is rebuilt on each save, since it is made from fields the edit may have
        // changed.
        l.addProperty("Link", s.linkOf(l));
        // The new listing is added only after all its fields are set.
        if (old == null) s.listings.add(l);
        s.notify(uid, 1, (edit ? "Tin đăng " : "Tin đăng mới ") + L(l, "AutoID") + ": " + statusName(l) + ".");
        long perDay = L(vt, "CostPerDay"), upPerDay = L(vt, "AutoUpPerDay");
        // The answer repeats the cost and adds formatted prices. NumOfAutoUp equals the paid days
        // when auto-up is on.
        return ok(O("AutoID", L(l, "AutoID"), "Status", status, "StatusName", statusName(l), "AutoUp", autoUp,
                "DurationDisplay", L(c, "Days"), "VipType", vip, "VipTypeName", S(vt, "Text"), "CostPerDayFomat", vnd(perDay),
                "CostAutoUpPerDayFomat", vnd(upPerDay), "NumOfAutoUp", autoUp ? L(c, "Days") : 0, "RefundCost", L(c, "RefundCost"),
                "PaymentsCost", L(c, "PaymentsCost"), "RefundCosts", vnd(L(c, "RefundCost")), "PaymentsCosts", vnd(L(c, "PaymentsCost")),
                "RefundMoneyID", L(c, "RefundMoneyID"), "RefundMoneyName", S(c, "RefundMoneyName"), "PaymentMoneyID", L(c, "PaymentMoneyID"),
                "PaymentMoneyName", S(c, "PaymentMoneyName"), "MoneyFomat", S(c, "MoneyFomat"), "ErrorCode", L(c, "ErrorCode"),
                "PaymentCostsForAuto", vnd(L(c, "PaymentsCost")), "IsMustLiberation", false));
    }

    Reply myListings(Req r) {
        long uid = userId(r), status = r.num("status");
        if (s.user(uid) == null) return NO_USER;
        Long from = parseDate(r.str("fromdate")), to = parseDate(r.str("todate"));
        String[] words = plain(r.str("keyword")).trim().split("\\s+");
        // Deleted listings are left out. The date range applies to the display start date.
        List<JsonObject> views = s.listings.stream()
                .filter(l -> L(l, "CreateUserID") == uid && !deleted(l) && inRange(L(l, "StartMs"), from, to) && matches(l, words)
                        && (status != 1 || !expired(l)) && (status != 2 || expired(l)))
                .sorted(Comparator.comparingLong(l -> -L(l, "CreateMs"))).map(s::subscription).collect(Collectors.toList());
        // Pages of 18, newest created first.
        return ok(page(views, r.num("pageIndex"), 18));
    }

    Reply deleteListing(JsonObject l) {
        // Deletion only sets a flag; the listing stays in the store and every lookup path checks
        // the flag.
        l.addProperty("Deleted", true);
        // Saved entries for the listing are removed with it.
        s.saved.removeIf(o -> L(o, "AutoID") == L(l, "AutoID"));
        return ok();
    }

    Reply setSold(JsonObject l, boolean sold) {
        // Only a listing with PUBLISHED set can be marked sold or unsold.
        if ((L(l, "Status") & PUBLISHED) == 0) return fail(409, "Tin chưa được đăng.");
        // Only the SOLD bit changes; the other status bits stay.
        l.addProperty("Status", sold ? L(l, "Status") | SOLD : L(l, "Status") & ~SOLD);
        return ok();
    }

    Reply bump(JsonObject l) {
        // Only public, unsold listings can be bumped.
        if (!isPublic(l) || (L(l, "Status") & SOLD) != 0) return fail(409, "Chỉ làm mới được tin đang hiển thị.");
        // A bump within 5 days of the last one is refused; the first bump is counted from
        // CreateMs, which set LastUpMs.
        if (now() - L(l, "LastUpMs") < 5 * DAY) return fail(409, "Tin chỉ được làm mới sau 5 ngày kể từ lần làm mới trước.");
        l.addProperty("LastUpMs", now());
        return ok();
    }

    // ---- packages and payments -------------------------------------------------------------

    Reply packages(Req r, String which) {
        long uid = userId(r), vip = r.num("vipType");
        if (s.user(uid) == null) return NO_USER;
        // With no vipType key, the "vip" filter keeps every account.
        boolean anyType = !r.has("vipType");
        // "vip" keeps accounts not bound to a type (0) or bound to the requested type. "money"
        // keeps accounts with Money above 0. Any other value keeps accounts with promotion money.
        return ok(s.accountsOf(uid).stream().filter(a -> which.equals("vip")
                        ? anyType || L(a, "PackageVipType") == 0 || L(a, "PackageVipType") == vip
                        : which.equals("money") ? L(a, "Money") > 0 : L(a, "Promotion1") + L(a, "Promotion2") > 0)
                .map(Store::packageView).collect(Collectors.toList()));
    }

    /** BuyPackageNewsVo: the packages on sale, each with its month options. */
    Reply quoteList() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.packageOffers) {
            JsonArray list = new JsonArray();
            // The Discount of each month option goes out as text.
            for (JsonElement e : p.getAsJsonArray("List"))
                list.add(alias(O("Duration", L(e.getAsJsonObject(), "Duration"), "Price", L(e.getAsJsonObject(), "Price"),
                        "Discount", "Chiết khấu " + L(e.getAsJsonObject(), "Discount") + "% khi đăng tin")));
            out.add(alias(O("Name", S(p, "Name"), "Type", L(p, "Type"), "List", list)));
        }
        return ok(out);
    }

    JsonObject offer(long type, long months) {
        JsonObject p = find(s.packageOffers, "Type", type);
        // Needs an option with exactly that many months; a package with no such option gives null.
        if (p != null) for (JsonElement e : p.getAsJsonArray("List")) if (L(e.getAsJsonObject(), "Duration") == months) return e.getAsJsonObject();
        return null;
    }

    /** PaymentOrderResponse: the price of a package for some months, with its promotion text. */
    Reply packageQuote(Req r) {
        // Months are at least 1, so a missing month quotes one month.
        long type = r.num("goitin"), months = Math.max(1, r.num("month"));
        JsonObject p = find(s.packageOffers, "Type", type), o = offer(type, months), one = offer(type, 1);
        if (p == null) return fail(404, "Gói tin không tồn tại.");
        // With no option for the months asked, the price is the one-month price times the months:
        // 200,000 for 3 months gives 600,000. Without a one-month option both are 0.
        long monthly = one != null ? L(one, "Price") : 0, price = o != null ? L(o, "Price") : monthly * months;
        // The discount comes only from an exact month option.
        long discount = o != null ? L(o, "Discount") : 0;
        return ok(O("price", monthly, "totalPrice", price, "discount", discount, "description",
                "<b>" + S(p, "Name") + "</b> " + months + " tháng: <b>" + vnd(price) + "</b>"
                        + (discount > 0 ? ", chiết khấu <b>" + discount + "%</b> khi đăng tin." : "."),
                "Money", money(price), "Method", null, "Content", S(p, "Name")));
    }

    Reply scratchCard(Req r) {
        // The user is read from UserID, not through userId.
        if (s.user(r.num("UserID")) == null) return NO_USER;
        if (r.text("CardType").isEmpty() || r.text("CardCode").isEmpty() || r.text("CardSerial").isEmpty())
            return fail(400, "Vui lòng nhập loại thẻ, mã thẻ và số serial.");
        // Every complete card request ends here with 402; no card is ever credited.
        return fail(402, "Thẻ cào chưa được thanh toán: nhà mạng không xác nhận thẻ.");
    }

    /**
     * The method numbers passed to order index this array; index 0 is blank.
     */
    static final String[] METHODS = {"", "Thẻ cào", "Chuyển khoản ngân hàng", "Thu tiền tại nhà", "Nộp tiền tại công ty"};

    /** An order that waits for its money: recorded as a pending transaction; no balance grows. */
    Reply order(Req r, int method) {
        JsonObject u = s.user(r.num("UserID"));
        if (u == null) return NO_USER;
        long amount = r.digits("Money"), months = r.num("DurationInfo"), vip = r.num("PackageVipType");
        // Amounts below 10,000 are refused; digits drops dots, so "10.000" passes.
        if (amount < 10000) return fail(400, "Số tiền tối thiểu là 10.000 VNĐ.");
        if (r.text("Sender").isEmpty()) return fail(400, "Vui lòng nhập họ tên người nộp tiền.");
        // Methods 3 and 4 need a mobile and a known city; method 3 also needs an address.
        if (method >= 3 && (r.text("Mobile").isEmpty() || s.city(r.num("CityID")) == null)) return fail(400, "Vui lòng nhập số điện thoại và tỉnh/thành phố.");
        if (method == 3 && r.text("Address").isEmpty()) return fail(400, "Vui lòng nhập địa chỉ thu tiền.");
        // The offer is looked up only when a package type is sent.
        JsonObject p = vip > 0 ? find(s.packageOffers, "Type", vip) : null, primary = s.primaryAccount(L(u, "UserId"));
        // A package order needs both a known package and a number of months; otherwise the order
        // tops up the main account.
        String what = p != null && months > 0 ? S(p, "Name") + " - " + months + " tháng" : "Tài khoản chính";
        long before = L(primary, "Money"), promo = L(primary, "Promotion1") + L(primary, "Promotion2");
        // Purpose 3 marks a package order and 1 a top-up. Status 0 marks it waiting, and the
        // balance snapshots before and after are equal, since no money moves until markPaid.
        JsonObject t = O("ID", nextId(s.transactions, "ID"), "UserId", L(u, "UserId"), "MoneyId", primary == null ? 0 : L(primary, "MoneyID"),
                "Purpose", p != null && months > 0 ? 3 : 1, "Amount", amount, "Method", method, "PackageName", what,
                "PackageVipType", p != null ? vip : 0, "DurationInfo", months, "Note", "Chờ thanh toán: " + METHODS[method] + " " + vnd(amount),
                "Sender", r.text("Sender"), "Mobile", r.text("Mobile"), "Address", r.text("Address"), "CityID", r.num("CityID"),
                "Status", 0, "Ms", now(), "BeforeMoney", before, "AfterMoney", before, "BeforePromotion", promo, "AfterPromotion", promo);
        s.transactions.add(t);
        s.notify(L(u, "UserId"), 2, "Đã ghi nhận yêu cầu nạp tiền số " + L(t, "ID") + " (" + METHODS[method] + "), chờ thanh toán.");
        // RechargeID is the transaction's ID, which markPaid later takes.
        return ok(O("RechargeID", L(t, "ID"), "UserID", L(u, "UserId"), "Money", money(amount), "Method", method));
    }

    /** Marks a waiting order paid (for tests): its money goes to a new package or the main account. */
    boolean markPaid(long rechargeId) {
        JsonObject t = find(s.transactions, "ID", rechargeId);
        // Only a waiting order (Status 0) can be paid, so paying twice does nothing the second
        // time.
        if (t == null || L(t, "Status") != 0) return false;
        long uid = L(t, "UserId"), amount = L(t, "Amount"), months = L(t, "DurationInfo"), vip = L(t, "PackageVipType");
        JsonObject acct;
        // A package order opens a new account bound to the VIP type. It lasts months × 30 days and
        // takes its discount from the matching offer, or 0 without one.
        if (vip > 0 && months > 0) {
            JsonObject o = offer(vip, months);
            acct = O("MoneyID", nextId(s.accounts, "MoneyID"), "UserId", uid, "PackageName", S(t, "PackageName"), "Money", 0,
                    "Promotion1", 0, "Promotion2", 0, "Discount", o == null ? 0 : L(o, "Discount"), "PackageVipType", vip,
                    "StartMs", now(), "EndMs", now() + months * 30 * DAY);
            s.accounts.add(acct);
        } else {
            acct = s.primaryAccount(uid);
            // A user with no primary account gets one, valid for 3650 days.
            if (acct == null) {
                acct = O("MoneyID", nextId(s.accounts, "MoneyID"), "UserId", uid, "PackageName", "Tài khoản chính", "Money", 0,
                        "Promotion1", 0, "Promotion2", 0, "Discount", 0, "PackageVipType", 0, "StartMs", now(), "EndMs", now() + 3650 * DAY);
                s.accounts.add(acct);
            }
        }
        t.addProperty("BeforeMoney", L(acct, "Money"));
        // The whole amount goes to Money; promotion balances are untouched.
        acct.addProperty("Money", L(acct, "Money") + amount);
        t.addProperty("AfterMoney", L(acct, "Money"));
        t.addProperty("MoneyId", L(acct, "MoneyID"));
        t.addProperty("Status", 1);
        // Method indexes METHODS again to rewrite the note from waiting to paid.
        t.addProperty("Note", "Đã thanh toán: " + METHODS[I(t, "Method")] + " " + vnd(amount));
        s.notify(uid, 2, "Giao dịch số " + rechargeId + " đã được thanh toán: " + vnd(amount) + ".");
        return true;
    }

    Reply promotions(Req r) {
        Long from = parseDate(r.str("fromdate", "FromDate")), to = parseDate(r.str("todate", "ToDate"));
        List<JsonObject> views = s.promotions.stream()
                .filter(p -> from == null && to == null ? L(p, "EndMs") >= now()
                        : (to == null || L(p, "StartMs") < to + DAY) && (from == null || L(p, "EndMs") >= from))
                .sorted(Comparator.comparingLong(p -> -L(p, "StartMs"))).map(s::promotionView).collect(Collectors.toList());
        // Pages of 10, latest start first.
        return ok(page(views, r.num("pageIndex", "PageIndex"), 10));
    }

    JsonObject promotion(String idOrCode) {
        for (JsonObject x : s.promotions)
            if (S(x, "ID").equalsIgnoreCase(nz(idOrCode).trim()) || S(x, "Code").equalsIgnoreCase(nz(idOrCode).trim())) return x;
        return null;
    }

    Reply promotionDetail(Req r) {
        JsonObject p = promotion(r.str("id"));
        return p == null ? fail(404, "Chương trình khuyến mại không tồn tại.") : ok(s.promotionView(p));
    }

    /** A user sends the code of a promotion: it is recorded for the user once, while the promotion runs. */
    Reply sendPromotionCode(Req r) {
        JsonObject u = s.user(userId(r)), p = promotion(r.str("code"));
        if (u == null) return NO_USER;
        // The code may find a promotion by ID, but only the promotion's real Code is accepted, so
        // sending an ID is refused.
        if (p == null || !S(p, "Code").equalsIgnoreCase(r.text("code"))) return fail(404, "Mã khuyến mại không đúng.");
        // The code works only between StartMs and EndMs.
        if (L(p, "EndMs") < now() || L(p, "StartMs") > now()) return fail(410, "Chương trình khuyến mại đã kết thúc.");
        // Each user can record a promotion once; a second attempt gives 409.
        for (JsonObject c : s.promoCodes)
            if (L(c, "UserId") == L(u, "UserId") && S(p, "ID").equals(S(c, "PromotionID"))) return fail(409, "Bạn đã sử dụng mã khuyến mại này.");
        s.promoCodes.add(O("PromotionID", S(p, "ID"), "UserId", L(u, "UserId"), "Code", S(p, "Code"), "Ms", now()));
        s.notify(L(u, "UserId"), 3, "Mã khuyến mại " + S(p, "Code") + " (" + S(p, "Title") + ") đã được ghi nhận.");
        return ok(s.promotionView(p));
    }

    // ---- tools and content -----------------------------------------------------------------

    /** VehicleFees: the on-road cost of a car for a city and the fees chosen. */
    Reply runBudget(Req r) {
        // Fee settings come from the store's runBudget object.
        JsonObject k = s.runBudget;
        long price = r.num("price"), seats = r.num("numOfSeat");
        if (price <= 0) return fail(400, "Giá xe không hợp lệ.");
        String city = nz(r.str("city"));
        // A city without a BienSo entry uses the entries under key "0".
        if (!k.getAsJsonObject("BienSo").has(city)) city = "0";
        boolean isNew = r.bool("xeMoi"), pickup = r.bool("bt16");
        // TruocBaNew holds a whole percent per city for new cars. A used car uses TruocBaUsed: 5
        // on a price of 600,000,000 gives 30,000,000.
        long truocBa = isNew ? price * L(k.getAsJsonObject("TruocBaNew"), city) / 100 : price * L(k, "TruocBaUsed") / 100;
        // A new car with bt16 set pays only TruocBaPickupShare percent of that amount.
        if (isNew && pickup) truocBa = truocBa * L(k, "TruocBaPickupShare") / 100;
        long dangKiem = r.bool("phiDangKiem") ? L(k, "DangKiem") : 0;
        // DuongBoLarge applies from 10 seats up.
        long duongBo = r.bool("phiDuongBo") ? L(k, seats >= 10 ? "DuongBoLarge" : "DuongBoSmall") : 0;
        // The rate is in tenths of a percent: 15 on a price of 600,000,000 gives 9,000,000.
        long vatChat = r.bool("baoHiemVatChatXe") ? price * L(k, "VatChatPercentTenths") / 1000 : 0;
        // Under 6 seats uses DanSu5, 6 to 11 uses DanSu11, and more uses DanSuMore.
        long danSu = r.bool("baoHiemDanSu") ? L(k, seats < 6 ? "DanSu5" : seats <= 11 ? "DanSu11" : "DanSuMore") : 0;
        // Only new cars pay BienSo, and only used cars pay SangTen.
        long bienSo = isNew ? L(k.getAsJsonObject(pickup ? "BienSoPickup" : "BienSo"), city) : 0;
        long sangTen = isNew ? 0 : L(k, "SangTen");
        // The total adds every fee to the price; fees not chosen are 0.
        long total = price + truocBa + dangKiem + duongBo + vatChat + danSu + bienSo + sangTen;
        return ok(O("phiTruocBa", vnd(truocBa), "phiDangKiemLuuHanh", vnd(dangKiem), "phiBaoTriDuongBo", vnd(duongBo),
                "baoHiemVatChatXe", vnd(vatChat), "baoHiemTrachNhiemDanSu", vnd(danSu), "phiBienSoXe", vnd(bienSo),
                "phiSangTenDoiChu", vnd(sangTen), "tong", vnd(total), "price", vnd(price)));
    }

    Reply articles(Req r) {
        // The category comes from title or category; empty means all.
        String cat = r.str("title", "category");
        Long from = parseDate(r.str("fromdate")), to = parseDate(r.str("todate"));
        List<JsonObject> all = s.articles.stream().filter(a -> (empty(cat) || cat.equals(S(a, "Category"))) && inRange(L(a, "PublishMs"), from, to))
                .sorted(Comparator.comparingLong(a -> -L(a, "PublishMs"))).collect(Collectors.toList());
        // The page is cut from the whole filtered list, 10 per page.
        JsonObject page = page(all.stream().map(s::articleView).collect(Collectors.toList()), r.num("pageIndex"), 10);
        JsonArray hots = new JsonArray();
        // Hot articles appear only on the first page, and come from the whole filtered list; a
        // pageIndex of 0 or less counts as page 1.
        if (Math.max(1, r.num("pageIndex")) == 1) for (JsonObject a : all) if (B(a, "Hot")) hots.add(s.articleView(a));
        return ok(O("nextPage", page.get("nextPage"), "records", page.get("records"), "listHots", hots, "listArticles", page.get("list")));
    }

    Reply articleDetail(Req r) {
        JsonObject a = null;
        // The id is compared as text with Id; when several match the last one wins.
        for (JsonObject x : s.articles) if (S(x, "Id").equals(nz(r.str("id")))) a = x;
        if (a == null) return fail(404, "Bài viết không tồn tại.");
        long ms = L(a, "PublishMs");
        // CreatedDate and PublishDate both come from PublishMs.
        return ok(O("Title", S(a, "Title"), "Sapo", S(a, "Sapo"), "Content", S(a, "Content"), "CreatedDate", iso(ms),
                "PublishDate", iso(ms), "SourceNews", S(a, "SourceNews")));
    }
}
