/*
 * Checks push registration and the HttpTask behind it. deliver() hands a Firebase intent to the
 * service the app declares for that action. A token event leaves the token encoded in preferences,
 * and MainActivity.registerDevice() then posts token, platform and culture to the registration
 * server started by StubServers. send() runs one HttpTask through an HttpResponseHandler into an
 * Outcome and waits for the answer. The last tests take that answer from an unknown path, a wrong
 * method, a closed port and a local HttpServer.
 */
package com.dalnenex.xfinityprepaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import app.http.HttpResponseHandler;
import app.http.HttpTask;
import app.http.ResponseHolder;
import app.stubs.StubServers;
import app.webview.AppCredentials;
import app.webview.HttpOutcomeListener;
import app.webview.PreferencesHelper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Which outcome the HttpTask's result reached, and on which thread. */
    static class Outcome extends HttpOutcomeListener {
        /**
         * Null until a result arrives; send() waits on it.
         */
        String seen;
        /**
         * Set only on success, so send() checks the thread of successful results only.
         */
        Thread thread;

        Outcome() {
            super(null);
        }

        @Override
        public void onSuccess() {
            seen = "success";
            thread = Thread.currentThread();
        }

        @Override
        public void onFailure() {
            seen = "failure";
        }
    }

    private static String send(String base, String path, Map<String, String> params, String method) throws InterruptedException {
        Outcome outcome = new Outcome();
        // execute() runs the request off the main thread; Wait.until idles the main looper, so a
        // result posted back there gets delivered.
        new HttpTask(base, path, params, method, new HttpResponseHandler(new ResponseHolder(), outcome)).execute();
        Wait.until(() -> outcome.seen != null);
        // A success must come back on the main looper's thread.
        if (outcome.thread != null) {
            assertSame(Looper.getMainLooper().getThread(), outcome.thread);
        }
        return outcome.seen;
    }

    private void deliver(String action, Intent event) throws Exception {
        // Setting the app's package limits resolution to the app's own service for this action;
        // that class is then built and started with the event as a start command.
        event.setAction(action).setPackage(app.getPackageName());
        String service = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), event).create().startCommand(0, 1);
    }

    @Test
    public void tokenEventStoresTheTokenAndRegisterDeviceSendsIt() throws Exception {
        StubServers.startRegistration();
        // The token event reaches the app's service, whose onTokenRefresh() stores
        // FirebaseInstanceId's token encoded under fcmdevicetoken.
        deliver(FirebaseInstanceIdService.INSTANCE_ID_EVENT, new Intent());
        PreferencesHelper prefs = new PreferencesHelper(app, app.getSharedPreferences("dalnenex", 0));
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, prefs.decode(prefs.preferences.getString("fcmdevicetoken", null)));

        MainActivity activity = Wait.mainScreen();
        int sent = StubServers.registrations.size();
        // The first call finds no phone number; only one new body arrives in all, so only the call
        // made after phonenumber is stored sends.
        activity.registerDevice();
        prefs.preferences.edit().putString("phonenumber", prefs.encode("5551234")).commit();
        activity.registerDevice();
        Wait.until(() -> ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(log -> log.msg.equals("Device registered")));
        assertEquals(sent + 1, StubServers.registrations.size());
        String body = StubServers.registrations.get(sent);
        // Token and platform are wrapped in single quotes inside their JSON strings; cultureIso is
        // the default en-US, without the extra quotes.
        assertTrue(body, body.contains("\"deviceToken\":\"'" + token + "'\"") && body.contains("\"platform\":\"'android'\"")
                && body.contains("\"cultureIso\":\"en-US\""));
    }

    @Test
    public void messageEventLogsItsSender() throws Exception {
        deliver(FirebaseMessagingService.MESSAGING_EVENT, new Intent().putExtra("from", "sender-7"));
        // The app's messaging service logs the sender it reads from the "from" extra.
        assertTrue(ShadowLog.getLogsForTag(DalnenexFirebaseMessagingService.TAG).stream().anyMatch(log -> log.msg.equals("From: sender-7")));
    }

    @Test
    public void anAnswerOtherThan200OrNoAnswerIsAFailure() throws Exception {
        StubServers.startRegistration();
        Map<String, String> params = Collections.singletonMap("a", "1");
        // Each call fails differently: no context matches Unknown, so the server answers 404; the
        // Registration handler answers 405 to GET; and nothing answers on port 1.
        assertEquals("failure", send(AppCredentials.getServiceUrl(), "Unknown", params, "POST"));
        assertEquals("failure", send(AppCredentials.getServiceUrl(), "Registration", params, "GET"));
        assertEquals("failure", send("http://localhost:1/", "Registration", params, "POST"));
    }


    @Test
    public void getSendsItsParametersAsAQueryString() throws Exception {
        // Port 0 lets the system choose a free port; query keeps what the root handler and
        // /challenge each saw.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String[] query = new String[2];
        server.createContext("/", exchange -> {
            query[0] = exchange.getRequestURI().getRawQuery();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // HttpServer picks the longest matching context path, so /challenge requests reach this
        // handler, which records any Authorization header and answers 401 with a Basic challenge.
        server.createContext("/challenge", exchange -> {
            query[1] = exchange.getRequestHeaders().getFirst("Authorization");
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"other\"");
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        server.start();
        try {
            assertEquals("success", send("http://localhost:" + server.getAddress().getPort() + "/", "find",
                    Collections.singletonMap("q", "a b&c"), "GET"));
            // GET sends parameters form-encoded in the query: the space becomes + and & becomes
            // %26.
            assertEquals("q=a+b%26c", query[0]);
            // A host other than the registration service gets no app credentials when it asks.
            assertEquals("failure", send("http://localhost:" + server.getAddress().getPort() + "/", "challenge",
                    Collections.singletonMap("q", "1"), "GET"));
            assertNull(query[1]);
        } finally {
            // Stopped with no delay in finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
