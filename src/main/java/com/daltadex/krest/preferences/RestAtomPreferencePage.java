/*
 * Builds the ATOM parsing controls in a three-column grid on the inherited parent composite: a
 * description, an element separator field, a namespace checkbox and two list editors for ignored
 * tag and attribute names. initializeValues copies the stored preferences into these controls,
 * performOk writes them back, and performDefaults loads the store's defaults into them. All three
 * use the fields that addPageContent assigns, so it has to have run before any of them.
 */
package com.daltadex.krest.preferences;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Preference page which allows the configuration of the atom parsing features.
 */
public class RestAtomPreferencePage extends RestPreferencesPage
{
	/**
	 * Passed to the superclass; the horizontal spans and empty cells below are counted against
	 * these three columns.
	 */
	private static final int NUMBER_COLUMNS = 3;
	
	private Text separatorField;
	private Button removeNamespaceBtn;
	
	private ArrayModificator tagNamesMod;
	private ArrayModificator attrNameMod;
	
	public RestAtomPreferencePage() 
	{
		super(NUMBER_COLUMNS);
	}
	
	@Override
	protected void addPageContent() 
	{
		GridData spanAll = new GridData();
		spanAll.horizontalSpan = NUMBER_COLUMNS;	
		
		Label desc = new Label(this.parent, SWT.BORDER);
		desc.setText("All values are default values. You can overwrite them in the node dialogs.");
		desc.setLayoutData(spanAll);
		
		this.addSpacer();
		
		Label separatorLabel = new Label(this.parent, SWT.BORDER);
		separatorLabel.setText("Element separator:");
		separatorLabel.setToolTipText("Separates elements of nested attributes in column names.");
		this.separatorField = new Text(this.parent, SWT.SINGLE|SWT.BORDER|SWT.LEFT);
		
		GridData spanOne = new GridData();
		spanOne.horizontalAlignment = GridData.FILL;
		separatorLabel.setLayoutData(spanOne);		
		// The label and text field take two of the three columns, so one empty cell is added for
		// the third.
		this.addEmptyCells(1);
		
		this.addSpacer();
		
		this.removeNamespaceBtn = new Button(this.parent, SWT.CHECK);
		this.removeNamespaceBtn.setText("Remove namespace prefixes from column name");
		// Only the state shown before initializeValues runs, which replaces it with the stored
		// value.
		this.removeNamespaceBtn.setSelection(true);
		this.removeNamespaceBtn.setLayoutData(GridDataFactory.copyData(spanOne));
		this.addEmptyCells(1);
		
		this.addSpacer();
		
		String tnTooltip = "The values for XML elements with these names are not recorded during parsing. Child elements are still regarded.";
		// Five rows give the list a height hint of five item heights.
		this.tagNamesMod = new ArrayModificator(this.parent, "Ignore tags called: ", tnTooltip, 5, this.numberColumns);
		
		this.addSpacer();
		this.addSpacer();
		
		String attrTooltip = "The values for attributes with these names are not recorded during parsing.";
		this.attrNameMod = new ArrayModificator(this.parent, "Ignore attributes called:", attrTooltip, 5, this.numberColumns);
		this.addEmptyCells(1);
	}
	
	@Override
	protected void initializeValues() 
	{
		IPreferenceStore store = this.getPreferenceStore();
		
		this.separatorField.setText(store.getString(PreferenceConstants.ATOM_ELEMENT_SEPARATOR));
		
		boolean removeNamespace = store.getBoolean(PreferenceConstants.ATOM_REMOVE_NAMESPACE);
		this.removeNamespaceBtn.setSelection(removeNamespace);
		
		String tags = store.getString(PreferenceConstants.ATOM_IGNORED_TAGS);
		this.tagNamesMod.updateListContent(tags);
		
		String attrs = store.getString(PreferenceConstants.ATOM_IGNORED_ATTRIBUTES);
		this.attrNameMod.updateListContent(attrs);
	}
	
	@Override
	public boolean performOk() 
	{
		IPreferenceStore store = this.getPreferenceStore();
		
		store.setValue(PreferenceConstants.ATOM_ELEMENT_SEPARATOR, this.separatorField.getText());

		store.setValue(PreferenceConstants.ATOM_REMOVE_NAMESPACE, removeNamespaceBtn.getSelection());
		
		// getStorageValue joins the list items with "--", so items "title" and "id" are stored as
		// "title--id", which updateListContent splits back into two items.
		store.setValue(PreferenceConstants.ATOM_IGNORED_TAGS, this.tagNamesMod.getStorageValue());
		
		store.setValue(PreferenceConstants.ATOM_IGNORED_ATTRIBUTES, this.attrNameMod.getStorageValue());
		
		return true;
	}
	
	@Override
	protected void performDefaults() 
	{
		IPreferenceStore store = this.getPreferenceStore();
		
		this.separatorField.setText(store.getDefaultString(PreferenceConstants.ATOM_ELEMENT_SEPARATOR));

		this.removeNamespaceBtn.setSelection(store.getDefaultBoolean(PreferenceConstants.ATOM_REMOVE_NAMESPACE));
		
		String tags = store.getDefaultString(PreferenceConstants.ATOM_IGNORED_TAGS);
		// performDefault also clears the add field. Only the controls change here; the store is
		// written only when performOk runs.
		this.tagNamesMod.performDefault(tags);
		
		String attrs = store.getDefaultString(PreferenceConstants.ATOM_IGNORED_ATTRIBUTES);
		this.attrNameMod.performDefault(attrs);
	}
}
