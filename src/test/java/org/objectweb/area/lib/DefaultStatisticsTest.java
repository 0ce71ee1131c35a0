/*
 * Builds the manager "area" from its default configuration and enters one resource. It captures
 * System.out while creating the statistics, then runs them directly to check the report for the
 * bootstrap area and for each configured area, including the caller line of the resource.
 */
package org.objectweb.area.lib;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DefaultStatisticsTest {

    @Test
    public void printsTheBootstrapAndEveryConfiguredArea() {
	DefaultAreaManager manager = new DefaultAreaManager("area");
	new HookedResource(manager.getAreaProvider(), "resource-1");

	PrintStream stdout = System.out;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	System.setOut(new PrintStream(printed, true));
	DefaultStatistics statistics;
	try {
	    statistics = new DefaultStatistics(manager);
	} finally {
	    System.setOut(stdout);
	}
	// This keeps the report from running a second time when the JVM exits.
	Runtime.getRuntime().removeShutdownHook(statistics);
	// The test expects this report to reach the stream that was System.out when the statistics
	// were built.
	statistics.run();

	String out = printed.toString();
	assertTrue(out, out.contains("Description        = " + DefaultAreaManager.BOOTSTRAP_AREA_DESCRIPTION));
	assertTrue(out, out.contains("Description        = Every package\n\tLimit              = 4\n"
				     + "\tResourceCounter    = 1\n\tMaxResourceCounter = 1\n"
				     + "\tTotalResourceCounter = 1\n\tResources\n\t[0] resource-1\n"));
	assertTrue(out, out.contains("Description        = The example's resources\n\tLimit              = 2\n"));
	// Index 0, count 1, then the caller: this test method.
	assertTrue(out, out.contains("\t\t[0] 1\t" + DefaultStatisticsTest.class.getName() + ".printsTheBootstrap"));
    }
}
