package com.renmevik.buraqvoip.main;

import com.renmevik.buraqvoip.sipcore.service.OnBaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's Application. Screens register their UI listeners here, keyed by the listener
 * interface, and the SIP service reaches them through getUIListeners.
 */
public class Application extends android.app.Application {

    private static Application instance;
    private final Map<Class<? extends OnBaseListener>, List<OnBaseListener>> uiListeners = new HashMap<>();

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public synchronized <T extends OnBaseListener> void addUIListener(Class<T> cls, T listener) {
        List<OnBaseListener> listeners = uiListeners.get(cls);
        if (listeners == null) {
            listeners = new ArrayList<>();
            uiListeners.put(cls, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized <T extends OnBaseListener> void removeUIListener(Class<T> cls, T listener) {
        List<OnBaseListener> listeners = uiListeners.get(cls);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * A copy, so listeners may add or remove themselves while it is walked.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends OnBaseListener> List<T> getUIListeners(Class<T> cls) {
        List<OnBaseListener> listeners = uiListeners.get(cls);
        return listeners == null ? new ArrayList<T>() : new ArrayList<>((List<T>) listeners);
    }
}
