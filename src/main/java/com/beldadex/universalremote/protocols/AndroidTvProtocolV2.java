/*
 * Runs a TV remote-control client over two TLS connections, both built from the client certificate
 * that SecurityUtils supplies. startPairing connects to the pairing port, sends the request,
 * options and configuration messages, and then asks the caller for the code shown on the TV.
 * submitPairingPin must follow on that same open pairingSocket, using the serverCert captured
 * earlier. connect hands the remote socket to readLoop, which answers the TV's Configure,
 * SetActive and ping messages and reports CONNECTED on the first Configure. Commands are
 * hand-encoded protobuf bytes framed by a varint length and written from the single network
 * executor under outputLock.
 */
package com.beldadex.universalremote.protocols;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.beldadex.universalremote.models.RemoteButton;
import com.beldadex.universalremote.models.TvCapabilities;
import com.beldadex.universalremote.models.TvConnectionState;
import com.beldadex.universalremote.models.TvDevice;
import com.beldadex.universalremote.utils.SecurityUtils;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

/**
 * Android TV Remote v2 ("atvremote") protocol client.
 *
 * The wire format is a handful of protobuf messages framed as
 * varint(length) + bytes, plus the "polo" pairing handshake.
 *
 * Pairing port : 6467 (over TLS with our client cert)
 * Remote port  : 6466 (Configure -> SetActive -> KeyInject / AppLink)
 */
public class AndroidTvProtocolV2 implements TvProtocol {

    /**
     * Pairing always dials DEFAULT_PAIRING_PORT. connect uses the device's port unless that port
     * is 0 or less, or equals the pairing port; in those cases it uses DEFAULT_REMOTE_PORT.
     */
    public static final int DEFAULT_PAIRING_PORT = 6467;
    public static final int DEFAULT_REMOTE_PORT = 6466;

    // Polo status codes
    private static final int POLO_STATUS_OK = 200;
    /**
     * Any other status makes expectPoloOk throw a generic rejection that includes the number.
     */
    private static final int POLO_STATUS_BAD_SECRET = 402;

    private static final int ROLE_INPUT = 1;  // this (phone) side acts as a remote
    /**
     * Advertised as the code length inside the hexadecimal encoding that is sent in both the
     * options and configuration steps.
     */
    private static final int PIN_LENGTH = 6;

    // -- Polo message types (field numbers in PoloMessage) --
    private static final int POLO_PAIRING_REQUEST = 10;
    /**
     * Each value is the field number under which poloMessage nests that step's payload; for
     * example, the secret goes into field 40.
     */
    private static final int POLO_OPTIONS = 20;
    private static final int POLO_CONFIGURATION = 30;
    private static final int POLO_SECRET = 40;

    // -- RemoteMessage oneof field numbers --
    private static final int MSG_CONFIGURE = 1;
    private static final int MSG_SET_ACTIVE = 2;
    /**
     * Each ping request is answered with a ping response that echoes the value found in field 1 of
     * the request.
     */
    private static final int MSG_PING_REQUEST = 8;
    private static final int MSG_PING_RESPONSE = 9;
    private static final int MSG_KEY_INJECT = 10;
    /**
     * Received from the TV to refresh imeCounter and imeFieldCounter, and sent back by sendText
     * carrying those counters.
     */
    private static final int MSG_IME_BATCH_EDIT = 21;
    private static final int MSG_APP_LINK = 90;

    /**
     * Written as the pairing encoding type and as the KeyInject direction.
     */
    private static final int ENCODING_HEXADECIMAL = 3;
    private static final int DIRECTION_SHORT = 3;

    // Feature bitmask advertised in Configure and SetActive.
    private static final int ACTIVE_FEATURES = 622;

    // Read timeout once configured.
    private static final int IDLE_TIMEOUT_MS = 30000;

    /**
     * Stores the application context, so keeping this object does not keep the caller's Activity
     * alive.
     */
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs connect setup, both pairing steps and every outgoing command one at a time, in
     * submission order. This ordering is why the PIN step always runs after the pairing request it
     * depends on. Once disconnect shuts it down, submit returns false.
     */
    private final ExecutorService networkExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runs only the blocking readLoop. Because it has a single thread, a new readLoop cannot start
     * until the old one ends, which is why connect closes the previous socket.
     */
    private final ExecutorService readerExecutor = Executors.newSingleThreadExecutor();
    /**
     * Both the network thread (commands) and the reader thread (handshake replies, pings) write to
     * the socket. Holding this lock keeps one message's length prefix and body from interleaving
     * with another message.
     */
    private final Object outputLock = new Object();

    /**
     * Every field below is read and written from the main, network and reader threads, so all of
     * them are volatile.
     */
    private volatile TvConnectionState currentState = TvConnectionState.DISCONNECTED;
    private volatile TvDevice currentDevice;
    private volatile ConnectionCallback connectionCallback;

    /**
     * Replaced on each connect. readLoop compares its own socket against this field to tell
     * whether it still owns the current session.
     */
    private volatile SSLSocket remoteSocket;
    private volatile SSLSocket pairingSocket;
    /**
     * Set in both connect and startPairing. submitPairingPin reads its certificate, so pairing
     * must have started before a PIN is submitted.
     */
    private volatile SecurityUtils.SslCredentials credentials;
    /**
     * The TV's leaf certificate, captured during startPairing and combined with our certificate
     * and the PIN to compute the secret.
     */
    private volatile X509Certificate serverCert;

    /**
     * Becomes true on the first Configure from the TV. It gates sendRemote and decides whether
     * readLoop's exit counts as a failed connect or a disconnect.
     */
    private volatile boolean configured = false;
    /**
     * Set by disconnect so that sockets it closes do not produce error callbacks.
     */
    private volatile boolean closedByUser = false;
    /**
     * Both counters start at 0 and keep the last values received in an IME batch edit from the TV.
     */
    private volatile int imeCounter = 0;
    private volatile int imeFieldCounter = 0;

    public AndroidTvProtocolV2(Context context) {
        this.context = context.getApplicationContext();
    }

    // ------------------------------------------------------------------
    // Remote connection (port 6466)
    // ------------------------------------------------------------------

    @Override
    public void connect(TvDevice device, ConnectionCallback callback) {
        // Resets configured so a flag left over from an earlier session cannot make this one look
        // connected before its own Configure arrives.
        this.currentDevice = device;
        this.connectionCallback = callback;
        this.configured = false;
        this.closedByUser = false;
        updateState(TvConnectionState.CONNECTING);

        // All socket work happens on the network executor; only the CONNECTING state change
        // happens synchronously on the caller's thread.
        boolean submitted = submit(() -> {
            SSLSocket sock = null;
            try {
                credentials = SecurityUtils.getOrCreateClientCertificate(context);
                SSLContext sslContext = SecurityUtils.createAndroidTvSslContext(credentials);
                sock = (SSLSocket) sslContext.getSocketFactory().createSocket();
                SSLSocket previous = remoteSocket;
                remoteSocket = sock;
                // A connect without a disconnect first ends the earlier session, whose read loop
                // would otherwise keep the single reader thread.
                closeQuietly(previous);
                // Key messages are a few bytes each, so Nagle buffering is turned off to send them
                // at once.
                sock.setTcpNoDelay(true);
                sock.setKeepAlive(true);

                // For example, a device port of 0 or 6467 gives 6466, while 8000 stays 8000.
                int port = device.getPort() > 0 && device.getPort() != DEFAULT_PAIRING_PORT
                        ? device.getPort() : DEFAULT_REMOTE_PORT;
                // Allows 6 seconds to connect. The 10-second read timeout below applies until the
                // first Configure, which raises it to IDLE_TIMEOUT_MS.
                sock.connect(new InetSocketAddress(device.getIpAddress(), port), 6000);
                sock.setSoTimeout(10000);
                sock.startHandshake();

                final SSLSocket finalSock = sock;
                // If disconnect has already shut down the reader executor, execute throws
                // RejectedExecutionException. The catch below handles it: it closes the socket and
                // reports only if the close was not user-initiated.
                readerExecutor.execute(() -> readLoop(finalSock));
            } catch (Exception e) {
                closeQuietly(sock);
                if (!closedByUser) {
                    failConnect(e);
                }
            }
        });
        // A false result means disconnect already shut down the executor, so the attempt ends as
        // CONNECTION_FAILED with an error callback.
        if (!submitted) {
            failConnect(new IOException("Connection was closed"));
        }
    }

    /** Owns the remote socket: handshake replies, key events, keepalive, state transitions. */
    private void readLoop(SSLSocket sock) {
        // Holds whatever ended the loop, so failConnect can word the message from it.
        Exception error = null;
        try {
            InputStream in = sock.getInputStream();
            OutputStream out = sock.getOutputStream();
            // The loop normally ends by exception. A closed socket, EOF, or a read timeout (10
            // seconds before Configure, 30 seconds after) all end it.
            while (!sock.isClosed()) {
                byte[] msg = readFramedMessage(in);
                handleRemoteMessage(sock, out, msg);
            }
        } catch (Exception e) {
            error = e;
        } finally {
            closeQuietly(sock);
            // Skipped after a deliberate disconnect or when a newer connection took over
            if (!closedByUser && sock == remoteSocket) {
                // A session that ends before the first Configure is reported as a failed connect.
                // A bare EOF is treated as a pairing problem, so failConnect marks the device
                // unpaired. After Configure, the same ending is reported only as DISCONNECTED.
                if (!configured) {
                    failConnect(error != null ? error : new EOFException());
                } else {
                    configured = false;
                    updateState(TvConnectionState.DISCONNECTED);
                }
            }
        }
    }

    /**
     * Each frame is a RemoteMessage, and the field number of each field picks the action. The loop
     * handles every field in the frame, and unknown fields are skipped by wire type.
     */
    private void handleRemoteMessage(SSLSocket sock, OutputStream out, byte[] bytes) throws Exception {
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        while (!in.isAtEnd()) {
            int tag = in.readTag();
            if (tag == 0) break;
            // The low three bits of the tag are the wire type. For example, tag 66 is field 8 (a
            // ping request) with wire type 2, because 8 << 3 | 2 = 66.
            int field = tag >>> 3;
            switch (field) {
                case MSG_CONFIGURE: {
                    // The TV's Configure contents are not read. The reply is always our own
                    // Configure.
                    in.skipField(tag);
                    sendRemoteConfigure(out);
                    // Only the first Configure changes the timeout and state. Later ones just get
                    // another reply.
                    if (!configured) {
                        configured = true;
                        // Idle read timeout from now on.
                        sock.setSoTimeout(IDLE_TIMEOUT_MS);
                        updateState(TvConnectionState.CONNECTED);
                    }
                    break;
                }
                case MSG_SET_ACTIVE: {
                    in.skipField(tag);
                    // Replies to each SetActive with the same feature bitmask that was sent in
                    // Configure.
                    writeFramedMessage(out, wrap(MSG_SET_ACTIVE, build(b -> b.writeInt32(1, ACTIVE_FEATURES))));
                    break;
                }
                case MSG_PING_REQUEST: {
                    // If the ping carries no field 1, readInt32Field returns 0 and the response
                    // echoes 0.
                    byte[] payload = in.readByteArray();
                    int pingValue = readInt32Field(payload, 1);
                    writeFramedMessage(out, wrap(MSG_PING_RESPONSE, build(b -> b.writeInt32(1, pingValue))));
                    break;
                }
                case MSG_IME_BATCH_EDIT: {
                    byte[] payload = in.readByteArray();
                    // Stored so the next sendText can quote the TV's current counters.
                    imeCounter = readInt32Field(payload, 1);
                    imeFieldCounter = readInt32Field(payload, 2);
                    break;
                }
                default: {
                    // Other messages are ignored.
                    in.skipField(tag);
                    break;
                }
            }
        }
    }

    private void sendRemoteConfigure(OutputStream out) throws Exception {
        // Builds the nested device-info message, using Build values and falling back to "Android"
        // when one is null. It is then embedded as field 2 of Configure.
        byte[] deviceInfo = build(b -> {
            b.writeString(1, Build.MODEL != null ? Build.MODEL : "Android");
            b.writeString(2, Build.MANUFACTURER != null ? Build.MANUFACTURER : "Android");
            b.writeInt32(3, 1);
            b.writeString(4, "1");
            b.writeString(5, "atvremote");
            b.writeString(6, "1.0.0");
        });
        byte[] configure = build(b -> {
            b.writeInt32(1, ACTIVE_FEATURES);
            b.writeByteArray(2, deviceInfo);
        });
        writeFramedMessage(out, wrap(MSG_CONFIGURE, configure));
    }

    private void failConnect(Exception e) {
        String friendly;
        TvDevice dev = currentDevice;
        String ip = dev != null ? dev.getIpAddress() : "";
        // A null exception matches none of these types and falls through to the last branch as
        // "unknown error".
        if (e instanceof SocketTimeoutException || e instanceof ConnectException
                || e instanceof NoRouteToHostException || e instanceof UnknownHostException) {
            friendly = "Can't reach the TV at " + ip
                    + ". Make sure the TV is on and on the same Wi-Fi as this phone.";
        } else if (e instanceof SSLException || e instanceof EOFException) {
            // TLS failure or dropped session: the TV has to be paired again.
            if (dev != null) dev.setPaired(false);
            friendly = "This TV needs pairing. Open the device list and pair it again.";
        } else {
            friendly = "Failed to connect to Android TV: " + (e != null ? e.getMessage() : "unknown error");
        }
        // Sets the state directly rather than through updateState. The callback therefore receives
        // only onError, not onStateChanged.
        currentState = TvConnectionState.CONNECTION_FAILED;
        ConnectionCallback cb = connectionCallback;
        if (cb != null) {
            mainHandler.post(() -> cb.onError(friendly));
        }
    }

    // ------------------------------------------------------------------
    // Polo pairing (port 6467)
    // ------------------------------------------------------------------

    @Override
    public void startPairing(TvDevice device, PairingCallback callback) {
        this.currentDevice = device;
        this.closedByUser = false;
        // Set without posting onStateChanged; pairing results reach the caller only through
        // PairingCallback.
        currentState = TvConnectionState.PAIRING;

        boolean submitted = submit(() -> {
            SSLSocket sock = null;
            try {
                // Ends any earlier pairing session, so only the newest one can receive a PIN.
                closeQuietly(pairingSocket);
                credentials = SecurityUtils.getOrCreateClientCertificate(context);
                SSLContext sslContext = SecurityUtils.createAndroidTvSslContext(credentials);
                sock = (SSLSocket) sslContext.getSocketFactory().createSocket();
                pairingSocket = sock;

                sock.connect(new InetSocketAddress(device.getIpAddress(), DEFAULT_PAIRING_PORT), 6000);
                sock.setSoTimeout(10000);
                sock.startHandshake();

                // The TV's certificate is required later to compute the pairing secret, so a
                // handshake without one ends pairing immediately.
                Certificate[] peerCerts = sock.getSession().getPeerCertificates();
                if (peerCerts.length == 0 || !(peerCerts[0] instanceof X509Certificate)) {
                    throw new IOException("TV did not present a certificate");
                }
                serverCert = (X509Certificate) peerCerts[0];

                InputStream in = sock.getInputStream();
                OutputStream out = sock.getOutputStream();

                // 1. pairing request (service name and client name)
                writeFramedMessage(out, poloMessage(POLO_PAIRING_REQUEST, build(b -> {
                    b.writeString(1, "atvremote");
                    b.writeString(2, "Smart TV Remote");
                })));
                // Each step waits for one framed reply. A non-OK status throws
                // PoloStatusException, whose text reaches the callback unchanged.
                expectPoloOk(in);

                // 2. options: input role, hex encoding of 6 characters
                byte[] hexEncoding6 = build(b -> {
                    b.writeEnum(1, ENCODING_HEXADECIMAL);
                    b.writeUInt32(2, PIN_LENGTH);
                });
                writeFramedMessage(out, poloMessage(POLO_OPTIONS, build(b -> {
                    b.writeByteArray(1, hexEncoding6);
                    b.writeEnum(3, ROLE_INPUT);
                })));
                expectPoloOk(in);

                // 3. configuration
                writeFramedMessage(out, poloMessage(POLO_CONFIGURATION, build(b -> {
                    b.writeByteArray(1, hexEncoding6);
                    b.writeEnum(2, ROLE_INPUT);
                })));
                expectPoloOk(in);

                // TV now displays the PIN; wait for the user's input.
                if (callback != null) {
                    // The socket is deliberately left open and stored in pairingSocket, because
                    // submitPairingPin continues on it.
                    mainHandler.post(callback::onPinRequired);
                }
            } catch (Exception e) {
                closeQuietly(sock);
                // A disconnect that happens mid-pairing closes the socket, and the resulting
                // exception is reported to no one.
                if (closedByUser) return;
                String reason = describePairingError(e, device);
                if (callback != null) {
                    mainHandler.post(() -> callback.onPairingFailed(reason));
                }
            }
        });
        // Reached after disconnect has shut down the executor.
        if (!submitted && callback != null) {
            mainHandler.post(() -> callback.onPairingFailed("Pairing was cancelled."));
        }
    }

    @Override
    public void submitPairingPin(String pin, PairingCallback callback) {
        // Queued on the same executor, so it runs after any startPairing task that was submitted
        // before it.
        boolean submitted = submit(() -> {
            try {
                SSLSocket sock = pairingSocket;
                // The session counts as expired when startPairing failed (its socket is closed),
                // when disconnect ran, or when no pairing was ever started.
                if (sock == null || sock.isClosed() || serverCert == null) {
                    postPairingFailed(callback, "The pairing session expired. Tap Retry to get a new code.");
                    return;
                }
                // The secret is derived from both certificates and the PIN. A null result is
                // reported as a mismatched code, and the socket stays open for another try.
                byte[] secret = SecurityUtils.computePairingSecret(
                        credentials.certificate, serverCert, pin);
                if (secret == null) {
                    postPairingFailed(callback, "That code doesn't match. Enter the 6-character code shown on the TV.");
                    return;
                }

                OutputStream out = sock.getOutputStream();
                writeFramedMessage(out, poloMessage(POLO_SECRET, build(b -> b.writeByteArray(1, secret))));
                // A status of 402 from the TV becomes the "Wrong code" message through
                // PoloStatusException.
                expectPoloOk(sock.getInputStream());

                // The pairing socket is used only for pairing, so it is closed and cleared once
                // pairing succeeds.
                closeQuietly(sock);
                pairingSocket = null;
                TvDevice dev = currentDevice;
                if (dev != null) {
                    dev.setPaired(true);
                }
                if (callback != null) {
                    mainHandler.post(() -> callback.onPairingSuccess("paired_v2"));
                }
            } catch (Exception e) {
                if (closedByUser) return;
                // Any failure here ends the session, so a retry has to go through startPairing
                // again for a new code.
                closeQuietly(pairingSocket);
                String reason = e instanceof PoloStatusException
                        ? e.getMessage()
                        : "Code verification failed. Tap Retry to get a new code.";
                postPairingFailed(callback, reason);
            }
        });
        if (!submitted) {
            postPairingFailed(callback, "Pairing was cancelled.");
        }
    }

    private void postPairingFailed(PairingCallback callback, String message) {
        if (callback != null) {
            mainHandler.post(() -> callback.onPairingFailed(message));
        }
    }

    private static String describePairingError(Exception e, TvDevice device) {
        if (e instanceof PoloStatusException) {
            return e.getMessage();
        }
        // Unlike failConnect, this check does not include UnknownHostException, so an unresolved
        // address falls through to the generic "Pairing failed" message.
        if (e instanceof SocketTimeoutException || e instanceof ConnectException
                || e instanceof NoRouteToHostException) {
            return "Can't reach the TV at " + device.getIpAddress()
                    + ". Make sure it is an Android TV / Google TV, it is on, and on the same Wi-Fi as this phone.";
        }
        return "Pairing failed: " + e.getMessage();
    }

    private void expectPoloOk(InputStream in) throws Exception {
        // Reads one framed reply and takes the status from field 2. If the status is absent it
        // reads as 0, and the TV is reported as having rejected pairing with status 0.
        byte[] bytes = readFramedMessage(in);
        int status = readInt32Field(bytes, 2);
        if (status == POLO_STATUS_OK) {
            return;
        }
        if (status == POLO_STATUS_BAD_SECRET) {
            throw new PoloStatusException("Wrong code. Tap Retry to get a new code.");
        }
        throw new PoloStatusException("The TV rejected pairing (status " + status + "). Tap Retry.");
    }

    private static byte[] poloMessage(int field, byte[] payload) throws IOException {
        // Every pairing message carries the same envelope: field 1 set to 2, field 2 set to the OK
        // status, and the payload under its step's field number.
        return build(b -> {
            b.writeUInt32(1, 2);
            b.writeEnum(2, POLO_STATUS_OK);
            b.writeByteArray(field, payload);
        });
    }

    // ------------------------------------------------------------------
    // Remote control commands (port 6466)
    // ------------------------------------------------------------------

    @Override
    public void sendButton(RemoteButton button, CommandCallback callback) {
        // App links take precedence. For the app buttons the key-code lookup is skipped and -1 is
        // kept only as a placeholder.
        String appLink = mapButtonToAppLink(button);
        int keyCode = appLink != null ? -1 : mapButtonToAndroidKeyCode(button);
        // An unsupported button is reported synchronously on the caller's thread, not posted to
        // the main thread.
        if (appLink == null && keyCode == -1) {
            if (callback != null) {
                callback.onError("Button not supported");
            }
            return;
        }
        try {
            // Either message is wrapped under its RemoteMessage field number. For example, a key
            // press is nested in field 10 with a short-press direction.
            byte[] msg = appLink != null
                    ? wrap(MSG_APP_LINK, build(b -> b.writeString(1, appLink)))
                    : wrap(MSG_KEY_INJECT, build(b -> {
                        b.writeEnum(1, keyCode);
                        b.writeEnum(2, DIRECTION_SHORT);
                    }));
            sendRemote(msg, callback);
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
    }

    @Override
    public void sendText(String text, CommandCallback callback) {
        // Null or empty text is dropped with no callback at all.
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            // RemoteImeInsert: insert at the end of the focused text field.
            int cursor = text.length() - 1;
            byte[] fieldStatus = build(b -> {
                b.writeInt32(1, cursor);
                b.writeInt32(2, cursor);
                b.writeString(3, text);
            });
            byte[] editInfo = build(b -> {
                b.writeInt32(1, 1); // INSERT
                b.writeByteArray(2, fieldStatus);
            });
            // Quotes the counters from the TV's last IME batch edit; they are 0 if none has
            // arrived yet.
            byte[] msg = wrap(MSG_IME_BATCH_EDIT, build(b -> {
                b.writeInt32(1, imeCounter);
                b.writeInt32(2, imeFieldCounter);
                b.writeByteArray(3, editInfo);
            }));
            sendRemote(msg, callback);
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
    }

    /**
     * Connection checks happen when the task runs on the network thread. A command queued before
     * the first Configure therefore fails with "Not connected to TV".
     */
    private void sendRemote(byte[] message, CommandCallback callback) {
        boolean submitted = submit(() -> {
            try {
                SSLSocket sock = remoteSocket;
                if (sock == null || sock.isClosed() || !configured) {
                    if (callback != null) {
                        mainHandler.post(() -> callback.onError("Not connected to TV"));
                    }
                    return;
                }
                // onSuccess means only that the bytes were flushed to the socket. The TV sends no
                // acknowledgment of commands.
                writeFramedMessage(sock.getOutputStream(), message);
                if (callback != null) {
                    mainHandler.post(callback::onSuccess);
                }
            } catch (Exception e) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onError("Failed to send to TV"));
                }
            }
        });
        if (!submitted && callback != null) {
            mainHandler.post(() -> callback.onError("Not connected to TV"));
        }
    }

    /**
     * Moves of 20 units or less do nothing, and a tie between axes goes to the vertical one. For
     * example, (30, 10) sends RIGHT, while (15, -18) sends nothing because -18 is not below -20.
     */
    @Override
    public void sendPointerMove(float deltaX, float deltaY) {
        // Map the dominant axis to a D-pad press.
        if (Math.abs(deltaX) > Math.abs(deltaY)) {
            if (deltaX > 20) sendButton(RemoteButton.RIGHT, null);
            else if (deltaX < -20) sendButton(RemoteButton.LEFT, null);
        } else {
            if (deltaY > 20) sendButton(RemoteButton.DOWN, null);
            else if (deltaY < -20) sendButton(RemoteButton.UP, null);
        }
    }

    @Override
    public void sendPointerClick() {
        sendButton(RemoteButton.OK, null);
    }

    @Override
    public void disconnect() {
        // Set before the sockets are closed, so the exceptions this causes in readLoop and the
        // pairing tasks produce no callbacks.
        closedByUser = true;
        configured = false;
        closeQuietly(remoteSocket);
        closeQuietly(pairingSocket);
        // Shutdown is permanent. The executors are never recreated, so later connect, pairing or
        // command calls on this instance are rejected by submit and report failure.
        networkExecutor.shutdown();
        readerExecutor.shutdown();
        // Set without posting onStateChanged.
        currentState = TvConnectionState.DISCONNECTED;
    }

    @Override
    public TvCapabilities getCapabilities() {
        TvCapabilities cap = TvCapabilities.createDefault();
        cap.setSupportsScreenMirroring(false);
        return cap;
    }

    @Override
    public TvConnectionState getState() {
        return currentState;
    }

    @Override
    public boolean isConnected() {
        // Requires both the CONNECTED state and an open socket, because the state can lag behind a
        // socket that was closed quietly.
        SSLSocket sock = remoteSocket;
        return currentState == TvConnectionState.CONNECTED && sock != null && !sock.isClosed();
    }

    @Override
    public TvDevice getCurrentDevice() {
        return currentDevice;
    }

    // ------------------------------------------------------------------
    // Internals
    // ------------------------------------------------------------------

    private void updateState(TvConnectionState newState) {
        // Records the state first, then posts the change to the callback on the main thread.
        this.currentState = newState;
        ConnectionCallback cb = connectionCallback;
        if (cb != null) {
            mainHandler.post(() -> cb.onStateChanged(newState));
        }
    }

    private boolean submit(Runnable task) {
        try {
            // A true result means only that the task was queued. Callers use false to report the
            // failure themselves.
            networkExecutor.execute(task);
            return true;
        } catch (RejectedExecutionException e) {
            // The executor was shut down (disconnect() ran first) - drop the task
            // instead of crashing the calling thread, which may be the main thread.
            return false;
        }
    }

    private static void closeQuietly(SSLSocket sock) {
        if (sock == null) return;
        // Closing a TLS socket can write a close alert, and network I/O on Android's main thread
        // throws. So on that thread the close is moved to a short-lived thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(() -> {
                try {
                    sock.close();
                } catch (Exception ignored) { }
            }, "atv-close").start();
        } else {
            try {
                sock.close();
            } catch (Exception ignored) { }
        }
    }

    // ------------------------------------------------------------------
    // Protobuf wire helpers (no generated classes)
    // ------------------------------------------------------------------

    private interface MessageBody {
        /**
         * Writes the fields of one message. build turns these lambdas into bytes.
         */
        void write(CodedOutputStream out) throws IOException;
    }

    private static byte[] build(MessageBody body) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        CodedOutputStream cos = CodedOutputStream.newInstance(bos);
        // CodedOutputStream buffers internally, so without the flush the returned array could be
        // missing bytes.
        body.write(cos);
        cos.flush();
        return bos.toByteArray();
    }

    private static byte[] wrap(int field, byte[] payload) throws IOException {
        // Nests the payload as a length-delimited field. For example, field 10 gets tag 82 (10 <<
        // 3 | 2), then the varint length, then the payload bytes.
        return build(b -> b.writeByteArray(field, payload));
    }

    /** Reads an int32 varint field from a nested message payload, or 0 if absent. */
    private static int readInt32Field(byte[] payload, int field) throws IOException {
        // Returns the first field with a matching number and the varint wire type. A matching
        // number with any other wire type is skipped rather than read.
        CodedInputStream in = CodedInputStream.newInstance(payload);
        while (!in.isAtEnd()) {
            int tag = in.readTag();
            if (tag == 0) break;
            // wire type 0 is varint
            if ((tag >>> 3) == field && (tag & 7) == 0) {
                return in.readInt32();
            }
            in.skipField(tag);
        }
        return 0;
    }

    /**
     * Carries text meant for the user. Callers test for this type to show its message unchanged,
     * and being an IOException lets it pass through the existing throws clauses.
     */
    private static final class PoloStatusException extends IOException {
        PoloStatusException(String message) {
            super(message);
        }
    }

    private static final int MAX_MESSAGE_SIZE = 1024 * 1024; // 1 MiB hard cap

    private void writeFramedMessage(OutputStream out, byte[] msg) throws IOException {
        synchronized (outputLock) {
            // The lock covers the length prefix, the body and the flush, so a concurrent writer
            // cannot split one message.
            writeVarint(out, msg.length);
            out.write(msg);
            out.flush();
        }
    }

    private static byte[] readFramedMessage(InputStream in) throws IOException {
        int length = readVarint(in);
        // A varint whose fifth byte sets the top bit decodes to a negative length, which is
        // rejected here along with anything over 1 MiB.
        if (length < 0 || length > MAX_MESSAGE_SIZE) {
            throw new IOException("Invalid message length " + length);
        }
        // A length of 0 yields an empty array, which handleRemoteMessage reads as a message with
        // no fields.
        byte[] buf = new byte[length];
        int read = 0;
        while (read < length) {
            // A single read may return fewer bytes than were asked for, so the loop keeps reading
            // until the buffer is full or the stream ends.
            int r = in.read(buf, read, length - read);
            if (r == -1) {
                throw new EOFException("Stream closed unexpectedly");
            }
            read += r;
        }
        return buf;
    }

    private static void writeVarint(OutputStream out, int value) throws IOException {
        int v = value;
        // Emits 7 bits per byte, low bits first, with the high bit marking that more bytes follow.
        // For example, 300 is written as 0xAC 0x02. The unsigned shift guarantees the loop ends.
        while ((v & 0xFFFFFF80) != 0) {
            out.write((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        out.write(v);
    }

    private static int readVarint(InputStream in) throws IOException {
        int shift = 0;
        int result = 0;
        // Accepts at most five bytes, at shifts 0, 7, 14, 21 and 28. A sixth continuation byte is
        // malformed. For example, 0xAC 0x02 decodes as 44 | 2 << 7 = 300.
        while (shift < 32) {
            int b = in.read();
            if (b == -1) {
                throw new EOFException("Unexpected EOF in varint");
            }
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            shift += 7;
        }
        throw new IOException("Malformed varint");
    }

    private static String mapButtonToAppLink(RemoteButton button) {
        // Four app buttons map to link strings that are sent as AppLink messages. Null or any
        // other button returns null, so sendButton falls back to key codes.
        if (button == null) return null;
        switch (button) {
            case APP_NETFLIX: return "https://www.netflix.com/title";
            case APP_YOUTUBE: return "https://www.youtube.com";
            case APP_PRIME: return "https://app.primevideo.com";
            case APP_DISNEY: return "https://www.disneyplus.com";
            default: return null;
        }
    }

    // Android KeyEvent key codes, or -1 when the button has none.
    private static int mapButtonToAndroidKeyCode(RemoteButton button) {
        // Null, or any button not listed, gives -1, which sendButton reports as unsupported.
        if (button == null) return -1;
        switch (button) {
            case UP: return KeyEvent.KEYCODE_DPAD_UP;
            case DOWN: return KeyEvent.KEYCODE_DPAD_DOWN;
            case LEFT: return KeyEvent.KEYCODE_DPAD_LEFT;
            case RIGHT: return KeyEvent.KEYCODE_DPAD_RIGHT;
            case OK: return KeyEvent.KEYCODE_DPAD_CENTER;
            case BACK: return KeyEvent.KEYCODE_BACK;
            case HOME: return KeyEvent.KEYCODE_HOME;
            case MENU: return KeyEvent.KEYCODE_MENU;
            case EXIT: return KeyEvent.KEYCODE_ESCAPE;
            case BACKSPACE: return KeyEvent.KEYCODE_DEL;
            case VOLUME_UP: return KeyEvent.KEYCODE_VOLUME_UP;
            case VOLUME_DOWN: return KeyEvent.KEYCODE_VOLUME_DOWN;
            case MUTE: return KeyEvent.KEYCODE_VOLUME_MUTE;
            case POWER: return KeyEvent.KEYCODE_POWER;
            case INPUT: return KeyEvent.KEYCODE_TV_INPUT;
            case SETTINGS: return KeyEvent.KEYCODE_SETTINGS;
            case CHANNEL_UP: return KeyEvent.KEYCODE_CHANNEL_UP;
            case CHANNEL_DOWN: return KeyEvent.KEYCODE_CHANNEL_DOWN;
            case PREV_CHANNEL: return KeyEvent.KEYCODE_LAST_CHANNEL;
            case GUIDE: return KeyEvent.KEYCODE_GUIDE;
            case INFO: return KeyEvent.KEYCODE_INFO;
            case NUM_0: return KeyEvent.KEYCODE_0;
            case NUM_1: return KeyEvent.KEYCODE_1;
            case NUM_2: return KeyEvent.KEYCODE_2;
            case NUM_3: return KeyEvent.KEYCODE_3;
            case NUM_4: return KeyEvent.KEYCODE_4;
            case NUM_5: return KeyEvent.KEYCODE_5;
            case NUM_6: return KeyEvent.KEYCODE_6;
            case NUM_7: return KeyEvent.KEYCODE_7;
            case NUM_8: return KeyEvent.KEYCODE_8;
            case NUM_9: return KeyEvent.KEYCODE_9;
            case COLOR_RED: return KeyEvent.KEYCODE_PROG_RED;
            case COLOR_GREEN: return KeyEvent.KEYCODE_PROG_GREEN;
            case COLOR_YELLOW: return KeyEvent.KEYCODE_PROG_YELLOW;
            case COLOR_BLUE: return KeyEvent.KEYCODE_PROG_BLUE;
            case PLAY: return KeyEvent.KEYCODE_MEDIA_PLAY;
            case PAUSE: return KeyEvent.KEYCODE_MEDIA_PAUSE;
            case STOP: return KeyEvent.KEYCODE_MEDIA_STOP;
            case REWIND: return KeyEvent.KEYCODE_MEDIA_REWIND;
            case FAST_FORWARD: return KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
            case PREV_TRACK: return KeyEvent.KEYCODE_MEDIA_PREVIOUS;
            case NEXT_TRACK: return KeyEvent.KEYCODE_MEDIA_NEXT;
            default: return -1;
        }
    }
}
