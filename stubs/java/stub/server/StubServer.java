/*
 * Stand-in for the manga reader's API server, which can't be had here. It answers every call of
 * moe.telnefen.bulumanga.v2.net.RetrofitHelper.Api, under "/" (main) and "/fallback/" (fallback),
 * from the small catalogue in stubs/catalogue.json, and computes each answer from it: search and
 * hints filter by the query, lists page and sort, rankings order by score, counts are counted.
 * Covers and pages are generated solid PNGs; the upgrade APK is a small generated zip.
 * Start, from the project folder (port 8760 unless one is given):
 *   mvn -q -o compile && mvn -q -o exec:java -Dexec.mainClass=stub.server.StubServer [-Dexec.args=PORT]
 * Tests start it in-process with StubServer.start(0), on a free port.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {
    public static final int DEFAULT_PORT = 8760;
    static final int PAGE_SIZE = 4;

    private final HttpServer server;
    private final JsonObject catalogue;
    private final List<JsonObject> mangas = new ArrayList<>();
    // What the app reported, kept for this run only.
    private final Map<String, Integer> likes = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final List<JsonObject> readingRecords = new ArrayList<>();
    private final List<JsonObject> upgradeReports = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private byte[] apk;

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in server on http://127.0.0.1:" + stub.getPort() + "/ and /fallback/");
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream("stubs/catalogue.json"), StandardCharsets.UTF_8)) {
            catalogue = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement m : catalogue.getAsJsonArray("manga")) {
            mangas.add(m.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.startsWith("/fallback/")) {
            path = path.substring("/fallback".length());
        }
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            query.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Object answer;
        try {
            answer = answer(path.split("/"), query, body, host);
        } catch (RuntimeException e) {
            answer = null;
        }
        byte[] bytes;
        String contentType = "application/json; charset=utf-8";
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            contentType = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
        } else if (answer != null) {
            bytes = new Gson().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = ("{\"error\":\"not found: " + path + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Routes "/buluV2/..." paths; null when nothing answers. */
    private Object answer(String[] p, Map<String, String> q, byte[] body, String host) throws IOException {
        if (p.length < 3 || !p[1].equals("buluV2")) {
            return null;
        }
        String lang = q.get("lang");
        switch (p[2]) {
            case "feature":
                return feature(lang, host);
            case "languages":
                return languages();
            case "search":
                if (p.length > 3 && p[3].equals("like")) {
                    String key = q.get("sid") + ":" + q.get("mangaId");
                    likes.put(key, likes.containsKey(key) ? likes.get(key) + 1 : 1);
                    return count("likes", likes.get(key));
                }
                return searchResult(search(q.get("q"), lang), page(q.get("page")), q.get("q") + ":" + lang, host);
            case "ranking":
                return searchResult(ordered(inLanguage(lang), "score"), page(q.get("page")), "ranking:" + lang, host);
            case "hint":
                return hints(q.get("q"));
            case "manga":
                JsonObject manga = manga(Integer.parseInt(p[3]));
                if (manga == null) {
                    return null;
                }
                if (p.length > 5 && p[4].equals("chapter")) {
                    return pages(manga, source(manga, q.get("source")), Integer.parseInt(p[5]), host);
                }
                return mangaJson(manga, q.get("source"), host);
            case "categories":
                return categories(p[3], lang, host);
            case "list":
                return list(p, lang, q.get("sort"), host);
            case "author":
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject m : inLanguage(lang)) {
                    if (str(m, "author").equals(q.get("author"))) {
                        found.add(m);
                    }
                }
                return mangaList(found, 1, Integer.MAX_VALUE, host);
            case "device":
                JsonObject device = parseJson(body);
                devices.put(str(device, "deviceId"), device);
                return count("devices", devices.size());
            case "stats":
                JsonObject record = parseJson(body);
                readingRecords.add(record);
                long minutes = 0;
                for (JsonObject r : readingRecords) {
                    if (r.get("mangaId").equals(record.get("mangaId"))) {
                        minutes += r.get("minutes").getAsLong();
                    }
                }
                JsonObject stats = count("records", readingRecords.size());
                stats.addProperty("minutes", minutes);
                return stats;
            case "upgrade":
                if (p.length == 3) {
                    JsonObject config = catalogue.getAsJsonObject("upgrade").deepCopy();
                    config.addProperty("fileSize", apk().length);
                    config.addProperty("url", host + "buluV2/upgrade/apk");
                    return config;
                } else if (p[3].equals("apk")) {
                    return apk();
                } else if (p[3].equals("report")) {
                    upgradeReports.add(parseJson(body));
                    return count("reports", upgradeReports.size());
                }
                return null;
            case "image":
                // cover/<mangaId>.png or page/<mangaId>/<source>/<chapterId>/<num>.png, for what the catalogue holds
                JsonObject owner = manga(Integer.parseInt(p[4].replace(".png", "")));
                if (owner != null && p[3].equals("cover")) {
                    return image(String.join("/", p), 150, 200);
                }
                JsonArray pages = owner == null || !str(source(owner, p[5]), "source").equals(p[5]) ? null
                        : pages(owner, source(owner, p[5]), Integer.parseInt(p[6]), host);
                int num = Integer.parseInt(p[7].replace(".png", ""));
                return pages != null && num >= 1 && num <= pages.size() ? image(String.join("/", p), 360, 540) : null;
            default:
                return null;
        }
    }

    private JsonArray feature(String lang, String host) {
        JsonArray entries = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("features")) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            if (section.has("shortcuts")) {
                for (JsonElement title : section.remove("shortcuts").getAsJsonArray()) {
                    JsonObject item = new JsonObject();
                    item.add("title", title);
                    items.add(item);
                }
            } else {
                List<JsonObject> chosen = ordered(inLanguage(lang), str(section, "order"));
                for (JsonObject m : chosen.subList(0, Math.min(chosen.size(), section.get("count").getAsInt()))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("title", str(m, "name"));
                    item.addProperty("lastestChapter", latestChapter(m, source(m, null)));
                    item.addProperty("imgLink", host + "buluV2/image/cover/" + m.get("mangaId") + ".png");
                    item.addProperty("refType", "manga");
                    item.addProperty("href", m.get("mangaId").getAsString());
                    items.add(item);
                }
            }
            section.remove("order");
            section.remove("count");
            section.add("items", items);
            // A section with nothing to show is left out.
            if (items.size() > 0) {
                entries.add(section);
            }
        }
        return entries;
    }

    private JsonArray languages() {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("languages")) {
            JsonObject language = e.getAsJsonObject().deepCopy();
            language.addProperty("numOfManga", String.valueOf(inLanguage(str(language, "code")).size()));
            list.add(language);
        }
        return list;
    }

    private List<JsonObject> search(String query, String lang) {
        List<JsonObject> found = new ArrayList<>();
        String needle = query == null ? "" : query.toLowerCase(Locale.ROOT);
        for (JsonObject m : ordered(inLanguage(lang), "score")) {
            if (str(m, "name").toLowerCase(Locale.ROOT).contains(needle)
                    || str(m, "author").toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(m);
            }
        }
        return found;
    }

    /** A SearchResult: total, the session id of this query and one page of SearchDetail. */
    private JsonObject searchResult(List<JsonObject> found, int page, String session, String host) {
        JsonObject answer = new JsonObject();
        answer.addProperty("total", found.size());
        answer.addProperty("sid", Integer.toHexString(session.hashCode()));
        JsonArray result = new JsonArray();
        for (JsonObject m : page(found, page, PAGE_SIZE)) {
            JsonObject detail = new JsonObject();
            detail.add("id", m.get("mangaId"));
            detail.add("name", m.get("name"));
            detail.add("author", m.get("author"));
            detail.add("ongoingStatus", m.get("ongoingStatus"));
            detail.addProperty("coverPictureLink", host + "buluV2/image/cover/" + m.get("mangaId") + ".png");
            result.add(detail);
        }
        answer.add("result", result);
        return answer;
    }

    private JsonObject hints(String query) {
        Set<String> names = new LinkedHashSet<>();
        String needle = query == null ? "" : query.toLowerCase(Locale.ROOT);
        for (JsonObject m : ordered(mangas, "score")) {
            for (String name : new String[] {str(m, "name"), str(m, "author")}) {
                if (name.toLowerCase(Locale.ROOT).contains(needle)) {
                    names.add(name);
                }
            }
        }
        JsonArray arr = new JsonArray();
        for (String name : names) {
            JsonObject hint = new JsonObject();
            hint.addProperty("name", name);
            arr.add(hint);
        }
        JsonObject answer = new JsonObject();
        answer.add("arr", arr);
        return answer;
    }

    /** A Manga with the chapters of the given source (the first source when none or unknown). */
    private JsonObject mangaJson(JsonObject m, String sourceName, String host) throws IOException {
        JsonObject source = source(m, sourceName);
        String lang = str(m, "language");
        JsonObject manga = new JsonObject();
        for (String key : new String[] {"mangaId", "name", "author", "language", "ongoingStatus", "score", "summary"}) {
            manga.add(key, m.get(key));
        }
        manga.add("source", source.get("source"));
        manga.addProperty("lastUpdate", LocalDate.parse(str(m, "lastUpdate")).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        List<String> genres = new ArrayList<>();
        for (JsonElement genre : m.getAsJsonArray("genres")) {
            genres.add(genre.getAsString());
        }
        manga.addProperty("genre", String.join(", ", genres));
        manga.addProperty("coverPictureLink", host + "buluV2/image/cover/" + m.get("mangaId") + ".png");
        manga.addProperty("sourceWithLanguage", str(source, "source") + " (" + lang + ")");
        manga.addProperty("latestChapter", latestChapter(m, source));
        JsonArray sources = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("sources")) {
            JsonObject compatible = new JsonObject();
            compatible.add("source", e.getAsJsonObject().get("source"));
            compatible.addProperty("sourceWithLanguage", str(e.getAsJsonObject(), "source") + " (" + lang + ")");
            sources.add(compatible);
        }
        manga.add("compatibleSourceList", sources);
        JsonArray chapters = new JsonArray();
        int mangaId = m.get("mangaId").getAsInt();
        for (int n = 1; n <= source.get("chapters").getAsInt(); n++) {
            JsonObject c = m.getAsJsonArray("chapters").get(n - 1).getAsJsonObject();
            JsonObject chapter = new JsonObject();
            chapter.addProperty("chapterId", mangaId * 100 + n);
            chapter.addProperty("mangaId", mangaId);
            chapter.addProperty("title", "Chapter " + n);
            chapter.addProperty("wholeTitle", "Chapter " + n + ": " + str(c, "title"));
            long size = 0;
            for (JsonElement page : pages(m, source, mangaId * 100 + n, host)) {
                size += image(pageKey(m, source, mangaId * 100 + n, page.getAsJsonObject().get("num").getAsInt()), 360, 540).length;
            }
            chapter.addProperty("size", size);
            chapters.add(chapter);
        }
        manga.add("chapters", chapters);
        return manga;
    }

    /** The pages of a chapter of this source, or null for a chapter the source doesn't have. */
    private JsonArray pages(JsonObject m, JsonObject source, int chapterId, String host) {
        int n = chapterId - m.get("mangaId").getAsInt() * 100;
        if (n < 1 || n > source.get("chapters").getAsInt()) {
            return null;
        }
        JsonArray pages = new JsonArray();
        int count = m.getAsJsonArray("chapters").get(n - 1).getAsJsonObject().get("pages").getAsInt();
        for (int num = 1; num <= count; num++) {
            JsonObject page = new JsonObject();
            page.addProperty("num", num);
            page.addProperty("link", host + pageKey(m, source, chapterId, num).substring(1));
            pages.add(page);
        }
        return pages;
    }

    private static String pageKey(JsonObject m, JsonObject source, int chapterId, int num) {
        return "/buluV2/image/page/" + m.get("mangaId") + "/" + str(source, "source") + "/" + chapterId + "/" + num + ".png";
    }

    /** Categories of this type with manga in this language; each shows its best-scored cover. */
    private JsonObject categories(String type, String lang, String host) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            String href = c.has("genre") ? "/buluV2/list/c/" + str(c, "genre") : str(c, "href");
            List<JsonObject> members = listMembers(href.split("/"), lang, "score");
            if (!str(c, "type").equals(type) || members.isEmpty()) {
                continue;
            }
            JsonObject category = new JsonObject();
            category.add("title", c.get("title"));
            category.addProperty("href", href);
            category.addProperty("imageLink", host + "buluV2/image/cover/" + members.get(0).get("mangaId") + ".png");
            list.add(category);
        }
        JsonObject answer = new JsonObject();
        answer.add("categories", list);
        return answer;
    }

    /** /buluV2/list/m/{ranking|latest|completed}/{page} and /buluV2/list/c/{genre}/{page}. */
    private JsonObject list(String[] p, String lang, String sort, String host) throws IOException {
        List<JsonObject> members = listMembers(p, lang, sort);
        return members == null ? null : mangaList(members, page(p.length > 5 ? p[5] : null), PAGE_SIZE, host);
    }

    private List<JsonObject> listMembers(String[] p, String lang, String sort) {
        if (p.length < 5) {
            return null;
        }
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject m : inLanguage(lang)) {
            boolean completed = str(m, "ongoingStatus").equals("Completed");
            if (p[3].equals("c") ? m.getAsJsonArray("genres").toString().contains("\"" + p[4] + "\"")
                    && (!"completed".equals(sort) || completed)
                    : !p[4].equals("completed") || completed) {
                members.add(m);
            }
        }
        // Rankings order by score and the latest list by update date, whatever the sort.
        if (p[4].equals("ranking")) {
            return ordered(members, "score");
        } else if (p[4].equals("latest")) {
            return ordered(members, "lastUpdate");
        } else if (p[3].equals("m") && !p[4].equals("completed")) {
            return null;
        }
        return ordered(members, "lastupdate".equals(sort) ? "lastUpdate" : "score");
    }

    /** A manga list: the total count and one page of Manga. */
    private JsonObject mangaList(List<JsonObject> all, int page, int pageSize, String host) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonObject m : page(all, page, pageSize)) {
            list.add(mangaJson(m, null, host));
        }
        JsonObject answer = count("total", all.size());
        answer.add("mangas", list);
        return answer;
    }

    private List<JsonObject> inLanguage(String lang) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : mangas) {
            if (lang == null || lang.isEmpty() || str(m, "language").equals(lang)) {
                found.add(m);
            }
        }
        return found;
    }

    /** Highest score or newest update first. */
    private static List<JsonObject> ordered(List<JsonObject> list, final String key) {
        List<JsonObject> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return key.equals("score") ? Double.compare(b.get(key).getAsDouble(), a.get(key).getAsDouble())
                        : str(b, key).compareTo(str(a, key));
            }
        });
        return sorted;
    }

    private static <T> List<T> page(List<T> list, int page, int pageSize) {
        int from = (int) Math.min((long) (page - 1) * pageSize, list.size());
        return list.subList(from, (int) Math.min((long) from + pageSize, list.size()));
    }

    private static int page(String page) {
        return page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
    }

    private JsonObject manga(int mangaId) {
        for (JsonObject m : mangas) {
            if (m.get("mangaId").getAsInt() == mangaId) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject source(JsonObject m, String name) {
        JsonArray sources = m.getAsJsonArray("sources");
        for (JsonElement e : sources) {
            if (str(e.getAsJsonObject(), "source").equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return sources.get(0).getAsJsonObject();
    }

    private static String latestChapter(JsonObject m, JsonObject source) {
        return "Chapter " + source.get("chapters").getAsInt();
    }

    /** A solid PNG whose colour follows its path, so that covers and pages tell apart. */
    private byte[] image(String key, int width, int height) throws IOException {
        byte[] png = images.get(key);
        if (png == null) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            int rgb = java.awt.Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            images.put(key, png);
        }
        return png;
    }

    /** The upgrade package: a small zip that names the version it stands for. */
    private byte[] apk() throws IOException {
        if (apk == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("assets/upgrade.txt"));
                zip.write(("Stand-in upgrade package, version " + catalogue.getAsJsonObject("upgrade").get("versionName").getAsString())
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            apk = bytes.toByteArray();
        }
        return apk;
    }

    private static JsonObject count(String key, int count) {
        JsonObject answer = new JsonObject();
        answer.addProperty(key, count);
        return answer;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject parseJson(byte[] body) {
        return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
