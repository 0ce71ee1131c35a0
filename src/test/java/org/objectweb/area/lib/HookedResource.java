package org.objectweb.area.lib;

import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;

/**
 * A resource as an instrumented JVM builds it: its constructor enters the area
 * through a hook method, so that its creator stands at index 3 of the stack.
 */
public class HookedResource {

    //------------------------------------------------------
    // Data members
    //------------------------------------------------------

    protected String name;
    protected Area area;

    public HookedResource(AreaProvider provider, String name) {
	this.name = name;
	// Inlining hook or calling getArea from another depth moves the creator away from index 3, and
	// the wrong class's area is picked.
	area = hook(provider, this);
	// This blocks while the area is full.
	area.enter(this);
    }

    protected static Area hook(AreaProvider provider, Object resource) {
	return provider.getArea(resource);
    }

    public void close() {
	area.exit(this);
    }

    public String toString() {
	return name;
    }
}
