package org.objectweb.area.lib;

import org.objectweb.area.api.Alarm;
import org.objectweb.area.api.Area;

/**
 * This class describes the DefaultAlarm, which prints on the standard error.
 */
public class DefaultAlarm implements Alarm {

    /**
     * Create an instance of DefaultAlarm.
     */
    public DefaultAlarm() {
	super();
    }
    /**
     * Warn that a resource is blocked because the area is full.
     * @param area is the full area.
     * @param resource is the blocked resource.
     */
    public void alert(Area area, Object resource) {
	// This only reports. The caller keeps blocking afterwards, and an unset description prints as
	// null.
	System.err.println("Area full: " + area.getName() + " (" + area.getDescription()
			   + ", limit=" + area.getLimit() + ") blocks " + resource);
    }
}
