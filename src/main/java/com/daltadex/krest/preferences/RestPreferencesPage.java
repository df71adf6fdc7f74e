package com.daltadex.krest.preferences;

import com.daltadex.krest.nodes.RestNodePlugin;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Base of the plug-in's preference pages: a grid of numberColumns columns, kept in the plug-in's
 * preference store.
 */
public abstract class RestPreferencesPage extends PreferencePage {

	/**
	 * The composite that holds the page's controls, set in createContents.
	 */
	protected Composite parent;

	/**
	 * Number of grid columns of the page.
	 */
	protected final int numberColumns;

	public RestPreferencesPage(int numberColumns) {
		this.numberColumns = numberColumns;
		// Every page reads and writes the plug-in's preference store, so subclasses need not set a
		// store themselves.
		setPreferenceStore(RestNodePlugin.getDefault().getPreferenceStore());
	}

	/**
	 * Builds the grid, adds the page's controls and fills them from the store.
	 */
	@Override
	protected Control createContents(Composite ancestor) {
		this.parent = new Composite(ancestor, SWT.NONE);
		// Columns are not forced to equal width, so each takes the width of its widest control.
		this.parent.setLayout(new GridLayout(this.numberColumns, false));
		addPageContent();
		// This runs after addPageContent because the controls must exist before they can be
		// filled.
		initializeValues();
		return this.parent;
	}

	/**
	 * Adds an empty row that spans all columns.
	 */
	protected void addSpacer() {
		GridData spanAll = new GridData();
		// Spanning every column makes the next control start on a new row.
		spanAll.horizontalSpan = this.numberColumns;
		new Label(this.parent, SWT.NONE).setLayoutData(spanAll);
	}

	/**
	 * Adds the given number of empty grid cells.
	 */
	protected void addEmptyCells(int number) {
		for (int i = 0; i < number; i++) {
			// Each label without layout data takes exactly one cell.
			new Label(this.parent, SWT.NONE);
		}
	}

	/**
	 * Adds the page's controls to parent.
	 */
	protected abstract void addPageContent();

	/**
	 * Fills the controls with the stored values.
	 */
	protected abstract void initializeValues();
}
