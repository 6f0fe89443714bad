package com.ftdichip.ftd2xx;

/*
 * Stand-in for the FTDI D2XX driver's flow control settings.
 */

public enum FlowControl { NONE }
