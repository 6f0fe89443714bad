package com.ftdichip.ftd2xx;

/*
 * Stand-in for the FTDI D2XX driver's checked exception.
 */

public class FTD2xxException extends Exception {
}
