/*
 * Checks that PrepareTestExecution.execute() prints exactly one fixed line. It does this by
 * pointing System.out at an in-memory stream while the method runs.
 */
package com.ixvovia.qtautomation;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PrepareTestExecutionTest {

	@Test
	public void executePrintsItsLine() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			new PrepareTestExecution().execute();
		} finally {
			// Restoring System.out in finally keeps the real console for later tests, even when
			// execute() throws.
			System.setOut(console);
		}
		assertEquals("Too many cukes spoil the belly", out.toString().trim());
	}
}
