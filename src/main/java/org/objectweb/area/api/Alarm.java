package org.objectweb.area.api;

/**
 * This interface describes the Alarm warned when an area is full.
 */
public interface Alarm {

    /**
     * Warn that a resource is blocked because the area is full.
     * @param area is the full area.
     * @param resource is the blocked resource.
     */
    public void alert(Area area, Object resource);
}
