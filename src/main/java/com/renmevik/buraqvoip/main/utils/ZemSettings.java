/*
 * Wraps one private preferences file, "zem_settings", with named getters and setters for account,
 * SIP, TURN, API, balance and sound values. Each instance keeps its own pending map, so a value
 * set on one instance stays invisible to other instances until save() commits it. ApiUtils and
 * PjSipService build a fresh instance for each use, so they read only saved values. Five keys
 * (ivr, p_time, encryption_key, ddp, ppd) have setters only.
 */
package com.renmevik.buraqvoip.main.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings, kept in SharedPreferences. Setters hold their values in this instance until
 * save(), which writes only what this instance set; getters see those values first, then what is
 * saved. String getters give "" when nothing is set.
 */
public class ZemSettings {

    private final SharedPreferences preferences;
    /**
     * Pending writes by key. Values are Boolean for the flag keys and String (possibly null) for
     * the rest; save() relies on this to choose putBoolean or putString.
     */
    private final Map<String, Object> changes = new HashMap<>();

    public ZemSettings(Context context) {
        // The application context is taken, so an instance does not hold on to the activity it was
        // built from.
        preferences = context.getApplicationContext().getSharedPreferences("zem_settings", Context.MODE_PRIVATE);
    }

    private synchronized String getString(String key) {
        // containsKey is checked instead of testing get() for null, so a pending null hides the
        // saved value. For example, setSipUser(null) followed by getSipUser() gives "" even when a
        // user is saved.
        Object value = changes.containsKey(key) ? changes.get(key) : preferences.getString(key, "");
        return value == null ? "" : (String) value;
    }

    private synchronized boolean getBoolean(String key, boolean unset) {
        // An unset key gives the caller's default: sound_on defaults to true, while
        // account_created, vibration_on and use_turn default to false.
        return changes.containsKey(key) ? (Boolean) changes.get(key) : preferences.getBoolean(key, unset);
    }

    private synchronized void set(String key, Object value) {
        changes.put(key, value);
    }

    public synchronized void save() {
        SharedPreferences.Editor editor = preferences.edit();
        // Only keys set on this instance are written; every other saved key keeps its value.
        for (Map.Entry<String, Object> change : changes.entrySet()) {
            if (change.getValue() instanceof Boolean) {
                editor.putBoolean(change.getKey(), (Boolean) change.getValue());
            } else {
                editor.putString(change.getKey(), (String) change.getValue());
            }
        }
        // commit() writes before returning, unlike apply(). The pending map is then emptied
        // whatever commit returns, so later getters read the stored values.
        editor.commit();
        changes.clear();
    }

    public String getOppCode() {
        return getString("opp_code");
    }

    public void setOppCode(String oppCode) {
        set("opp_code", oppCode);
    }

    public String getSipUser() {
        return getString("sip_user");
    }

    public void setSipUser(String sipUser) {
        set("sip_user", sipUser);
    }

    public String getSipPass() {
        return getString("sip_pass");
    }

    public void setSipPass(String sipPass) {
        set("sip_pass", sipPass);
    }

    public boolean isAccountCreated() {
        return getBoolean("account_created", false);
    }

    public void setIsAccountCreated(boolean created) {
        set("account_created", created);
    }

    public boolean getIsSoundOn() {
        return getBoolean("sound_on", true);
    }

    public void setIsSoundOn(boolean on) {
        set("sound_on", on);
    }

    public boolean getIsVibrationOn() {
        return getBoolean("vibration_on", false);
    }

    public void setIsVibrationOn(boolean on) {
        set("vibration_on", on);
    }

    public String getLastDialedNumber() {
        return getString("last_dialed_number");
    }

    public void setLastDialedNumber(String number) {
        set("last_dialed_number", number);
    }

    public String getHeader() {
        return getString("header");
    }

    public void setHeader(String header) {
        set("header", header);
    }

    public String getFooter() {
        return getString("footer");
    }

    public void setFooter(String footer) {
        set("footer", footer);
    }

    /**
     * Used both as the host of the account's SIP identity and as the registrar in
     * PjSipService.registerAccount.
     */
    public String get_SipIp() {
        return getString("sip_ip");
    }

    public void set_SipIp(String sipIp) {
        set("sip_ip", sipIp);
    }

    public String get_SipProxy() {
        return getString("sip_proxy");
    }

    public void set_SipProxy(String sipProxy) {
        set("sip_proxy", sipProxy);
    }

    /**
     * MyApp.init reads this once for the endpoint transport, and each registration reads it again
     * for the proxy's transport parameter.
     */
    public String get_sip_transport() {
        return getString("sip_transport");
    }

    public void set_sip_transport(String transport) {
        set("sip_transport", transport);
    }

    public String get_sip_turn_ip() {
        return getString("sip_turn_ip");
    }

    public void set_sip_turn_ip(String turnIp) {
        set("sip_turn_ip", turnIp);
    }

    /**
     * PjSipService joins this value to sip_turn_ip to form the TURN server address.
     */
    public String get_sip_proxy_port() {
        return getString("sip_proxy_port");
    }

    public void set_sip_proxy_port(String port) {
        set("sip_proxy_port", port);
    }

    /**
     * When true, PjSipService enables ICE and TURN for the account.
     */
    public boolean get_useTurn() {
        return getBoolean("use_turn", false);
    }

    public void set_useTurn(boolean useTurn) {
        set("use_turn", useTurn);
    }

    /**
     * The URL that PjSipService GETs for the balance text after a 200 registration and on handler
     * message 6.
     */
    public String getBalanceLink() {
        return getString("balance_link");
    }

    public void setBalanceLink(String balanceLink) {
        set("balance_link", balanceLink);
    }

    public String get_api_ip() {
        return getString("api_ip");
    }

    public void set_api_ip(String apiIp) {
        set("api_ip", apiIp);
    }

    public void setIvr(String ivrUrl) {
        set("ivr", ivrUrl);
    }

    public void set_pTime(String pTime) {
        set("p_time", pTime);
    }

    public void setEncryptionKey(String encryptionKey) {
        set("encryption_key", encryptionKey);
    }

    public void setDdp(String ddp) {
        set("ddp", ddp);
    }

    public void setPpd(String ppd) {
        set("ppd", ppd);
    }
}
