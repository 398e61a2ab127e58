/*
 * Checks that LbDate.convert turns the string from LbDate.getCurrentDate back into the current
 * time, within one minute, under an afternoon default zone; the old zone is restored in finally.
 */
package brasatia.lb.datetime;

import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class LbDateTest {

	@Test
	public void anAfternoonDateReadsBackAsItWas() {
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is now 13:00-13:59
		int offset = 13 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		try {
			long now = System.currentTimeMillis();
			long back = LbDate.convert(LbDate.getCurrentDate());
			assertTrue(Math.abs(back - now) < 60000);
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
