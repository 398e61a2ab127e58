/*
 * Reports connectivity through two static checks that ask the system ConnectivityManager for the
 * given Context and return false on a null context or on any exception.
 */
package brasatia.lb.internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Internet {
    public static boolean connectedWifi(final Context context) {
        try {
            boolean isWifiConn = false;
            if (context != null) {
                final ConnectivityManager connMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo wifiConn = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // If getNetworkInfo returns null, getState throws and the catch below turns that
                // into false.
                if (wifiConn.getState() == NetworkInfo.State.CONNECTED) {
                    isWifiConn = true;
                }
            }

            return isWifiConn;
        } catch (final Exception ex) {
        }

        return false;
    }

    public static boolean isConnectedInternet(final Context context) {
        try {
            boolean isInternetConnected = false;

            if (context != null) {
                ConnectivityManager connectivity = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                if (connectivity != null) {
                    // Any active network counts, Wi-Fi or mobile; only its presence is checked,
                    // not whether it is in the connected state.
                    NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        isInternetConnected = true;
                    }
                }
            }

            return isInternetConnected;
        } catch (final Exception ex) {
        }

        return false;
    }
}
