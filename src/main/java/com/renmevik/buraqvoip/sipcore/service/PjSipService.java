/*
 * An Android service that owns the pjsua2 lifecycle. onCreate builds the main-thread handler and
 * starts the endpoint through MyApp.init, with the service itself as observer. onStartCommand and
 * the reconnect message each build a fresh account from the saved settings, and onDestroy deletes
 * the account before tearing down the endpoint. As the observer, the service records registration
 * status and the current call in SipProfile and passes each event to the Application UI listeners
 * of the matching type. The balance is fetched over HTTP on a worker thread and reported back
 * through the handler.
 */
package com.renmevik.buraqvoip.sipcore.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.renmevik.buraqvoip.dialpad.CallActivity;
import com.renmevik.buraqvoip.main.Application;
import com.renmevik.buraqvoip.main.utils.ZemSettings;
import com.renmevik.buraqvoip.sipcore.engine.MyAccount;
import com.renmevik.buraqvoip.sipcore.engine.MyApp;
import com.renmevik.buraqvoip.sipcore.engine.MyAppObserver;
import com.renmevik.buraqvoip.sipcore.engine.MyBuddy;
import com.renmevik.buraqvoip.sipcore.engine.MyCall;
import com.renmevik.buraqvoip.sipcore.engine.PjsipVars;
import com.renmevik.buraqvoip.sipcore.engine.SipProfile;
import com.renmevik.buraqvoip.sipcore.listener.OnBalanceUpdate;
import com.renmevik.buraqvoip.sipcore.listener.OnBuddyChangeListener;
import com.renmevik.buraqvoip.sipcore.listener.OnCallListener;
import com.renmevik.buraqvoip.sipcore.listener.OnIncomingCallListener;
import com.renmevik.buraqvoip.sipcore.listener.OnSipAccountRegisterListener;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_status_code;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs the SIP engine: starts the endpoint, registers the account from ZemSettings and hands
 * every SIP event to the screens' listeners through Application. Its handler takes
 * PjsipVars.PJSIP_RECONNECT (register again with the settings as they are now) and 6 (the current
 * call has ended: fetch the balance).
 */
public class PjSipService extends Service implements MyAppObserver {
    /**
     * Runs on the main thread; set when the service is created.
     */
    public static Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PjsipVars.context = this;
        // The handler is bound to the main looper, so messages sent from any thread are handled on
        // the UI thread. It is replaced each time the service is created.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == PjsipVars.PJSIP_RECONNECT) {
                    registerAccount();
                } else if (msg.what == 6) {
                    fetchBalance();
                }
                // Every message is reported as handled, including unknown codes.
                return true;
            }
        });
        // The transport is read only here for the endpoint, so a changed transport reaches the
        // endpoint only when the service is created again.
        MyApp.init(this, new ZemSettings(this).get_sip_transport());
    }

    /**
     * Each start registers the account again, so a new sign-in is picked up.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        registerAccount();
        // START_STICKY asks the system to restart the service after it is killed; that restart
        // calls onStartCommand, which registers again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The account is deleted before MyApp.deinit destroys the endpoint, in the order
        // MyApp.deinit requires.
        MyAccount account = SipProfile.getInstance().getAccount();
        if (account != null) {
            account.delete();
            SipProfile.getInstance().setAccount(null);
        }
        MyApp.deinit();
    }

    /**
     * Replaces the account with one made from the settings: sip:user@SipIp at registrar
     * sip:SipIp, the proxy with the settings' transport, and TURN when the settings ask for it.
     */
    void registerAccount() {
        ZemSettings settings = new ZemSettings(this);
        AccountConfig cfg = new AccountConfig();
        cfg.setIdUri("sip:" + settings.getSipUser() + "@" + settings.get_SipIp());
        cfg.getRegConfig().setRegistrarUri("sip:" + settings.get_SipIp());
        // The realm "*" lets these credentials answer a challenge from any realm, and the 0 data
        // type marks the password as plain text.
        cfg.getSipConfig().getAuthCreds().add(new AuthCredInfo("digest", "*", settings.getSipUser(), 0, settings.getSipPass()));
        if (!settings.get_SipProxy().isEmpty()) {
            String proxy = "sip:" + settings.get_SipProxy();
            if (!settings.get_sip_transport().isEmpty()) {
                proxy += ";transport=" + settings.get_sip_transport();
            }
            cfg.getSipConfig().getProxies().add(proxy);
        }
        if (settings.get_useTurn()) {
            cfg.getNatConfig().setIceEnabled(true);
            cfg.getNatConfig().setTurnEnabled(true);
            cfg.getNatConfig().setTurnServer(settings.get_sip_turn_ip() + ":" + settings.get_sip_proxy_port());
        }

        // The old account is deleted before the new one is created, so only one registration is
        // live. SipProfile holds the new account even when create throws.
        MyAccount old = SipProfile.getInstance().getAccount();
        if (old != null) {
            old.delete();
        }
        MyAccount account = new MyAccount();
        SipProfile.getInstance().setAccount(account);
        try {
            account.create(cfg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GETs the balance link on a background thread, keeps the body as the balance and tells the
     * OnBalanceUpdate listeners on the main thread.
     */
    void fetchBalance() {
        // The link is read on the calling thread, before the worker starts.
        final String link = new ZemSettings(this).getBalanceLink();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                    // Any status other than 200 leaves the previous balance in place and notifies
                    // no listener.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        connection.disconnect();
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    connection.disconnect();
                    // The body is decoded as UTF-8 and trimmed, so "  12.50\n" is stored as
                    // "12.50".
                    SipProfile.getInstance().setBalance(body.toString("UTF-8").trim());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnBalanceUpdate listener : Application.getInstance().getUIListeners(OnBalanceUpdate.class)) {
                                listener.onBalanceUpdate();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, such as a malformed URL or a network error, is printed and
                    // leaves the balance unchanged.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Tells the registration listeners with the status text; after a 200 the balance is fetched.
     */
    @Override
    public void notifyRegState(pjsip_status_code code, String reason, int expireTime) {
        // The text comes from the account's own registration info through SipProfile, not from
        // code. It is stored as lastOnlineStatus so screens opened later can show it.
        String statusText = SipProfile.getInstance().getStatusText(this);
        SipProfile.getInstance().setLastOnlineStatus(statusText);
        for (OnSipAccountRegisterListener listener : Application.getInstance().getUIListeners(OnSipAccountRegisterListener.class)) {
            listener.notifyRegState(code, reason, expireTime, statusText);
        }
        if (code == pjsip_status_code.PJSIP_SC_OK) {
            fetchBalance();
        }
    }

    /**
     * Answers 180 Ringing, keeps the call as the current incoming call, tells the listeners and
     * opens CallActivity.
     */
    @Override
    public void notifyIncomingCall(MyCall call) {
        CallOpParam prm = new CallOpParam();
        // A 180 answer only signals ringing; the call is not yet accepted.
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
        try {
            call.answer(prm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The call is stored before the listeners run, so anything that reads SipProfile during
        // the notification finds it.
        SipProfile.getInstance().setCall(call);
        SipProfile.getInstance().setInComingCall(true);
        for (OnIncomingCallListener listener : Application.getInstance().getUIListeners(OnIncomingCallListener.class)) {
            listener.notifyIncomingCall(call);
        }
        // Posted so the activity starts from the main thread whatever thread reports the call.
        // NEW_TASK is required to start an activity from a service context.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(PjSipService.this, CallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void notifyCallState(MyCall call) {
        // Listeners receive the same MyCall object that pjsua2 reported.
        for (OnCallListener listener : Application.getInstance().getUIListeners(OnCallListener.class)) {
            listener.notifyCallState(call);
        }
    }

    @Override
    public void notifyCallMediaState(MyCall call) {
        for (OnCallListener listener : Application.getInstance().getUIListeners(OnCallListener.class)) {
            listener.notifyCallMediaState(call);
        }
    }

    @Override
    public void notifyBuddyState(MyBuddy buddy) {
        for (OnBuddyChangeListener listener : Application.getInstance().getUIListeners(OnBuddyChangeListener.class)) {
            listener.notifyBuddyState(buddy);
        }
    }
}
