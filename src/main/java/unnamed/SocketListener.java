/*
 * Callback contract that SocketManager drives; the listener argument of onConnected is the
 * listener being called.
 */
package unnamed;

import io.socket.client.Socket;

/** Told by SocketManager when its socket connects; socket replies are passed to call. */
public interface SocketListener {

    void onConnected(Socket socket, SocketListener listener);

    void call(Object... args);
}
