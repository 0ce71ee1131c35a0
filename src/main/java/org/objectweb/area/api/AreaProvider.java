package org.objectweb.area.api;

import java.util.Map;

/**
 * This interface describes the AreaProvider.
 */
public interface AreaProvider {
    
    /**
     * Look up and return an area for a specific resource.
     * @param resource is a specific resource.
     * @return an area for the specified resource. 
     */
    public Area getArea(java.lang.Object resource);
    /**
     * Add an area to the AreaProvider.
     * @param area is the area to add.
     */
    public void addArea(Area area);
    /** 
     * Add an area.
     * @param key used as the package name to retrieve an area.
     * @param area is the area to add.
     * @return true if the area has been added, false if the provider already contains this key.
     */
    public boolean addArea(java.lang.Object key, Area area);    
    /**
     * Remove an area.
     * @param area is the key of the area to remove.
     * @return the area removed.
     */
    public Area removeArea(java.lang.Object area);
    /**
     * Return all the areas.
     * @return all the areas managed by the provider.
     */
    public Area[] getAreas();
    /**
     * Returns the provider's own key-to-area map, not a copy. DefaultStatistics casts the result
     * to HashMap, so implementations used with it must return one.
     */
    public Map getAreas_();
    /**
     * Return the callers of all the areas.
     * @return a map from each area to its callers and their call counts.
     */
    public Map getCallerSTE();
}
