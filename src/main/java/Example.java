import data.SubjectInfo;
import data.TestInfo;
import util.USBD;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/*
 * Loads and runs a test on the first FTDI device found. Arguments: subject,
 * birth date (yyyy-MM-dd), male or female, session type, visual or auditory,
 * on, off and isi times in ms, and optionally a MAC to update the credits.
 */

public class Example {
	
	public static void main(String[] args) throws Exception {
		Calendar birthDate = Calendar.getInstance();
		birthDate.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(args[1]));
		SubjectInfo subject = new SubjectInfo(args[0], birthDate, args[2].equals("male"));
		TestInfo test = new TestInfo(subject, args[3], Calendar.getInstance(), args[4].equals("visual"),
			Integer.parseInt(args[5]), Integer.parseInt(args[6]), Integer.parseInt(args[7]));
		
		USBD usbd = new USBD();
		System.out.println("Serial number: "+usbd.getSerialNumber());
		System.out.println("User type: "+usbd.getUserType());
		System.out.println("Session types: "+String.join(",", usbd.getSessionTypes()));
		System.out.println("Remaining credits: "+usbd.getRemainingCredits());
		usbd.newSession(test);
		usbd.mux(true);
		usbd.start();
		usbd.stop();
		usbd.resume();
		usbd.stop();
		usbd.mux(false);
		usbd.reset();
		System.out.println("Test loaded, started, stopped, resumed, stopped and reset.");
		System.out.println("Credit request: "+usbd.requestCredits(10));
		if (args.length > 8) {
			usbd.updateCredits(args[8]);
			System.out.println("Credits updated.");
		}
	}

}
