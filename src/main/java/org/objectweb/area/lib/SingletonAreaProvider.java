package org.objectweb.area.lib;

import java.util.Collections;
import java.util.Map;

import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;

/**
 * This class describes the SingletonAreaProvider, which provides one area
 * for every resource.
 */
public class SingletonAreaProvider implements AreaProvider {

    //------------------------------------------------------
    // Data members
    //------------------------------------------------------

    protected Area singletonArea;

    /**
     * Create an instance of SingletonAreaProvider.
     * @param singletonArea is the area provided for every resource.
     */
    public SingletonAreaProvider(Area singletonArea) {
	super();
	this.singletonArea = singletonArea;
    }
    /**
     * Return a description of the object in a String.
     * @return a String describing the object.
     */
    public String toString() {
	return getClass().getName() + "[area=" + singletonArea + "]";
    }
    /**
     * Return the singleton area for any resource.
     * @param resource is a specific resource.
     * @return the singleton area.
     */
    public Area getArea(Object resource) {
	// The same area is returned for any resource, including null, and no caller is recorded.
	return singletonArea;
    }
    /**
     * Add an area: ignored, the provider holds one fixed area.
     * @param area is the area to add.
     */
    public void addArea(Area area) {
    }
    /**
     * Add an area: refused, the provider holds one fixed area.
     * @param key used as the package name to retrieve an area.
     * @param area is the area to add.
     * @return false.
     */
    public boolean addArea(Object key, Area area) {
	// Returning false tells the caller that the key was not mapped.
	return false;
    }
    /**
     * Remove an area: refused, the provider holds one fixed area.
     * @param key used as the package name to retrieve an area.
     * @return null.
     */
    public Area removeArea(Object key) {
	// Returning null means that no area was removed.
	return null;
    }
    /**
     * Return all the areas.
     * @return an array with the singleton area.
     */
    public Area[] getAreas() {
	// A new array is built on each call, so a caller may change it.
	return new Area[] { singletonArea };
    }
    /**
     * Return the map of (packages,area): the provider keeps none.
     * @return null.
     */
    public Map getAreas_() {
	// This is null, not an empty map, so callers must check for null before using it.
	return null;
    }
    /**
     * Return the callers of all the areas: the provider records none.
     * @return an empty map.
     */
    public Map getCallerSTE() {
	// The empty map is immutable: a put on it throws UnsupportedOperationException.
	return Collections.EMPTY_MAP;
    }
}
