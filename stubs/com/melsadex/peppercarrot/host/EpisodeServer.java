/*
 * Episode server stand-in. The app downloads each chapter's archive from a web server that can't
 * be had here; this small HTTP server on this machine answers the downloader's request
 * (episodeDownloader.php?lang=<language>&filename=<archive>) with <folder>/<language>/<archive>
 * and its Content-Length, and 404 for a file it does not have.
 * Start it on its own with: java -cp target/test-classes com.melsadex.peppercarrot.host.EpisodeServer [port] [folder]
 */
package com.melsadex.peppercarrot.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EpisodeServer {
    private final ServerSocket socket;
    private final File folder;
    /** The "lang/filename" of every request, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public EpisodeServer(int port, File folder) throws IOException {
        this.folder = folder;
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Serves on a thread of its own, which ends with the program. */
    public EpisodeServer start() {
        Thread thread = new Thread(this::serve, "episode server");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** The address to give the app's "episode.server" setting. */
    public String address() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException e) {
                // the socket was closed by stop(), or the client went away
            }
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        String[] requestLine = in.readLine().split(" ");
        while (!in.readLine().isEmpty()) {
            // the headers are not needed
        }
        URI uri = URI.create(requestLine[1]);
        Map<String, String> query = new HashMap<>();
        for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        String language = query.get("lang");
        String name = query.get("filename");
        requests.add(language + "/" + name);
        File file = language == null || name == null ? null : new File(new File(folder, language), name);
        boolean found = uri.getPath().endsWith("episodeDownloader.php") && file != null && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        OutputStream out = client.getOutputStream();
        out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: application/zip\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
        System.out.println("episode server: " + language + "/" + name + (found ? " sent" : " not found"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        EpisodeServer server = new EpisodeServer(port, new File(args.length > 1 ? args[1] : "stubs/episodes"));
        System.out.println("episode server at " + server.address());
        server.serve();
    }
}
