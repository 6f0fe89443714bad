package com.ftdichip.ftd2xx;

import java.util.Arrays;

/*
 * Stand-in for the FTDI D2XX driver's device list: one simulated device for
 * each serial number in the system property ftd2xx.devices.
 */

public class Service {
	
	public static Device[] listDevices() {
		String serials = System.getProperty("ftd2xx.devices", "FT000001");
		if (serials.isEmpty()) return new Device[0];
		return Arrays.stream(serials.split(",")).map(Device::new).toArray(Device[]::new);
	}

}
