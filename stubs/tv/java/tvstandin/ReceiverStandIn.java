/*
 * Stand-in for the Receiver app on a TV (see the class comment below); a test and README tool only.
 */
package tvstandin;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the "Smart TV Remote Receiver" app on an Android TV: the far end of the phone's
 * ReceiverProtocol. JSON lines over TLS with its own self-signed certificate (new for each
 * instance, as after a reinstall of the app); pairing with a 6-digit code that hands out a token;
 * on every connection a nonce whose HMAC-SHA256 (key = token) the phone must answer; then the
 * remote commands. It prints what the TV would show and one line per message received; a
 * {@code play} fetches the URL as the TV's player would and prints the bytes and type it got.
 *
 * Run: args[0] = loopback address to listen on, args[1] = port (default 6477).
 */
public class ReceiverStandIn {

    private static final String NAME = "Living Room TV";
    /** The apps installed on this TV: package name, label. */
    private static final String[][] APPS = {
            {"com.netflix.ninja", "Netflix"},
            {"com.google.android.youtube.tv", "YouTube"},
            {"com.amazon.amazonvideo.livingroom", "Prime Video"},
            {"com.disney.disneyplus", "Disney+"},
            {"org.xbmc.kodi", "Kodi"}};
    /** One "key": value pair of a flat JSON object; the value is a string or a bare number/word. */
    private static final Pattern PAIR = Pattern.compile(
            "\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");

    private final String address;
    private final int port;
    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;
    private final X509Certificate certificate;
    private final String fingerprint;
    /** Tokens handed out by pairing, each with the name of the phone that paired. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private volatile String code;
    private volatile SSLServerSocket server;

    public ReceiverStandIn(String address, int port) {
        this.address = address;
        this.port = port;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
            X500Name subject = new X500Name("CN=" + NAME);
            long now = System.currentTimeMillis();
            certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                    subject, BigInteger.valueOf(now), new Date(now - 86_400_000L),
                    new Date(now + 3650L * 86_400_000L), subject, keys.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
            fingerprint = hex(MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded()));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot make the TV's certificate", e);
        }
        code = newCode();
    }

    public static void main(String[] args) throws InterruptedException {
        new ReceiverStandIn(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 6477).start();
        Thread.currentThread().join();
    }

    public void start() {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            char[] password = "receiver".toCharArray();
            store.setKeyEntry("tv", keys.getPrivate(), password, new Certificate[]{certificate});
            KeyManagerFactory keyManagers =
                    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(store, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            SSLServerSocket socket = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(address, port));
            server = socket;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot listen on " + address + ":" + port, e);
        }
        StringBuilder apps = new StringBuilder();
        for (String[] app : APPS) apps.append(apps.length() > 0 ? ", " : "").append(app[1]).append(" (").append(app[0]).append(')');
        show("Smart TV Remote Receiver on '" + NAME + "', listening on " + address + ":" + port);
        show("certificate SHA-256 " + fingerprint());
        show("apps on this TV: " + apps);
        showCode();
        Thread acceptor = new Thread(this::acceptLoop, "receiver-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        try {
            server.close();
            for (Socket client : clients) client.close();
        } catch (IOException ignored) {
        }
    }

    /** The 6-digit code the TV shows now; a successful pairing replaces it. */
    public String code() {
        return code;
    }

    /** SHA-256 of the TV's certificate, lowercase hex, as the phone pins it. */
    public String fingerprint() {
        return fingerprint;
    }

    /** The text of the QR code the TV shows. */
    public String qrText() {
        return "stvr://pair?ip=" + address + "&port=" + port + "&code=" + code
                + "&name=" + NAME.replace(" ", "%20") + "&fp=" + fingerprint();
    }

    /** One line per message received, in order. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                Thread serving = new Thread(() -> serve(client), "receiver-standin-client");
                serving.setDaemon(true);
                serving.start();
            } catch (IOException ignored) {
                // closed by stop(), or one failed accept: the loop condition decides
            }
        }
    }

    /** One phone connection: hello with a fresh nonce, then one JSON object per line. */
    private void serve(Socket client) {
        String nonce = hex(randomBytes(16));
        boolean authed = false;
        try (Socket s = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
             Writer out = new OutputStreamWriter(s.getOutputStream(), UTF_8)) {
            send(out, "{\"type\":\"hello\",\"nonce\":\"" + nonce + "\"}");
            for (String line; (line = in.readLine()) != null; ) {
                Map<String, String> m = parse(line);
                String type = String.valueOf(m.get("type"));
                if (type.equals("pair_start")) {
                    record("pair_start");
                    show("pairing: the TV shows the code " + code);
                    send(out, "{\"type\":\"pair_ready\"}");
                } else if (type.equals("pair")) {
                    if (code.equals(m.get("code"))) {
                        String token = Base64.getEncoder().encodeToString(randomBytes(24));
                        tokens.put(token, String.valueOf(m.get("name")));
                        record("pair " + m.get("code") + " " + m.get("name") + " -> paired");
                        send(out, "{\"type\":\"paired\",\"token\":" + quote(token) + "}");
                        code = newCode();
                        showCode();
                    } else {
                        record("pair " + m.get("code") + " " + m.get("name") + " -> wrong code");
                        send(out, "{\"type\":\"pair_failed\",\"msg\":"
                                + quote("That is not the code on the TV. Check the TV screen and try again.") + "}");
                    }
                } else if (type.equals("auth")) {
                    String phone = phoneOf(nonce, m.get("mac"));
                    if (phone == null) {
                        record("auth refused");
                        send(out, "{\"type\":\"auth_failed\",\"msg\":\"This phone is not paired with the TV.\"}");
                        return;
                    }
                    authed = true;
                    record("auth ok " + phone);
                    send(out, "{\"type\":\"auth_ok\",\"ready\":true}");
                } else if (!authed) {
                    record(type + " refused: not authenticated");
                    send(out, "{\"type\":\"error\",\"msg\":\"Pair this phone with the TV first.\"}");
                } else {
                    command(type, m, out);
                }
            }
        } catch (Exception ignored) {
            // the phone went away
        } finally {
            clients.remove(client);
        }
    }

    private void command(String type, Map<String, String> m, Writer out) throws IOException {
        switch (type) {
            case "key": record("key " + m.get("key")); break;
            case "text": record("text " + m.get("text")); break;
            case "pointer": record("pointer " + number(m.get("dx")) + " " + number(m.get("dy"))); break;
            case "click": record("click"); break;
            case "scroll": record("scroll " + number(m.get("dx")) + " " + number(m.get("dy"))); break;
            case "media": record("media " + m.get("cmd")); break;
            case "ping": record("ping"); send(out, "{\"type\":\"pong\"}"); break;
            case "apps":
                record("apps");
                StringBuilder list = new StringBuilder();
                for (String[] app : APPS) {
                    list.append(list.length() > 0 ? "," : "").append("{\"pkg\":").append(quote(app[0]))
                            .append(",\"label\":").append(quote(app[1])).append('}');
                }
                send(out, "{\"type\":\"apps\",\"apps\":[" + list + "]}");
                break;
            case "launch":
                record("launch " + m.get("pkg"));
                for (String[] app : APPS) if (app[0].equals(m.get("pkg"))) { show("opens " + app[1]); return; }
                send(out, "{\"type\":\"error\",\"msg\":\"That app is not installed on the TV.\"}");
                break;
            case "play":
                show("plays '" + m.get("title") + "'");
                try {
                    HttpURLConnection http = (HttpURLConnection) new URL(m.get("url")).openConnection();
                    long bytes = 0;
                    try (InputStream body = http.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = body.read(buffer)) > 0; ) bytes += n;
                    }
                    record("play " + m.get("url") + " " + m.get("mime") + " -> " + bytes + " bytes "
                            + http.getContentType());
                } catch (IOException e) {
                    record("play " + m.get("url") + " " + m.get("mime") + " -> failed: " + e);
                    send(out, "{\"type\":\"error\",\"msg\":\"The TV could not play this media.\"}");
                }
                break;
            default:
                record("unknown " + m);
                send(out, "{\"type\":\"error\",\"msg\":\"The TV does not know that command.\"}");
        }
    }

    /** The name of the paired phone whose token gives this HMAC of the nonce, or null. */
    private String phoneOf(String nonce, String mac) throws Exception {
        for (Map.Entry<String, String> token : tokens.entrySet()) {
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(token.getKey().getBytes(UTF_8), "HmacSHA256"));
            String expected = hex(hmac.doFinal(nonce.getBytes(UTF_8)));
            if (MessageDigest.isEqual(expected.getBytes(UTF_8), String.valueOf(mac).getBytes(UTF_8))) {
                return token.getValue();
            }
        }
        return null;
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    private void showCode() {
        show("pairing code " + code);
        show("QR code: " + qrText());
    }

    private void show(String text) {
        System.out.println("[Receiver TV " + address + "] " + text);
    }

    private void record(String line) {
        received.add(line);
        show("received: " + line);
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    private static void send(Writer out, String json) throws IOException {
        out.write(json + "\n");
        out.flush();
    }

    /** Reads the phone's messages: flat JSON objects of strings and numbers. */
    private static Map<String, String> parse(String line) {
        Map<String, String> values = new HashMap<>();
        Matcher pair = PAIR.matcher(line);
        while (pair.find()) {
            values.put(unescape(pair.group(1)), pair.group(2) != null ? unescape(pair.group(2)) : pair.group(3));
        }
        return values;
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                b.append(c);
            } else if ((c = s.charAt(++i)) == 'u') {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
            }
        }
        return b.toString();
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static String number(String value) {
        return String.valueOf(Double.parseDouble(value));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
