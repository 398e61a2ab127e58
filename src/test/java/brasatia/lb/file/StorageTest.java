/*
 * Checks that LbSdcard and LbPhone report the free space of the external and data directories in
 * megabytes, from block counts registered with ShadowStatFs.
 */
package brasatia.lb.file;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	@Test
	public void freeSpaceComesBackInMegabytesThroughFormatSize() {
		// ShadowStatFs counts 4096-byte blocks: 25600 blocks are 100 MB, 128 blocks are 512 KB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 30000, 25600, 25600);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 128, 128);
		// The 0.5 for the data directory shows the result keeps fractions of a megabyte rather
		// than rounding to whole ones.
		assertEquals(100.0, LbSdcard.getDoubleOfAvailableSize(), 0.01);
		assertEquals(0.5, LbPhone.getDoubleOfAvailableSize(), 0.01);
	}
}
