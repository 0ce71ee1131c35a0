package org.objectweb.area.lib;

import org.objectweb.area.api.Alarm;
import org.objectweb.area.api.AreaManager;
import org.objectweb.area.api.AreaProvider;

/**
 * This class describes a DefaultAreaManager.
 */
public class DefaultAreaManager implements AreaManager {
  
    //------------------------------------------------------
    // Constants
    //------------------------------------------------------

    public static final String TRACE_FLAG_PROPERTY_NAME = "trace";
    public static final String DEFAULT_TRACE_FLAG = "false";
  
    public static final String ALARM_CLASS_PROPERTY_NAME = "alarm.class"; 
    public static final String DEFAULT_ALARM_CLASS = DefaultAlarm.class.getName();
  
    public static final String AREA_CLASS_PROPERTY_NAME = "area.class"; 
    public static final String DEFAULT_AREA_CLASS = DefaultArea.class.getName();
  
    public static final String AREA_PROVIDER_CLASS_PROPERTY_NAME = "area.provider.class"; 
    public static final String DEFAULT_AREA_PROVIDER_CLASS = DefaultAreaProvider.class.getName();
  
    public static final String CONFIGURATION_FILE_PROPERTY_NAME = "configuration.file";

    public static final String BOOTSTRAP_AREA_DESCRIPTION = "JRE bootstrap area";
    /**
     * Before the JVM is fully up, all lookups share this one area of 20 slots.
     */
    public static final int BOOTSTRAP_AREA_LIMIT = 20;
    //------------------------------------------------------
    // Data members
    //------------------------------------------------------

    protected String name;

    protected boolean trace;
    protected Alarm defaultAlarm;
    protected String defaultAreaClassName;
    protected AreaProvider bootstrapAreaProvider;  // the bootstrap area provider
    protected AreaProvider areaProvider;  // after the loading of the configuration file
    
    /**
     * Create an instance of DefaultAreaManager.
     */
    public DefaultAreaManager(String name) {
	super();
	this.name = name;
	trace = false;
	defaultAlarm = new DefaultAlarm();
	defaultAreaClassName = DEFAULT_AREA_CLASS;
	// Creates and initializes the bootstrap area provider
	bootstrapAreaProvider = new SingletonAreaProvider(new DefaultArea(BOOTSTRAP_AREA_DESCRIPTION, BOOTSTRAP_AREA_LIMIT, defaultAlarm, null));
	// Stays null until getAreaProvider runs after JVM initialization. Until then the bootstrap
	// provider is used.
	areaProvider = null;	
    }
    //------------------------------------------------------
    // Utility methods
    //------------------------------------------------------

    /**
     * Print the trace in the standard output.
     * @param the string to display.
     */
    protected void trace(String msg) {
	if (trace && System.out != null) {
	    System.out.println(msg);
	}
    }
    /**
     * Create an instance using the given class name.
     * @param the class name.
     * @return an instance of object created.
     */
    protected Object newInstance(String className) {
	try {
	    Class clazz = null;
	    // The context class loader can still be null early on, so Class.forName with this class's
	    // loader is used instead.
	    if (isJvmNotInitialized()) 
		clazz = Class.forName(className);
	    else 
		clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
	    // Any failure, including missing classes or constructors, is rethrown as an Error.
	    return clazz.newInstance();
	} catch (Throwable t) {
	    throw new Error(t);
	}
    }
    /**
     * Get the system property prefixed by the manager name or return the default one.
     */
    protected String getProperty(String key, String defaultValue) {
	// Keys are prefixed with the manager name. Example: name "x" and key "trace" give the property
	// "x.trace".
	return System.getProperty(name+'.'+key, defaultValue);
    }
    /**
     * Verify that the JVM is fully initialized.
     */
    protected boolean isJvmNotInitialized() {
	// Reports true when system properties, the current thread or its context class loader are
	// still unavailable.
	if (System.getProperties() == null) 
	    return true;
	Thread currentThread = Thread.currentThread();
	if (currentThread == null)
	    return true;
	if (currentThread.getContextClassLoader() == null)
	    return true;
	return false;
    }
    /**
     * Return a description of the object in a String.
     * @return a String describing the object.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName());
        sb.append("[name=");
        sb.append(name);
        sb.append(",bootstrapAreaManager=");
        sb.append(bootstrapAreaProvider);
	sb.append(",areaManager=");
	sb.append(areaProvider);
        sb.append(']');
        return sb.toString();
    }
    /**
     * Return the areaProvider to be used.
     * @return the bootstrapAreaProvider if the JVM is still not initialized, else it returns the areaProvider.
     */
    public AreaProvider getAreaProvider() {
	// Built lazily on the first call after initialization. Later calls return the cached provider.
	if (areaProvider!=null)
		return areaProvider;
	
	if (isJvmNotInitialized())
	    return bootstrapAreaProvider;

	// get the trace flag, default is false
	trace =  Boolean.valueOf(getProperty(TRACE_FLAG_PROPERTY_NAME, DEFAULT_TRACE_FLAG)).booleanValue();

	// get the class name of the Alarm
	String alarmClassName =  getProperty(ALARM_CLASS_PROPERTY_NAME, DEFAULT_ALARM_CLASS);
	// create an instance of the Alarm
	defaultAlarm = (Alarm) newInstance(alarmClassName);

	// get the class name of the Area
	defaultAreaClassName = getProperty(AREA_CLASS_PROPERTY_NAME, DEFAULT_AREA_CLASS);

	// get the class name of the AreaProvider
	String areaProviderClassName = getProperty(AREA_PROVIDER_CLASS_PROPERTY_NAME, DEFAULT_AREA_PROVIDER_CLASS);
	// create an instance of the AreaProvider
	areaProvider = (AreaProvider) newInstance(areaProviderClassName);

	// get the name of the configuration file, the default is computed from 
	// the property names
	String configurationFile = getProperty(CONFIGURATION_FILE_PROPERTY_NAME, name+".xml");

	// On failure the default file name+".xml" is tried. If that also fails, the throwable
	// propagates, but areaProvider stays assigned and is returned by later calls.
	try {
	    readConfigurationFile(configurationFile);
	} catch (Throwable t) {
	    t.printStackTrace(System.err);
	    readConfigurationFile(name+".xml");	    	    
	}
	trace(toString());
	
	return areaProvider;
    }
    /**
     * Read the configuration file.
     * @param the name of the configuration file.
     */
    public void readConfigurationFile(String configurationFile) {
	new SAXHandler().readConfigurationFile(configurationFile, areaProvider, defaultAlarm, defaultAreaClassName);
    }
    /**
     * Return the bootstrapAreaProvider.
     * @return the bootstrapAreaProvider.
     */
    public AreaProvider getBootstrapAreaProvider() {
	return bootstrapAreaProvider;
    }
}
