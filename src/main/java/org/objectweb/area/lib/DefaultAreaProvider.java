package org.objectweb.area.lib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;

/**
 * Keeps two registries. allAreas is filled by addArea(Area) and searched by name. areas maps
 * package keys to areas for getArea(Object).
 */
public class DefaultAreaProvider implements AreaProvider {

    //------------------------------------------------------
    // Data members
    //------------------------------------------------------

    // allAreas represent the list of all the areas, although there is 
    // duplicate element
    protected List allAreas;
    // areas is a Hashmap (key,area), key is a package, area is the area managing it
    protected HashMap areas = new HashMap();          
    protected HashMap callerSTE = new HashMap();   

    /** Create an instance of DefaultAreaProvider. */
    public DefaultAreaProvider() {
	super();
	allAreas = new ArrayList();
    }
    /** 
     * Return a description of the object in a String.
     * @return a String describing the object.
     */
    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append(getClass().getName());
	sb.append("[areas={");
	Object javaPackage;
	for (Iterator iter = areas.keySet().iterator(); iter.hasNext();) {
	    sb.append("[package=");
	    javaPackage = iter.next();
	    sb.append(javaPackage);
	    sb.append(",area=");
	    sb.append(areas.get(javaPackage));
	    sb.append("],");
	}
	sb.append("}]");
	return sb.toString();
    }

    /**
     * Return the basic HashMap with all areas.
     * @return a map of (packages,area).
     */
    public Map getAreas_() {
	return areas;
    }

    /** 
     * Look up and return an area for a specific resource.
     * @param resource is a specific resource.
     * @return an area for the specified resource. 
     */
    public Area getArea(Object resource) { 

	// find out the caller
	StackTraceElement[] ste = (new Throwable()).getStackTrace();
	// Frame 0 is this method. The class that decides the area is taken from frame 3, or from frame
	// 2 when the stack has only three frames.
	StackTraceElement callerSTE = ste[(ste.length==3) ? 2 : 3];
	String caller = callerSTE.getClassName();
	
	int index;
	// Strips one segment per pass: "a.b.C" becomes "a.b.", then "a.", then "". Keys must therefore
	// be class names or dot-terminated prefixes. The loop returns only once a key matches, and ""
	// maps to itself.
	while (true) {
	    // get the area
	    Object area = areas.get(caller);
	    if (area != null) {
		// get the area's caller
		HashMap map = (HashMap) this.callerSTE.get(area);
		if (map == null) {
		    map = new HashMap();
		    this.callerSTE.put(area,map);
		}
		String key = callerSTE.toString();
		Integer integer = (Integer) map.get(key);
		if (integer == null) {
		    integer = new Integer(1);
		} else {
		    integer = new Integer(integer.intValue()+1);
		}
		map.put(key,integer);
		
		return (Area) area;
	    } else { 
		// cut last part of the packageName
		index = caller.lastIndexOf('.', caller.length() - 2);
		caller = caller.substring(0, index+1);
	    }
	}
    }

    /**
     * Add an area to the AreaProvider.
     * @param area 
     */
    public void addArea(Area area) {
	// Not keyed, so the same area can be listed more than once.
	allAreas.add(area);
    }

    /** 
     * Return the area named name. 
     * @param name is the name of the area.
     * @return the area named name, null if no area has this name.
     */
    public Area getArea(String name) {
	Iterator areaIt = allAreas.iterator();
	while (areaIt.hasNext()) {
	    Area currentArea = (Area) areaIt.next();
	    if (currentArea.getName().equals(name)) 
		return currentArea;
	}
	return null;
    }

    /**
     * return an array containing all the areas managed by the provider.
     * @return all the current areas.
     */
    public Area[] getAreas(){
	Object[] objArray = allAreas.toArray();
	Area [] ret = new Area[objArray.length];
	for (int i=0; i<objArray.length; i++){
	    ret[i] = (Area) objArray[i];
	}
	return ret;
    }


    /**
     * Add an area to the AreaProvider.
     * @param key is used as the package name to retrieve an area.
     * @param area is the area to add.
     * @return true if the area has been added, else if the key is already managing 
     * an area, it returns false.
     */
    public boolean addArea(Object key, Area area) {
	// The first area registered for a key wins. Later ones are ignored.
	if (areas.containsKey(key)) 
	    return false;
	areas.put(key,area);
	return true;
    }

    /**
     * Remove an area.
     * @param key used as the package name to retrieve an area.
     */
    public Area removeArea(Object key) {
	return (Area) areas.remove(key);
    }
    
    /**
     * Get the set of packages of this area.
     * @param area.
     * @return the set of packages managed by area.
     */
    public Set getPackages(Area area){

	Collection keys = areas.keySet();
	Iterator keysIt = keys.iterator();
	Set ret = new HashSet();
	String currentKey;
	
	while (keysIt.hasNext()){
	    // Assumes all keys are Strings; any other key type fails this cast.
	    currentKey = (String) keysIt.next();
	    if (areas.get(currentKey).equals(area))
		ret.add(currentKey);
	}
	return ret;

    }

    /**
     * Get a hash map of callers for the given area.
     * @param area.
     * @return the map callers.
     */
    public Map getCallers(Area area){
	
	
	// Null for an area never returned by getArea(Object).
	return (Map) callerSTE.get(area);
    }
    
    public Map getCallerSTE(){
	return callerSTE;
    }
}
