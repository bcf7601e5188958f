/*
 * Runs a Python stub server as a child process once per JVM, publishes its address through the
 * "renranor.api" property that the app's request queue reads, and offers direct backend calls for
 * test setup. start can be called any number of times: it launches the server only once but sets
 * the property on every call, so it also restores the address after a test has pointed it
 * elsewhere. call and logInNewUser go through start, so they work before any explicit start. await
 * pumps the Robolectric main looper, where Volley delivers its answers.
 */
package com.renranor.renranor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.renranor.renranor.helpingclass.SessionManager;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Starts the backend replacement once per test run and points the app at it. */
public final class Backend {
    /**
     * The stub's base address; null until the first start, and static so every test class in the
     * JVM shares one server.
     */
    private static String url;

    private Backend() {
    }

    public static synchronized String start() throws Exception {
        if (url == null) {
            // The script gets "0" as its argument, and its error output goes to the test output so
            // server failures are visible.
            Process server = new ProcessBuilder("python3", new File("stubs/api_server.py").getAbsolutePath(), "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // Blocks until the server prints its first line, which is read as the port it listens
            // on.
            String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().trim();
            // Kills the server when the JVM exits, since nothing else stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            url = "http://127.0.0.1:" + port;
        }
        // Set on every call, not just the first, so InfoScreensTest can point requests at a dead
        // port and later get the stub back by calling start again.
        System.setProperty("renranor.api", url);
        return url;
    }

    /** Calls the backend directly (test setup), with a JSON body when one is given. */
    public static JSONObject call(String path, String jsonBody) throws Exception {
        // path must begin with "/", because it is appended straight to the base address.
        HttpURLConnection connection = (HttpURLConnection) new URL(start() + path).openConnection();
        // Writing a body turns the request into a POST; without a body it stays a GET.
        if (jsonBody != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(jsonBody.getBytes(StandardCharsets.UTF_8));
        }
        // The answer must be a JSON object; a text answer makes the JSONObject constructor throw
        // JSONException, which LevelsTest.post catches.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers a fresh active user on the backend and logs the app in as that user; returns its id. */
    public static int logInNewUser(Context context) throws Exception {
        // nanoTime makes every email distinct, so repeated registrations in one run do not clash.
        String email = "user" + System.nanoTime() + "@example.com";
        call("/api/submitregi", new JSONObject().put("first_name", "Test").put("last_name", "User")
                .put("password", "secret1").put("email", email).toString());
        JSONObject login = call("/api/frontLogin", new JSONObject().put("email", email).put("password", "secret1").toString());
        // Writes the session directly, so activities opened afterwards see a logged-in user
        // without going through the login screen.
        SessionManager session = new SessionManager(context);
        session.setUserId(login.getInt("user_id"));
        session.setEmail(email);
        session.setLoggedIn(true);
        return login.getInt("user_id");
    }

    /** Idles the main looper until the condition holds (Volley answers arrive on it). */
    public static void await(BooleanSupplier condition) {
        // A 15-second deadline, after which the test fails instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the backend's answer");
            }
            // Runs the tasks queued on the main looper, where Volley posts its answers; the short
            // sleep lets the network threads make progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs work posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
