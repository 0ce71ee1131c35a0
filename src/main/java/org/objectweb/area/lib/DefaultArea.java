package org.objectweb.area.lib;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.objectweb.area.api.Alarm;
import org.objectweb.area.api.Area;

/**
 * Counting limiter: counter starts at limit, enter takes one slot and exit gives one back. An area
 * with a parent also holds one slot in the parent per resource.
 */
public class DefaultArea implements Area {

    //------------------------------------------------------
    // Data members
    //------------------------------------------------------

    protected String description = null;
    protected String name;

    protected int limit = 0;
    protected Alarm alarm = null;
    protected Area parent = null;
    protected Set children; 
    /**
     * Stays between 0 and limit while enter and exit calls are paired.
     */
    protected int counter = 0;  // counter = limit - (nb of resources in the area)

    protected ArrayList resources = new ArrayList();  // list of resources in the area

    // for statistics purpose
    protected int minimalCounter = 0; // limit - counter.min = max(resource counters)
    protected int totalResourceCounter = 0;  // total number of resources

    protected List blockedResources; // list of blocked objects while trying to enter an area

    /**
     * Create an instance of DefaultArea.
     */
    public DefaultArea() {
        super();
        children = new HashSet();
        blockedResources = new ArrayList();
    }
    /**
     * Create an instance of DefaultArea.
     * @param description is a String.
     * @param the limit of resources managed in the area.
     * @param the alarm to warn when the limit is reach.
     * @param the parent of this area to put a limit on it. Set null to put no limit.
     */
    public DefaultArea(String description, int limit, Alarm alarm, Area parent) {
	this();
	setDescription(description);
	try {
	    // At this point limit is still 0, so setLimit takes its first-time branch. The parent is
	    // assigned afterwards, so the parent check is not applied here.
	    setLimit(limit);
	} catch (Exception e) {
	    throw new Error (e.getMessage());
	}
	setAlarm(alarm);
	setParent(parent);
    }
    /**
     * Return a description of the object in a String.
     * @return a String describing the object.
     */
    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append(getClass().getName());
	sb.append("[description=");
	sb.append(description);
	sb.append(",limit=");
	sb.append(limit);
	sb.append(",counter=");
	sb.append(counter);
	sb.append(",alarm=");
	sb.append(alarm);
	sb.append(",parent=");
	sb.append(parent);
	sb.append(']');
	return sb.toString();
    }
    /**
     * Return the name of the area.
     * @return the name.
     */
    public String getName(){
	return name;
    }
    /**
     * Set the name for the area.
     * @param name is the specified name.
     */
    public void setName(String name){
	this.name = name;
    }
    /**
     * Return the description of the current area.
     * @return  the description.
     */
    public String getDescription() {
	return description;
    }
    /**
     * Set the description for the current area.
     * @param description is the specified description.
     */
    public void setDescription(String description) {
	this.description = description;
    }
    /**
     * Return the limit of resources managed in the area.
     * @return the limit.
     */
    public int getLimit() {
	return limit;
    }
    /**
     * Set the limit of resources managed in the area.
     * @param limit
     */
    public synchronized void setLimit(int limit) {
	// A limit of 0 marks an unconfigured area. Later changes shift counter by the difference so
	// the resource count is kept. Example: limit 10, counter 4 (6 resources), new limit 15 gives
	// counter 9, still 6 resources.
	if (this.limit != 0) {
	    // reconfiguration
	    if (parent != null) {
		if (limit>parent.getLimit()) { 
		    // limit should be lower than the valuer of the parent's limit
		    throw new Error("Limit is too high related to parent's limit !");
		}
	    }
	    // check that the new limit is not lower than child areas
	    Iterator childIt = children.iterator();
	    while (childIt.hasNext()) {
		Area currentChild = (Area) childIt.next();
		if (limit<currentChild.getLimit()) { 
		    // limit should be greater than the child's limit, else the
		    // reconfiguration is stopped
		    throw new Error("Limit is too low, related to child's limit");
		}
	    }
	    // check that the new limit is not lower than the number of resources in the area
	    int nbResources = getResourceCounter();
	    if (limit<nbResources) {
		String s = (nbResources>1) ? "s" : "";
		throw new Error("Limit too low : "+nbResources+" resource"+s+" in the area");
	    }

	    counter += (limit - this.limit);
	    minimalCounter += (limit - this.limit);
	    this.limit = limit;

	} else {
	    this.limit = limit;
	    counter = limit;
	    minimalCounter = limit;
	}

	// new limit for the area, we unblock the first blocked object if the new limit is not reached
	int nbPlaces = counter;
	synchronized(this) {
	    while ((nbPlaces>0) && (blockedResources.size()!=0)) {
		blockedResources.remove(0);
		notify();
		nbPlaces--;
	    }
	}
    }
    /**
     * Return the alarm used to warn of the limit.
     * @return the alarm.
     */
    public Alarm getAlarm() {
	return alarm;
    }
    /**
     * Set the alarm used to warn of the limit.
     * @param alarm
     */
    public void setAlarm(Alarm alarm) {
	this.alarm = alarm;
    }
    /**
     * Return the parent of this area to put a limit on it.
     * @return the parent 
     */
    public Area getParent() {
	return parent;
    }
    /**
     * Set the parent of this area to put a limit on it.
     * @param the parent. Set null to put no limit.
     */    
    public void setParent(Area parent) {
	this.parent = parent;
    }
    /**
     * Return the set of children areas of this area.
     * @return the set of children areas.
     */
    public Set getChildren() {
	return children;
    }
    /**
     * Set a new child area to the current area.
     * @param child is the child area to add.
     */
    public void setChild(Area child) {
	children.add(child);
    }
    /**
     * Return the resources managed in the area.
     * @return an array with resources managed in the area.
     */
    public Object[] getResources() {
	return resources.toArray(new Object[resources.size()]);
    }
    /**
     * Return the number of resources managed in the area.
     * @return the number of resources in areas.
     */
    public int getResourceCounter() {
	return limit - counter;

    }
    /**
     * Return the maximum of counter since the declaration of the area.
     * It represents the maximum of resources managed by the area.
     * @return the maximum of resources.
     */
    public int getMaxResourceCounter() {
	return limit - minimalCounter;
    }
    /**
     * Return the total number of resources entered in the area since the
     * declaration of the area.
     * @return the number of resources.
     */
    public int getTotalResourceCounter() {
	return totalResourceCounter;
    }

    /**
     * Register a object in this area.
     * Blocking call.
     */
    public void enter(Object resource) {
	// Takes a slot in every ancestor before this area, and may block there without holding this
	// area's lock. Exit gives the slots back in reverse order.
	if (parent!=null) {
	    parent.enter(null);
	}

	synchronized(this){
	    // A loop, not an if, because a woken thread may find the slot already taken again.
	    while (counter==0) {
		// the area is full
		blockedResources.add(resource);
		if (alarm!=null)
		    alarm.alert(this, resource);
		
		try {
		    wait();
		} catch (InterruptedException exc) {
		    // Interruption is rethrown as an Error, and the thread does not enter.
		    throw new Error(exc);
		}
	    }
	    counter--;
	    // A null resource is counted but not listed. Child areas enter their parent this way.
	    if (resource!=null) 
		resources.add(resource);
	    if (counter < minimalCounter) {
		minimalCounter = counter;
	    }
	    totalResourceCounter++;
	}
    }

    /**
     * Unregister a object in this area.
     */
    public void exit(Object resource) {
	
	synchronized(this){
	    counter++;
	    if (resource!=null)
		resources.remove(resource);
	}

	// the counter increases so we unblock the first blocked object
	int nbPlaces = counter;
	synchronized(this){
	    while ((nbPlaces>0) && (blockedResources.size()!=0)) {
		blockedResources.remove(0);
		notify();
		nbPlaces--;
	    }
	}
	// Releases the parent only after this area's own slot is free again, mirroring enter.
	if (parent!=null) {
	    parent.exit(null);
	}
    }
}
