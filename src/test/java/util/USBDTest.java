/*
 * Tests USBD against simulated FTDI devices whose serial numbers come from the ftd2xx.devices
 * system property, which defaults to FT000001 when unset; it checks device lookup, device info,
 * the order of session commands, credits and the repeatable stimulus pattern.
 */
package util;

import static org.junit.Assert.*;

import data.SubjectInfo;
import data.TestInfo;
import data.TestPattern;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

public class USBDTest {
	
	private static TestInfo test() {
		Calendar date = Calendar.getInstance();
		// A fixed instant, used as both birth and test date, gives TestPattern the same seed, and
		// so the same pattern, on every call.
		date.setTimeInMillis(1700000000000L);
		return new TestInfo(new SubjectInfo("S01", date, true), "P300", date, true, 100, 600, 1000);
	}
	
	/**
	 * Clears the device list after each test so the next one sees the default single device.
	 */
	@After
	public void clear() { System.clearProperty("ftd2xx.devices"); }
	
	@Test
	public void connectsToFirstDevice() throws Exception {
		System.setProperty("ftd2xx.devices", "FT0A,FT0B");
		assertEquals("FT0A", new USBD().getSerialNumber());
		// An empty list gives no devices, so the constructor must fail.
		System.setProperty("ftd2xx.devices", "");
		assertEquals("No FTDI devices found.", assertThrows(Exception.class, USBD::new).getMessage());
	}
	
	@Test
	public void readsDeviceInfo() throws Exception {
		USBD usbd = new USBD();
		assertEquals("FT000001", usbd.getSerialNumber());
		assertEquals(USBD.USER_RESEARCH, usbd.getUserType());
		assertArrayEquals(new String[] {"P300", "MMN"}, usbd.getSessionTypes());
	}
	
	@Test
	public void loadsAndRunsTest() throws Exception {
		USBD usbd = new USBD();
		assertEquals("No session loaded.", assertThrows(Exception.class, usbd::start).getMessage());
		usbd.newSession(test());
		usbd.mux(true);
		usbd.start();
		usbd.stop();
		usbd.resume();
		usbd.reset();
		// Reset unloads the session, so starting again must fail.
		assertThrows(Exception.class, usbd::start);
	}
	
	@Test
	public void handlesCredits() throws Exception {
		USBD usbd = new USBD();
		assertEquals(0, usbd.getRemainingCredits());
		assertEquals("FT000001:10", usbd.requestCredits(10));
		assertEquals("Invalid MAC.", assertThrows(Exception.class, () -> usbd.updateCredits("00:11")).getMessage());
	}
	
	@Test
	public void patternHasTargetsAndRepeatsForSameTest() {
		TestPattern a = TestPattern.getForTest(test()), b = TestPattern.getForTest(test());
		int targets = 0;
		for (int i = 0; i < a.size(); i++) {
			if (a.isTarget(i)) targets++;
			assertEquals(a.isTarget(i), b.isTarget(i));
		}
		assertEquals(TestPattern.STIMULI, a.size());
		assertEquals(TestPattern.TARGETS, targets);
	}

}
