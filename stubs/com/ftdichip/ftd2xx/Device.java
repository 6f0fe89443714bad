package com.ftdichip.ftd2xx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.zip.CRC32;

/*
 * Stand-in for an FTDI device and the test instrument behind it: it answers
 * each command line written to it with a line on its input stream. Like
 * the driver, it refuses to open a device that is already open.
 */

public class Device {
	
	private String serial;
	private int credits;
	private boolean opened, loading, loaded;
	private ByteArrayOutputStream line = new ByteArrayOutputStream();
	private Queue<Byte> answers = new ArrayDeque<>();
	
	private OutputStream out = new OutputStream() {
		public void write(int b) {
			if (b != '\n') line.write(b);
			else {
				take(line.toString().trim());
				line.reset();
			}
		}
	};
	
	private InputStream in = new InputStream() {
		public int read() { return answers.isEmpty() ? -1 : answers.remove() & 0xff; }
	};
	
	Device(String serial) { this.serial = serial; }
	
	public void open() throws FTD2xxException { if (opened) throw new FTD2xxException(); opened = true; }
	public void close() { opened = false; }
	public Port getPort() { return new Port(); }
	public OutputStream getOutputStream() { return out; }
	public InputStream getInputStream() { return in; }
	
	private void take(String cmd) {
		if (loading) {
			// The session's lines are taken in up to the event list's closing line.
			if (cmd.endsWith(",-1")) {
				loading = false;
				loaded = true;
				answer("OK");
			}
			return;
		}
		String[] words = cmd.split(" ");
		switch (words[0]) {
		case "serial": answer(checked(serial)); break;
		case "user": answer(System.getProperty("ftd2xx.user", "research")); break;
		case "sessiontypes": answer(System.getProperty("ftd2xx.sessiontypes", "P300,MMN")); break;
		case "newsession": loading = true; break;
		case "mux": case "stop": answer("OK"); break;
		case "reset": loaded = false; answer("OK"); break;
		case "startsession": case "resume": answer(loaded ? "OK" : "Error: No session loaded."); break;
		case "credit": answer(checked(Integer.toString(credits))); break;
		case "requestcredits": answer(checked(serial+":"+words[1])); break;
		case "updatecredits": answer("Error: Invalid MAC."); break;
		default: answer("Error: Unknown command.");
		}
	}
	
	private String checked(String value) {
		CRC32 crc = new CRC32();
		crc.update(value.getBytes());
		return value+"-"+crc.getValue();
	}
	
	private void answer(String s) {
		for (byte b : (s+"\r\n").getBytes()) answers.add(b);
	}

}
