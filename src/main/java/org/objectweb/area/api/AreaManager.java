package org.objectweb.area.api;

/**
 * This interface describes the AreaManager.
 */
public interface AreaManager {

    /**
     * Return the area provider to be used.
     * @return the area provider.
     */
    public AreaProvider getAreaProvider();
}
