/*
 * Process-wide registry that passes private messages on to registered callbacks. A lazily created
 * singleton keeps a list of PrivateMsgCallback instances. addListener moves an already registered
 * callback to the end instead of adding it twice. notifyListeners calls each registered callback
 * in list order with the same entity.
 */
package com.landedor.ui.privatemsg;

import com.landedor.ui.mqtt.entity.SendMqttPrivateMsgEntity;

import java.util.ArrayList;
import java.util.List;

public class PrivateMsgDispatcher {
    /**
     * Stays null until the first addListener, which is why removeListener and notifyListeners
     * return early on null.
     */
    private List<PrivateMsgCallback> listeners;

    private static PrivateMsgDispatcher instance;

    private PrivateMsgDispatcher() {

    }

    public static PrivateMsgDispatcher getInstance() {
        if (instance == null) {
            synchronized (PrivateMsgDispatcher.class) {
                if (instance == null) {
                    instance = new PrivateMsgDispatcher();
                }
            }
        }

        return instance;
    }

    public void removeListener(PrivateMsgCallback callback) {
        if (listeners == null) return;

        listeners.remove(callback);
    }

    public void addListener(PrivateMsgCallback callback) {
        if (listeners == null) {
            listeners = new ArrayList<PrivateMsgCallback>();
        }
        // Removing first keeps each callback in the list once; re-adding one puts it last in
        // notification order.
        if (listeners.contains(callback)) {
            listeners.remove(callback);
        }

        listeners.add(callback);
    }

    public void notifyListeners(SendMqttPrivateMsgEntity entity) {
        if (listeners == null) return;

        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onMessage(entity);
        }
    }

    public interface PrivateMsgCallback {

        void onMessage(SendMqttPrivateMsgEntity entity);

    }

}
