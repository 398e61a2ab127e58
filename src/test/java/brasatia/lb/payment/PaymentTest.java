/*
 * Drives both payment screens through Robolectric against the local test server. Buying a phone
 * card is refused when the balance is short; otherwise it sends one SMS and debits the account.
 * Paying for the app fails while billing answers unpaid. Before each test, setUp starts the server
 * and puts app id 7 into Public.appContent.
 */
package brasatia.lb.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import brasatia.lb.R;
import brasatia.lb.obj.ObjAppContent;
import brasatia.lb.obj.Public;
import brasatia.lb.server.AccountServer;
import brasatia.lb.sharepref.LbSharePref;
import standin.AccountSite;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	@Before
	public void setUp() throws Exception {
		Host.up();
		Public.appContent = new ObjAppContent();
		Public.appContent.setApp_id(7);
	}

	/**
	 * Condition for Host.await: true once the view's text equals the expected string exactly.
	 */
	private static Callable<Boolean> shows(final TextView view, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return view.getText().toString().equals(text);
			}
		};
	}

	@Test
	public void buyingACardNeedsTheBalance() throws Exception {
		AccountSite.User site = AccountSite.add("hugo", "pw");
		site.money = 150000;
		// The account is created on the server first with the same password, so this login
		// succeeds.
		Public.myUser = new AccountServer().login("hugo", "pw", 7, "dev", "model", "15");
		BuyPhoneCardActivity buy = Robolectric.buildActivity(BuyPhoneCardActivity.class).setup().get();
		TextView info = (TextView) buy.findViewById(R.id.tvwInfo_BuyPhoneCard);
		((TextView) buy.findViewById(R.id.edtPhoneNumber_BuyPhoneCard)).setText("0912345678");
		((Spinner) buy.findViewById(R.id.spnMoney_BuyPhoneCard)).setSelection(1);
		buy.findViewById(R.id.btnBuyCard_BuyPhoneCard).performClick();
		// Spinner entry 1 asks for more than the 150000 balance, so the screen refuses and no SMS
		// goes out.
		assertEquals(buy.getString(R.string.dontenoughmoney), info.getText().toString());
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertNull(sms.getLastSentTextMessageParams());

		((Spinner) buy.findViewById(R.id.spnMoney_BuyPhoneCard)).setSelection(0);
		buy.findViewById(R.id.btnBuyCard_BuyPhoneCard).performClick();
		// The test idles the main looper until the progress text appears; entry 0 is 100000, as
		// the SMS text shows.
		assertTrue(Host.await(shows(info, buy.getString(R.string.progressyourrequire))));
		String text = "SDT:0912345678 ; Mua the cao: Viettel; Tien: 100000";
		assertEquals("0900000000", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(text, sms.getLastSentTextMessageParams().getText());
		// 150000 minus the 100000 card leaves 50000.
		assertEquals(50000, site.money);
		assertTrue(AccountSite.transactions.contains(text));
	}

	@Test
	public void payingForTheAppIsRefusedWhileUnpaid() throws Exception {
		PaymentAppActivity pay = Robolectric.buildActivity(PaymentAppActivity.class).setup().get();
		TextView price = (TextView) pay.findViewById(R.id.txtPriceInfo);
		assertTrue(Host.await(shows(price, pay.getString(R.string.price) + " 60 " + pay.getString(R.string.pricetime))));
		((TextView) pay.findViewById(R.id.edtPin)).setText("123456789");
		((TextView) pay.findViewById(R.id.edtSerial)).setText("987654321");
		pay.findViewById(R.id.btnMua).performClick();
		TextView info = (TextView) pay.findViewById(R.id.txtPaymentInfo);
		// AccountSite.paid is false by default, so billing answers null and the paid flag stays
		// unset.
		assertTrue(Host.await(shows(info, pay.getString(R.string.thanhtoankothanhcong))));
		assertFalse(new LbSharePref(pay).getBoolean("paid"));
	}
}
