package example;

import org.objectweb.area.api.Area;
import org.objectweb.area.lib.DefaultAreaManager;
import org.objectweb.area.lib.DefaultStatistics;
import org.objectweb.area.lib.FrameStatistics;

/**
 * This example plays the part of the instrumented JVM that normally calls the
 * library: its resources enter the area of their creator from their constructor.
 * Run from the project's root: mvn -B -q compile && java -cp target/classes example/Example.java
 */
public class Example {

    //------------------------------------------------------
    // Data members
    //------------------------------------------------------

    static DefaultAreaManager manager;

    /**
     * A resource whose constructor enters its creator's area through a hook method.
     */
    static class Connection {

	String name;
	Area area;

	Connection(String name) {
	    this.name = name;
	    // The lookup goes through hook, as in HookedResource, so the creator's frame sits at the
	    // stack depth the provider reads when it picks the area of the creating class.
	    area = hook(this);
	    // This may block while the area is full; the constructor then returns only once a place is
	    // free.
	    area.enter(this);
	}

	static Area hook(Object resource) {
	    return manager.getAreaProvider().getArea(resource);
	}

	void close() {
	    area.exit(this);
	}

	public String toString() {
	    return name;
	}
    }

    /**
     * Create one resource more than the area allows while another thread closes one.
     */
    public static void main(String[] args) throws Exception {
	manager = new DefaultAreaManager("area");
	// Both are built only for their side effects: the first prints at shutdown, the second opens
	// the statistics window.
	new DefaultStatistics(manager);
	new FrameStatistics(manager);

	final Connection first = new Connection("connection-1");
	new Connection("connection-2");
	Area area = first.area;
	System.out.println("Created connection-1 and connection-2 in the area " + area.getName()
			   + " (limit " + area.getLimit() + ")");

	// The sleep lets main reach the blocking third connection first. Closing connection-1 then
	// frees the one place that connection-3 waits for.
	new Thread() {
	    public void run() {
		try {
		    Thread.sleep(1000);
		} catch (InterruptedException e) {
		    throw new Error(e);
		}
		System.out.println("Closing connection-1");
		first.close();
	    }
	}.start();

	System.out.println("Creating connection-3: it blocks until connection-1 is closed");
	new Connection("connection-3");
	System.out.println("Created connection-3; connection-2 and connection-3 stay open");

	System.out.println("Click \"Display Statistics\" in the window; press Enter to exit and print the statistics");
	System.in.read();
	// System.exit runs the shutdown hooks, where the statistics print, and ends the JVM even
	// though the window is still open.
	System.exit(0);
    }
}
