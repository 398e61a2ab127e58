/*
 * Takes a card PIN, serial and card type and buys through Payment.paymentAppBaoKim on a worker
 * thread, then shows the stored expiry date or mes_kothanhcong. onCreate binds the views, loads
 * every message string, resolves app_id and device_id, and fills the card spinner. When online, it
 * also fetches the app's price on a background thread and posts the formatted price into
 * txtPriceInfo; offline, it shows mes_ketnoiwifidebietgia there instead. onClick checks
 * connectivity and empty fields before any payment starts, and every result reaches the views
 * through mHandler.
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

public class PaymentAppActivity extends Activity implements OnClickListener {

	private Button btnMua, btnBack;
	private EditText edtPin, edtSerial, edtPhoneNumber;
	private TextView txtPaymentInfo, txtPriceInfo;
	private Spinner spnCard;
	private ArrayList<String> cardName = new ArrayList<String>();
	/**
	 * Created with the activity on the main thread, so runnables posted from worker threads run
	 * there and may set view text.
	 */
	Handler mHandler = new Handler();

	/**
	 * Set by the payment worker thread before it posts; the posted runnable reads it to update
	 * both the label and the toast.
	 */
	private String info="";
	private String mes_chuamua, mes_hansudung, mes_dangxuly,
	mes_kothanhcong, mes_nhapmathe, mes_nhapserial, mes_chuaketnoiwifi,
	mes_ketnoiwifidebietgia;

	private String device_id = "";

	/**
	 * Stays 1 unless Public.appContent is non-null, and is then passed to both the price lookup
	 * and Payment.
	 */
	int app_id = 1;
	int price = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_paymentapp);

		spnCard = (Spinner) findViewById(R.id.spnCardId);
		edtPin = (EditText) findViewById(R.id.edtPin);
		edtSerial = (EditText) findViewById(R.id.edtSerial);
		btnMua = (Button) findViewById(R.id.btnMua);
		btnBack = (Button) findViewById(R.id.btnBack_Payment);
		edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber_Payment);
		txtPaymentInfo = (TextView) findViewById(R.id.txtPaymentInfo);
		txtPriceInfo = (TextView) findViewById(R.id.txtPriceInfo);

		btnMua.setOnClickListener(PaymentAppActivity.this);
		btnBack.setOnClickListener(PaymentAppActivity.this);
		btnMua.requestFocus();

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
		
		// The phone field is hidden only when the device id is non-null and longer than five
		// characters; a null id or "abcde" leaves it visible.
		if (device_id != null && device_id.length() > 5) {
			edtPhoneNumber.setVisibility(View.GONE);
		}else edtPhoneNumber.setVisibility(View.VISIBLE);
		
		// Each label becomes a spinner item and, lowercased, the card id sent with the purchase.
		if (cardName != null) {
			cardName.add("Viettel");
			cardName.add("VinaPhone");
			cardName.add("MobiPhone");
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cardName);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCard.setAdapter(dataAdapter);

		if (Internet.isConnectedInternet(PaymentAppActivity.this)) {
			// The price fetch must run off the main thread, while the text change is posted back.
			// With a server price of 5, price becomes 150 and the label reads the price string, "
			// 150 ", then the price-time string. Price stays 0 if no app is returned.
			new Thread(new Runnable() {

				public void run() {
					AppServer server = new AppServer();
					ObjApp app = server.getApp(app_id);
					if (app != null) {
						price = app.getPrice() * 30;
					}

					mHandler.post(new Runnable() {
						public void run() {

							String ten = getResources().getString(R.string.price);
							String time = getResources().getString(R.string.pricetime);

							txtPriceInfo.setText(ten+" " + price + " " + time);
						}
					});
				}
			}).start();
		}else txtPriceInfo.setText(mes_ketnoiwifidebietgia);

		// The default "null" string marks no expiry, and the case-insensitive test treats it as
		// absent in any casing, giving mes_chuamua.
		String expired_date = new LbSharePref(this).getString("expired_date","null");
		String ten = "";
		if (!expired_date.equalsIgnoreCase("null")) ten = mes_hansudung + " "+expired_date;
		else ten = mes_chuamua;

		txtPaymentInfo.setText(ten);
	}

	@Override
	public void onClick(View v) {


		if (v == btnMua) {

			txtPaymentInfo.setText(mes_dangxuly);
			final String pin = edtPin.getText().toString().trim();
			final String serial = edtSerial.getText().toString().trim();
			// For example, selecting "Viettel" sends "viettel".
			final String cardid = spnCard.getSelectedItem().toString().toLowerCase();

			if (Internet.isConnectedInternet(PaymentAppActivity.this)) {
				// With both fields blank, only the PIN message is shown, because the PIN branch
				// comes first.
				if (pin.equalsIgnoreCase("") | serial.equalsIgnoreCase("")) {
					if (pin.equalsIgnoreCase("")) {
						txtPaymentInfo.setText(mes_nhapmathe);
						CustomToast.showRandom(PaymentAppActivity.this, mes_nhapmathe);
					} else if (serial.equalsIgnoreCase("")) {
						txtPaymentInfo.setText(mes_nhapserial);
						CustomToast.showRandom(PaymentAppActivity.this, mes_nhapserial); 
					}
				} else {
					// The purchase runs on a worker thread. After a successful call, expired_date
					// is reread, so the label shows whatever the preference holds then.
					new Thread(new Runnable() {
						public void run() {
							Payment payment = new Payment(getApplicationContext(), device_id, app_id);
							if (payment.paymentAppBaoKim(pin, serial, cardid)) {
								info = mes_hansudung + " "+new LbSharePref(PaymentAppActivity.this).getString("expired_date","null");
							}
							else 
								info = mes_kothanhcong;

							mHandler.post(new Runnable() {
								public void run() {
									txtPaymentInfo.setText(info);
									CustomToast.showRandom(PaymentAppActivity.this, info);
								}
							});
						}
					}).start();
				}
			}else {
				// Without a connection, no purchase thread starts, and this text replaces the
				// processing message.
				txtPaymentInfo.setText(mes_chuaketnoiwifi);
				CustomToast.showRandom(PaymentAppActivity.this, mes_chuaketnoiwifi);
			}
		}else if (v == btnBack) {
			finish();
		}
	}

}
