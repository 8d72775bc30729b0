/*
 * Stand-in for the Android TV Remote service (protocol v2) of an Android TV / Google TV: polo
 * pairing on port 6467 and the remote session on port 6466, on the loopback address it is given.
 */
package tvstandin;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Pairing port 6467 speaks polo: it answers the phone's pairing request, options and
 * configuration with status 200, shows a fresh 6-hex PIN (printed, as the TV would show it) and
 * answers the phone's secret with 200 when it matches, remembering the phone's certificate, or
 * 402. Remote port 6466 accepts only a phone whose certificate paired: it sends Configure, answers
 * the phone's Configure with SetActive, pings every 5 s, answers pings, and prints every key, text
 * and app link it receives.
 *
 * Run (after a build, e.g. mvn -q test-compile; args[0] is the loopback address to listen on):
 * mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=tvstandin.AndroidTvStandIn -Dexec.args=127.0.0.5
 */
public class AndroidTvStandIn {

    public static final int PAIRING_PORT = 6467;
    public static final int REMOTE_PORT = 6466;
    private static final int FEATURES = 622;

    /** Names of the Android KeyEvent codes this TV knows, as "code NAME" pairs. */
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();

    static {
        String[] table = ("3 HOME 4 BACK 7 0 8 1 9 2 10 3 11 4 12 5 13 6 14 7 15 8 16 9 19 DPAD_UP"
                + " 20 DPAD_DOWN 21 DPAD_LEFT 22 DPAD_RIGHT 23 DPAD_CENTER 24 VOLUME_UP 25 VOLUME_DOWN"
                + " 26 POWER 66 ENTER 67 DEL 82 MENU 86 MEDIA_STOP 87 MEDIA_NEXT 88 MEDIA_PREVIOUS"
                + " 89 MEDIA_REWIND 90 MEDIA_FAST_FORWARD 111 ESCAPE 126 MEDIA_PLAY 127 MEDIA_PAUSE"
                + " 164 VOLUME_MUTE 165 INFO 166 CHANNEL_UP 167 CHANNEL_DOWN 172 GUIDE 176 SETTINGS"
                + " 178 TV_INPUT 183 PROG_RED 184 PROG_GREEN 185 PROG_YELLOW 186 PROG_BLUE"
                + " 229 LAST_CHANNEL").split(" ");
        for (int i = 0; i < table.length; i += 2) KEY_NAMES.put(Integer.parseInt(table[i]), table[i + 1]);
    }

    private interface Session {
        void run(SSLSocket socket) throws Exception;
    }

    private final String address;
    private final X509Certificate certificate;
    private final SSLContext sslContext;
    private final Set<Certificate> pairedClients = ConcurrentHashMap.newKeySet();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final BlockingQueue<String> pins = new LinkedBlockingQueue<>();
    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public AndroidTvStandIn(String address) throws Exception {
        this.address = address;
        // The TV's own self-signed certificate; a new stand-in is a TV reset to factory state.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=tvstandin");
        long now = System.currentTimeMillis();
        certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 86400000L * 3650),
                name, keyPair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("tv", keyPair.getPrivate(), "tv".toCharArray(), new Certificate[]{certificate});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "tv".toCharArray());
        // Any client certificate is let through the handshake; the remote port then checks it
        // against the paired ones.
        TrustManager anyClient = new X509TrustManager() {
            @Override public void checkClientTrusted(X509Certificate[] chain, String authType) { }
            @Override public void checkServerTrusted(X509Certificate[] chain, String authType) { }
            @Override public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        };
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), new TrustManager[]{anyClient}, null);
    }

    public static void main(String[] args) throws Exception {
        AndroidTvStandIn tv = new AndroidTvStandIn(args[0]);
        tv.start();
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        listen(PAIRING_PORT, this::pairingSession);
        listen(REMOTE_PORT, this::remoteSession);
        System.out.println("Android TV stand-in on " + address + ": pairing port " + PAIRING_PORT
                + ", remote port " + REMOTE_PORT);
    }

    public void stop() {
        for (Closeable c : open) close(c);
        open.clear();
    }

    /** The PIN shown after the latest pairing handshake; waits up to 10 s for one. */
    public String awaitPin() throws InterruptedException {
        String pin = pins.poll(10, TimeUnit.SECONDS);
        if (pin == null) throw new IllegalStateException("The TV showed no PIN within 10 s");
        return pin;
    }

    /** One line per command received: "KEY 24 VOLUME_UP", "TEXT hello", "APP_LINK uri". */
    public List<String> received() {
        return received;
    }

    /** Forgets every paired phone, as after clearing the TV's remote service data. */
    public void forgetClients() {
        pairedClients.clear();
    }

    private void listen(int port, Session session) throws IOException {
        SSLServerSocket server = (SSLServerSocket) sslContext.getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        server.setNeedClientAuth(true);
        open.add(server);
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    SSLSocket socket = (SSLSocket) server.accept();
                    open.add(socket);
                    daemon(() -> {
                        try {
                            socket.startHandshake();
                            session.run(socket);
                        } catch (Exception ignored) {
                            // The phone went away or the TV stopped.
                        }
                        close(socket);
                    });
                } catch (IOException ignored) {
                    // stop() closed the server socket.
                }
            }
        });
    }

    private void pairingSession(SSLSocket socket) throws Exception {
        Certificate client = socket.getSession().getPeerCertificates()[0];
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        byte[] secret = null;
        while (true) {
            Map<Integer, Object> message = fields(readFrame(in));
            if (message.containsKey(10)) {
                Object clientName = fields((byte[]) message.get(10)).get(2);
                System.out.println("Pairing request from " + (clientName != null ? new String((byte[]) clientName, "UTF-8") : "a phone"));
                writeFrame(out, polo(200, 11, message(1, "tvstandin")));
            } else if (message.containsKey(20)) {
                // Our options: hexadecimal code of 6 characters, the TV displays it.
                writeFrame(out, polo(200, 20, message(1, message(1, 3, 2, 6), 3, 1)));
            } else if (message.containsKey(30)) {
                writeFrame(out, polo(200, 31, new byte[0]));
                byte[] nonce = new byte[2];
                random.nextBytes(nonce);
                secret = secret(client, nonce);
                String pin = String.format("%02X%02X%02X", secret[0], nonce[0], nonce[1]);
                System.out.println("TV screen: enter the code " + pin + " on your phone");
                pins.clear();
                pins.add(pin);
            } else if (message.containsKey(40)) {
                Object sent = fields((byte[]) message.get(40)).get(1);
                if (secret != null && sent instanceof byte[] && Arrays.equals(secret, (byte[]) sent)) {
                    pairedClients.add(client);
                    System.out.println("TV screen: paired");
                    writeFrame(out, polo(200, 41, message(1, secret)));
                } else {
                    System.out.println("TV screen: wrong code");
                    writeFrame(out, polo(402, 0, null));
                }
            }
        }
    }

    private void remoteSession(SSLSocket socket) throws Exception {
        if (!pairedClients.contains(socket.getSession().getPeerCertificates()[0])) {
            System.out.println("Refused a phone that has not paired with this TV");
            return;
        }
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        writeFrame(out, message(1, message(1, FEATURES, 2, message(1, "Stand-in TV", 2, "tvstandin",
                3, 1, 4, "1", 5, "atvremote", 6, "1.0"))));
        // Like the TV, ping every 5 s; this also keeps the phone's idle read timeout away.
        daemon(() -> {
            try {
                for (int n = 1; !socket.isClosed(); n++) {
                    Thread.sleep(5000);
                    writeFrame(out, message(8, message(1, n)));
                }
            } catch (Exception ignored) { }
        });
        while (true) {
            Map<Integer, Object> message = fields(readFrame(in));
            for (Map.Entry<Integer, Object> field : message.entrySet()) {
                Map<Integer, Object> body = fields((byte[]) field.getValue());
                switch (field.getKey()) {
                    case 1:
                        Object info = body.get(2);
                        Object model = info instanceof byte[] ? fields((byte[]) info).get(1) : null;
                        System.out.println("Remote connected: "
                                + (model != null ? new String((byte[]) model, "UTF-8") : "a phone"));
                        writeFrame(out, message(2, message(1, FEATURES)));
                        break;
                    case 8:
                        writeFrame(out, message(9, message(1, body.containsKey(1) ? ((Long) body.get(1)).intValue() : 0)));
                        break;
                    case 10:
                        int code = ((Long) body.get(1)).intValue();
                        print("KEY " + code + " " + KEY_NAMES.getOrDefault(code, "UNKNOWN"));
                        break;
                    case 21:
                        Map<Integer, Object> edit = fields((byte[]) body.get(3));
                        print("TEXT " + new String((byte[]) fields((byte[]) edit.get(2)).get(3), "UTF-8"));
                        break;
                    case 90:
                        print("APP_LINK " + new String((byte[]) body.get(1), "UTF-8"));
                        break;
                    default:
                        // SetActive and ping answers need no reply.
                        break;
                }
            }
        }
    }

    /** SHA-256 over the phone's RSA modulus and exponent, then ours, then the nonce. */
    private byte[] secret(Certificate client, byte[] nonce) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (Certificate c : new Certificate[]{client, certificate}) {
            RSAPublicKey key = (RSAPublicKey) c.getPublicKey();
            digest.update(unsigned(key.getModulus()));
            digest.update(unsigned(key.getPublicExponent()));
        }
        digest.update(nonce);
        return digest.digest();
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 && bytes.length > 1 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private void print(String line) {
        received.add(line);
        System.out.println(line);
    }

    /** Outer polo message: version 2, status, and the payload under its type's field (if any). */
    private static byte[] polo(int status, int field, byte[] payload) throws IOException {
        return payload == null ? message(1, 2, 2, status) : message(1, 2, 2, status, field, payload);
    }

    /** A protobuf message from (field number, value) pairs: Integer, String or byte[] values. */
    private static byte[] message(Object... pairs) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        for (int i = 0; i < pairs.length; i += 2) {
            int field = (Integer) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof Integer) out.writeInt32(field, (Integer) value);
            else if (value instanceof String) out.writeString(field, (String) value);
            else out.writeByteArray(field, (byte[]) value);
        }
        out.flush();
        return bytes.toByteArray();
    }

    /** A protobuf message's fields: Long for varints, byte[] for length-delimited ones. */
    private static Map<Integer, Object> fields(byte[] message) throws IOException {
        Map<Integer, Object> fields = new HashMap<>();
        CodedInputStream in = CodedInputStream.newInstance(message);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if ((tag & 7) == 0) fields.put(tag >>> 3, in.readInt64());
            else if ((tag & 7) == 2) fields.put(tag >>> 3, in.readByteArray());
            else in.skipField(tag);
        }
        return fields;
    }

    private static byte[] readFrame(InputStream in) throws IOException {
        int first = in.read();
        if (first < 0) throw new EOFException();
        byte[] frame = new byte[CodedInputStream.readRawVarint32(first, in)];
        new DataInputStream(in).readFully(frame);
        return frame;
    }

    private static void writeFrame(OutputStream out, byte[] message) throws IOException {
        synchronized (out) {
            CodedOutputStream coded = CodedOutputStream.newInstance(out);
            coded.writeUInt32NoTag(message.length);
            coded.writeRawBytes(message);
            coded.flush();
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "tv-standin");
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(Closeable c) {
        try { c.close(); } catch (IOException ignored) { }
    }
}
