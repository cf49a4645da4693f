package com.renmevik.buraqvoip.sipcore.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.dialpad.CallActivity;

import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsua_call_flag;

/**
 * The one place the screens reach the SIP side: the registered account, the current call, the
 * balance and the registration status. PjSipService fills it; the screens read it.
 */
public class SipProfile {
    private static final SipProfile instance = new SipProfile();

    private volatile MyAccount account;
    private volatile MyCall call;
    private volatile boolean inComingCall;
    private volatile String balance = "";
    private volatile String lastOnlineStatus = "";

    public static SipProfile getInstance() {
        return instance;
    }

    public MyAccount getAccount() {
        return account;
    }

    public void setAccount(MyAccount account) {
        this.account = account;
    }

    public MyCall getCall() {
        return call;
    }

    public void setCall(MyCall call) {
        this.call = call;
    }

    /**
     * True while the current call is one the far side placed.
     */
    public boolean isInComingCall() {
        return inComingCall;
    }

    public void setInComingCall(boolean inComingCall) {
        this.inComingCall = inComingCall;
    }

    /**
     * The balance text as the balance link last gave it, "" before the first answer.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * The status text of the last registration answer.
     */
    public String getLastOnlineStatus() {
        return lastOnlineStatus;
    }

    public void setLastOnlineStatus(String lastOnlineStatus) {
        this.lastOnlineStatus = lastOnlineStatus;
    }

    /**
     * Calls uri on the account, then opens CallActivity for the outgoing call. If the call can't
     * be made, no screen opens.
     */
    public void makeCall(String uri, Activity activity) {
        MyCall newCall = new MyCall(account, -1);
        CallOpParam prm = new CallOpParam();
        try {
            newCall.makeCall(uri, prm);
        } catch (Exception e) {
            e.printStackTrace();
            newCall.delete();
            return;
        }
        call = newCall;
        inComingCall = false;
        activity.startActivity(new Intent(activity, CallActivity.class));
    }

    public void sendDTMF(String digits) {
        try {
            call.dialDtmf(digits);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void holdCall() {
        try {
            call.setHold(new CallOpParam());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A re-INVITE with the unhold flag takes the call off hold.
     */
    public void unHoldCall() {
        CallOpParam prm = new CallOpParam();
        prm.getOpt().setFlag(pjsua_call_flag.PJSUA_CALL_UNHOLD.swigValue());
        try {
            call.reinvite(prm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same mapping as DialerFragment's status line: 200 registered; 401, 403 and 404 user
     * not found; 408 request time out; 503 check internet; registering otherwise, also before
     * there is an account.
     */
    public String getStatusText(Context context) {
        int status = regStatus();
        if (status == 200) {
            return context.getString(R.string.acct_registered);
        } else if (status == 401 || status == 403 || status == 404) {
            return context.getString(R.string.user_not_found);
        } else if (status == 408) {
            return context.getString(R.string.request_time_out);
        } else if (status == 503) {
            return context.getString(R.string.check_internet);
        }
        return context.getString(R.string.acct_registering);
    }

    /**
     * account_valid for 200, account_error for the codes getStatusText names, otherwise
     * account_unregistered.
     */
    public int getStatusColor(Context context) {
        int status = regStatus();
        int color = R.color.account_unregistered;
        if (status == 200) {
            color = R.color.account_valid;
        } else if (status == 401 || status == 403 || status == 404 || status == 408 || status == 503) {
            color = R.color.account_error;
        }
        return ContextCompat.getColor(context, color);
    }

    /**
     * 0 while there is no account or no answer yet.
     */
    private int regStatus() {
        try {
            return account.getInfo().getRegStatus().swigValue();
        } catch (Exception e) {
            return 0;
        }
    }
}
