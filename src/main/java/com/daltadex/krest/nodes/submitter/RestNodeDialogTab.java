package com.daltadex.krest.nodes.submitter;

import java.awt.Dimension;
import java.awt.ScrollPane;

import javax.swing.JPanel;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;

/**
 * Defines the interface of every RestNodeDialog tab panel. It is necessary to have an abstract class since it is 
 * sometimes desirable to have a dialog that consists of multiple DialogComponentGroups on different tabs.
 */
public abstract class RestNodeDialogTab extends DefaultNodeSettingsPane {
	
	private final String tabTitle;
	protected final RestNodeSettings nodeSettings;
	
	protected JPanel panel;
	protected Dimension preferredSize;
	{
		// The instance initializer runs before the constructor body, so subclasses can replace
		// this size in their own constructor.
		preferredSize = new Dimension(830, 710);
	}
	
	public RestNodeDialogTab(RestNodeSettings restNodeSettings, String dialogTabTitle) {
		this.nodeSettings = restNodeSettings;
		this.tabTitle = dialogTabTitle;
	}

	protected abstract void createPanel();

	
	public String getTabTitle() {
		return this.tabTitle;
	}
	
	/**
	 * Each call builds a new panel and a new AWT ScrollPane. createPanel must assign panel, or
	 * null is added.
	 */
	public ScrollPane getScrollPane() {
		createPanel();
		ScrollPane scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scrollPane.add(panel);
		scrollPane.setPreferredSize(preferredSize);
		return scrollPane;
	}
}
