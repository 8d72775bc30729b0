package com.beldadex.universalremote.casting;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Serves the file the user picked over plain HTTP from this phone, so a TV on the same Wi-Fi can
 * fetch it. One server per process, on a free port; each share replaces the file served and gets
 * a fresh path, so the TV never plays an earlier file from its cache.
 */
public class MediaHttpServer {

    private static MediaHttpServer instance;

    private ServerSocket serverSocket;
    private volatile ContentResolver resolver;
    private volatile Uri sharedUri;
    private volatile String sharedMime;
    private volatile String sharedPath;

    public static synchronized MediaHttpServer get() {
        if (instance == null) instance = new MediaHttpServer();
        return instance;
    }

    /**
     * Starts serving the content URI (the server starts on first use) and returns its address,
     * http://hostIp:port/media/..., for the TV to fetch.
     */
    public synchronized String share(Context context, Uri uri, String mime, String hostIp) throws IOException {
        if (serverSocket == null) {
            // Port 0 lets the system pick a free port; all interfaces, so the Wi-Fi address works.
            ServerSocket server = new ServerSocket(0);
            serverSocket = server;
            Thread acceptor = new Thread(() -> acceptLoop(server), "media-http");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        resolver = context.getContentResolver();
        sharedUri = uri;
        sharedMime = mime;
        sharedPath = "/media/" + UUID.randomUUID();
        return "http://" + hostIp + ":" + serverSocket.getLocalPort() + sharedPath;
    }

    /** Closes the server; the shared URL stops answering. */
    public synchronized void stop() {
        if (serverSocket != null) {
            try { serverSocket.close(); } catch (IOException ignored) { }
            serverSocket = null;
        }
        sharedUri = null;
    }

    private void acceptLoop(ServerSocket server) {
        // Ends when stop closes the socket and accept throws.
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                // A TV player may open several connections at once, so each gets its own thread.
                new Thread(() -> serve(client), "media-http-client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers one request: GET of the shared path gets the file, anything else 404. */
    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            // The headers are read and ignored; the whole file is always sent.
            String header;
            do {
                header = in.readLine();
            } while (header != null && !header.isEmpty());

            OutputStream out = socket.getOutputStream();
            String[] parts = requestLine != null ? requestLine.split(" ") : new String[0];
            Uri uri = sharedUri;
            if (uri == null || parts.length < 2 || !"GET".equals(parts[0]) || !parts[1].equals(sharedPath)) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                return;
            }
            try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r");
                 InputStream body = file.createInputStream()) {
                // Some providers cannot tell the size; then the end of the body is the close.
                long length = file.getLength();
                String head = "HTTP/1.1 200 OK\r\n"
                        + "Content-Type: " + sharedMime + "\r\n"
                        + (length >= 0 ? "Content-Length: " + length + "\r\n" : "")
                        + "Connection: close\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = body.read(buffer)) > 0) out.write(buffer, 0, n);
                out.flush();
            }
        } catch (Exception ignored) {
            // The TV closed the connection (seeking, or playback stopped), or the file can no
            // longer be opened; either way this request ends here.
        }
    }
}
