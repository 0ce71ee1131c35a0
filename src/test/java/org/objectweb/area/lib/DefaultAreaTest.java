/*
 * Tests the area's counters, its blocking while full, its counting in a parent, and the checks in
 * setLimit. enterLater runs each enter on its own thread so that it can block. awaitBlocked polls
 * blockedResources every 10 ms, up to 500 times (about 5 s), before it asserts the count, so a
 * broken area fails the test instead of hanging it.
 */
package org.objectweb.area.lib;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import org.objectweb.area.api.Alarm;
import org.objectweb.area.api.Area;

public class DefaultAreaTest {

    /**
     * recordingAlarm adds each resource it is warned of here, one entry per alert.
     */
    private final List alerts = new ArrayList();

    private final Alarm recordingAlarm = new Alarm() {
	    public void alert(Area area, Object resource) {
		alerts.add(resource);
	    }
	};

    /** Enters the resource in a new thread, which blocks while the area is full. */
    private Thread enterLater(final Area area, final Object resource) {
	Thread thread = new Thread() {
		public void run() {
		    area.enter(resource);
		}
	    };
	thread.start();
	return thread;
    }

    /** Waits until the given number of resources is blocked in the area. */
    private void awaitBlocked(DefaultArea area, int count) throws InterruptedException {
	for (int i = 0; i < 500 && area.blockedResources.size() < count; i++)
	    Thread.sleep(10);
	assertEquals(count, area.blockedResources.size());
    }

    @Test
    public void enterAndExitKeepTheCounters() {
	// Trace: A and B give 2; exit A gives 1; C gives 2 again. So the maximum is 2 and the total is
	// 3, leaving B then C.
	DefaultArea area = new DefaultArea("test", 3, null, null);
	area.enter("A");
	area.enter("B");
	area.exit("A");
	area.enter("C");
	assertEquals(2, area.getResourceCounter());
	assertEquals(2, area.getMaxResourceCounter());
	assertEquals(3, area.getTotalResourceCounter());
	assertArrayEquals(new Object[] { "B", "C" }, area.getResources());
    }

    @Test
    public void fullAreaBlocksAndOneExitAdmitsExactlyOne() throws Exception {
	// With a limit of 1, A fills the area, so B and C both block and each raises one alert.
	DefaultArea area = new DefaultArea("test", 1, recordingAlarm, null);
	area.enter("A");
	Thread b = enterLater(area, "B");
	Thread c = enterLater(area, "C");
	awaitBlocked(area, 2);
	assertEquals(2, alerts.size());

	area.exit("A");
	b.join(200);
	c.join(200);
	// One exit frees one place: after 200 ms exactly one of B and C has entered and ended, and the
	// other still waits.
	assertTrue(b.isAlive() != c.isAlive());
	assertEquals(1, area.getResourceCounter());

	// Removing whichever one entered admits the other.
	area.exit(area.getResources()[0]);
	b.join(5000);
	c.join(5000);
	assertFalse(b.isAlive() || c.isAlive());
    }

    @Test
    public void wokenResourceWaitsAgainWhenItsPlaceIsTaken() throws Exception {
	DefaultArea area = new DefaultArea("test", 1, null, null);
	area.enter("A");
	Thread b = enterLater(area, "B");
	awaitBlocked(area, 1);
	// This relies on enter and exit locking the area, so the woken B cannot run between the two
	// calls. B must then check the count again and wait once more.
	synchronized (area) {   // C takes the place before the woken B runs
	    area.exit("A");
	    area.enter("C");
	}
	b.join(200);
	assertTrue(b.isAlive());
	assertEquals(1, area.getResourceCounter());

	area.exit("C");
	b.join(5000);
	assertFalse(b.isAlive());
    }

    @Test
    public void childCountsInItsParentAndFullParentBlocksIt() throws Exception {
	// X counts in both the child and the parent, which fills the parent at 2. Y then blocks in the
	// parent even though the child still has room.
	DefaultArea parent = new DefaultArea("parent", 2, null, null);
	DefaultArea child = new DefaultArea("child", 2, null, parent);
	parent.enter("P");
	child.enter("X");
	assertEquals(2, parent.getResourceCounter());

	Thread y = enterLater(child, "Y");
	awaitBlocked(parent, 1);
	assertEquals(1, child.getResourceCounter());

	parent.exit("P");
	y.join(5000);
	assertEquals(2, child.getResourceCounter());
	assertEquals(2, parent.getResourceCounter());
    }

    @Test
    public void setLimitChecksParentChildrenAndResourcesAndAdmitsBlocked() throws Exception {
	DefaultArea parent = new DefaultArea("parent", 4, null, null);
	final DefaultArea child = new DefaultArea("child", 2, null, parent);
	// The parent learns of its child only through setChild, which its own setLimit check needs.
	parent.setChild(child);
	assertRefused(child, 5);   // above the parent's limit
	assertRefused(parent, 1);  // below the child's limit

	child.enter("A");
	child.enter("B");
	assertRefused(child, 1);   // below the resources inside
	Thread c = enterLater(child, "C");
	awaitBlocked(child, 1);

	// Raising the limit must admit the blocked C without any exit.
	child.setLimit(3);
	c.join(5000);
	assertFalse(c.isAlive());
	assertEquals(3, child.getResourceCounter());

	Thread raise = new Thread() {
		public void run() {
		    child.setLimit(4);
		}
	    };
	// setLimit needs the area's lock, so while the test holds it the limit stays 3.
	synchronized (child) {   // as an enter or an exit holds it
	    raise.start();
	    raise.join(200);
	    assertEquals(3, child.getLimit());
	}
	raise.join(5000);
	assertEquals(4, child.getLimit());
    }

    /**
     * A refused limit throws an Error and leaves the old limit in place.
     */
    private void assertRefused(Area area, int limit) {
	int before = area.getLimit();
	try {
	    area.setLimit(limit);
	    fail("limit " + limit + " accepted");
	} catch (Error expected) {
	    assertEquals(before, area.getLimit());
	}
    }
}
