package com.jalredex.soexpress;

import backend.BackendServer;

/** Starts the backend stand-in once per sandbox and points Config at it. */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("soexpress.server", "http://127.0.0.1:" + server.port() + "/");
        }
        Config.init(0);
        return server;
    }
}
