package org.objectweb.area.api;

/**
 * This interface describes an Area.
 */
public interface Area {

    /**
     * Return the name of the area.
     * @return the name.
     */
    public String getName();
    /**
     * Set the name of the area.
     * @param name is the specified name.
     */
    public void setName(String name);
    /**
     * Return the description of the area.
     * @return the description.
     */
    public String getDescription();
    /**
     * Set the description of the area.
     * @param description is the specified description.
     */
    public void setDescription(String description);
    /**
     * Return the limit of resources managed in the area.
     * @return the limit.
     */
    public int getLimit();
    /**
     * Set the limit of resources managed in the area.
     * @param limit is the new limit.
     */
    public void setLimit(int limit);
    /**
     * Set the alarm used to warn of the limit.
     * @param alarm is the alarm to warn when the limit is reached.
     */
    public void setAlarm(Alarm alarm);
    /**
     * Set the parent of this area to put a limit on it.
     * @param parent is the parent area, null to put no limit.
     */
    public void setParent(Area parent);
    /**
     * Add a child area to this area.
     * @param child is the child area to add.
     */
    public void setChild(Area child);
    /**
     * Return the resources managed in the area.
     * @return an array with the resources in the area.
     */
    public Object[] getResources();
    /**
     * Return the number of resources managed in the area.
     * @return the number of resources in the area.
     */
    public int getResourceCounter();
    /**
     * Return the maximum number of resources managed at once in the area.
     * @return the maximum of resources.
     */
    public int getMaxResourceCounter();
    /**
     * Return the total number of resources entered in the area.
     * @return the number of resources.
     */
    public int getTotalResourceCounter();
    /**
     * Register a resource in the area, blocking while the area is full.
     * @param resource is the resource entering the area.
     */
    public void enter(Object resource);
    /**
     * Unregister a resource from the area.
     * @param resource is the resource leaving the area.
     */
    public void exit(Object resource);
}
