package com.telrevia.kurikulum.appguru;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check and the passphrase of the asset databases.
 */
public class NetworkHelper {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The databases built from src/main/sql are not encrypted, and SQLCipher opens a plain
     * database with an empty passphrase.
     */
    static String buildSecret() {
        return "";
    }
}
