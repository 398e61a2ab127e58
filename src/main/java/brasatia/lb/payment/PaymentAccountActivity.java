/*
 * Collects a card PIN, serial and card type, sends them through Payment.paymentAccBaoKim on a
 * worker thread, and shows either mes_hansudung with the stored expiry date or mes_kothanhcong.
 * onCreate binds the views, loads every message string, resolves app_id and device_id, fills the
 * card spinner, and shows the current expiry read from the "expired_date" preference. It also
 * starts a background server lookup that sets price. onClick handles both buttons, checks
 * connectivity and empty input before any payment starts, and returns results to the views through
 * mHandler.
 */
package brasatia.lb.payment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.lb.customview.CustomToast;
import brasatia.lb.device.Device;
import brasatia.lb.internet.Internet;
import brasatia.lb.obj.ObjApp;
import brasatia.lb.obj.Public;
import brasatia.lb.server.AppServer;
import brasatia.lb.sharepref.LbSharePref;

import java.util.ArrayList;

public class PaymentAccountActivity extends Activity implements OnClickListener{

	private Button btnPayment, btnBack;
	private EditText edtPin, edtSerial, edtPhoneNumber;
	private TextView txtPaymentInfo;
	private Spinner spnCard;
	private ArrayList<String> cardName = new ArrayList<String>();
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted here from
	 * worker threads run on that thread and may update views.
	 */
	Handler mHandler = new Handler();

	/**
	 * Written by the payment worker thread just before it posts, then read by the posted runnable,
	 * so the text shown is the latest outcome.
	 */
	private String info="";
	private String mes_chuamua, mes_hansudung, mes_dangxuly,
	mes_kothanhcong, mes_nhapmathe, mes_nhapserial, mes_chuaketnoiwifi,
	mes_ketnoiwifidebietgia;

	private String device_id = "";

	/**
	 * Defaults to 1 and is kept only when Public.appContent is null; both worker threads use it
	 * for server and payment calls.
	 */
	int app_id = 1;
	int price = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_paymentaccount);

		spnCard = (Spinner) findViewById(R.id.spnCardId_PaymentAccount);
		edtPin = (EditText) findViewById(R.id.edtPin_PaymentAccount);
		edtSerial = (EditText) findViewById(R.id.edtSerial_PaymentAccount);
		btnPayment = (Button) findViewById(R.id.btnPayment_PaymentAccount);
		btnBack = (Button) findViewById(R.id.btnBack_PaymentAccount);
		edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber_PaymentAccount);
		txtPaymentInfo = (TextView) findViewById(R.id.txtPaymentInfo_PaymentAccount);

		btnPayment.setOnClickListener(PaymentAccountActivity.this);
		btnBack.setOnClickListener(PaymentAccountActivity.this);
		btnPayment.requestFocus();

		Resources res = getResources();
		mes_chuamua = res.getString(R.string.chuamua);
		mes_hansudung = res.getString(R.string.hansudung);
		mes_dangxuly = res.getString(R.string.dangxuly);
		mes_kothanhcong = res.getString(R.string.thanhtoankothanhcong);
		mes_nhapmathe = res.getString(R.string.nhapmathe);
		mes_nhapserial = res.getString(R.string.nhapserial);
		mes_chuaketnoiwifi = res.getString(R.string.notwifi);
		mes_ketnoiwifidebietgia = res.getString(R.string.wifitomoney);

		if (Public.appContent != null) app_id = Public.appContent.getApp_id();
		device_id = new Device(this).getDeviceId();
		
		// The phone field is shown only when the device id is null or at most five characters; for
		// example, "12345" keeps it visible and "123456" hides it.
		if (device_id != null && device_id.length() > 5) {
			edtPhoneNumber.setVisibility(View.GONE);
		}else edtPhoneNumber.setVisibility(View.VISIBLE);
		
		// These three labels become the spinner items, and the selected label is lowercased later
		// to form the card id sent with the payment.
		if (cardName != null) {
			cardName.add("Viettel");
			cardName.add("VinaPhone");
			cardName.add("MobiPhone");
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cardName);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCard.setAdapter(dataAdapter);

		if (Internet.isConnectedInternet(this)) {
			// The server lookup runs off the main thread. Price becomes the server price times 30
			// (5 gives 150) and stays 0 when no app is returned.
			new Thread(new Runnable() {

				public void run() {
					AppServer server = new AppServer();
					ObjApp app = server.getApp(app_id);
					if (app != null) {
						price = app.getPrice() * 30;
					}

					mHandler.post(new Runnable() {
						public void run() {


						}
					});
				}
			}).start();
		}


		// The literal "null" is the default meaning no stored expiry. The case-insensitive compare
		// treats any casing as absent, and then mes_chuamua is shown.
		String expired_date = new LbSharePref(this).getString("expired_date","null");
		String ten = "";
		if (!expired_date.equalsIgnoreCase("null")) ten = mes_hansudung + " "+expired_date;
		else ten = mes_chuamua;

		txtPaymentInfo.setText(ten);
	}

	@Override
	public void onClick(View v) {
		if (v == btnPayment) {

			txtPaymentInfo.setText(mes_dangxuly);
			final String pin = edtPin.getText().toString().trim();
			final String serial = edtSerial.getText().toString().trim();
			// For example, selecting "VinaPhone" sends "vinaphone".
			final String cardid = spnCard.getSelectedItem().toString().toLowerCase();

			if (Internet.isConnectedInternet(PaymentAccountActivity.this)) {
				// When both fields are empty, only the PIN message appears, because the PIN is
				// tested first.
				if (pin.equalsIgnoreCase("") | serial.equalsIgnoreCase("")) {
					if (pin.equalsIgnoreCase("")) {
						txtPaymentInfo.setText(mes_nhapmathe);
						CustomToast.showRandom(PaymentAccountActivity.this, mes_nhapmathe);
					} else if (serial.equalsIgnoreCase("")) {
						txtPaymentInfo.setText(mes_nhapserial);
						CustomToast.showRandom(PaymentAccountActivity.this, mes_nhapserial); 
					}
				} else {
					// The payment call runs on a worker thread. On success, expired_date is read
					// again after the call returns, so the message shows the value stored at that
					// moment.
					new Thread(new Runnable() {
						public void run() {
							Payment payment = new Payment(getApplicationContext(), device_id, app_id);
							if (payment.paymentAccBaoKim(pin, serial, cardid)) {
								info = mes_hansudung + " "+new LbSharePref(PaymentAccountActivity.this).getString("expired_date","null");
							}
							else 
								info = mes_kothanhcong;

							mHandler.post(new Runnable() {
								public void run() {
									txtPaymentInfo.setText(info);
									CustomToast.showRandom(PaymentAccountActivity.this, info);
								}
							});
						}
					}).start();
				}
			}else {
				// Offline, no thread starts, and the processing text set above is replaced at
				// once.
				txtPaymentInfo.setText(mes_chuaketnoiwifi);
				CustomToast.showRandom(PaymentAccountActivity.this, mes_chuaketnoiwifi);
			}
		}else if (v == btnBack) {
			finish();
		}
	}
}
