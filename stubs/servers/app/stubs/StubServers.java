/*
 * Replacements, on this machine, for the app's two outside servers; the start and the tests run
 * them. The config server answers HTTPS on port 443 (the app's host name resolves here through
 * stubs/hosts; its certificate, made by src/build/prepare.sh, is at the stub.keyStore setting) and
 * serves stubs/mobileConfig.json at /app/mobileConfig.json. The push-registration service answers
 * HTTP at the registration.url setting: it accepts POST <base>Registration, answers 200 and keeps
 * each body it got in registrations.
 */
package app.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {

    public static final List<String> registrations = Collections.synchronizedList(new ArrayList<String>());

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static HttpsServer config;
    private static HttpServer registration;

    public static synchronized void startConfig() throws Exception {
        if (config != null) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keyStore"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        config = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        config.setHttpsConfigurator(new HttpsConfigurator(tls));
        config.createContext("/app/mobileConfig.json",
                exchange -> answer(exchange, 200, Files.readAllBytes(Paths.get("stubs/mobileConfig.json"))));
        config.start();
    }

    public static synchronized void stopConfig() {
        if (config != null) {
            config.stop(0);
            config = null;
        }
    }

    public static synchronized void startRegistration() throws IOException {
        if (registration != null) {
            return;
        }
        URI base = URI.create(System.getProperty("registration.url"));
        registration = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), base.getPort()), 0);
        registration.createContext(base.getPath() + "Registration", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, new byte[0]);
                return;
            }
            registrations.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
        });
        registration.start();
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
