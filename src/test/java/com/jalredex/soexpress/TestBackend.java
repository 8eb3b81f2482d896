/*
 * Brings up a single backend server, hands its address to the app's Config through the
 * soexpress.server system property, and drives the app's sign-up sequence over plain HTTP: request
 * a code, check it, register. login chains register with UserUtils.saveLgoin so a test starts with
 * a saved session, and register calls start itself, so either entry point brings the server up
 * first.
 */
package com.jalredex.soexpress;

import backend.BackendServer;

import com.google.gson.Gson;
import com.jalredex.soexpress.entity.LoginEntity;
import com.jalredex.soexpress.utils.UserUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Starts the backend stand-in once per sandbox and points Config at it. */
public final class TestBackend {

    /**
     * Shared by all callers; created on the first start and kept after that.
     */
    private static BackendServer server;

    private TestBackend() {
    }

    /**
     * synchronized, so two threads calling start at once cannot create two servers.
     */
    public static synchronized BackendServer start() {
        if (server == null) {
            // Port 0 is passed, and the address is built from the port that port() reports back.
            server = BackendServer.start(0);
            System.setProperty("soexpress.server", "http://127.0.0.1:" + server.port() + "/");
        }
        // Config.init(0) runs on every call, also when the server already exists.
        Config.init(0);
        return server;
    }

    /** Registers phoneOrEmail (a 971 phone) at the backend and saves the session as the login screens do. */
    public static BackendServer.Account login(String phoneOrEmail) throws Exception {
        // The password is always secret12; the register reply is parsed straight into a
        // LoginEntity.
        UserUtils.saveLgoin(new Gson().fromJson(register(phoneOrEmail, "secret12"), LoginEntity.class));
        return server.account(phoneOrEmail);
    }

    /** Registers phoneOrEmail (a 971 phone) with that password at the backend; returns the reply. */
    public static String register(String phoneOrEmail, String password) throws Exception {
        start();
        // An "@" selects the email fields and the email register URL; anything else is sent as a
        // phone with country code 971.
        String who = phoneOrEmail.contains("@") ? "\"email\":\"" + phoneOrEmail + "\""
                : "\"countryCode\":\"971\",\"phone\":\"" + phoneOrEmail + "\"";
        post(Config.sendCode, "{" + who + ",\"msgType\":\"regist\"}");
        // The code to check is read from the server's record of the last code sent to this
        // account, so no message has to be received.
        post(Config.checkVerfyCode, "{" + who + ",\"msgType\":\"regist\",\"verifyCode\":\"" + server.lastCode(phoneOrEmail) + "\"}");
        return post(phoneOrEmail.contains("@") ? Config.registByEmail : Config.registByPhone,
                "{" + who + ",\"password\":\"" + password + "\"}");
    }

    public static String post(String url, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream when the reply has an error status, so a
        // refused step ends the test with an exception rather than returning a body.
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
