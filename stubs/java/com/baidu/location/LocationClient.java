/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (device location
 * service, not served). There is no positioning engine here, so a started client reports no fix
 * on its own; a test may deliver one with testDeliverLocation, which reaches the registered
 * listeners of every started client.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final List<LocationClient> startedClients = new ArrayList<LocationClient>();

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        synchronized (startedClients) {
            if (!startedClients.contains(this)) {
                startedClients.add(this);
            }
        }
    }

    public void stop() {
        synchronized (startedClients) {
            startedClients.remove(this);
        }
    }

    /** Test hook: hands the fix to the listeners of every started client, on the caller's thread. */
    public static void testDeliverLocation(BDLocation location) {
        List<LocationClient> clients;
        synchronized (startedClients) {
            clients = new ArrayList<LocationClient>(startedClients);
        }
        for (LocationClient client : clients) {
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(client.listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    }
}
