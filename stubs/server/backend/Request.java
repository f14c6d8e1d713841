// Part of the backend stand-in: replaces the real lianyingManagerApi server for runs and tests.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One parsed call: query string, urlencoded body and multipart/form-data, all UTF-8. Uploaded
 * files are saved in the backend's upload folder; their value is the path "/upload/<name>".
 */
public final class Request {
    private static final AtomicLong UPLOADS = new AtomicLong();
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    public final String method;
    /** Route key, the path after the api prefix, e.g. "member/login". */
    public final String path;
    /** Text fields (query + body) in arrival order; a name may repeat. */
    public final Map<String, List<String>> fields = new LinkedHashMap<>();
    /** File fields: name -> stored paths "/upload/<name>". */
    public final Map<String, List<String>> files = new LinkedHashMap<>();

    public Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    public String param(String name) { return first(fields, name); }
    public String param(String name, String def) { String v = param(name); return v == null ? def : v; }
    public List<String> params(String name) { return all(fields, name); }
    public String file(String name) { return first(files, name); }
    public List<String> files(String name) { return all(files, name); }
    public void add(String name, String value) { add(fields, name, value); }

    public long longParam(String name, long def) {
        try {
            return Long.parseLong(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The rows of the page that pageNum (from 1) and pageSize (default defaultSize) ask for. */
    public <T> List<T> page(List<T> rows, long defaultSize) {
        long num = Math.max(1, longParam("pageNum", 1)), size = Math.max(1, longParam("pageSize", defaultSize));
        int from = (int) Math.min(rows.size(), (num - 1) * size), to = (int) Math.min(rows.size(), from + size);
        return new ArrayList<>(rows.subList(from, to));
    }

    @Override
    public String toString() {
        return method + " " + path + " " + fields + (files.isEmpty() ? "" : " files=" + files);
    }

    private static String first(Map<String, List<String>> m, String name) {
        List<String> v = m.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static List<String> all(Map<String, List<String>> m, String name) {
        List<String> v = m.get(name);
        return v == null ? Collections.<String>emptyList() : v;
    }

    private static void add(Map<String, List<String>> m, String name, String value) {
        List<String> v = m.get(name);
        if (v == null) m.put(name, v = new ArrayList<>());
        v.add(value);
    }

    static Request parse(HttpExchange ex, String key, File uploadDir) throws IOException {
        Request r = new Request(ex.getRequestMethod(), key);
        r.addForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            r.addMultipart(body, boundary(type), uploadDir);
        } else if (body.length > 0 && (lower.isEmpty() || lower.contains("x-www-form-urlencoded"))) {
            r.addForm(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private void addForm(String form) {
        if (form == null) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String boundary(String type) {
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) return p.substring(9).replaceAll("^\"|\"$", "");
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    private void addMultipart(byte[] body, String boundary, File uploadDir) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delim, 0), next; pos >= 0; pos = next) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            if ((next = indexOf(body, delim, start)) < 0) break;
            int end = next;
            if (end > start && body[end - 1] == '\n') end--;
            if (end > start && body[end - 1] == '\r') end--;
            addPart(body, start, end, uploadDir);
        }
    }

    private void addPart(byte[] body, int start, int end, File uploadDir) throws IOException {
        int sep = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (sep < 0 || sep > end) return;
        String disposition = "";
        for (String h : new String(body, start, sep - start, StandardCharsets.UTF_8).split("\r\n")) {
            if (h.toLowerCase().startsWith("content-disposition:")) disposition = h;
        }
        Matcher name = NAME.matcher(disposition), filename = FILENAME.matcher(disposition);
        int data = sep + 4;
        if (!name.find()) return;
        if (!filename.find()) {
            add(name.group(1), new String(body, data, end - data, StandardCharsets.UTF_8));
        } else if (end > data || !filename.group(1).isEmpty()) {
            String original = filename.group(1);
            String ext = original.lastIndexOf('.') < 0 ? "" : original.substring(original.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
            String stored = System.currentTimeMillis() + "_" + UPLOADS.incrementAndGet() + (ext.length() > 1 ? ext : "");
            Files.write(new File(uploadDir, stored).toPath(), Arrays.copyOfRange(body, data, end));
            add(files, name.group(1), "/upload/" + stored);
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
