/*
 * Keeps one process-wide socket.io client, reused across screens while the stored socket URL stays
 * the same. attach must run first to give it a SessionStore; connect then reuses, replaces or
 * opens the socket, and each connect event is sent to every registered listener.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Holds the app's one socket.io connection, to the socket URL that SessionStore keeps, and tells
 * each registered listener when it connects.
 */
public class SocketManager {

    private static final String TAG = "SocketManager";

    private static SocketManager instance;

    /**
     * Copy-on-write, so the socket thread can iterate it while screens add or remove listeners.
     */
    private final List<SocketListener> listeners = new CopyOnWriteArrayList<>();

    private SessionStore sessionStore;

    private Socket socket;

    private String url;

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    /**
     * connect reads sessionStore, so attach must be called before connect.
     */
    public void attach(Context context) {
        sessionStore = new SessionStore(context.getApplicationContext());
    }

    /**
     * Ignores objects that are not SocketListeners and ones already registered, so a screen that
     * registers twice is told only once.
     */
    public void register(Object listener) {
        if (listener instanceof SocketListener && !listeners.contains(listener)) {
            listeners.add((SocketListener) listener);
        }
    }

    public void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }

    /**
     * Opens the connection to the socket URL of the store that attach set up, or keeps the one open
     * to the same URL. A connected socket is reported to the listeners at once; otherwise they hear
     * of it when it connects.
     */
    public synchronized void connect(Context context) {
        String socketUrl = sessionStore.getSocketUrl();
        // Same stored URL and an existing socket: keep it, and notify only if it is already
        // connected.
        if (socket != null && socketUrl != null && socketUrl.equals(url)) {
            if (socket.connected()) {
                notifyConnected(socket);
            }
            return;
        }
        if (socket != null) {
            socket.close();
        }
        try {
            // url is set before opening; if opening throws, socket is reset to null, so the next
            // connect tries again.
            url = socketUrl;
            Socket newSocket = IO.socket(socketUrl);
            socket = newSocket;
            // Runs on the socket's own thread, not the main thread.
            newSocket.on(Socket.EVENT_CONNECT, args -> notifyConnected(newSocket));
            newSocket.on(Socket.EVENT_CONNECT_ERROR, args -> Log.e(TAG, "connect error " + socketUrl));
            newSocket.connect();
        } catch (Exception e) {
            socket = null;
            Log.e(TAG, "cannot open " + socketUrl, e);
        }
    }

    private void notifyConnected(Socket connected) {
        for (SocketListener listener : listeners) {
            listener.onConnected(connected, listener);
        }
    }
}
