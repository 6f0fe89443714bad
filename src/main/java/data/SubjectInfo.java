/*
 * Holds one subject's name, birth date and sex, set only in the constructor; the Calendar kept is
 * the caller's own object.
 */
package data;

import java.util.Calendar;

/*
 * The subject of a test.
 */

public class SubjectInfo {
	
	private String subject;
	private Calendar birthDate;
	private boolean male;
	
	public SubjectInfo(String subject, Calendar birthDate, boolean male) {
		this.subject = subject;
		this.birthDate = birthDate;
		this.male = male;
	}
	
	public String getSubject() { return subject; }
	public Calendar getBirthDate() { return birthDate; }
	public boolean isMale() { return male; }

}
