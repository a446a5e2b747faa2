/*
 * Stand-in for the station's web server, which can't be had here. It serves the files of a folder
 * on 127.0.0.1:80: a path's file is the folder's file of that name, whatever the host, and the
 * query is ignored. Every answer has a Date header; a file comes with Last-Modified, a missing one
 * is 404, and a file not newer than If-Modified-Since is 304. The host names that the app names
 * reach it through stubs/hosts, given to the JVM as jdk.net.hosts.file.
 */
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class StationServer {

    private final HttpServer server;

    public StationServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath());
                exchange.getResponseHeaders().set("Date", httpDate(Instant.now()));
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    Instant modified = Instant.ofEpochMilli(file.lastModified() / 1000 * 1000);
                    exchange.getResponseHeaders().set("Last-Modified", httpDate(modified));
                    String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
                    if (since != null && !parse(since).isBefore(modified)) {
                        exchange.sendResponseHeaders(304, -1);
                    } else {
                        byte[] body = Files.readAllBytes(file.toPath());
                        exchange.sendResponseHeaders(200, body.length);
                        OutputStream out = exchange.getResponseBody();
                        out.write(body);
                        out.close();
                    }
                }
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static String httpDate(Instant time) {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(time.atZone(ZoneOffset.UTC));
    }

    /** A date that can't be read counts as older than any file. */
    private static Instant parse(String date) {
        try {
            return ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant();
        } catch (DateTimeParseException e) {
            return Instant.MIN;
        }
    }
}
