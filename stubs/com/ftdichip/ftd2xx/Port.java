package com.ftdichip.ftd2xx;

/*
 * Stand-in for the FTDI D2XX driver's port: a simulated link has nothing to set.
 */

public class Port {
	
	public void setBaudRate(int baudRate) {}
	public void setFlowControl(FlowControl flowControl) {}

}
