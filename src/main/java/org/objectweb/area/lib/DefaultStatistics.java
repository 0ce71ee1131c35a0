/*
 * Prints the statistics of a DefaultAreaManager to standard output when the JVM shuts down, as the
 * thread is registered as a shutdown hook instead of being started. run reports the bootstrap
 * provider and then the configured provider. A SingletonAreaProvider shows its single area; any
 * other provider is walked through its package-to-area map, printing each area's counters and
 * resources and then the call sites recorded for that area with their counts.
 */
package org.objectweb.area.lib;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;

import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;

public class DefaultStatistics extends Thread {
    
    //------------------------------------------------------
    // Data members
    //------------------------------------------------------

    protected final PrintStream out = System.out;
    
    protected DefaultAreaManager areaManager;
    
    public DefaultStatistics(DefaultAreaManager areaManager) {
	// Registering the hook here means run executes once, at JVM shutdown, so areaManager is set by
	// then even though it is assigned after this call.
	Runtime.getRuntime().addShutdownHook(this);
	this.areaManager = areaManager;
    }

    protected void displayArea(Area area) {
	
	out.println(area);
	out.println("\tDescription        = "+area.getDescription());
	out.println("\tLimit              = "+area.getLimit());
	// For a DefaultArea this is limit minus counter, e.g. limit 20 and counter 17 give 3 resources
	// currently inside.
	out.println("\tResourceCounter    = "+area.getResourceCounter());
	// For a DefaultArea this is limit minus the lowest counter seen, so it gives the peak number
	// of resources held at once.
	out.println("\tMaxResourceCounter = "+area.getMaxResourceCounter());
	out.println("\tTotalResourceCounter = "+area.getTotalResourceCounter());
	
	out.println("\tResources");
	// Only non-null resources are listed, so a parent area entered through its children can report
	// a counter higher than the number of listed resources.
	Object[] resources = area.getResources();
	for (int i = 0; i < resources.length; i++)
	    out.println("\t["+i+"] "+resources[i]);
    }
    
    protected void displayAreaProvider(AreaProvider areaProvider) {
	
	if (areaProvider instanceof SingletonAreaProvider) {
	    
	    displayArea( ((SingletonAreaProvider) areaProvider).singletonArea );
	    
	} else {
	    
	    HashMap areas = (HashMap) areaProvider.getAreas_();
	    if (areas != null) {
		Object javaPackage;
		for (Iterator iter = areas.keySet().iterator(); iter.hasNext();) {
		    javaPackage = iter.next();
		    
		    out.println("==================================================================");

		    displayArea ((Area) areas.get(javaPackage));
		    
		    out.println("==================================================================");
		    out.println("\tCallers");
		    // The caller map is keyed by the area object; it is null until getArea has returned
		    // that area at least once.
		    HashMap callers = (HashMap) areaProvider.getCallerSTE().get(areas.get(javaPackage));
		    if (callers!=null) {
			int i = 0;
			for (Iterator iterCallers = callers.keySet().iterator(); iterCallers.hasNext(); ) {
			    Object key = iterCallers.next();
			    out.println("\t\t["+i+"] "+callers.get(key)+"\t"+key);
			    i++;
			}
		    }
		    out.println("==================================================================");
		}
	    }
	}
    }

    public void run() {
	out.println("===== Statistics on the DefaultAreaManager named "+areaManager.name+" =====");	
	
	out.println("===== Statistics on the bootstrapAreaProvider =====");
	displayAreaProvider(areaManager.bootstrapAreaProvider);
	out.println("===== Statistics on the AreaProvider =====");
	displayAreaProvider(areaManager.areaProvider);
	out.println("===============================================================================");
    }    
}
