/*
 * Holds one test's settings, set only in the constructor and read by getters; TestPattern seeds
 * its random target order with the date's milliseconds, so equal dates give equal patterns.
 */
package data;

import java.util.Calendar;

/*
 * A test of a subject: its session type, date, stimulus kind and times in ms.
 */

public class TestInfo {
	
	private SubjectInfo subject;
	private String session;
	private Calendar date;
	/**
	 * True for visual stimuli; Example sets it false for any argument other than visual.
	 */
	private boolean visual;
	private int onTime, offTime, isi;
	
	public TestInfo(SubjectInfo subject, String session, Calendar date, boolean visual, int onTime, int offTime, int isi) {
		this.subject = subject;
		this.session = session;
		this.date = date;
		this.visual = visual;
		this.onTime = onTime;
		this.offTime = offTime;
		this.isi = isi;
	}
	
	public SubjectInfo getSubject() { return subject; }
	public String getSession() { return session; }
	public Calendar getDate() { return date; }
	public boolean isVisual() { return visual; }
	public int getOnTime() { return onTime; }
	public int getOffTime() { return offTime; }
	public int getIsi() { return isi; }

}
