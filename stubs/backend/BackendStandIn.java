// Stand-in for the maker's backend (https://backend.example/webservice_files/...), which can't be had here.
// appview_for_ads.php answers {"json":[...]} with the records of the data file it is given (a JSON array,
// read anew on each request); appview_clicks.php counts the clicks for the posted PACKAGE; any other path
// serves the file of that name beside the data file (the ad's IMAGE).
// Start: java stubs/backend/BackendStandIn.java stubs/backend/ads.json   (listens on 127.0.0.1 port 443;
// stubs/backend/hosts, given to the app's JVM as -Djdk.net.hosts.file, points backend.example there).
// It answers over HTTPS with the key and certificate for backend.example that the build makes in
// target/backend.p12 (.ci/aars-and-r.sh), which the app's JVM trusts through -Djavax.net.ssl.trustStore.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStandIn {
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final AtomicInteger adAnswers = new AtomicInteger();
    static final Path KEYSTORE = Paths.get("target", "backend.p12");
    static final char[] PASSWORD = "changeit".toCharArray();
    private final HttpsServer server;

    public BackendStandIn(Path data, int port) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance(KEYSTORE.toFile(), PASSWORD);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/webservice_files/appview_for_ads.php", exchange -> {
            answer(exchange, "text/plain", ("{\"json\":" + Files.readString(data) + "}").getBytes(StandardCharsets.UTF_8));
            adAnswers.incrementAndGet();
        });
        server.createContext("/webservice_files/appview_clicks.php", exchange -> {
            String pkg = "";
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (pair.startsWith("PACKAGE=")) {
                    pkg = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
                }
            }
            answer(exchange, "text/plain", String.valueOf(clicks.merge(pkg, 1, Integer::sum)).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/", exchange -> {
            Path file = data.toAbsolutePath().getParent().resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(file)) {
                answer(exchange, "application/octet-stream", Files.readAllBytes(file));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
    }

    private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public int clicks(String pkg) {
        return clicks.getOrDefault(pkg, 0);
    }

    public int adAnswers() {
        return adAnswers.get();
    }

    public static void main(String[] args) throws Exception {
        new BackendStandIn(Paths.get(args[0]), 443);
        System.out.println("Backend stand-in on 127.0.0.1:443 answering from " + args[0]);
    }
}
