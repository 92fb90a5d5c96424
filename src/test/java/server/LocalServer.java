package server;

import java.io.IOException;

/**
 * The replacement server of the tests and the start: started once per JVM on a free port of this machine, and the
 * app's server settings pointed at it (-Dkeyring.server, read by KeyRingApi and AppConstants when first used).
 */
public final class LocalServer {
    private static KeyRingServer server;

    private LocalServer() {
    }

    public static synchronized KeyRingServer get() {
        if (server == null) {
            try {
                server = KeyRingServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("keyring.server", server.getUrl());
        }
        return server;
    }
}
