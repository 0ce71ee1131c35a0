/*
 * Checks how the manager named "t" reads the configuration file given by the property
 * t.configuration.file, honours the properties t.area.class, t.alarm.class and t.trace, falls back
 * to another file when the named one is missing, and serves a thread without a context class
 * loader. Each test sets system properties that clearProperties removes afterwards, so none leaks
 * into the next test. configure writes the XML into a temporary file and points
 * t.configuration.file at it.
 */
package org.objectweb.area.lib;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;

public class DefaultAreaManagerTest {

    public static class MyArea extends DefaultArea {
    }

    public static class MyAlarm extends DefaultAlarm {
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every property that a test here may set; the cleanup clears each one after every test.
     */
    private String[] properties = { "t.configuration.file", "t.area.class", "t.alarm.class", "t.trace",
				    "area.configuration.file" };

    @After
    public void clearProperties() {
	for (int i = 0; i < properties.length; i++)
	    System.clearProperty(properties[i]);
    }

    private void configure(String xml) throws Exception {
	File file = folder.newFile("t.xml");
	FileWriter writer = new FileWriter(file);
	writer.write(xml);
	writer.close();
	System.setProperty("t.configuration.file", file.getPath());
    }

    @Test
    public void readsTheNamedConfigurationFile() throws Exception {
	// The inner area is nested in the outer one, so inner gets outer as its parent. Package ''
	// maps to outer, and both com.foo. and com.foo.Bar map to inner.
	configure("<areas><area name='outer' description='Outer' limit='4'><package name=''/>"
		  + "<area name='inner' description='Inner' limit='2'>"
		  + "<package name='com.foo.'/><package name='com.foo.Bar'/></area></area></areas>");
	DefaultAreaManager manager = new DefaultAreaManager("t");
	DefaultAreaProvider provider = (DefaultAreaProvider) manager.getAreaProvider();
	assertSame(provider, manager.getAreaProvider());

	DefaultArea outer = (DefaultArea) provider.getArea("outer");
	DefaultArea inner = (DefaultArea) provider.getArea("inner");
	// Package elements add keys but no areas, so only the two area elements count.
	assertEquals(2, provider.getAreas().length);
	assertEquals("Outer", outer.getDescription());
	assertEquals(4, outer.getLimit());
	assertEquals(2, inner.getLimit());
	assertSame(outer, inner.getParent());
	assertTrue(outer.getChildren().contains(inner));
	assertEquals(2, provider.getPackages(inner).size());
	assertSame(outer, provider.getAreas_().get(""));
	// The test expects every area read from the file to share the manager's one default alarm,
	// since the handler gives the same alarm to each area.
	assertSame(manager.defaultAlarm, inner.getAlarm());
	assertEquals(DefaultAlarm.class, inner.getAlarm().getClass());
    }

    @Test
    public void honoursAreaAndAlarmClassesAndTrace() throws Exception {
	configure("<areas><area name='all' description='All' limit='1'><package name=''/></area></areas>");
	System.setProperty("t.area.class", MyArea.class.getName());
	System.setProperty("t.alarm.class", MyAlarm.class.getName());
	System.setProperty("t.trace", "true");
	PrintStream stdout = System.out;
	ByteArrayOutputStream traced = new ByteArrayOutputStream();
	// The trace is printed on System.out, so it is captured during construction; the finally
	// restores the stream even if construction throws.
	System.setOut(new PrintStream(traced, true));
	DefaultAreaManager manager;
	try {
	    manager = new DefaultAreaManager("t");
	    // This call is also inside the capture, so the trace is caught whichever of the two calls
	    // prints it.
	    manager.getAreaProvider();
	} finally {
	    System.setOut(stdout);
	}
	// Package '' matches any resource, so a plain Object gets the single area.
	DefaultArea area = (DefaultArea) manager.getAreaProvider().getArea(new Object());
	assertEquals(MyArea.class, area.getClass());
	assertEquals(MyAlarm.class, area.getAlarm().getClass());
	assertTrue(traced.toString(), traced.toString().startsWith(DefaultAreaManager.class.getName() + "[name=t,"));
    }

    @Test
    public void configurationErrorsAreThrownAsErrors() throws Exception {
	// The limit 'many' makes Integer.parseInt fail inside startElement. Whatever the parser then
	// throws, readConfigurationFile catches it as an Exception and rethrows it as an Error.
	configure("<areas><area name='all' description='All' limit='many'/></areas>");
	try {
	    new SAXHandler().readConfigurationFile(System.getProperty("t.configuration.file"),
						   new DefaultAreaProvider(), null, DefaultArea.class.getName());
	    fail("a limit that is not a number was accepted");
	} catch (Error expected) {
	}
    }

    @Test
    public void missingNamedFileFallsBackToNameDotXml() {
	// The named file does not exist. The test expects the manager to read the configuration that
	// gives package '' a limit of 4 and example. a limit of 2 instead.
	System.setProperty("area.configuration.file", "missing.xml");
	DefaultAreaManager manager = new DefaultAreaManager("area");
	DefaultAreaProvider provider = (DefaultAreaProvider) manager.getAreaProvider();
	assertEquals(4, ((Area) provider.getAreas_().get("")).getLimit());
	assertEquals(2, ((Area) provider.getAreas_().get("example.")).getLimit());
    }

    @Test
    public void threadWithoutContextClassLoaderGetsTheBootstrapArea() throws Exception {
	final DefaultAreaManager manager = new DefaultAreaManager("t");
	final AreaProvider[] provided = new AreaProvider[1];
	Thread thread = new Thread() {
		public void run() {
		    provided[0] = manager.getAreaProvider();
		}
	    };
	// With a null context class loader, the test expects one area with the bootstrap description
	// and limit for every resource.
	thread.setContextClassLoader(null);
	thread.start();
	thread.join();
	Area area = provided[0].getArea(new Object());
	assertSame(area, provided[0].getArea("any"));
	assertEquals(DefaultAreaManager.BOOTSTRAP_AREA_DESCRIPTION, area.getDescription());
	assertEquals(DefaultAreaManager.BOOTSTRAP_AREA_LIMIT, area.getLimit());
	// The provider made for that thread is not stored in the manager.
	assertNull(manager.areaProvider);
    }
}
