/*
 * Screen for ordering a phone top-up card: the user picks a network and an amount from fixed lists
 * and enters a phone number. On tap, the amount is checked against the current user's balance. If
 * it is covered, a worker thread first asks the server to update the money. Only when the reply is
 * exactly "ok" does it send an SMS with the request text, record a transaction and restore the
 * button on the UI thread. Both server calls put an LbEcrypt-encrypted query string on the URL.
 */
package brasatia.lb.payment;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.http.LbHttp;
import brasatia.lb.obj.Public;
import brasatia.lb.secure.LbEcrypt;
import brasatia.lb.sms.LbSms;

import java.util.ArrayList;

public class BuyPhoneCardActivity extends Activity {
    private Spinner spnNetwork;
    private Spinner spnMoney;
    private EditText edtPhoneNumber;

    private TextView tvwInfo;
    private ProgressBar prbBuyCard;
    private Button btnBuyCard;
    private final static String tag = BuyPhoneCardActivity.class.getName();
    /**
     * Backing lists for the two spinners, filled in onCreate.
     */
    private ArrayList<String> arrNetwork = new ArrayList<>();
    private ArrayList<String> arrMoney = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyphonecard);

        spnNetwork = findViewById(R.id.spnNetWork_BuyPhoneCard);
        spnMoney = findViewById(R.id.spnMoney_BuyPhoneCard);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber_BuyPhoneCard);

        tvwInfo = findViewById(R.id.tvwInfo_BuyPhoneCard);
        prbBuyCard = findViewById(R.id.prbBuyCard_BuyPhoneCard);
        btnBuyCard = findViewById(R.id.btnBuyCard_BuyPhoneCard);


        if (arrMoney != null) {
            arrMoney.clear();
            // Fixed amount choices; the selected text is later parsed as an integer for the
            // balance check and sent as the money value.
            arrMoney.add("100000");
            arrMoney.add("200000");
            arrMoney.add("500000");
        }

        ArrayAdapter moneyAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, arrMoney);
        moneyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMoney.setAdapter(moneyAdapter);

        if (arrNetwork != null) {
            arrNetwork.clear();
            arrNetwork.add("Viettel");
            arrNetwork.add("VinaPhone");
            arrNetwork.add("MobiPhone");
        }
        ArrayAdapter networkAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, arrNetwork);
        networkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnNetwork.setAdapter(networkAdapter);

    }

    /**
     * Closes the screen and does nothing else.
     */
    public void backOnClick(View view) {
        finish();
    }

    public void buyPhoneCardOnClick(View v) {
        // matches("") is true only for an empty field, so whitespace alone passes.
        if (edtPhoneNumber.getText().toString().matches("")) {
            CustomToast.showRandom(this, R.string.enter_phone_number);
            edtPhoneNumber.requestFocus();
        } else {
            final LbSms lbSms = new LbSms();
            // Human-readable request text; it becomes both the SMS body and the content value of
            // the transaction record.
            final String content = "SDT:" + edtPhoneNumber.getText().toString() + " ; Mua the cao: " + spnNetwork.getSelectedItem().toString() + "; Tien: " + spnMoney.getSelectedItem().toString();
            // Parameters are joined as plain text, and the whole string is encrypted before it is
            // appended to the URL.
            final String param = "method=settransaction&app_id=" + Public.appContent.getApp_id() + "&user_id=" + Public.myUser.getId() + "&content=" + content;
            // Money update request for the chosen amount; it is sent first, and its answer decides
            // whether anything else happens.
            final String param1 = "method=update_money&username=" + Public.myUser.getUsername() + "&money=" + spnMoney.getSelectedItem().toString() + "&type=0";

            // Integer.valueOf parses the amount text, so "200000" gives 200000; with a balance of
            // 150000 the not-enough message is shown and no network call is made.
            if (Public.myUser.getMoney() < Integer.valueOf(spnMoney.getSelectedItem().toString())) {
                tvwInfo.setText(getString(R.string.dontenoughmoney));
            } else {
                // Shows progress and disables the button so a second tap cannot start another
                // request while the thread runs.
                prbBuyCard.setVisibility(View.VISIBLE);
                btnBuyCard.setText("");
                btnBuyCard.setEnabled(false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Runs on a worker thread because Android forbids blocking network calls
                        // on the main thread.
                        String content1 = LbHttp.httpGET_ASCI("http://portal.example/mobile_v1/index.php?param=" + new LbEcrypt().encrypt(param1));

                        // matches("ok") needs the whole reply to be exactly ok; the SMS and the
                        // transaction record follow only then.
                        if (content1.matches("ok")) {

                            SmsManager.getDefault().sendTextMessage("0900000000", null, content, null, null);
                            // The transaction record is sent after the SMS, and its reply is not
                            // read.
                            LbHttp.httpGET_ASCI("http://portal.example/mobile_v1/index.php?param=" + new LbEcrypt().encrypt(param));
                            // View changes must run on the UI thread, hence runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    prbBuyCard.setVisibility(View.GONE);
                                    tvwInfo.setText(getString(R.string.progressyourrequire));
                                    btnBuyCard.setText(getString(R.string.buycard));
                                    btnBuyCard.setEnabled(true);
                                }
                            });
                        }
                    }
                }).start();

            }
        }
    }
}
