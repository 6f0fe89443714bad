package data;

import java.util.Random;

/*
 * The order of target and non-target stimuli in a test: an oddball sequence
 * drawn from the test's date, so the same test always gets the same pattern.
 */

public class TestPattern {
	
	public static final int STIMULI = 100;
	public static final int TARGETS = 20;
	private boolean[] target = new boolean[STIMULI];
	
	public static TestPattern getForTest(TestInfo test) {
		TestPattern pattern = new TestPattern();
		Random random = new Random(test.getDate().getTimeInMillis());
		for (int n = 0; n < TARGETS; ) {
			int i = random.nextInt(STIMULI);
			if (!pattern.target[i]) {
				pattern.target[i] = true;
				n++;
			}
		}
		return pattern;
	}
	
	public int size() { return target.length; }
	public boolean isTarget(int i) { return target[i]; }

}
