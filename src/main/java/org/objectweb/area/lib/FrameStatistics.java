/*
 * Shows a Swing window whose button refreshes the statistics of a DefaultAreaManager on demand.
 * Each click empties a one-row grid panel, then builds one text area per package key of the
 * manager's current area provider, holding that area's counters, resources and recorded call
 * sites, and repacks the window to fit. Only a DefaultAreaProvider produces output; its area map
 * and caller map are read directly from the provider's fields, so they are the live maps, not
 * copies.
 */
package org.objectweb.area.lib;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;

public class FrameStatistics implements ActionListener {
    
    //------------------------------------------------------
    // Data members
    //------------------------------------------------------
    
    private JTextArea textArea;

    protected DefaultAreaManager areaManager;
    

    private JPanel grillePanel;

    public FrameStatistics(DefaultAreaManager areaManager) {

	this.areaManager = areaManager;

	// Création de la fenêtre
	JFrame jfrm = new JFrame("Statistics "+areaManager.name);
	jfrm.setSize(400, 300);

	
	// Création de la TextArea
	this.textArea = new JTextArea(40,20);
	textArea.setEditable(false);
	
	// Création du Panel Principal

	JPanel panelPrincipal = new JPanel(new BorderLayout());

	jfrm.getContentPane().add(panelPrincipal);

	// With one row set, GridLayout ignores the column count and lays out the text areas side by
	// side, one column per package key.
	this.grillePanel = new JPanel( new GridLayout(1,10));

	// Création du bouton d'affichage des statistiques
	JButton button = new JButton("Display Statistics");
	// Registering this object makes actionPerformed run on every click of the button.
	button.addActionListener(this);

	// Ajout du bouton dans le panel principal
	panelPrincipal.add(button, BorderLayout.NORTH);
	panelPrincipal.add(grillePanel, BorderLayout.CENTER);

	// Rendre la fenêtre visible

	jfrm.pack();
	jfrm.setVisible(true);
	


    }

    /**
     * Appends the string plus a newline, since JTextArea.append adds no line break itself.
     */
    protected void println(String str,JTextArea t) {
	t.append(str + "\n");
    }

    protected void displayArea(Area area,JTextArea text) {
	
	println(area.toString(),text);
	println("\tDescription        = "+area.getDescription(),text);
	println("\tLimit              = "+area.getLimit(),text);
	println("\tResourceCounter    = "+area.getResourceCounter(),text);
	println("\tMaxResourceCounter = "+area.getMaxResourceCounter(),text);
	println("\tTotalResourceCounter = "+area.getTotalResourceCounter(),text);
	
	println("\tResources",text);
	Object[] resources = area.getResources();
	for (int i = 0; i < resources.length; i++)
	    println("\t\t["+i+"] "+resources[i],text);
	    
    }
    
    protected void displayAreaProvider(AreaProvider areaProvider) {
	
	if ((areaProvider instanceof SingletonAreaProvider) ){
	} 
	
	// A null provider fails both instanceof checks, so before the manager has built its provider a
	// click leaves the grid empty.
	if ((areaProvider instanceof DefaultAreaProvider)){
	    DefaultAreaProvider dap = (DefaultAreaProvider) areaProvider;
	    HashMap areas = dap.areas;
	    JTextArea current;
	    Object javaPackage;
	    Iterator iter = areas.keySet().iterator();
	    while(iter.hasNext()){
		// A fresh text area is made per package key, so an area mapped from several packages
		// appears once for each of them.
		current = new JTextArea();
		javaPackage = iter.next();
		
		println("==================================================================",current);
		
		Area area = (Area) areas.get(javaPackage);
		displayArea (area,current);
		
		println("\tCallers",current);
		// Each entry maps a call-site string to the number of times getArea returned this area
		// from that site.
		HashMap callers = (HashMap) dap.callerSTE.get(area);
		if (callers != null) {
		    int i = 0;
		    for (Iterator iterCallers = callers.keySet().iterator(); iterCallers.hasNext(); ) {
			Object key = iterCallers.next();
			println("\t\t["+i+"] "+callers.get(key)+"\t"+key,current);
			i++;
		    }
		}
		println("==================================================================",current);
		this.grillePanel.add(current);
	    }		
	}
    }
    
    //redéfinition de cette méthode
    public void actionPerformed(ActionEvent e){
	// Clearing first keeps repeated clicks from stacking old text areas next to the new ones.
	this.grillePanel.removeAll();
	displayAreaProvider(this.areaManager.areaProvider);
	// The grid's window is the frame built in the constructor; packing resizes it to the new
	// number of text areas.
	SwingUtilities.getWindowAncestor(this.grillePanel).pack();

    }    

}
