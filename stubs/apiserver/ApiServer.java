/* Stand-in for the app's sign-up API server, which can't be had here (see the class comment). */
package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's sign-up API server, which can't be had: a small HTTP server on
 * 127.0.0.1 that serves the paths main.requestHandler.APIService declares (form POSTs, JSON
 * answers with "message", and for createUser "user_id" and "token") and keeps its accounts in
 * memory. It can't send SMS: the confirmation texts go to an outbox that runs and tests read.
 * It also serves each account's balance as plain text at balanceLink(user), for the SIP engine's
 * balance fetch.
 *
 * Accounts are keyed by the user name, the digits of country code plus phone. createUser makes
 * the account (id, token) or finds it, and gives it a fresh confirmation code, which is also the
 * account's SIP password. The api key and request keys are not checked.
 */
public class ApiServer {

    /** One account in the store. */
    private static class Account {
        String id;
        String user;
        String token;
        String code;
        String pin;
        BigDecimal balance = BigDecimal.ZERO;
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final List<String> outbox = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private int lastId;

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/createUser", exchange -> answer(exchange, createUser(params(exchange))));
        server.createContext("/api/verifyOtp", exchange -> answer(exchange, verifyOtp(params(exchange))));
        server.createContext("/api/checkUser", exchange -> answer(exchange, checkUser(params(exchange))));
        server.createContext("/api/checkPin", exchange -> answer(exchange, checkPin(params(exchange))));
        server.createContext("/api/setPin", exchange -> answer(exchange, setPin(params(exchange))));
        server.createContext("/api/balance", this::balance);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static ApiServer start() {
        try {
            ApiServer apiServer = new ApiServer();
            apiServer.server.start();
            return apiServer;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "127.0.0.1:port", the value for ZemSettings.set_api_ip. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The full address of the user's balance, for ZemSettings.setBalanceLink. */
    public String balanceLink(String user) {
        try {
            return "http://" + address() + "/api/balance?user=" + URLEncoder.encode(user, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds the amount (such as "5.50") to the user's balance, making the account if needed. */
    public synchronized void credit(String user, String amount) {
        Account account = accounts.get(user);
        if (account == null) {
            account = newAccount(user);
        }
        account.balance = account.balance.add(new BigDecimal(amount));
    }

    /** The texts that would have gone out by SMS, oldest first. */
    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    public void stop() {
        server.stop(0);
    }

    private Account newAccount(String user) {
        Account account = new Account();
        account.id = String.valueOf(++lastId);
        account.user = user;
        account.token = UUID.randomUUID().toString().replace("-", "");
        accounts.put(user, account);
        return account;
    }

    private synchronized Map<String, String> createUser(Map<String, String> params) {
        String user = (value(params, "country_code") + value(params, "phone")).replaceAll("\\D", "");
        Map<String, String> reply = new LinkedHashMap<>();
        // A full international number has at most 15 digits (E.164).
        if (user.isEmpty() || user.length() > 15) {
            reply.put("message", "Invalid phone number");
            return reply;
        }
        Account account = accounts.get(user);
        boolean known = account != null && account.code != null;
        if (account == null) {
            account = newAccount(user);
        }
        account.code = String.valueOf(100000 + random.nextInt(900000));
        outbox.add("Your confirmation code is " + account.code);
        if (known) {
            reply.put("message", "User exist. Confirmation code sent again");
        } else {
            reply.put("message", "Please verify your number. Confirmation code sent");
            reply.put("user_id", account.id);
            reply.put("token", account.token);
        }
        return reply;
    }

    private synchronized Map<String, String> verifyOtp(Map<String, String> params) {
        Account account = null;
        for (Account each : accounts.values()) {
            if (each.id.equals(params.get("user_id"))) {
                account = each;
            }
        }
        if (account == null) {
            return message("User not found");
        }
        if (account.code == null || !account.code.equals(params.get("otp"))) {
            return message("Invalid confirmation code");
        }
        return message("success");
    }

    /** The account whose user and password (its latest confirmation code) match, or null. */
    private Account signedIn(Map<String, String> params) {
        Account account = accounts.get(value(params, "user"));
        if (account == null || account.code == null || !account.code.equals(params.get("password"))) {
            return null;
        }
        return account;
    }

    private synchronized Map<String, String> checkUser(Map<String, String> params) {
        return message(signedIn(params) != null ? "Sip user available" : "Sip user not available");
    }

    private synchronized Map<String, String> checkPin(Map<String, String> params) {
        Account account = signedIn(params);
        if (account == null) {
            return message("User not found");
        }
        return message(account.pin != null ? "pin already set" : "pin not set");
    }

    private synchronized Map<String, String> setPin(Map<String, String> params) {
        Account account = accounts.get(value(params, "user"));
        String pin = value(params, "pin");
        if (account == null || account.code == null) {
            return message("User not found");
        }
        if (!pin.matches("\\d{4,}")) {
            return message("Pin must be 4 or more digits");
        }
        account.pin = pin;
        return message("success");
    }

    private void balance(HttpExchange exchange) throws IOException {
        String text;
        int status = 200;
        synchronized (this) {
            Account account = accounts.get(value(params(exchange), "user"));
            if (account == null) {
                status = 404;
                text = "User not found";
            } else {
                text = account.balance.toPlainString();
            }
        }
        send(exchange, status, "text/plain; charset=utf-8", text);
    }

    private static Map<String, String> message(String message) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("message", message);
        return reply;
    }

    private static String value(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The query's and the form body's fields. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        decode(body.toString("UTF-8"), params);
        return params;
    }

    private static void decode(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void answer(HttpExchange exchange, Map<String, String> reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply));
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
