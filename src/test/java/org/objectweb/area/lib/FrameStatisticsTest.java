/*
 * Creating the frame statistics should show a window titled "Statistics area" with a button.
 * Clicking it on the event thread should show one visible text area for each package key of the
 * provider, and each text carries its area's description. collect walks the component tree
 * recursively to find the buttons and text areas.
 */
package org.objectweb.area.lib;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class FrameStatisticsTest {

    /** Collects the components of the given class below the container. */
    private void collect(Container container, Class type, List found) {
	Component[] components = container.getComponents();
	for (int i = 0; i < components.length; i++) {
	    if (type.isInstance(components[i]))
		found.add(components[i]);
	    if (components[i] instanceof Container)
		collect((Container) components[i], type, found);
	}
    }

    @Test
    public void buttonShowsOneTextAreaPerPackage() throws Exception {
	DefaultAreaManager manager = new DefaultAreaManager("area");
	DefaultAreaProvider provider = (DefaultAreaProvider) manager.getAreaProvider();
	new FrameStatistics(manager);
	Frame frame = null;
	// getFrames also returns frames that are no longer shown, so only a showing frame with the
	// title is taken.
	Frame[] frames = Frame.getFrames();
	for (int i = 0; i < frames.length; i++)
	    if (frames[i].getTitle().equals("Statistics area") && frames[i].isShowing())
		frame = frames[i];
	try {
	    List buttons = new ArrayList();
	    collect(frame, JButton.class, buttons);
	    final JButton button = (JButton) buttons.get(0);
	    // invokeAndWait clicks on the event thread and returns only after the click is handled, so
	    // the text areas exist when they are collected.
	    SwingUtilities.invokeAndWait(new Runnable() {
		    public void run() {
			button.doClick();
		    }
		});

	    List texts = new ArrayList();
	    collect(frame, JTextArea.class, texts);
	    assertEquals(provider.getAreas_().size(), texts.size());
	    List descriptions = new ArrayList();
	    for (int i = 0; i < texts.size(); i++) {
		JTextArea text = (JTextArea) texts.get(i);
		// A nonzero height shows that the text area has been laid out, not just added.
		assertTrue(text.isShowing() && text.getHeight() > 0);
		String shown = text.getText();
		// This keeps only the description line, from its label up to the end of that line.
		descriptions.add(shown.substring(shown.indexOf("Description        = ")).split("\n")[0]);
	    }
	    assertTrue(descriptions.contains("Description        = Every package"));
	    assertTrue(descriptions.contains("Description        = The example's resources"));
	} finally {
	    // Disposing the frame keeps the window from outliving the test.
	    frame.dispose();
	}
    }
}
