/*
 * Runs server.js under Node as a JUnit rule: before() learns the bound port from the server's
 * first output line and echoes the rest, and after() closes the server's input. url() is valid
 * only after before() has set port. The static helpers store a server URL in the app's preferences
 * and pump the Robolectric main looper until a condition holds.
 */
package com.brameza.videocalladvice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import unnamed.SessionStore;

/** The stub server of stubs/server, run for a test class or a test, on a free port by default. */
public class StubServer extends ExternalResource {

    /**
     * Passed to server.js as its only argument; the port actually in use is read back in before().
     */
    private final String portArgument;
    public Process process;
    public int port;

    public StubServer() {
        this("0");
    }

    public StubServer(String port) {
        portArgument = port;
    }

    @Override
    protected void before() throws IOException {
        File dir = new File(System.getProperty("stubs.dir", "stubs"), "server");
        process = new ProcessBuilder("node", "server.js", portArgument).directory(dir)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = out.readLine();
        // A null line means the server's stdout closed before any line was printed.
        if (line == null || !line.startsWith("port ")) {
            throw new IOException("the stub server did not start: " + line);
        }
        // Drops the five characters of "port ", so "port 43121" gives 43121; any other text throws
        // NumberFormatException.
        this.port = Integer.parseInt(line.substring(5));
        // Keeps reading the server's output for the rest of the run; the thread is a daemon so it
        // does not keep the JVM alive.
        Thread echo = new Thread(() -> out.lines().forEach(l -> System.out.println("server: " + l)));
        echo.setDaemon(true);
        echo.start();
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Points the app's config request at url. */
    public static void useApiUrl(Context context, String url) {
        // commit() writes synchronously, so the URL is stored before this method returns.
        context.getSharedPreferences(SessionStore.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(SessionStore.KEY_API_URL, url).commit();
    }

    /** Runs the main looper until condition holds, while replies arrive on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds, checking the condition after each looper idle and sleeping 10
        // ms between rounds.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Override
    protected void after() {
        try {
            // Closing stdin ends the server's input; destroy() is used only when that close
            // throws.
            process.getOutputStream().close();
        } catch (IOException e) {
            process.destroy();
        }
    }
}
