/*
 * Runs CreativeEventListener.main with standard output captured, then checks that the first line
 * gives 53 commands, the second gives 14 region commands, and the counts from the second line on
 * add up to 53.
 */
package me.evtalia.WEprotect;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainTest {

	@Test
	public void theKindListsAddUpToTheCommandMap() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			CreativeEventListener.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String lines[] = bytes.toString("UTF-8").trim().split("\\R");
		assertEquals("53 = size of weprotect commands", lines[0]);
		assertEquals("14 = size of region commands", lines[1]);
		int sum = 0;
		// Starts at 1 to skip the total line; each line begins with its count.
		for (int i = 1; i < lines.length; i++) {
			sum += Integer.parseInt(lines[i].split(" ")[0]);
		}
		assertEquals(53, sum);
	}
}
