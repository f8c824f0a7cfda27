/*
 * Shows long toasts and reports whether a network is connected. One eagerly built instance is
 * shared, and each getInstance call reloads its ConnectivityManager from the application context,
 * so isOnline works only after getInstance.
 */
package com.valnovik.vihari.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class AppStatus {

    private static AppStatus instance = new AppStatus();
    private ConnectivityManager connectivityManager;

    public static AppStatus getInstance(Context context) {
        instance.connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return instance;
    }

    public boolean isOnline() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as offline.
        return info != null && info.isConnected();
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
