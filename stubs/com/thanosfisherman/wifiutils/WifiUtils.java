// Small working replacement for the WifiUtils library, written here: scans and joins through WifiManager.
package com.thanosfisherman.wifiutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

import java.util.List;

public final class WifiUtils {
    public interface ScanResultsListener {
        void onScanResults(List<ScanResult> scanResults);
    }

    private static final long TIME_LIMIT_MS = 30000;
    private final Context context;
    private final WifiManager wm;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanResultsListener scanListener;
    private ConnectionSuccessListener connectionListener;
    private String ssid, password;
    private boolean done;

    // Scan: any results report. Join: a connection to the SSID reports success.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (ssid == null || ('"' + ssid + '"').equals(wm.getConnectionInfo().getSSID())) finish(true);
        }
    };
    private final Runnable timeout = () -> finish(false);

    private WifiUtils(Context context) {
        this.context = context.getApplicationContext();
        wm = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    public void enableWifi() {
        wm.setWifiEnabled(true);
    }

    public WifiUtils scanWifi(ScanResultsListener listener) {
        scanListener = listener;
        return this;
    }

    public WifiUtils connectWith(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    public WifiUtils onConnectionResult(ConnectionSuccessListener listener) {
        connectionListener = listener;
        return this;
    }

    public void start() {
        if (ssid == null) {
            context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            if (!wm.startScan()) finish(true);
            return;
        }
        String quoted = '"' + ssid + '"';
        int id = -1;
        for (WifiConfiguration c : wm.getConfiguredNetworks()) if (quoted.equals(c.SSID)) id = c.networkId;
        // A network that the phone has saved joins as it is saved, whatever password is given;
        // one that it lacks is added with the password: secured when there is one, open when it is empty.
        if (id == -1) {
            WifiConfiguration c = new WifiConfiguration();
            c.SSID = quoted;
            c.allowedKeyManagement.set(password.isEmpty() ? WifiConfiguration.KeyMgmt.NONE : WifiConfiguration.KeyMgmt.WPA_PSK);
            if (!password.isEmpty()) c.preSharedKey = '"' + password + '"';
            id = wm.addNetwork(c);
        }
        handler.postDelayed(timeout, id != -1 && wm.enableNetwork(id, true) ? TIME_LIMIT_MS : 0);
        context.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    private void finish(boolean success) {
        if (done) return;
        done = true;
        handler.removeCallbacks(timeout);
        context.unregisterReceiver(receiver);
        if (ssid == null) scanListener.onScanResults(wm.getScanResults());
        else connectionListener.isSuccessful(success);
    }
}
