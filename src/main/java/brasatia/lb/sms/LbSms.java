package brasatia.lb.sms;

public final class LbSms {

	public LbSms() {

	}
}
