/*
 * Replacement for the app's API server and config server, which can't be had here: a small JDK
 * HttpServer on 127.0.0.1 that serves every path the app calls, computed from the request and the
 * book catalogue in catalogue.json (the config comes from sddesc.json). Point the app at it with
 * System.setProperty(HttpHelper.SERVER_PROPERTY, server.baseUrl()).
 */
package novelserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NovelServer {
    private final HttpServer mServer;
    private final List<Book> mBooks;
    private final AtomicInteger mNextUserId = new AtomicInteger(10001);
    private final Gson mGson = new Gson();

    /** The requests served so far, as "path?params", the newest last. */
    public final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    static class Book {
        int bookId;
        String fid;
        String bookName;
        String author;
        String description;
        String picUrl;
        String categoryName;
        String score;
        int canRead;
    }

    public NovelServer() throws IOException {
        mBooks = Arrays.asList(mGson.fromJson(resource("catalogue.json"), Book[].class));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                Map<String, String> params = parse(query);
                params.putAll(parse(body));
                String path = exchange.getRequestURI().getPath();
                mRequests.add(path + "?" + params);
                String answer = answer(path, params);
                byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        mServer.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private String answer(String path, Map<String, String> params) throws IOException {
        String query = params.get("query");
        String fid = "/h5/api/recommon_daily".equals(path) ? params.get("F") : params.get("fid");
        List<Book> books = new ArrayList<Book>();
        for (Book book : mBooks) {
            boolean byQuery = query != null && !query.isEmpty()
                    && (book.bookName.contains(query) || book.author.contains(query));
            if (book.fid.equals(fid) || byQuery) {
                books.add(book);
            }
        }
        Collections.sort(books, new Comparator<Book>() {
            @Override
            public int compare(Book a, Book b) {
                return b.score.compareTo(a.score);
            }
        });
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        switch (path) {
            case "/sddesc.json":
                return resource("sddesc.json");
            case "/api/user/register":
                data.put("userId", String.valueOf(mNextUserId.getAndIncrement()));
                return ok(data);
            case "/h5/api/search":
                if (query == null || query.isEmpty()) {
                    return fail("no query");
                }
                data.put("data", books);
                return ok(data);
            case "/h5/api/readmore":
            case "/h5/api/recommon_daily":
                if (books.isEmpty()) {
                    return fail("no books for " + fid);
                }
                data.put("bangdanid", path.substring(path.lastIndexOf('/') + 1) + "_" + fid);
                data.put("bangdanName", "LM".equals(fid) ? "男生精选" : "女生精选");
                data.put("books", books);
                return ok(data);
            case "/api/searchkeys":
            case "/h5/api/searchInput":
                if (books.isEmpty()) {
                    return fail("no words");
                }
                List<String> words = new ArrayList<String>();
                for (Book book : books) {
                    if (query == null || book.bookName.contains(query)) {
                        words.add(book.bookName);
                    }
                }
                return ok(words);
            default:
                return null;
        }
    }

    private String ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", "ok");
        answer.put("msg", "");
        answer.put("data", data);
        return mGson.toJson(answer);
    }

    private String fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", "fail");
        answer.put("msg", msg);
        return mGson.toJson(answer);
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "utf-8"), URLDecoder.decode(value, "utf-8"));
            }
        }
        return params;
    }

    private static String resource(String name) throws IOException {
        return new String(readAll(NovelServer.class.getResourceAsStream(name)), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
