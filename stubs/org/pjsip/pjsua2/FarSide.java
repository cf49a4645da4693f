/* Stand-in for the native pjsua2 Java binding (not served by any registry); sends no SIP traffic. */
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The other end of the wire, for runs and tests: a registrar holding the accounts it is given,
 * and the phone the app calls or is called by. It keeps what the app sent. Every answer reaches
 * the app on one worker thread after a short simulated network delay, never inside the app's own
 * call, and is dropped when its Account or Call has been deleted by then.
 */
public class FarSide {

    /** One REGISTER as the app sent it. */
    public static class Register {
        public final String user;
        public final String password;
        public final String registrar;

        Register(String user, String password, String registrar) {
            this.user = user;
            this.password = password;
            this.registrar = registrar;
        }

        @Override
        public String toString() {
            return user + ":" + password + "@" + registrar;
        }
    }

    private static final long DELAY_MS = 100;
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "pjsua2-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private static final Object lock = new Object();
    private static int pending;
    private static int generation;
    private static int nextCallId;

    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    private static final Map<Integer, String> incomingUris = new ConcurrentHashMap<>();
    private static final List<Register> registers = new CopyOnWriteArrayList<>();
    private static final List<String> callUris = new CopyOnWriteArrayList<>();
    private static final List<String> holds = new CopyOnWriteArrayList<>();
    private static final List<Integer> answers = new CopyOnWriteArrayList<>();
    private static final StringBuffer dtmf = new StringBuffer();
    private static volatile int registerAnswer;
    private static volatile Account registered;
    private static volatile Call current;

    /** Forgets accounts, records and calls; answers still on the way are dropped. */
    public static void reset() {
        synchronized (lock) {
            generation++;
        }
        accounts.clear();
        incomingUris.clear();
        registers.clear();
        callUris.clear();
        holds.clear();
        answers.clear();
        dtmf.setLength(0);
        registerAnswer = 0;
        registered = null;
        current = null;
    }

    public static void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    /** From now on every REGISTER gets this code (e.g. 503, 408); 0 goes back to checking accounts. */
    public static void answerRegisters(int code) {
        registerAnswer = code;
    }

    public static List<Register> registers() {
        return new ArrayList<>(registers);
    }

    public static List<String> callUris() {
        return new ArrayList<>(callUris);
    }

    public static String dtmfDigits() {
        return dtmf.toString();
    }

    /** "hold" and "unhold", in the order the app sent them. */
    public static List<String> holds() {
        return new ArrayList<>(holds);
    }

    /** The status codes the app gave in Call.answer and Call.hangup, in order. */
    public static List<Integer> answers() {
        return new ArrayList<>(answers);
    }

    /** 180 Ringing on the current call. */
    public static void ring() {
        Call call = current;
        if (call != null) {
            state(call, pjsip_inv_state.PJSIP_INV_STATE_EARLY, pjsip_status_code.PJSIP_SC_RINGING);
        }
    }

    /** 200 OK on the current call: connecting, confirmed, then active audio. */
    public static void answer() {
        Call call = current;
        if (call != null) {
            connect(call);
        }
    }

    /** Ends the current call with the given code (486, 603, 404 ...). */
    public static void refuse(int code) {
        Call call = current;
        if (call != null) {
            state(call, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.swigToEnum(code));
        }
    }

    /** The far side hangs up the current call; its last status is 200. */
    public static void hangUp() {
        refuse(200);
    }

    /** Calls the registered account from fromUri; nothing happens while no account is registered. */
    public static void callIn(String fromUri) {
        final Account account = registered;
        if (account == null) {
            return;
        }
        final int id;
        synchronized (lock) {
            id = nextCallId++;
        }
        incomingUris.put(id, fromUri);
        post(account, () -> account.onIncomingCall(new OnIncomingCallParam(id)));
    }

    /** Blocks until the worker has delivered (or dropped) every pending answer. */
    public static void awaitIdle() {
        long end = System.currentTimeMillis() + 5000;
        synchronized (lock) {
            while (pending > 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new IllegalStateException("pjsua2 stand-in still busy");
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    static void register(final Account account) {
        String user = "";
        String password = "";
        AuthCredInfoVector creds = account.config.getSipConfig().getAuthCreds();
        if (!creds.isEmpty()) {
            user = creds.get(0).getUsername();
            password = creds.get(0).getData();
        }
        registers.add(new Register(user, password, account.config.getRegConfig().getRegistrarUri()));
        int code = registerAnswer;
        if (code == 0) {
            if (accounts.isEmpty()) {
                return;
            }
            code = !accounts.containsKey(user) ? 404 : accounts.get(user).equals(password) ? 200 : 403;
        }
        final pjsip_status_code status = pjsip_status_code.swigToEnum(code);
        post(account, () -> {
            account.regStatus = status;
            if (status == pjsip_status_code.PJSIP_SC_OK) {
                registered = account;
            }
            account.onRegState(new OnRegStateParam(status, status.reason, status == pjsip_status_code.PJSIP_SC_OK ? 300 : 0));
        });
    }

    /** An incoming call object is made for id: it becomes the current call. */
    static String incoming(Call call, int id) {
        current = call;
        String uri = incomingUris.remove(id);
        return uri == null ? "" : uri;
    }

    /** The app calls uri: 183 Session Progress comes back at once. */
    static int dialed(Call call, String uri) {
        callUris.add(uri);
        current = call;
        state(call, pjsip_inv_state.PJSIP_INV_STATE_EARLY, pjsip_status_code.PJSIP_SC_PROGRESS);
        synchronized (lock) {
            return nextCallId++;
        }
    }

    static void answered(Call call, pjsip_status_code code) {
        answers.add(code.swigValue());
        if (code == pjsip_status_code.PJSIP_SC_OK) {
            connect(call);
        } else {
            state(call, pjsip_inv_state.PJSIP_INV_STATE_EARLY, code);
        }
    }

    static void hungUp(Call call, pjsip_status_code code) {
        answers.add(code.swigValue());
        state(call, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code);
    }

    static void dtmf(String digits) {
        dtmf.append(digits);
    }

    static void hold(String what) {
        holds.add(what);
    }

    private static void connect(Call call) {
        state(call, pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, pjsip_status_code.PJSIP_SC_OK);
        state(call, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, pjsip_status_code.PJSIP_SC_OK);
        post(call, call::mediaActive);
    }

    private static void state(Call call, pjsip_inv_state state, pjsip_status_code code) {
        post(call, () -> call.changed(state, code));
    }

    /** Runs r on the worker after the delay, unless reset() came between or target was deleted. */
    private static void post(Object target, Runnable r) {
        final int gen;
        synchronized (lock) {
            pending++;
            gen = generation;
        }
        worker.schedule(() -> {
            try {
                boolean deleted = target instanceof Call ? ((Call) target).deleted : ((Account) target).deleted;
                if (!deleted && gen == generation()) {
                    r.run();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                synchronized (lock) {
                    pending--;
                    lock.notifyAll();
                }
            }
        }, DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private static int generation() {
        synchronized (lock) {
            return generation;
        }
    }
}
