// Stand-in for the app's own servers: plain JDK HTTP on 127.0.0.1, state in memory for one run.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/** Call start() for a running server with empty state, stop() to close it. */
public class StubServer {
    /** Every port the app's URLs name (203.0.113.10:8015 comes here through the proxy setting). */
    public static final int[] PORTS = {2048, 7786, 8015, 8025, 8052, 8065, 8882, 8997};
    static final Charset UTF8 = Charset.forName("UTF-8");

    interface Handler { Reply on(Req r) throws Exception; }

    static class Req {
        String method, path, host;
        final Map<String, String> q = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String get(String k) { String v = q.get(k); return v == null || v.equals("null") ? "" : v; }
        String base() { return "http://" + host; }
    }

    static class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    static class Hist { Date date = new Date(); int money; String sku, log; }
    static class Photo { int id; byte[] data; String ext; Date time = new Date(); }

    static class Account {
        int no, gender, marriage = 1, balance;
        String user, password, birthday, chatUser, chatPassword;
        String nick = "", name = "", email = "", address = "", phone = "", qq = "", city = "", intro = "";
        byte[] portrait; String portraitExt; long portraitTime;
        boolean joined = true, wonLottery;
        final List<Hist> history = new ArrayList<Hist>();
        final Set<String> duties = new HashSet<String>();
        final Map<String, String> data = new LinkedHashMap<String, String>();
        final List<Photo> photos = new ArrayList<Photo>();
        final List<String[]> lovers = new ArrayList<String[]>();
    }

    /** Accounts by user name, in the order they registered (Account.no is the position + 1). */
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final List<Account> byNo = new ArrayList<Account>();
    /** Password mails that GetPassword.aspx has "sent", for a test to read. */
    public final List<String> outbox = new ArrayList<String>();
    /** The lottery switch that stuer.js serves. */
    public volatile boolean lotteryOpen = true;
    int photoSeq;
    final long started = System.currentTimeMillis();
    Coins coins;

    private final Map<Integer, Map<String, Handler>> routes = new HashMap<Integer, Map<String, Handler>>();
    private final List<HttpServer> servers = new ArrayList<HttpServer>();

    /** Waits up to two minutes while another run on this machine holds the ports. */
    public static StubServer start() throws IOException {
        for (long end = System.currentTimeMillis() + 120000; ; ) {
            try {
                return open();
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                try { Thread.sleep(200); } catch (InterruptedException x) { throw e; }
            }
        }
    }

    private static StubServer open() throws IOException {
        final StubServer s = new StubServer();
        new Users(s); s.coins = new Coins(s); new Pages(s); new Face(s);
        try {
            for (final int port : PORTS) {
                HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 50);
                hs.createContext("/", ex -> s.serve(port, ex));
                hs.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-" + port); t.setDaemon(true); return t; }));
                hs.start();
                s.servers.add(hs);
            }
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    public void stop() {
        for (HttpServer hs : servers) {
            hs.stop(0);
            ((ExecutorService) hs.getExecutor()).shutdownNow();
        }
        servers.clear();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on 127.0.0.1, ports " + Arrays.toString(PORTS));
    }

    void on(int port, String path, Handler h) {
        Map<String, Handler> m = routes.get(port);
        if (m == null) routes.put(port, m = new HashMap<String, Handler>());
        m.put(path.toLowerCase(Locale.ROOT), h);
    }

    /** An exact path, else the longest registered folder ("/x/") the path lies in. */
    private Handler find(int port, String path) {
        Map<String, Handler> m = routes.get(port);
        String p = path.toLowerCase(Locale.ROOT), best = null;
        if (m.containsKey(p)) return m.get(p);
        for (String k : m.keySet())
            if (k.length() > 1 && k.endsWith("/") && p.startsWith(k) && (best == null || k.length() > best.length())) best = k;
        return best == null ? null : m.get(best);
    }

    private void serve(int port, HttpExchange ex) throws IOException {
        Reply rep;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host != null ? host : "127.0.0.1:" + port;
            query(ex.getRequestURI().getRawQuery(), r.q);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
            if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && b.find()) multipart(body, b.group(1), r.parts);
            Handler h = r.path == null ? null : find(port, r.path);
            synchronized (this) { rep = h == null ? page(404, "没有这个页面") : h.on(r); }
        } catch (Exception e) {
            rep = new Reply(500, "text/plain; charset=utf-8", ("error: " + e).getBytes(UTF8));
        }
        ex.getResponseHeaders().set("Content-Type", rep.type);
        rep = range(ex, rep);
        ex.sendResponseHeaders(rep.status, rep.body.length == 0 ? -1 : rep.body.length);
        OutputStream os = ex.getResponseBody();
        os.write(rep.body);
        os.close();
    }

    /** The part a "Range: bytes=a-b" header asks of a whole reply (206), as the app's multi-thread download fetches its blocks. */
    static Reply range(HttpExchange ex, Reply rep) {
        Matcher m = Pattern.compile("bytes=(\\d{0,18})-(\\d{0,18})").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (rep.status != 200 || !m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) return rep;
        long n = rep.body.length, from = m.group(1).isEmpty() ? Math.max(0, n - Long.parseLong(m.group(2))) : Long.parseLong(m.group(1));
        long to = m.group(1).isEmpty() || m.group(2).isEmpty() ? n - 1 : Math.min(n - 1, Long.parseLong(m.group(2)));
        ex.getResponseHeaders().set("Content-Range", from > to ? "bytes */" + n : "bytes " + from + "-" + to + "/" + n);
        return from > to ? new Reply(416, rep.type, new byte[0]) : new Reply(206, rep.type, Arrays.copyOfRange(rep.body, (int) from, (int) to + 1));
    }

    // ---------------------------------------------------------------- replies and parsing

    static Reply text(Object s) { return new Reply(200, "text/plain; charset=utf-8", String.valueOf(s).getBytes(UTF8)); }
    static Reply xml(String s) { return new Reply(200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + s).getBytes(UTF8)); }
    static Reply json(String s) { return new Reply(200, "application/json; charset=utf-8", s.getBytes(UTF8)); }
    static Reply file(String ext, byte[] b) { return b == null ? page(404, "没有这个文件") : new Reply(200, "jpg".equals(ext) ? "image/jpeg" : "apk".equals(ext) ? "application/vnd.android.package-archive" : "image/" + ext, b); }
    static Reply page(int status, String body) {
        return new Reply(status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>").getBytes(UTF8));
    }

    /** One XML attribute, e.g. at("User", "a&b") is ' User="a&amp;b"'. */
    static String at(String name, Object v) {
        String s = v == null ? "" : String.valueOf(v);
        return " " + name + "=\"" + s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;") + "\"";
    }

    static String js(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static void query(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            if (!k.isEmpty() && !into.containsKey(dec(k))) into.put(dec(k), dec(v));
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void multipart(byte[] body, String boundary, Map<String, byte[]> parts) {
        byte[] delim = ("--" + boundary).getBytes(UTF8), gap = "\r\n\r\n".getBytes(UTF8);
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int head = pos + delim.length, data = indexOf(body, gap, head), next = data < 0 ? -1 : indexOf(body, delim, data + 4);
            if (next < 0) return;
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(body, head, data - head, UTF8));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, data + 4, Math.max(data + 4, next - 2)));
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- the app's CryptLib protocol

    /**
     * Reads a `p` parameter the way the app's CryptLib writes it:
     * Base64 of AES/CBC/PKCS5Padding; the key string's UTF-8 bytes fill a 32-byte AES key and the IV string's a
     * 16-byte IV, zero-padded when shorter, cut when longer. MoneyServer's key is CryptLib.SHA256("KEY_PLACEHOLDER", 32):
     * the first 32 lowercase hex digits of the SHA-256 of the text, used as 32 key bytes (AES-256).
     */
    static String decrypt(String base64, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF8), 32), "AES"), new IvParameterSpec(Arrays.copyOf(iv.getBytes(UTF8), 16)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), UTF8);
    }

    static String sha256(String text, int length) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF8))) b.append(String.format("%02x", x));
        return b.substring(0, Math.min(length, b.length()));
    }

    // ---------------------------------------------------------------- images and dates

    /** The file type an upload's first bytes show, or null when it is no image. */
    static String imageExt(byte[] b) {
        if (b == null || b.length < 12) return null;
        if ((b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "jpg";
        if ((b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (b[0] == 'B' && b[1] == 'M') return "bmp";
        if (b[0] == 'R' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "webp";
        return null;
    }

    static BufferedImage readImage(byte[] b) {
        try { return b == null ? null : ImageIO.read(new ByteArrayInputStream(b)); } catch (Exception e) { return null; }
    }

    /** A PNG of the given size with a gradient between two colours and a lighter disc in its middle. */
    static byte[] png(int w, int h, int rgb1, int rgb2) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(rgb1), w, h, new Color(rgb2)));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(255, 255, 255, 120));
        int d = Math.min(w, h) / 2;
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String fmt(String pattern, Date d) { return new SimpleDateFormat(pattern, Locale.US).format(d); }

    static Date parse(String pattern, String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setLenient(false);
            return f.parse(s);
        } catch (Exception e) { return null; }
    }

    Account account(String user) { return accounts.get(user); }

    Account byNo(String no) {
        try { return byNo.get(Integer.parseInt(no) - 1); } catch (Exception e) { return null; }
    }

    String portraitUrl(Account a, Req r) {
        return r.base() + "/Portrait/" + (a.portrait == null ? "default.png" : a.no + "_" + a.portraitTime + "." + a.portraitExt);
    }
}
