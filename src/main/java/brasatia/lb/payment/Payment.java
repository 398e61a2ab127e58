/*
 * Talks to the payment server through ComServer.requestHttp and mirrors the result into shared
 * preferences. Both card-payment methods send the card pin, serial and id with the device id. When
 * the reply contains limit_usage, they store the expiry date and set the paid flags.
 * checkExpiration asks the server about this device and app at most once per day of month and sets
 * the flags to expired or paid. getPaid only reads the cached paid flag, so it reflects the last
 * payment or check that wrote it.
 */
package brasatia.lb.payment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import brasatia.lb.datetime.LbCalendar;
import brasatia.lb.datetime.LbTime;
import brasatia.lb.internet.Internet;
import brasatia.lb.obj.ObjApp;
import brasatia.lb.obj.ObjAppPaid;
import brasatia.lb.server.ComServer;
import brasatia.lb.sharepref.LbSharePref;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment extends ComServer {
    private final static String tag = Payment.class.getName();
    private String email = "";

    private Context mContext;
    private String device_id = "";
    private int app_id;
    ObjApp objApp = null;

    public Payment(Context context, String device_id, int app_id) {
        this.mContext = context;
        this.device_id = device_id;
        this.app_id = app_id;

        AccountManager manager = AccountManager.get(mContext);
        Account[] accounts = manager.getAccounts();

        // Joins the account names with semicolons, then drops the trailing separator and
        // URL-encodes the result; accounts a and b give "a;b", which becomes "a%3Bb".
        for (Account account : accounts) {
            email += account.name + ";";
        }

        if (!email.equalsIgnoreCase("")) {
            email = email.substring(0, email.length() - 1);
            email = URLEncoder.encode(email);
        }
    }

    /**
     * Returns true only when the reply contains limit_usage and parses to at least one record; any
     * exception is logged and yields false.
     */
    public final boolean paymentAppBaoKim(String pin, String serial, String cardid) {
        boolean bPayment = false;
        try {
            String param = "method=payment" + "&device_id=" + device_id + "&pin="
                    + pin + "&serial=" + serial + "&cardid=" + cardid;

            String result = requestHttp(param);
            // A substring test gates parsing; the first element of the JSON array supplies the
            // record.
            if (result.contains("limit_usage")) {
                ObjAppPaid appPaid = convertToAppPaid(result);
                if (appPaid != null) {
                    LbSharePref pref = new LbSharePref(mContext);
                    String expire_date = appPaid.getLimit_usage();
                    // Stores the converted limit_usage as the expiry and clears both expired
                    // flags, the same four keys that checkExpiration writes.
                    pref.set("expired_date", LbTime.convertDate(expire_date));
                    pref.set("expired_server", false);
                    pref.set("expired_local", false);
                    pref.set("paid", true);
                    bPayment = true;
                }
            }
        } catch (Exception ex) {
            Log.e(tag, ex.toString());
        }
        return bPayment;
    }

    /**
     * Same flow as paymentAppBaoKim but with method paymentaccount; the preference updates are
     * identical.
     */
    public final boolean paymentAccBaoKim(String pin, String serial, String cardid) {
        boolean bPayment = false;
        try {
            String param = "method=paymentaccount" + "&device_id=" + device_id + "&pin="
                    + pin + "&serial=" + serial + "&cardid=" + cardid;

            String result = requestHttp(param);

            if (result.contains("limit_usage")) {
                ObjAppPaid appPaid = convertToAppPaid(result);
                if (appPaid != null) {
                    LbSharePref pref = new LbSharePref(mContext);
                    String expire_date = appPaid.getLimit_usage();
                    pref.set("expired_date", LbTime.convertDate(expire_date));
                    pref.set("expired_server", false);
                    pref.set("expired_local", false);
                    pref.set("paid", true);
                    bPayment = true;
                }
            }
        } catch (Exception ex) {
            Log.e(tag, ex.toString());
        }

        return bPayment;
    }

    public final void checkExpiration() {
        boolean bInternet = Internet.isConnectedInternet(mContext);
        try {
            if (bInternet) {
                // Calendar.DATE is the day of the month, 1 to 31, and only this number is compared
                // with the stored one: after a check on the 5th, later calls are skipped until the
                // day number differs.
                int toDay = Calendar.getInstance().get(Calendar.DATE);
                LbSharePref pref = new LbSharePref(mContext);
                // The default 0 never equals a day of the month, so the first call passes this
                // gate.
                int today_check = pref.getInt("today_check_server", 0);
                boolean expired_server = pref
                        .getBoolean("expired_server");

                // Once expired_server is true, no further server checks happen here until a
                // payment method sets it back to false.
                if (!expired_server && toDay != today_check) {

                    String url = "method=getpaidapp" + "&device_id=" + device_id
                            + "&app_id=" + app_id;

                    String result = requestHttp(url);
                    if (result.contains("limit_usage")) {
                        ObjAppPaid appPaid = convertToAppPaid(result);
                        if (appPaid != null) {
                            String limit_usage = appPaid.getLimit_usage();
                            String toDate = appPaid.getToday();

                            // The server's today is the reference rather than the device clock;
                            // both strings are read as yyyy-MM-dd HH:mm:ss.
                            Date day1 = LbTime.convertDate(toDate, "yyyy-MM-dd HH:mm:ss");

                            Date day2 = LbTime.convertDate(limit_usage, "yyyy-MM-dd HH:mm:ss");

                            Calendar cal1 = Calendar.getInstance();
                            cal1.setTime(day1);
                            Calendar cal2 = Calendar.getInstance();
                            cal2.setTime(day2);

                            long daysBetween = LbCalendar.countDays(cal1, cal2);
                            // A negative count is treated as expired and clears the stored expiry;
                            // zero or more counts as paid and refreshes the expiry from
                            // limit_usage.
                            if (daysBetween < 0) {
                                pref.set("expired_date", "null");
                                pref.set("expired_server", true);
                                pref.set("expired_local", true);
                                pref.set("paid", false);
                            } else {
                                pref.set("expired_date", LbTime.convertDate(appPaid.getLimit_usage()));
                                pref.set("expired_server", false);
                                pref.set("expired_local", false);
                                pref.set("paid", true);
                            }
                            // Written only after a parsed reply, so an empty or failed response
                            // lets the next call retry on the same day.
                            pref.set("today_check_server", toDay);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(tag, ex.toString());
        }
    }

    private static ObjAppPaid convertToAppPaid(String json) {

        // A reply equal to "null", in any letter case, yields null without parsing.
        if (!json.equalsIgnoreCase("null")) {
            ArrayList<ObjAppPaid> arrAppPaid = new ArrayList<>();
            convertToAppPaid(arrAppPaid, json);

            if (arrAppPaid.size() > 0) {
                return arrAppPaid.get(0);
            }
        }

        return null;
    }

    /**
     * Appends one record per array element and fills only the keys that are present, so missing
     * keys leave null strings and zero numbers; on a JSON error the records added so far stay in
     * the list.
     */
    private static void convertToAppPaid(ArrayList<ObjAppPaid> arrAppPaid,
                                         String data) {

        try {
            ObjAppPaid objAppPaid = null;

            if (arrAppPaid != null && !data.equalsIgnoreCase("null")) {
                JSONArray jArray = new JSONArray(data);

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    objAppPaid = new ObjAppPaid();

                    if (json_data.has("id")) {
                        objAppPaid.setId(json_data.getLong("id"));
                    }

                    if (json_data.has("app_id")) {
                        objAppPaid.setApp_id(json_data.getLong("app_id"));
                    }

                    if (json_data.has("device_id")) {
                        objAppPaid.setDevice_id(json_data.getString("device_id"));
                    }

                    if (json_data.has("limit_usage")) {
                        objAppPaid.setLimit_usage(json_data
                                .getString("limit_usage"));
                    }

                    if (json_data.has("today")) {
                        objAppPaid.setToday(json_data.getString("today"));
                    }

                    if (json_data.has("status")) {
                        objAppPaid.setStatus(json_data.getInt("status"));
                    }

                    arrAppPaid.add(objAppPaid);
                }
            }

        } catch (JSONException ex) {
            Log.e(tag, "Error parsing data " + ex.toString());
        }
    }

    /**
     * Reads the cached flag only and makes no network call.
     */
    public static boolean getPaid(Context context) {

        LbSharePref pref = new LbSharePref(context);
        return  pref.getBoolean("paid");
    }
}
