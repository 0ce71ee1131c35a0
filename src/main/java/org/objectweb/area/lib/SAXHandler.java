package org.objectweb.area.lib;

import java.io.File;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import org.objectweb.area.api.Alarm;
import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;

/**
 * This class describes the SAXHandler, which reads a configuration file
 * into an area provider.
 */
public class SAXHandler extends DefaultHandler {

    //------------------------------------------------------
    // Data members
    //------------------------------------------------------

    protected AreaProvider areaProvider;
    protected Alarm defaultAlarm;
    protected String defaultAreaClassName;
    protected Stack openAreas = new Stack();  // the enclosing areas, innermost on top

    /**
     * Read the configuration file and fill the area provider.
     * @param configurationFile is the name of the configuration file.
     * @param areaProvider is the provider to fill.
     * @param defaultAlarm is the alarm given to every area.
     * @param defaultAreaClassName is the class name of the areas to create.
     */
    public void readConfigurationFile(String configurationFile, AreaProvider areaProvider,
				      Alarm defaultAlarm, String defaultAreaClassName) {
	this.areaProvider = areaProvider;
	this.defaultAlarm = defaultAlarm;
	this.defaultAreaClassName = defaultAreaClassName;
	try {
	    // The parser calls back startElement and endElement on this handler in document order.
	    SAXParserFactory.newInstance().newSAXParser().parse(new File(configurationFile), this);
	} catch (Exception e) {
	    // Every failure comes out as an Error, including a NumberFormatException or an empty stack
	    // raised inside the callbacks.
	    throw new Error("Cannot read the configuration file " + configurationFile, e);
	}
    }
    /**
     * Create an area for each area element, and map each package element to its area.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
	if (qName.equals("area")) {
	    Area area;
	    try {
		// The area class must have a public no-argument constructor and be visible to the context
		// class loader.
		area = (Area) Thread.currentThread().getContextClassLoader().loadClass(defaultAreaClassName).newInstance();
	    } catch (Exception e) {
		throw new Error(e);
	    }
	    area.setName(attributes.getValue("name"));
	    area.setDescription(attributes.getValue("description"));
	    area.setAlarm(defaultAlarm);
	    // An area element at the top level gets no parent.
	    if (!openAreas.isEmpty()) {
		Area parent = (Area) openAreas.peek();
		area.setParent(parent);
		// The link is made in both directions, so the parent can check its children's limits.
		parent.setChild(area);
	    }
	    // The limit is set after the parent so that it is checked against the parent's limit. A
	    // missing or non-numeric limit throws.
	    area.setLimit(Integer.parseInt(attributes.getValue("limit")));
	    areaProvider.addArea(area);
	    openAreas.push(area);
	} else if (qName.equals("package")) {
	    // A package element outside any area element finds the stack empty and throws.
	    areaProvider.addArea(attributes.getValue("name"), (Area) openAreas.peek());
	}
    }
    /**
     * Close the current area at the end of its element.
     */
    public void endElement(String uri, String localName, String qName) {
	if (qName.equals("area")) {
	    // Popping at the end of the element lets a following sibling area get the same parent, not
	    // this area.
	    openAreas.pop();
	}
    }
}
