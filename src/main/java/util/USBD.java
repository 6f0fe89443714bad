/*
 * Drives a USB device over a line-based text protocol, for user and session info, session setup,
 * run control and credits. Commands end in CRLF and each reply is one line, where an "Error: "
 * prefix becomes an exception. Each public method opens the port, sends, reads and closes it in a
 * finally block, so no connection stays open between calls. Checked replies carry a checksum after
 * a dash, verified against the CRC counted while reading.
 */
package util;

import com.ftdichip.ftd2xx.Device;
import com.ftdichip.ftd2xx.FTD2xxException;
import com.ftdichip.ftd2xx.FlowControl;
import com.ftdichip.ftd2xx.Port;
import com.ftdichip.ftd2xx.Service;

import data.SubjectInfo;
import data.TestInfo;
import data.TestPattern;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/*
 * Wraps a connection to the first FTDI device found, speaking a
 * line-based command protocol with it.
 */

public class USBD {
	
	private static int speed = 115200;
	private Device usbd;
	private PrintWriter out;
	private CRC32InputStream crcIn;
	private BufferedReader in;
	
	
	public USBD() throws Exception {
		// Keeps the first device the listing returns; an empty listing throws.
		for (Device device : Service.listDevices()) {
			if (usbd != null) break;
			usbd = device;
		}
		if (usbd == null) throw new Exception("No FTDI devices found.");
	}
	
	/**
	 * Must run before command or response, which use the streams made here.
	 */
	void open() throws Exception {
		usbd.open();
		Port port = usbd.getPort();
		port.setBaudRate(speed);
		port.setFlowControl(FlowControl.NONE);
		out = new PrintWriter(usbd.getOutputStream());
		// The line reader reads through the checksum stream, so every byte read counts toward the
		// CRC.
		crcIn = new CRC32InputStream(usbd.getInputStream());
		in = new BufferedReader(new InputStreamReader(crcIn));
	}
	
	void close() throws FTD2xxException {
		usbd.close();
		out = null;
		crcIn = null;
		in = null;
	}
	
	void command(String cmd) {
		out.print(cmd + "\r\n");
		out.flush();
	}
	
	String response() throws Exception {
		String line = in.readLine();
		// A reply such as "Error: busy" throws with message "busy", since the 7-character prefix
		// is cut off.
		if (line.startsWith("Error: "))
			throw new Exception(line.substring(7));
		return line;
	}
	
	// Reads a response of the form "value-crc" and checks the CRC of the value.
	String responseChecked() throws Exception {
		// The checksum stream is reset and given '-' as separator before the line is read; the
		// number after the dash is compared with getCRC().
		crcIn.reset();
		crcIn.setSumSeparator('-');
		String[] parts = response().split("-");
		// A value that itself contains a dash splits into more than two parts and is rejected.
		if (parts.length != 2) throw new Exception("Bad response.");
		long sum = Long.parseLong(parts[parts.length - 1]);
		if (sum != crcIn.getCRC()) throw new Exception("Bad checksum.");
		return parts[0];
	}
	
	String commandChecked(String cmd) throws Exception {
		open();
		try {
			command(cmd);
			return responseChecked();
		} finally {
			close();
		}
	}
	
	String commandSimple(String cmd) throws Exception {
		open();
		try {
			command(cmd);
			return response();
		} finally {
			close();
		}
	}
	
	void commandVoid(String cmd) throws Exception {
		// Any reply other than exactly "OK" counts as failure.
		if (commandSimple(cmd).equals("OK")) return;
		throw new Exception("Bad response.");
	}
	
	
	static DateFormat fmtTime = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	static DateFormat fmtDate = new SimpleDateFormat( "yyyy-MM-dd" );
	static String dateStamp(Calendar date) { return fmtDate.format(date.getTime()); }
	static String timeStamp(Calendar date) { return fmtTime.format(date.getTime()); }
	
	
	public String getSerialNumber() throws Exception {
		return commandChecked("serial");
	}
	
	public static String USER_CLINICAL = "clinical";
	public static String USER_SCREENING = "screening";
	public static String USER_RESEARCH = "research";
	public static String USER_SCHOOL = "school";
	
	public String getUserType() throws Exception {
		return commandSimple("user");
	}
	
	public String[] getSessionTypes() throws Exception {
		return commandSimple("sessiontypes").split(",");
	}
	
	// Converts milliseconds to seconds as text.
	private String interval(int ms) { return Float.toString(ms / 1000F); }
	
	
	/**
	 * Sends the session header, a stimulus table and an event list in one write, then reads a
	 * single reply, whose text is ignored; only an error reply throws.
	 */
	public void newSession(TestInfo test) throws Exception {
		SubjectInfo subject = test.getSubject();
		
		open();
		out.print("newsession\r\n");
		out.print(subject.getSubject()+"\r\n");
		out.print(test.getSession()+"\r\n");
		out.print(timeStamp(test.getDate())+"\r\n");
		out.print(dateStamp(subject.getBirthDate())+"\r\n");
		out.print((subject.isMale()?"male":"female")+"\r\n");
		
		// Stimulus table: 0 = focus, 1 = non-target, 2 = target.
		String type = test.isVisual()?"visual":"auditory";
		out.print("3\r\n");
		out.print("0=focus\r\n");
		out.print("1="+type+"_nontarget\r\n");
		out.print("2="+type+"_target\r\n");
		
		// With on 100, off 300 and isi 1000 ms: focus 200, first delay "0.1", later delays "0.8",
		// focus "0.2", final "0.7".
		int focusTime = test.getOffTime()-test.getOnTime();
		
		String stim = interval(test.getOnTime())+",";
		String rest = interval(test.getIsi()-focusTime)+",";
		String focus = interval(focusTime)+",";
		
		// Event list of "delay,stimulus" lines, ending with -1.
		TestPattern pattern = TestPattern.getForTest(test);
		// One opening line, two lines per pattern item and one closing line; a 3-item pattern
		// gives 8.
		out.print((2*pattern.size()+2)+"\r\n");
		out.print(interval(0)+",0\r\n");
		for (int i = 0; i < pattern.size(); i++) {
			out.print(stim+(pattern.isTarget(i)?2:1)+"\r\n");
			out.print(focus+"0\r\n");
			// Only the first stimulus waits the on time; later ones wait isi minus the focus time.
			stim = rest;
		}
		out.print(interval(test.getIsi()-test.getOffTime())+",-1\r\n");
		out.flush();
		
		try {
			response();
		} finally {
			close();
		}
	}
	
	
	public void mux(boolean on) throws Exception {
		commandVoid("mux "+(on?"on":"off"));
	}
	
	public void start() throws Exception {
		commandVoid("startsession");
	}
	
	public void stop() throws Exception {
		commandVoid("stop");
	}
	
	public void resume() throws Exception {
		commandVoid("resume");
	}
	
	public void reset() throws Exception {
		commandVoid("reset");
	}
	
	public int getRemainingCredits() throws Exception {
		return Integer.parseInt(commandChecked("credit"));
	}
	
	public String requestCredits(int n) throws Exception {
		return commandChecked("requestcredits "+n);
	}
	
	public void updateCredits(String mac) throws Exception {
		commandVoid("updatecredits "+mac);
	}

}
