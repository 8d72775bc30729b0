/*
 * Runs a remote-control session with an app on the TV over one TLS socket that carries one JSON
 * object per line. All network steps run on a single-thread scheduled executor, so connect,
 * pairing, commands and pings happen one at a time, and results are posted back to the main thread
 * through a Handler. Pairing opens a socket and trades a PIN for a token, which is stored with the
 * certificate fingerprint as authData. Connect then reopens the socket, checks the fingerprint,
 * answers the hello nonce with an HMAC, and starts a reader thread and a periodic ping. The
 * socket, reader and writer fields are shared by the executor, the reader thread and callers, and
 * closeSocket clears all three together.
 */
package com.beldadex.universalremote.protocols;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.beldadex.universalremote.models.RemoteButton;
import com.beldadex.universalremote.models.TvCapabilities;
import com.beldadex.universalremote.models.TvConnectionState;
import com.beldadex.universalremote.models.TvDevice;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The receiver protocol: one TLS connection (JSON, one object per line) from the phone to the
 * "Smart TV Remote Receiver" app running on the TV.
 *
 * Security: TLS on the LAN. The TV's certificate fingerprint is taken during pairing and stored
 * together with the token; later connections must present the same certificate and answer the
 * TV's nonce with an HMAC of the token.
 */
public class ReceiverProtocol implements TvProtocol {

    /** Discovery service type of the Receiver app. */
    public static final String SERVICE_TYPE = "_stvremote._tcp.";
    /** The port the Receiver app uses by default. */
    public static final int DEFAULT_PORT = 6477;

    /**
     * Bounds the TCP connect and is also set as the plain socket's read timeout before the TLS
     * wrapper exists.
     */
    private static final int CONNECT_TIMEOUT_MS = 6000;
    /**
     * Applies to every blocking read once the handshake is done; when it elapses, readLoop ends
     * through its catch and the connection is reported as DISCONNECTED.
     */
    private static final int READ_TIMEOUT_MS = 40000;   // we ping every 15 s
    /**
     * Used both as the initial delay and as the fixed delay between ping writes, in seconds.
     */
    private static final int PING_INTERVAL_S = 15;

    /** A launchable app reported by the Receiver on the TV. */
    public static final class TvApp {
        /**
         * Sent back as-is by launchApp; deliverApps drops entries whose package name is empty.
         */
        public final String packageName;
        /**
         * Falls back to the package name when the TV sends no label.
         */
        public final String label;
        TvApp(String packageName, String label) {
            this.packageName = packageName;
            this.label = label;
        }
    }

    /** Result of an app-list request (may arrive asynchronously). */
    public interface AppsCallback {
        /**
         * Posted to the main thread with the parsed list, which may be empty.
         */
        void onApps(List<TvApp> apps);
        /**
         * Posted to the main thread when sending fails or the connection ends; called directly on
         * the caller's thread only if the request message cannot be built.
         */
        void onError(String error);
    }

    private final Context context;
    /**
     * Every callback and toast goes through this Handler, so callers receive them on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker runs handshakes, writes and pings one at a time in submit order. After
     * disconnect shuts it down, submit returns false for good.
     */
    private final ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor();

    /**
     * Replaced by the TLS wrapper during open; readLoop compares its own socket with this field to
     * tell whether it still owns the session.
     */
    private volatile Socket socket;
    private volatile BufferedReader reader;
    private volatile Writer writer;
    private volatile TvDevice currentDevice;
    private volatile TvProtocol.ConnectionCallback connectionCallback;
    private volatile TvConnectionState currentState = TvConnectionState.DISCONNECTED;
    /**
     * Set only after auth_ok; while false, ping does nothing, sendCommand reports an error, and
     * pointer moves are discarded.
     */
    private volatile boolean authed = false;
    /**
     * Set by disconnect so that errors caused by closing the socket are not reported as connection
     * failures.
     */
    private volatile boolean closedByUser = false;
    /**
     * Fingerprint of the most recently opened connection; submitPairingPin saves it with the
     * token.
     */
    private volatile String serverFingerprint;
    /**
     * Holds one awaited app-list request; a newer requestApps overwrites it, and the older
     * callback then gets no list.
     */
    private volatile AppsCallback pendingApps;
    /**
     * Only read and written on the io thread, inside connect's task.
     */
    private ScheduledFuture<?> pingTask;
    /**
     * Only touched inside main-thread posts from toast.
     */
    private long lastToastAt = 0L;

    /** Pointer micro-moves are coalesced: accumulate and flush fast. */
    private float pendingDx, pendingDy;
    /**
     * True while a flush task is queued, so a burst of moves schedules only one write.
     */
    private boolean pointerQueued;
    private final Object pointerLock = new Object();

    public ReceiverProtocol(Context context) {
        // Keeps only the application context, which toast uses and which outlives any Activity.
        this.context = context.getApplicationContext();
    }

    // ------------------------------------------------------------------ connection setup

    /** Opens the TLS socket, pins the certificate and reads the TV's hello. */
    private JSONObject open(TvDevice device) throws Exception {
        // Drops any earlier connection first, so only one socket is current at a time.
        closeSocket();
        Socket plain = new Socket();
        // Published before the blocking connect so that a concurrent closeSocket, such as from
        // disconnect, can abort it.
        socket = plain;
        plain.setTcpNoDelay(true);
        // A port of zero or less falls back to DEFAULT_PORT.
        int port = device.getPort() > 0 ? device.getPort() : DEFAULT_PORT;
        plain.connect(new InetSocketAddress(device.getIpAddress(), port), CONNECT_TIMEOUT_MS);
        plain.setSoTimeout(CONNECT_TIMEOUT_MS);

        // The certificate is self-generated on the TV; instead of the system trust store we
        // check it against the fingerprint pinned in the pairing record (trust on first use).
        SSLSocket tls =
                (SSLSocket) acceptAnyCertificate().getSocketFactory()
                        .createSocket(plain, device.getIpAddress(), port, true);
        // The wrapper was created with autoClose true, so closing it also closes the plain socket
        // and closeSocket needs only this reference.
        socket = tls;
        tls.startHandshake();
        // Index 0 is the TV's own certificate. Its encoded bytes are hashed with SHA-256 and
        // hex-encoded to match the stored form.
        byte[] encoded = tls.getSession().getPeerCertificates()[0].getEncoded();
        String fingerprint = hex(MessageDigest.getInstance("SHA-256").digest(encoded));
        String pinned = fingerprintOf(device.getAuthData());
        // An empty pinned value, as during a first pairing, accepts whatever certificate the TV
        // presents. A mismatch aborts, and describe turns this exception into the re-pair message.
        if (!pinned.isEmpty() && !pinned.equals(fingerprint)) {
            throw new SSLPeerUnverifiedException("TV identity changed");
        }
        // Kept for pairing sessions too, where it becomes the pinned value once a token is issued.
        serverFingerprint = fingerprint;

        // From here on, reads can block for up to READ_TIMEOUT_MS, including the hello read below.
        tls.setSoTimeout(READ_TIMEOUT_MS);
        reader = new BufferedReader(
                new InputStreamReader(tls.getInputStream(), StandardCharsets.UTF_8));
        writer = new BufferedWriter(
                new OutputStreamWriter(tls.getOutputStream(), StandardCharsets.UTF_8));
        // The TV speaks first; connect takes the nonce from this hello.
        JSONObject hello = read();
        if (!"hello".equals(hello.optString("type"))) {
            throw new IOException("Not a Smart TV Remote Receiver");
        }
        return hello;
    }

    /** TrustManager that accepts any certificate: identity is pairing + fingerprint pinning. */
    private static SSLContext acceptAnyCertificate() throws Exception {
        // Performs no chain checks; the fingerprint comparison in open is the only identity check.
        TrustManager trustAny = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) { }
            public void checkServerTrusted(X509Certificate[] chain, String authType) { }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        };
        SSLContext ctx = SSLContext.getInstance("TLS");
        // Null key managers and a null random source select the provider defaults.
        ctx.init(null, new TrustManager[]{trustAny}, null);
        return ctx;
    }

    /** authData is stored as "token:fingerprint". */
    static String tokenOf(String authData) {
        if (authData == null) return "";
        // Splits at the first colon, so "abc:12ef" yields the token "abc"; with no colon, the
        // whole string is the token.
        int i = authData.indexOf(':');
        return i >= 0 ? authData.substring(0, i) : authData;
    }

    static String fingerprintOf(String authData) {
        if (authData == null) return "";
        int i = authData.indexOf(':');
        // "abc:12ef" yields "12ef"; without a colon there is no fingerprint, and connect then asks
        // for pairing again.
        return i >= 0 ? authData.substring(i + 1) : "";
    }

    private JSONObject read() throws Exception {
        // Reads the volatile field once so a concurrent closeSocket cannot clear it between the
        // check and the use; a cleared reader counts as end of stream.
        BufferedReader r = reader;
        String line = r != null ? r.readLine() : null;
        if (line == null) throw new EOFException("The TV closed the connection");
        // Each line must be one complete JSON object; a malformed line throws and ends whichever
        // handshake or loop is reading.
        return new JSONObject(line);
    }

    private void write(JSONObject message) throws IOException {
        Writer w = writer;
        if (w == null) throw new IOException("Not connected");
        // Only io tasks call this, so messages never interleave. The flush after each line keeps
        // small messages from waiting in the buffer.
        w.write(message.toString());
        w.write('\n');
        w.flush();
    }

    private static JSONObject msg(String type) throws Exception {
        return new JSONObject().put("type", type);
    }

    // ------------------------------------------------------------------ TvProtocol

    @Override
    public void connect(TvDevice device, TvProtocol.ConnectionCallback callback) {
        // State is reset on the caller's thread before queueing, so isConnected turns false at
        // once and listeners see CONNECTING.
        currentDevice = device;
        connectionCallback = callback;
        closedByUser = false;
        authed = false;
        updateState(TvConnectionState.CONNECTING);
        boolean accepted = submit(() -> {
            try {
                String token = tokenOf(device.getAuthData());
                // Both halves of authData must be present; otherwise no socket is opened.
                if (token.isEmpty() || fingerprintOf(device.getAuthData()).isEmpty()) {
                    device.setPaired(false);
                    failConnect("This TV needs pairing. Open the device list and pair it again.");
                    return;
                }
                JSONObject hello = open(device);
                // The token itself is never sent; the TV gets an HMAC of its hello nonce keyed by
                // the token.
                write(msg("auth").put("mac", hmac(token, hello.optString("nonce"))));
                JSONObject answer = read();
                if (!"auth_ok".equals(answer.optString("type"))) {
                    // Token rejected: drop the pairing, ask for a fresh one.
                    device.setPaired(false);
                    // Clearing authData forces a full pairing next time, because connect rejects
                    // an empty token.
                    device.setAuthData(null);
                    closeSocket();
                    failConnect("This TV needs pairing. Open the device list and pair it again.");
                    return;
                }
                authed = true;
                updateState(TvConnectionState.CONNECTED);
                // A missing ready flag counts as ready; a false one only shows a toast, and the
                // session stays CONNECTED.
                if (!answer.optBoolean("ready", true)) {
                    toast("On the TV, open the Receiver app and turn on remote control.");
                }
                // The reader thread is tied to this exact socket, so if a later connect replaces
                // it, the old loop exits without touching the new session.
                Socket connected = socket;
                // Reads get their own thread so that io stays free for writes while readLine
                // blocks.
                Thread reader = new Thread(() -> readLoop(connected), "receiver-reader");
                reader.setDaemon(true);
                reader.start();
                // A new connect replaces the earlier ping task. ping itself does nothing while
                // unauthenticated.
                if (pingTask != null) pingTask.cancel(false);
                // Runs on io, so pings are ordered with all other writes.
                pingTask = io.scheduleWithFixedDelay(this::ping, PING_INTERVAL_S, PING_INTERVAL_S,
                        TimeUnit.SECONDS);
            } catch (Exception e) {
                closeSocket();
                // A disconnect during the handshake closes the socket and makes this throw;
                // checking closedByUser keeps that silent.
                if (!closedByUser) failConnect(describe(e, device));
            }
        });
        // Happens only after disconnect has shut io down.
        if (!accepted) failConnect("Connection was closed.");
    }

    private void ping() {
        if (!authed) return;
        try {
            write(msg("ping"));
        } catch (Exception e) {
            // Only the socket is closed, and the fields stay: the read loop then ends on its own
            // socket and reports the drop.
            Socket s = socket;
            try { if (s != null) s.close(); } catch (IOException ignored) { }
        }
    }

    /**
     * Drains incoming messages: app lists are delivered to the pending request,
     * TV errors become a toast, and EOF means the TV closed the connection.
     */
    private void readLoop(Socket connected) {
        try {
            // Turns true once closeSocket or a failed ping closes this socket; a readLine that is
            // already blocked ends with an exception instead.
            while (!connected.isClosed()) {
                JSONObject message = read();
                String type = message.optString("type");
                if ("error".equals(type)) {
                    // Non-fatal; the loop keeps reading. Message types other than error and apps
                    // are ignored.
                    toast(message.optString("msg", "The TV could not do that."));
                } else if ("apps".equals(type)) {
                    deliverApps(message);
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Cleanup and the DISCONNECTED report happen only when the loop still owns the current
            // socket and the user did not disconnect; a replaced socket exits quietly.
            if (connected == socket && !closedByUser) {
                closeSocket();
                authed = false;
                updateState(TvConnectionState.DISCONNECTED);
            }
            // Fails any app request still waiting, so its caller always gets an answer.
            AppsCallback waiting = pendingApps;
            pendingApps = null;
            if (waiting != null) {
                mainHandler.post(() -> waiting.onError("Not connected to TV"));
            }
        }
    }

    private void deliverApps(JSONObject message) {
        // Takes the pending callback and clears it, so each request gets at most one reply; an
        // unrequested list is dropped.
        AppsCallback waiting = pendingApps;
        pendingApps = null;
        if (waiting == null) return;
        List<TvApp> apps = new ArrayList<>();
        JSONArray array = message.optJSONArray("apps");
        // A missing or non-array apps field yields an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject app = array.optJSONObject(i);
            // Skips non-objects and entries without pkg: [{"pkg":"a"},{"label":"x"}] yields one
            // app, labelled "a".
            if (app != null && !app.optString("pkg").isEmpty()) {
                apps.add(new TvApp(app.optString("pkg"), app.optString("label", app.optString("pkg"))));
            }
        }
        mainHandler.post(() -> waiting.onApps(apps));
    }

    /** Asynchronous: fires the "apps" roundtrip and answers in {@link AppsCallback}. */
    public void requestApps(AppsCallback callback) {
        // Registered before sending, so a fast reply cannot arrive before the callback is in
        // place.
        pendingApps = callback;
        try {
            sendCommand(msg("apps"), new TvProtocol.CommandCallback() {
                @Override public void onSuccess() { }   // the answer arrives via readLoop
                @Override public void onError(String error) {
                    // Clears the slot only if no newer request has replaced this one.
                    if (pendingApps == callback) pendingApps = null;
                    callback.onError(error);
                }
            });
        } catch (Exception e) {
            // Reached only if building the message throws.
            pendingApps = null;
            callback.onError("Not connected to TV");
        }
    }

    /** Extension: asks the Receiver app to play the URL. */
    public void playMedia(String url, String mime, String title, TvProtocol.CommandCallback callback) {
        try {
            // With org.json, putting a null value removes the key, so a null mime or title is left
            // out of the message.
            sendCommand(msg("play").put("url", url).put("mime", mime).put("title", title), callback);
        } catch (Exception e) {
            if (callback != null) callback.onError("Not connected to TV");
        }
    }

    /** Extension: transport control for the player on the TV. */
    public void mediaCommand(String command) {
        // No callback, so every failure here is silent, including not being connected.
        try { sendCommand(msg("media").put("cmd", command), null); } catch (Exception ignored) { }
    }

    /** Extension: opens an installed app on the TV by package name. */
    public void launchApp(String packageName) {
        try { sendCommand(msg("launch").put("pkg", packageName), null); } catch (Exception ignored) { }
    }

    private void failConnect(String error) {
        // State is set directly, so listeners get only onError and no onStateChanged for
        // CONNECTION_FAILED.
        currentState = TvConnectionState.CONNECTION_FAILED;
        TvProtocol.ConnectionCallback callback = connectionCallback;
        if (callback != null) mainHandler.post(() -> callback.onError(error));
    }

    private static String describe(Exception e, TvDevice device) {
        // Checked before SSLException, which it extends, so a fingerprint mismatch gets its own
        // message.
        if (e instanceof SSLPeerUnverifiedException) {
            return "This is not the TV this phone was paired with. If the Receiver app was "
                    + "reinstalled, remove the TV from your devices and pair again.";
        }
        if (e instanceof SSLException) {
            return "Secure connection to the TV failed. Update the Receiver app on the TV "
                    + "to the latest version.";
        }
        // SocketTimeoutException covers both the connect timeout and the read timeouts.
        if (e instanceof SocketTimeoutException || e instanceof ConnectException
                || e instanceof NoRouteToHostException) {
            return "Can't reach the TV at " + device.getIpAddress()
                    + ". Make sure the Receiver app is installed and opened on the TV, "
                    + "and both are on the same Wi-Fi.";
        }
        // An EOF before the hello gives "Connection to the TV failed: The TV closed the
        // connection".
        return "Connection to the TV failed: " + e.getMessage();
    }

    @Override
    public void startPairing(TvDevice device, TvProtocol.PairingCallback callback) {
        currentDevice = device;
        closedByUser = false;
        // connectionCallback is left unchanged and no state change is posted.
        currentState = TvConnectionState.PAIRING;
        boolean accepted = submit(() -> {
            try {
                // The hello is not used here; the socket stays open for submitPairingPin.
                open(device);
                write(msg("pair_start"));
                if (!"pair_ready".equals(read().optString("type"))) {
                    throw new IOException("Unexpected answer from the TV");
                }
                if (callback != null) mainHandler.post(callback::onPinRequired);
            } catch (Exception e) {
                closeSocket();
                if (closedByUser) return;
                String error = describe(e, device);
                if (callback != null) mainHandler.post(() -> callback.onPairingFailed(error));
            }
        });
        if (!accepted && callback != null) {
            mainHandler.post(() -> callback.onPairingFailed("Pairing was cancelled."));
        }
    }

    @Override
    public void submitPairingPin(String pin, TvProtocol.PairingCallback callback) {
        // Uses the socket that startPairing left open. Because io runs tasks in order, this runs
        // after that handshake even if called early.
        boolean accepted = submit(() -> {
            try {
                // The PIN is trimmed, and a null PIN is sent as an empty code; Build.MODEL names
                // this phone to the TV.
                write(msg("pair").put("code", pin == null ? "" : pin.trim())
                        .put("name", Build.MODEL != null ? Build.MODEL : "Phone"));
                JSONObject answer = read();
                if ("paired".equals(answer.optString("type"))) {
                    // authData becomes "token:fingerprint", the form that tokenOf and
                    // fingerprintOf split. getString throws if the token is missing, which lands
                    // in the catch.
                    String authData = answer.getString("token") + ":" + serverFingerprint;
                    TvDevice device = currentDevice;
                    if (device != null) {
                        device.setAuthData(authData);
                        device.setPaired(true);
                    }
                    // connect later reopens the socket and authenticates with the new authData.
                    closeSocket();   // connect separately
                    if (callback != null) mainHandler.post(() -> callback.onPairingSuccess(authData));
                } else {
                    // A rejected code keeps the socket open, so another PIN can be tried in the
                    // same session.
                    String error = answer.optString("msg", "Wrong code. Check the code on the TV screen.");
                    if (callback != null) mainHandler.post(() -> callback.onPairingFailed(error));
                }
            } catch (Exception e) {
                // Any I/O or JSON failure ends the session; startPairing must run again.
                closeSocket();
                if (closedByUser) return;
                if (callback != null) {
                    mainHandler.post(() -> callback.onPairingFailed(
                            "The pairing session expired. Tap Retry."));
                }
            }
        });
        if (!accepted && callback != null) {
            mainHandler.post(() -> callback.onPairingFailed("Pairing was cancelled."));
        }
    }

    @Override
    public void sendButton(RemoteButton button, TvProtocol.CommandCallback callback) {
        if (button == null) return;
        try {
            // The enum constant's name is the key string sent, so renaming a RemoteButton constant
            // changes what the TV receives.
            sendCommand(msg("key").put("key", button.name()), callback);
        } catch (Exception e) {
            if (callback != null) callback.onError(e.getMessage());
        }
    }

    @Override
    public void sendText(String text, TvProtocol.CommandCallback callback) {
        // Null or empty text is dropped without calling the callback.
        if (text == null || text.isEmpty()) return;
        try {
            sendCommand(msg("text").put("text", text), callback);
        } catch (Exception e) {
            if (callback != null) callback.onError(e.getMessage());
        }
    }

    private void sendCommand(JSONObject message, TvProtocol.CommandCallback callback) {
        boolean accepted = submit(() -> {
            try {
                // Checked on the io thread, after any queued connect has finished.
                if (!authed) throw new IOException("Not connected");
                write(message);
                // Success means only that the line was written and flushed, not that the TV acted
                // on it.
                if (callback != null) mainHandler.post(callback::onSuccess);
            } catch (Exception e) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onError("Not connected to TV"));
                }
            }
        });
        if (!accepted && callback != null) {
            mainHandler.post(() -> callback.onError("Not connected to TV"));
        }
    }

    @Override
    public void sendPointerMove(float dx, float dy) {
        synchronized (pointerLock) {
            // Moves add up while a flush is queued: (1.2, 0) then (0.6, -0.3) go out as one
            // message with dx 1.8 and dy -0.3.
            pendingDx += dx;
            pendingDy += dy;
            if (pointerQueued) return;
            pointerQueued = true;
        }
        // Best-effort queueing: if the sender is already closed, the flag is simply
        // reset and the next move retries.
        boolean accepted = submit(() -> {
            float sendDx, sendDy;
            synchronized (pointerLock) {
                sendDx = pendingDx;
                sendDy = pendingDy;
                pendingDx = 0;
                pendingDy = 0;
                // Cleared inside the lock, so a move that arrives after this point queues a new
                // flush.
                pointerQueued = false;
            }
            try {
                // When not authenticated, the taken motion is lost, because the sums were already
                // reset.
                if (authed) {
                    // Rounded to one decimal place, so 1.26 is sent as 1.3.
                    write(msg("pointer").put("dx", Math.round(sendDx * 10) / 10.0)
                            .put("dy", Math.round(sendDy * 10) / 10.0));
                }
            } catch (Exception ignored) {
                // A dropped segment is skipped; the next move sends again.
            }
        });
        if (!accepted) {
            // The sums are not cleared here.
            synchronized (pointerLock) { pointerQueued = false; }
        }
    }

    @Override
    public void sendPointerClick() {
        try { sendCommand(msg("click"), null); } catch (Exception ignored) { }
    }

    /** Extension: scrolls on the TV. */
    public void sendPointerScroll(float dx, float dy) {
        try {
            // Rounded to whole numbers with Math.round: 2.5 becomes 3 and -2.5 becomes -2.
            sendCommand(msg("scroll").put("dx", Math.round(dx)).put("dy", Math.round(dy)), null);
        } catch (Exception ignored) { }
    }

    @Override
    public void disconnect() {
        // Set before closing so that the reader thread and queued tasks treat the resulting errors
        // as expected and stay silent.
        closedByUser = true;
        authed = false;
        closeSocket();
        // shutdownNow interrupts running work and rejects all later submits, so this instance
        // cannot connect or pair again.
        io.shutdownNow();
        // No onStateChanged is posted for this change.
        currentState = TvConnectionState.DISCONNECTED;
    }

    private void closeSocket() {
        Socket s = socket;
        // Fields are cleared before the close, so later reads end as EOF and writes fail with "Not
        // connected".
        socket = null;
        reader = null;
        writer = null;
        if (s != null) {
            // Closing a TLS socket can write to the network, which Android's main-thread policy
            // rejects, so from the main thread the close runs on its own thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(() -> {
                    try { s.close(); } catch (IOException ignored) { }
                }, "receiver-close").start();
            } else {
                try { s.close(); } catch (IOException ignored) { }
            }
        }
    }

    private boolean submit(Runnable task) {
        try {
            io.execute(task);
            return true;
        } catch (RejectedExecutionException e) {
            // Happens once disconnect has shut io down; callers then report the failure
            // themselves.
            return false;
        }
    }

    private void toast(String message) {
        mainHandler.post(() -> {
            long now = System.currentTimeMillis();
            // lastToastAt moves only when a toast shows: after one at 10.0 s, a toast at 12.0 s is
            // dropped and one at 12.6 s shows.
            if (now - lastToastAt < 2500) return;   // no spam for continuous failures
            lastToastAt = now;
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        });
    }

    // ------------------------------------------------------------------ HMAC / hex

    static String hmac(String tokenBase64, String nonceHex) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        // The key is the token string's UTF-8 bytes as-is, not Base64-decoded, and the nonce is
        // likewise hashed as hex text.
        mac.init(new SecretKeySpec(tokenBase64.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(nonceHex.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // Masking with 0xff keeps negative bytes in 0..255, so (byte) -1 becomes "ff".
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    @Override
    public TvCapabilities getCapabilities() {
        TvCapabilities caps = TvCapabilities.createDefault();
        // Turns off channel and mirroring support; every other default stays as createDefault sets
        // it.
        caps.setSupportsChannelControls(false);
        caps.setSupportsScreenMirroring(false);
        return caps;
    }

    @Override
    public TvConnectionState getState() {
        return currentState;
    }

    @Override
    public boolean isConnected() {
        // All three must hold, so it is false during CONNECTING and right after a drop or a
        // disconnect.
        return currentState == TvConnectionState.CONNECTED && authed && socket != null;
    }

    @Override
    public TvDevice getCurrentDevice() {
        return currentDevice;
    }

    private void updateState(TvConnectionState state) {
        currentState = state;
        TvProtocol.ConnectionCallback callback = connectionCallback;
        if (callback != null) mainHandler.post(() -> callback.onStateChanged(state));
    }
}
