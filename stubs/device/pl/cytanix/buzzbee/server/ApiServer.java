/*
 * Stands in for the app's backend API server (BuildConfig.API_URL), which can't be had here: an HTTP server on
 * loopback doing the backend's work for each ApiService call, its state in memory, seeded from
 * stubs/device/api-data.json. Routes are matched by the end of the path, so it serves under any prefix (/api/v1/).
 */
package pl.cytanix.buzzbee.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each request is matched to a route by its method and the end of its path, and all requests run
 * one at a time on this object. A route other than the public ones, and every DELETE, needs a
 * token from a live session plus an X-Doer-Email header that matches that session's user. Routes
 * read and change in-memory JSON lists, with times kept as epoch milliseconds and sent as UTC
 * strings. A Fail becomes its own status and body, any other runtime error becomes 400, and a
 * checked exception becomes 500.
 */
public class ApiServer {

    // The backend's times are UTC, marked by the trailing Z.
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final long DAY = 24 * 3600_000L;
    private static final long BOOKING_TIME = 2 * 3600_000L;
    // A job with exclusive locations can't be started this close (meters) to one of them.
    private static final double EXCLUDED_RADIUS = 500;
    private static final Set<String> PUBLIC = Set.of("/sessions", "/registrations", "/facebook_login", "/passwords",
            "/constants", "/guide", "/terms", "/privacy");
    private static final List<String> PRIVATE = List.of("password", "fb_uid", "gcm_id", "ban_days");
    private static final Pattern MESSAGE = Pattern.compile(".*/messages/(\\d+)");

    private interface Route {
        JsonElement run(Call c) throws Exception;
    }

    private static class Call {
        Map<String, String> query, form = new HashMap<>();
        JsonObject body = new JsonObject(), user;
        String token;
        long id;
    }

    private record Target(JsonObject job, JsonObject place, String key) {
    }

    private static class Fail extends RuntimeException {
        final int status;
        final JsonElement body;

        Fail(int status, JsonElement body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private JsonObject data;
    private List<JsonObject> users, jobs, realizations, wallet, messages;
    private Map<String, JsonObject> sessions, bookings;
    private Map<String, Long> started;
    private long nextId;

    /** A fresh server on a free loopback port; the app's endpoint is {@link #getUrl()}. */
    public static ApiServer start() throws IOException {
        return new ApiServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().getUrl());
    }

    private ApiServer(HttpServer http) throws IOException {
        this.http = http;
        routes.put("POST /sessions", this::login);
        routes.put("DELETE /sessions", c -> { sessions.remove(c.token); return new JsonObject(); });
        routes.put("POST /registrations", this::register);
        routes.put("POST /facebook_login", this::facebookLogin);
        routes.put("POST /passwords", this::resetPassword);
        routes.put("POST /password", this::changePassword);
        routes.put("POST /user", this::saveProfile);
        routes.put("POST /user/update_gcm", c -> { gcm(c.user, c.query.get("gcm_id")); return wrap("doer_info", doerInfo(c.user)); });
        routes.put("GET /jobs", this::jobs);
        routes.put("GET /jobs/show", this::showJob);
        routes.put("POST /jobs/mark", this::mark);
        routes.put("POST /jobs/unmark", this::unmark);
        routes.put("POST /jobs/start", this::startJob);
        routes.put("GET /jobs/continue", this::continueJob);
        routes.put("POST /jobs/cancel", this::cancelJob);
        routes.put("POST /jobs/submit", this::submit);
        routes.put("GET /jobs/realizations", this::realizations);
        routes.put("GET /wallet", this::wallet);
        routes.put("POST /payout", this::payout);
        routes.put("GET /achievements", this::achievements);
        routes.put("GET /rank", this::rank);
        routes.put("GET /doers/obtain_realization_goal", this::goals);
        routes.put("GET /doers/obtain_realization_ranking", c -> rankings());
        routes.put("GET /messages", this::messages);
        routes.put("POST /messages/read", c -> { message(c, c.query.get("id")).addProperty("status", "READ"); return new JsonObject(); });
        routes.put("DELETE /messages/{id}", c -> { messages.remove(message(c, String.valueOf(c.id))); return new JsonObject(); });
        for (String text : List.of("guide", "terms", "privacy")) {
            routes.put("GET /" + text, c -> wrap("data", data.getAsJsonObject("texts").get(text)));
        }
        routes.put("GET /constants", c -> wrap("data", data.get("constants")));
        reset();
        http.createContext("/", this::handle);
        http.createContext("/img/", this::image);
        http.start();
    }

    /** Base URL of the API, ending in /api/v1/ like BuildConfig.API_URL. */
    public String getUrl() {
        return host() + "api/v1/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed data: users, jobs, bookings, realizations and messages as the file gives them. */
    public synchronized void reset() throws IOException {
        String text;
        try (InputStream in = ApiServer.class.getResourceAsStream("/api-data.json")) {
            text = new String(in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/device/api-data.json")), UTF_8);
        }
        data = JsonParser.parseString(text.replace("{base}", host())).getAsJsonObject();
        users = list(data, "users");
        jobs = list(data, "jobs");
        realizations = new ArrayList<>();
        wallet = new ArrayList<>();
        messages = new ArrayList<>();
        sessions = new HashMap<>();
        bookings = new HashMap<>();
        started = new HashMap<>();
        nextId = 0;
        long now = System.currentTimeMillis();
        for (JsonObject u : users) {
            u.addProperty("balance", 0.0);
            if (u.has("ban_days")) u.addProperty("banEndDate", date(now + u.get("ban_days").getAsLong() * DAY));
        }
        for (JsonObject job : jobs) job.addProperty("finish_at", date(now + job.remove("finish_in_days").getAsLong() * DAY));
        for (JsonObject b : list(data, "bookings")) {
            bookings.put(target(b.get("job_id").getAsInt(), integer(str(b, "place_id"))).key, booking(b.get("email").getAsString(), now));
        }
        List<JsonObject> mail = list(data, "messages");
        for (JsonObject m : mail) m.addProperty("id", ++nextId);
        // Kept oldest first, like everything the server adds later.
        mail.sort(Comparator.comparingLong((JsonObject m) -> -m.get("days_ago").getAsLong()));
        for (JsonObject m : mail) {
            m.addProperty("createdAt", date(now - m.remove("days_ago").getAsLong() * DAY));
            messages.add(m);
        }
        List<JsonObject> history = list(data, "realizations");
        history.sort(Comparator.comparingLong((JsonObject r) -> -r.get("days_ago").getAsLong()));
        for (JsonObject r : history) {
            realization(user("email", str(r, "email")), target(r.get("job_id").getAsInt(), integer(str(r, "place_id"))),
                    now - r.get("days_ago").getAsLong() * DAY, str(r, "statusName"), str(r, "statusNote"), true, new JsonObject());
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod(), name = null;
            Call c = new Call();
            for (String route : routes.keySet()) {
                String[] m = route.split(" ");
                if (m[0].equals(method) && path.endsWith(m[1])) name = m[1];
            }
            Matcher messageId = MESSAGE.matcher(path);
            if (name == null && method.equals("DELETE") && messageId.matches()) {
                name = "/messages/{id}";
                c.id = Long.parseLong(messageId.group(1));
            }
            if (name == null) throw fail(404, "Nie ma takiego adresu: " + method + " " + path);
            c.query = params(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("x-www-form-urlencoded")) {
                c.form = params(body);
            } else if (body.trim().startsWith("{")) {
                c.body = JsonParser.parseString(body).getAsJsonObject();
            }
            if (!PUBLIC.contains(name) || method.equals("DELETE")) {
                c.token = ex.getRequestHeaders().getFirst("X-Doer-Token");
                c.user = sessions.get(c.token);
                if (c.user == null || !str(c.user, "email").equalsIgnoreCase(ex.getRequestHeaders().getFirst("X-Doer-Email"))) {
                    throw fail(401, "Sesja wygasła, zaloguj się ponownie");
                }
            }
            out = routes.get(method + " " + name).run(c);
        } catch (Fail f) {
            status = f.status;
            out = f.body;
        } catch (Exception e) {
            status = e instanceof RuntimeException ? 400 : 500;
            out = wrap("error", new JsonPrimitive(String.valueOf(e)));
        }
        send(ex, status, "application/json; charset=UTF-8", out.toString().getBytes(UTF_8));
    }

    // Accounts

    private JsonElement login(Call c) {
        JsonObject d = doerOf(c);
        String login = str(d, "login");
        JsonObject u = user("email", login) != null ? user("email", login) : user("nickname", login);
        if (u == null || str(u, "password") == null || !str(u, "password").equals(str(d, "password"))) {
            throw fail(401, "Nieprawidłowy login lub hasło");
        }
        gcm(u, str(d, "gcm_id"));
        return session(u);
    }

    private JsonElement register(Call c) {
        JsonObject d = doerOf(c), errors = new JsonObject();
        String email = str(d, "email"), nickname = str(d, "nickname"), password = str(d, "password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add("email", array("Nieprawidłowy adres e-mail"));
        } else if (user("email", email) != null) {
            errors.add("email", array("Ten adres e-mail jest już zajęty"));
        }
        if (nickname == null || nickname.isBlank()) {
            errors.add("nickname", array("Podaj nick"));
        } else if (user("nickname", nickname) != null) {
            errors.add("nickname", array("Ten nick jest już zajęty"));
        }
        if (password == null || password.length() < 8) {
            errors.add("password", array("Hasło musi mieć co najmniej 8 znaków"));
        } else if (!password.equals(str(d, "password_confirmation"))) {
            errors.add("password_confirmation", array("Hasła nie są takie same"));
        }
        if (errors.size() > 0) throw new Fail(422, wrap("data", wrap("errors", errors)));
        JsonObject u = newUser(email, nickname);
        u.addProperty("password", password);
        return session(u);
    }

    private JsonElement facebookLogin(Call c) {
        JsonObject d = doerOf(c);
        String uid = str(d, "uid"), email = str(d, "email");
        if (uid == null || uid.isEmpty()) throw fail(422, "Brak konta Facebook");
        JsonObject u = user("fb_uid", uid) != null ? user("fb_uid", uid) : user("email", email);
        if (u == null) {
            if (email == null) throw fail(422, "Konto Facebook nie podało adresu e-mail");
            String base = str(d, "nickname") != null ? str(d, "nickname") : "fb" + uid, nickname = base;
            for (int i = 2; user("nickname", nickname) != null; i++) nickname = base + i;
            u = newUser(email, nickname);
        }
        u.addProperty("fb_uid", uid);
        u.addProperty("fbLogged", true);
        gcm(u, str(d, "gcm_id"));
        return session(u);
    }

    private JsonElement resetPassword(Call c) {
        String email = str(doerOf(c), "email");
        if (user("email", email) == null) {
            throw new Fail(422, wrap("data", wrap("errors", new JsonPrimitive("Nie ma konta z tym adresem e-mail"))));
        }
        return wrap("message", new JsonPrimitive("Wysłaliśmy instrukcję zmiany hasła na " + email));
    }

    private JsonElement changePassword(Call c) {
        String password = c.form.get("password");
        if (!Objects.equals(str(c.user, "password"), c.form.get("current_password"))) {
            throw fail(422, "Obecne hasło jest nieprawidłowe");
        }
        if (password == null || password.length() < 8) throw fail(422, "Nowe hasło musi mieć co najmniej 8 znaków");
        if (!password.equals(c.form.get("password_confirmation"))) throw fail(422, "Hasła nie są takie same");
        c.user.addProperty("password", password);
        return new JsonObject();
    }

    private JsonElement saveProfile(Call c) throws Exception {
        String[][] fields = {{"userSex", "sex"}, {"userOccupation", "occupation"}, {"userCitySize", "citySize"},
                {"userZipCode", "zipCode"}, {"firstName", "firstName"}, {"lastName", "lastName"}, {"pesel", "pesel"},
                {"userBirthDate", "birthDate"}};
        JsonObject u = c.user.deepCopy();
        for (String[] f : fields) {
            String value = str(c.body, f[0]);
            if (value == null) continue;
            if (f[1].equals("birthDate")) {
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                u.addProperty(f[1], date(format.parse(value).getTime()));
            } else if (f[0].equals(f[1]) || f[1].equals("zipCode")) {
                u.addProperty(f[1], value);
            } else {
                u.addProperty(f[1], Integer.parseInt(value));
            }
        }
        for (String key : u.keySet()) c.user.add(key, u.get(key));
        return new JsonObject();
    }

    // Jobs

    private JsonElement jobs(Call c) {
        Double lat = number(c.query.get("lat")), lng = number(c.query.get("lng"));
        JsonArray out = new JsonArray();
        for (JsonObject job : jobs) {
            if (Instant.parse(str(job, "finish_at")).toEpochMilli() < System.currentTimeMillis()) continue;
            for (JsonObject place : places(job)) {
                String key = key(job, place);
                JsonObject booking = booking(key);
                if (done(c.user, key) || booking != null && !mine(booking, c.user)) continue;
                JsonObject view = job.deepCopy();
                view.remove("places");
                view.remove("screens");
                long distance = place == null || lat == null || lng == null ? 0
                        : Math.round(meters(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble()));
                if (place != null) {
                    view.add("place", place.deepCopy());
                    view.getAsJsonObject("place").addProperty("distance", distance);
                }
                view.addProperty("distance", distance);
                view.addProperty("marked", booking != null);
                if (booking != null) view.addProperty("marked_at", date(booking.get("at").getAsLong()));
                Long since = started.get(str(c.user, "email") + key);
                if (since != null) view.addProperty("started_at", date(since));
                out.add(view);
            }
        }
        return wrap("jobs", out);
    }

    private JsonElement showJob(Call c) {
        JsonObject screens = new JsonObject();
        for (JsonElement screen : target(c).job.getAsJsonArray("screens")) {
            screens.add(screen.getAsJsonObject().get("id").getAsString(), screen);
        }
        return wrap("details", wrap("screens", screens));
    }

    private JsonElement mark(Call c) {
        Target t = target(c);
        JsonObject booking = booking(t.key);
        if (!bool(t.job, "mark_allowed")) throw fail(422, "Tego zadania nie można zarezerwować");
        if (c.user.has("reservation_allowed") && !bool(c.user, "reservation_allowed")) {
            throw fail(422, "Nie możesz rezerwować zadań");
        }
        if (booking != null && !mine(booking, c.user)) throw fail(422, "Zadanie zarezerwował ktoś inny");
        if (booking == null) bookings.put(t.key, booking = booking(str(c.user, "email"), System.currentTimeMillis()));
        JsonObject out = wrap("marked", new JsonPrimitive(true));
        out.addProperty("marked_at", date(booking.get("at").getAsLong()));
        return out;
    }

    private JsonElement unmark(Call c) {
        Target t = target(c);
        JsonObject booking = booking(t.key);
        if (booking == null || !mine(booking, c.user)) throw fail(422, "Nie masz rezerwacji tego zadania");
        bookings.remove(t.key);
        return wrap("marked", new JsonPrimitive(false));
    }

    private JsonElement startJob(Call c) {
        Target t = target(c);
        JsonObject u = c.user, booking = booking(t.key), start = t.job.getAsJsonObject("startConditions");
        Double lat = number(c.query.get("lat")), lng = number(c.query.get("lng"));
        String refusal = null;
        if (banned(u)) {
            refusal = "Twoje konto jest zablokowane";
        } else if (num(u, "points") < num(start, "minPoints")) {
            refusal = "Masz za mało punktów, aby wykonać to zadanie";
        } else if (done(u, t.key)) {
            refusal = "To zadanie zostało już przez Ciebie wykonane";
        } else if (booking != null && !mine(booking, u)) {
            refusal = "Zadanie zarezerwował ktoś inny";
        } else if (t.place != null && lat != null && lng != null && meters(lat, lng,
                t.place.get("lat").getAsDouble(), t.place.get("lng").getAsDouble()) > num(t.place, "radius")) {
            refusal = "Jesteś za daleko od miejsca zadania";
        } else if (bool(start, "locationsExclusive") && lat != null && lng != null) {
            for (JsonObject excluded : list(t.job, "locationsExcluded")) {
                if (meters(lat, lng, excluded.get("lat").getAsDouble(), excluded.get("lng").getAsDouble()) < EXCLUDED_RADIUS) {
                    refusal = "Tego zadania nie można wykonać w tym miejscu: " + str(excluded, "address");
                }
            }
        }
        if (refusal != null) {
            JsonObject error = wrap("error", new JsonPrimitive(refusal));
            error.addProperty("code", 1);
            JsonArray errors = new JsonArray();
            errors.add(error);
            throw new Fail(400, wrap("error", errors));
        }
        long now = System.currentTimeMillis();
        started.put(str(u, "email") + t.key, now);
        bookings.remove(t.key);
        return wrap("started_at", new JsonPrimitive(date(now)));
    }

    private JsonElement continueJob(Call c) {
        Target t = target(c);
        String key = str(c.user, "email") + t.key;
        Long since = started.get(key);
        if (since == null) throw fail(422, "To zadanie nie jest w trakcie realizacji");
        if (since + t.job.get("duration").getAsLong() * 1000 < System.currentTimeMillis()) {
            started.remove(key);
            throw fail(422, "Czas na wykonanie zadania minął");
        }
        return new JsonObject();
    }

    private JsonElement cancelJob(Call c) {
        if (started.remove(str(c.user, "email") + target(c).key) == null) {
            throw fail(422, "To zadanie nie jest w trakcie realizacji");
        }
        return new JsonObject();
    }

    private JsonElement submit(Call c) {
        Target t = target(c);
        if (!started.containsKey(str(c.user, "email") + t.key)) throw fail(422, "To zadanie nie jest w trakcie realizacji");
        // The answers arrive as {"<any key>": {"<block id>": "<answer>"}}.
        JsonObject answers = new JsonObject();
        for (JsonElement group : c.body.asMap().values()) {
            if (group.isJsonObject()) group.getAsJsonObject().asMap().forEach(answers::add);
        }
        boolean complete = !"0".equals(c.query.get("complete"));
        if (complete) {
            for (JsonObject screen : list(t.job, "screens")) {
                for (JsonObject block : list(screen, "blocks")) {
                    String answer = str(answers, block.get("id").getAsString());
                    if (bool(block, "required") && bool(block, "answerable") && (answer == null || answer.isBlank())) {
                        throw fail(422, "Odpowiedz na wszystkie wymagane pytania (ekran „" + str(screen, "title") + "”)");
                    }
                }
            }
        }
        started.remove(str(c.user, "email") + t.key);
        String status = !complete ? "Nieukończona" : bool(t.job, "verification_needed") ? "Oczekuje na weryfikację" : "Zaakceptowana";
        realization(c.user, t, System.currentTimeMillis(), status, "", complete, answers);
        return wrap("doer_info", doerInfo(c.user));
    }

    // Money, points and messages

    private JsonElement realizations(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject r : mine(realizations, c.user)) {
            JsonObject view = new JsonObject();
            for (String key : List.of("title", "place", "statusName", "statusNote")) {
                if (r.has(key)) view.add(key, r.get(key));
            }
            if (bool(r, "credited")) {
                view.add("points", r.get("points"));
                view.add("cash", r.get("cash"));
            }
            view.addProperty("created_at", date(r.get("time").getAsLong()));
            out.add(view);
        }
        JsonObject reply = wrap("realizations", out);
        reply.add("doer_info", doerInfo(c.user));
        return reply;
    }

    private JsonElement wallet(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject op : mine(wallet, c.user)) {
            JsonObject view = op.deepCopy();
            view.remove("email");
            view.addProperty("time", date(op.get("time").getAsLong()));
            out.add(view);
        }
        JsonObject reply = wrap("walletOperations", out);
        reply.add("doer_info", doerInfo(c.user));
        return reply;
    }

    private JsonElement payout(Call c) {
        String email = c.form.get("email"), password = c.form.get("password");
        double balance = num(c.user, "balance"), minimum = num(data.getAsJsonObject("constants"), "minimalPayout");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(422, "Podaj adres e-mail konta PayPal");
        if (password == null || password.isEmpty()) throw fail(422, "Podaj hasło konta PayPal");
        if (banned(c.user)) throw fail(422, "Zablokowane konto nie może wypłacać środków");
        if (balance < minimum) {
            throw fail(422, String.format(Locale.forLanguageTag("pl"), "Najmniejsza wypłata to %.2f zł", minimum));
        }
        credit(c.user, -balance, "Wypłata na PayPal " + email.trim(), System.currentTimeMillis());
        JsonObject reply = wrap("message", new JsonPrimitive(String.format(Locale.forLanguageTag("pl"),
                "Zleciliśmy wypłatę %.2f zł na konto PayPal %s", balance, email.trim())));
        reply.add("doer_info", doerInfo(c.user));
        return reply;
    }

    private JsonElement achievements(Call c) {
        List<JsonObject> done = new ArrayList<>();
        for (JsonObject r : mine(realizations, c.user)) if (bool(r, "credited")) done.add(r);
        JsonArray achievements = new JsonArray(), experiences = new JsonArray();
        for (JsonObject a : list(data, "achievements")) {
            a.addProperty("progressToNext", Math.min(100, done.size() * 100 / a.remove("realizations").getAsInt()));
            achievements.add(a);
        }
        for (JsonObject r : done) {
            JsonObject e = wrap("points", new JsonPrimitive("+" + r.get("points").getAsInt()));
            e.add("title", r.get("title"));
            e.addProperty("created_at", date(r.get("time").getAsLong()));
            experiences.add(e);
        }
        JsonObject reply = wrap("achievements", achievements);
        reply.add("experiences", experiences);
        return reply;
    }

    private JsonElement rank(Call c) {
        List<JsonObject> ranked = ranked();
        JsonArray positions = new JsonArray();
        for (int i = 0; i < ranked.size(); i++) {
            // The top ten, then the user's own place if it is lower.
            if (i < 10 || ranked.get(i) == c.user) {
                JsonObject p = wrap("position", new JsonPrimitive(i + 1));
                p.add("nickname", ranked.get(i).get("nickname"));
                p.addProperty("trend", (int) num(ranked.get(i), "trend"));
                positions.add(p);
            }
        }
        return wrap("positions", positions);
    }

    private JsonElement goals(Call c) {
        // A JSON array: the call's callback is Callback<List<Goal>>.
        JsonArray out = new JsonArray();
        YearMonth now = YearMonth.now(ZoneOffset.UTC);
        for (JsonObject goal : list(data, "goals")) {
            YearMonth month = now.minusMonths(goal.remove("months_ago").getAsLong());
            goal.addProperty("month", month.toString());
            goal.addProperty("gatheredPoints", pointsIn(c.user, month));
            goal.addProperty("active", month.equals(now));
            out.add(goal);
        }
        return out;
    }

    private JsonElement rankings() {
        // One ranking a goal period, as goals() serves them: everyone by the points earned in that month.
        JsonArray out = new JsonArray();
        YearMonth now = YearMonth.now(ZoneOffset.UTC);
        for (JsonObject goal : list(data, "goals")) {
            YearMonth month = now.minusMonths(goal.get("months_ago").getAsLong());
            List<JsonObject> ranked = new ArrayList<>(users);
            ranked.sort(Comparator.comparingInt((JsonObject u) -> -pointsIn(u, month)).thenComparing(u -> str(u, "nickname")));
            JsonArray ranking = new JsonArray();
            for (JsonObject u : ranked) {
                JsonObject entry = wrap("id", new JsonPrimitive(users.indexOf(u) + 1));
                entry.add("email", u.get("email"));
                entry.add("name", u.get("nickname"));
                entry.addProperty("points", pointsIn(u, month));
                ranking.add(entry);
            }
            JsonObject view = wrap("id", goal.get("id"));
            view.add("title", goal.get("title"));
            view.addProperty("active", month.equals(now));
            view.add("ranking", ranking);
            out.add(view);
        }
        return out;
    }

    private JsonElement messages(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject m : mine(messages, c.user)) {
            JsonObject view = m.deepCopy();
            view.remove("email");
            out.add(view);
        }
        return wrap("messages", out);
    }

    private JsonObject message(Call c, String id) {
        for (JsonObject m : mine(messages, c.user)) {
            if (m.get("id").getAsString().equals(id)) return m;
        }
        throw fail(404, "Nie ma takiej wiadomości");
    }

    // State

    private JsonObject newUser(String email, String nickname) {
        JsonObject u = wrap("email", new JsonPrimitive(email));
        u.addProperty("nickname", nickname);
        u.addProperty("points", 0);
        u.addProperty("balance", 0.0);
        u.addProperty("trend", 0);
        u.addProperty("reservation_allowed", true);
        u.addProperty("fbLogged", false);
        u.addProperty("banned", false);
        users.add(u);
        return u;
    }

    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, u);
        JsonObject doer = u.deepCopy();
        PRIVATE.forEach(doer::remove);
        doerInfo(u).asMap().forEach(doer::add);
        doer.addProperty("auth_token", token);
        return wrap("doer", doer);
    }

    private JsonObject doerInfo(JsonObject u) {
        banned(u);
        JsonObject info = new JsonObject();
        for (String key : List.of("points", "balance", "banned", "banEndDate", "statusNote", "grade", "modifiers", "reservation_allowed")) {
            if (u.has(key)) info.add(key, u.get(key));
        }
        info.addProperty("ranking", ranked().indexOf(u) + 1);
        info.addProperty("rank_points", (int) num(u, "points"));
        return info;
    }

    private boolean banned(JsonObject u) {
        String end = str(u, "banEndDate");
        if (bool(u, "banned") && end != null && Instant.parse(end).toEpochMilli() < System.currentTimeMillis()) {
            u.addProperty("banned", false);
            u.remove("banEndDate");
        }
        return bool(u, "banned");
    }

    private void gcm(JsonObject u, String token) {
        if (token != null) u.addProperty("gcm_id", token);
    }

    private void realization(JsonObject u, Target t, long time, String status, String note, boolean credited, JsonObject answers) {
        JsonObject r = wrap("email", u.get("email"));
        r.addProperty("key", t.key);
        r.addProperty("time", time);
        r.add("title", t.job.get("title"));
        if (t.place != null) r.add("place", t.place);
        r.addProperty("statusName", status);
        r.addProperty("statusNote", note);
        r.addProperty("credited", credited);
        r.addProperty("points", credited ? t.job.get("points").getAsInt() : 0);
        r.addProperty("cash", credited ? num(t.job, "salary") : 0);
        r.add("answers", answers);
        realizations.add(r);
        if (credited) {
            u.addProperty("points", (int) num(u, "points") + t.job.get("points").getAsInt());
            credit(u, num(t.job, "salary"), str(t.job, "title"), time);
        }
    }

    private void credit(JsonObject u, double amount, String title, long time) {
        double balance = Math.round((num(u, "balance") + amount) * 100) / 100.0;
        u.addProperty("balance", balance);
        JsonObject op = wrap("email", u.get("email"));
        op.addProperty("id", ++nextId);
        op.addProperty("amount", amount);
        op.addProperty("title", title);
        op.addProperty("time", time);
        op.addProperty("balanceAfter", balance);
        wallet.add(op);
    }

    private JsonObject booking(String email, long at) {
        JsonObject b = wrap("email", new JsonPrimitive(email));
        b.addProperty("at", at);
        return b;
    }

    /** The live booking of a job at a place; one older than two hours has lapsed. */
    private JsonObject booking(String key) {
        JsonObject b = bookings.get(key);
        if (b != null && b.get("at").getAsLong() + BOOKING_TIME < System.currentTimeMillis()) bookings.remove(key);
        return bookings.get(key);
    }

    private boolean mine(JsonObject o, JsonObject u) {
        return str(u, "email").equalsIgnoreCase(str(o, "email"));
    }

    /** The user's entries, newest first. */
    private List<JsonObject> mine(List<JsonObject> all, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) if (mine(o, u)) out.add(0, o);
        return out;
    }

    private boolean done(JsonObject u, String key) {
        for (JsonObject r : mine(realizations, u)) if (key.equals(str(r, "key")) && bool(r, "credited")) return true;
        return false;
    }

    private int pointsIn(JsonObject u, YearMonth month) {
        int sum = 0;
        for (JsonObject r : mine(realizations, u)) {
            if (YearMonth.from(Instant.ofEpochMilli(r.get("time").getAsLong()).atZone(ZoneOffset.UTC)).equals(month)) {
                sum += r.get("points").getAsInt();
            }
        }
        return sum;
    }

    private List<JsonObject> ranked() {
        List<JsonObject> ranked = new ArrayList<>(users);
        ranked.sort(Comparator.comparingDouble((JsonObject u) -> -num(u, "points")).thenComparing(u -> str(u, "nickname")));
        return ranked;
    }

    private JsonObject user(String key, String value) {
        for (JsonObject u : users) if (value != null && value.equalsIgnoreCase(str(u, key))) return u;
        return null;
    }

    private Target target(Call c) {
        if (c.query.get("job_id") == null) throw fail(422, "Brak job_id");
        return target(Integer.parseInt(c.query.get("job_id")), integer(c.query.get("job_place_id")));
    }

    private Target target(int jobId, Integer placeId) {
        for (JsonObject job : jobs) {
            if (job.get("id").getAsInt() != jobId) continue;
            for (JsonObject place : places(job)) {
                if (place == null ? placeId == null : placeId != null && place.get("id").getAsInt() == placeId) {
                    return new Target(job, place, key(job, place));
                }
            }
            throw fail(404, "To zadanie nie ma takiego miejsca");
        }
        throw fail(404, "Nie ma takiego zadania");
    }

    /** The job's places; a job without places is done anywhere, as one entry with a null place. */
    private static List<JsonObject> places(JsonObject job) {
        List<JsonObject> places = list(job, "places");
        if (places.isEmpty()) places.add(null);
        return places;
    }

    private static String key(JsonObject job, JsonObject place) {
        return "/" + job.get("id").getAsInt() + "/" + (place == null ? "-" : place.get("id").getAsString());
    }

    // Transport

    private void image(HttpExchange ex) throws IOException {
        // The pictures the seed data names: a plain card coloured by its name.
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(ex.getRequestURI().getPath().hashCode() | 0x606060));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String host() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return params;
    }

    private static JsonObject doerOf(Call c) {
        return c.body.has("doer") ? c.body.getAsJsonObject("doer") : new JsonObject();
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (o.has(key)) o.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject().deepCopy()));
        return list;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonArray array(String text) {
        JsonArray a = new JsonArray();
        a.add(text);
        return a;
    }

    private static Fail fail(int status, String message) {
        return new Fail(status, wrap("error", new JsonPrimitive(message)));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static Double number(String text) {
        return text == null || text.isEmpty() ? null : Double.valueOf(text);
    }

    private static Integer integer(String text) {
        return text == null || text.isEmpty() ? null : Integer.valueOf(text);
    }

    private static String date(long millis) {
        return DATE.format(Instant.ofEpochMilli(millis));
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }
}
