// Stand-in for the library's server, which can't be had here: a MockWebServer whose dispatcher answers
// the app's API from stubs/data.json, computing each answer from the request.
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    public final JSONObject data;
    public final Map<String, JSONObject> books = new LinkedHashMap<>();
    public final Map<String, List<JSONObject>> sections = new HashMap<>();
    // Users by e-mail: the known ones, then the registered with their posted fields (a file as "<size> bytes").
    public final Map<String, Map<String, String>> registered = new HashMap<>();
    public final Map<String, JSONObject> sessions = new HashMap<>();
    public final Set<String> borrowed = new HashSet<>();

    public BookServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), "UTF-8"));
        JSONArray list = data.getJSONArray("books");
        for (int i = 0; i < list.length(); i++) books.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        JSONObject users = data.getJSONObject("users");
        for (String key : iterable(users.keys())) registered.put(users.getJSONObject(key).getString("email"), new HashMap<>());
        JSONObject sectionData = data.getJSONObject("sections");
        for (String id : iterable(sectionData.keys())) {
            JSONObject section = sectionData.getJSONObject(id);
            List<JSONObject> rows = new ArrayList<>();
            JSONArray ids = section.optJSONArray("books");
            for (int i = 0; ids != null && i < ids.length(); i++) rows.add(books.get(ids.getString(i)));
            // A long section is given by its size: its books are numbered after its title.
            for (int i = 1; i <= section.optInt("generate"); i++) {
                JSONObject book = new JSONObject().put("id", id + "-" + i).put("title", section.getString("title") + " " + i)
                        .put("author", "Tim " + section.getString("title")).put("publisher", "Pustaka").put("text", "");
                books.put(book.getString("id"), book);
                rows.add(book);
            }
            sections.put(id, rows);
        }
        server.setDispatcher(this);
        server.start();
    }

    public String url() {
        return server.url("/").toString().replaceFirst("/$", "");
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            List<String> path = request.getRequestUrl().pathSegments();
            int api = path.indexOf("wl");
            if (api < 0) return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png"))));
            String name = path.get(api + 1), arg = path.size() > api + 2 ? path.get(api + 2) : null;
            String token = request.getHeader("token");
            Map<String, String> form = form(request);
            switch (name) {
                case "config": {
                    JSONObject config = new JSONObject(data.getJSONObject("config").toString());
                    return json(config.put("url_logo_login", url() + "/logo/login.png").put("url_logo", url() + "/logo/head.png"));
                }
                case "autoLogin": {
                    JSONObject user = data.getJSONObject("users").optJSONObject(arg);
                    if (user == null) return json(answer(400, "Kunci masuk tidak dikenal"));
                    String newToken = UUID.randomUUID().toString();
                    sessions.put(newToken, user);
                    return json(answer(200, "OK").put("data", new JSONObject(user.toString()).put("token", newToken).put("url_foto", url() + "/logo/head.png")));
                }
                case "listHomepageDetail": {
                    List<JSONObject> rows = sections.get(form.get("id_homepage"));
                    if (rows == null) return json(answer(400, "Seksi tidak ditemukan").put("total", 0));
                    int limit = Integer.parseInt(form.get("limit")), from = (Integer.parseInt(form.get("page")) - 1) * limit;
                    return list(rows.subList(Math.min(from, rows.size()), Math.min(from + limit, rows.size())), rows.size());
                }
                case "search": {
                    String keyword = form.get("keyword");
                    Pattern word = Pattern.compile("\\b" + Pattern.quote(keyword) + "\\b", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    List<JSONObject> rows = new ArrayList<>();
                    for (JSONObject book : books.values()) {
                        String generic = book.getString("title") + "\n" + book.getString("author") + "\n" + book.getString("publisher");
                        if ("WORD".equals(form.get("type")) ? word.matcher(book.getString("text")).find()
                                : generic.toLowerCase().contains(keyword.toLowerCase())) rows.add(book);
                    }
                    return list(rows, rows.size());
                }
                case "register": {
                    String email = form.get("email");
                    if (registered.containsKey(email)) return json(answer(400, "Email sudah terdaftar"));
                    registered.put(email, form);
                    return json(answer(200, "Pendaftaran berhasil"));
                }
                case "borrow": {
                    if (!sessions.containsKey(token)) return json(answer(403, "Sesi berakhir"));
                    borrowed.add(token + "/" + form.get("id"));
                    return json(answer(200, "Buku dipinjam"));
                }
                case "countRelated":
                    return json(answer(200, "OK").put("count", related(form).size()));
                case "listRelated": {
                    List<JSONObject> rows = related(form);
                    return list(rows, rows.size());
                }
                case "shareBook":
                    return json(answer(200, "OK").put("url", url() + "/book/" + form.get("id")));
                case "content": {
                    if (!borrowed.contains(token + "/" + arg)) return json(answer(403, "Buku belum dipinjam")).setResponseCode(403);
                    return new MockResponse().setBody(books.get(arg).getString("text"));
                }
            }
            return new MockResponse().setResponseCode(404);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new MockResponse().setResponseCode(500);
        }
    }

    private List<JSONObject> related(Map<String, String> form) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject book : books.values())
            if (book.getString("author").equals(form.get("author")) && !book.getString("id").equals(form.get("id"))) rows.add(book);
        return rows;
    }

    // Fields of a url-encoded or multipart body.
    private static Map<String, String> form(RecordedRequest request) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = request.getHeader("Content-Type");
        if (type == null) return form;
        MediaType media = MediaType.get(type);
        if (!media.subtype().equals("form-data")) {
            HttpUrl fields = HttpUrl.get("http://form/?" + request.getBody().readUtf8());
            for (String name : fields.queryParameterNames()) form.put(name, fields.queryParameter(name));
            return form;
        }
        try (MultipartReader reader = new MultipartReader(request.getBody(), media.parameter("boundary"))) {
            for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
                String disposition = part.headers().get("Content-Disposition");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(disposition);
                name.find();
                form.put(name.group(1), disposition.contains("filename=") ? part.body().readByteString().size() + " bytes" : part.body().readUtf8());
            }
        }
        return form;
    }

    private static JSONObject answer(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static MockResponse list(List<JSONObject> rows, int total) throws JSONException {
        return json(answer(200, "OK").put("total", total).put("data", new JSONArray(rows)));
    }

    private static MockResponse json(JSONObject json) {
        return new MockResponse().setBody(json.toString());
    }

    private static <T> Iterable<T> iterable(java.util.Iterator<T> iterator) {
        return () -> iterator;
    }
}
