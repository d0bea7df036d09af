/*
 * Serves canned responses and redirects on registered paths and keeps every request it receives,
 * in arrival order. Each handler goes through handle, which records the request before the handler
 * answers. answer and redirect are shortcuts built on handle and return the server, so
 * registrations chain. Port 0 lets the system choose a free port, which url reads back. Tests
 * inspect requests or last after their calls and call stop at the end.
 */
package com.welvotia.util.http;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A JDK HttpServer on 127.0.0.1 for the tests: fixed answers by path, and the requests it got.
 */
public class LocalHttpServer {

    /**
     * Snapshot of one received request. Building it reads the whole body, which consumes the
     * request stream.
     */
    public static class Request {
        public final String method;
        public final String uri;
        public final Headers headers;
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            headers = exchange.getRequestHeaders();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A CopyOnWriteArrayList is used because requests are added from the server's dispatch thread
     * while the test thread reads them.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LocalHttpServer(int port) throws IOException {
        // A backlog of 0 leaves the queue length to the system default. The server starts at once,
        // so contexts registered afterwards are added to a running server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.start();
    }

    /** Answers the path (and everything under it) with the handler, after logging the request. */
    public LocalHttpServer handle(String path, HttpHandler handler) {
        // The request is logged before the handler runs, so it is kept even if the handler then
        // throws.
        server.createContext(path, exchange -> {
            requests.add(new Request(exchange));
            handler.handle(exchange);
        });
        return this;
    }

    public LocalHttpServer answer(String path, int status, String contentType, String body) {
        return handle(path, exchange -> reply(exchange, status, contentType, body));
    }

    public LocalHttpServer redirect(String path, String location) {
        return handle(path, exchange -> {
            exchange.getResponseHeaders().add("Location", location);
            // Sends the location exactly as given, so absolute, rooted and relative targets can
            // all be tested.
            reply(exchange, 302, "text/plain", "moved");
        });
    }

    public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", contentType);
        // A HEAD reply carries no body, so the length is sent as -1 and nothing is written, though
        // the content type header is still set.
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length);
        // Closing the response body stream completes the exchange, and this is needed for HEAD
        // replies too.
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(bytes);
            }
        }
    }

    public String url(String path) {
        // Reads the bound port back from the server, which matters when it was created with port
        // 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public Request last() {
        // Throws an index exception when no request has arrived yet.
        return requests.get(requests.size() - 1);
    }

    public void stop() {
        // A delay of 0 stops the server without waiting for running exchanges to finish.
        server.stop(0);
    }
}
