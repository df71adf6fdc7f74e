/*
 * Edits the default settings for XML conversion: the element separator, a root element name that
 * must be set, whether namespace prefixes are removed from column names, an optional resource tag,
 * and two lists of tag and attribute names to ignore. addPageContent lays the widgets out on a
 * three-column grid and wires the resource-tag checkbox. initializeValues and performDefaults fill
 * the widgets from stored and default values. performOk checks the two names before any write. The
 * resource-tag checkbox decides whether its name field is enabled, both on each click and each
 * time values load. Each ignore list is an ArrayModificator that is stored as a single string
 * under its own key.
 */
package com.daltadex.krest.preferences;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RestXmlPreferencePage extends RestPreferencesPage {

	// child controls, accessed by performDefaults()
	private Text separatorField;
	private Text rootElementField;
	private Button removeNamespaceBtn;
	private Button useResourceTagBtn;
	private Text resourceTagField;

	// array modificator for ignored tag names
	private ArrayModificator tagNamesMod;

	// array modificator for ignored attribute names
	private ArrayModificator attrNameMod;

	private static final int NUMBER_COLUMNS = 3;

	public RestXmlPreferencePage() {
		super(NUMBER_COLUMNS);
	}

	@Override
	protected void addPageContent() {

		GridData spanAll = new GridData();
		// numberColumns comes from the base page, which received NUMBER_COLUMNS through super, so
		// the description spans the whole row.
		spanAll.horizontalSpan = numberColumns;

		Label desc = new Label(parent, SWT.BORDER);
		desc.setText("All values are default values. You can overwrite them in the node dialogs.");
		desc.setLayoutData(spanAll);

		GridData spanOne = new GridData();
		spanOne.horizontalSpan = 1;
		spanOne.horizontalAlignment = GridData.FILL;
		GridData spanTwo = new GridData();
		spanTwo.horizontalSpan = 2;
		spanTwo.horizontalAlignment = GridData.FILL;

		addSpacer();

		Label separatorLabel = new Label(parent, SWT.BORDER);
		separatorLabel.setText("Element separator:");
		separatorLabel.setToolTipText("Separates elements of nested attributes in column names.");
		separatorField = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		separatorLabel.setLayoutData(spanOne);

		addEmptyCells(1);
		addSpacer();

		// root element name
		new Label(parent, SWT.BORDER).setText("Root element name:");
		rootElementField = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		// copyData gives the field its own GridData object instead of sharing spanOne with another
		// control.
		rootElementField.setLayoutData(GridDataFactory.copyData(spanOne));

		addEmptyCells(1);

		addSpacer();

		// remove namespace prefixes?
		removeNamespaceBtn = new Button(parent, SWT.CHECK);
		removeNamespaceBtn.setText("Remove namespace prefixes from column name");
		// This starting check is replaced by the stored value as soon as initializeValues runs.
		removeNamespaceBtn.setSelection(true);
		// The checkbox spans two columns and the empty cell after it completes the row.
		removeNamespaceBtn.setLayoutData(spanTwo);

		addEmptyCells(1);
		addSpacer();

		// resource tag config
		String resourceToolTip = "A tag with this name will be considered as one resource. If inactive, the converter uses"
				+ " the name of the first non-root element.";
		Label useResourceLabel = new Label(parent, SWT.BORDER);
		useResourceLabel.setText("Define resource tag for parsing");
		useResourceLabel.setToolTipText(resourceToolTip);
		useResourceTagBtn = new Button(parent, SWT.CHECK);
		useResourceTagBtn.setToolTipText(resourceToolTip);

		addEmptyCells(1);

		Label resourceNameLabel = new Label(parent, SWT.BORDER);
		resourceNameLabel.setText("      Resource tag name:");
		resourceNameLabel.setToolTipText(resourceToolTip);
		resourceTagField = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		resourceTagField.setLayoutData(GridDataFactory.copyData(spanOne));

		// The listener is added once useResourceTagBtn exists; from then on, clicks switch the
		// name field on and off.
		addListener();

		addEmptyCells(1);
		addSpacer();

		// Array modificator for all tags that are ignored during parsing
		String tnTooltip = "The values for XML elements with these names are not recorded during parsing.";
		// The first list holds the tag names to ignore; the two spacers below separate it from the
		// attribute list.
		tagNamesMod = new ArrayModificator(parent, "Ignore tags called: ", tnTooltip, 5, numberColumns);
		addSpacer();
		addSpacer();

		// Array modificator for all attributes that are ignored during parsing
		String attrTooltip = "The values for attributes with these names are not recorded during parsing.";
		// Attribute names have their own list and their own preference key, independent of the tag
		// list.
		attrNameMod = new ArrayModificator(parent, "Ignore attributes called:", attrTooltip, 5, numberColumns);

		addEmptyCells(1);
		addSpacer();
	}

	private void addListener() {
		useResourceTagBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				boolean useResourceTag = ((Button) event.widget).getSelection();
				setResourceTagEnabled(useResourceTag);
			}
		});
	}

	@Override
	protected void initializeValues() {

		IPreferenceStore store = getPreferenceStore();

		String separator = store.getString(PreferenceConstants.XML_ELEMENT_SEPARATOR);
		separatorField.setText(separator);

		String rootElementName = store.getString(PreferenceConstants.XML_ROOT_ELEMENT_NAME);
		rootElementField.setText(rootElementName);

		boolean removeNamespace = store.getBoolean(PreferenceConstants.XML_REMOVE_NAMESPACE);
		removeNamespaceBtn.setSelection(removeNamespace);

		String resourceTagName = store.getString(PreferenceConstants.XML_RESOURCE_TAG);
		resourceTagField.setText(resourceTagName);
		boolean useResourceTag = store.getBoolean(PreferenceConstants.XML_USE_RESOURCE_TAG);
		useResourceTagBtn.setSelection(useResourceTag);
		// Calling setSelection from code does not fire the listener, so the enabled state is set
		// here explicitly.
		setResourceTagEnabled(useResourceTag);

		String tags = store.getString(PreferenceConstants.XML_IGNORED_TAGS);
		// Each list is filled from its own stored string.
		tagNamesMod.updateListContent(tags);

		String attrs = store.getString(PreferenceConstants.XML_IGNORED_ATTRIBUTES);
		attrNameMod.updateListContent(attrs);
	}

	@Override
	public boolean performOk() {

		IPreferenceStore store = getPreferenceStore();

		String rootElementName = rootElementField.getText();
		// The root element name is required whatever else is set. An empty name shows an error,
		// returns false and saves nothing.
		if (rootElementName.length() < 1) {
			setErrorMessage("The root element name must be at least 1 character long.");
			return false;
		}

		boolean useResourceTag = useResourceTagBtn.getSelection();
		String resourceTag = resourceTagField.getText();
		// The resource tag name is required only while the checkbox is checked. Unchecked with an
		// empty field passes, and the empty text is stored.
		if (useResourceTag && resourceTag.length() < 1) {
			setErrorMessage("The resource tag name must be at least 1 character long (if you want to set one).");
			return false;
		}
		// Both checks have passed, so any earlier error is cleared before the values are written.
		setErrorMessage(null);

		store.setValue(PreferenceConstants.XML_ELEMENT_SEPARATOR, separatorField.getText());

		store.setValue(PreferenceConstants.XML_USE_RESOURCE_TAG, useResourceTag);
		// The tag text is stored even when the checkbox is off, so it comes back when the option
		// is switched on again.
		store.setValue(PreferenceConstants.XML_RESOURCE_TAG, resourceTagField.getText());

		store.setValue(PreferenceConstants.XML_ROOT_ELEMENT_NAME, rootElementName);

		store.setValue(PreferenceConstants.XML_REMOVE_NAMESPACE, removeNamespaceBtn.getSelection());

		// getStorageValue turns each list back into the string form that updateListContent reads.
		store.setValue(PreferenceConstants.XML_IGNORED_TAGS, tagNamesMod.getStorageValue());
		store.setValue(PreferenceConstants.XML_IGNORED_ATTRIBUTES, attrNameMod.getStorageValue());
		return true;
	}

	@Override
	protected void performDefaults() {

		// Only the widgets are reset to defaults; the store keeps its values until performOk
		// saves.
		IPreferenceStore store = getPreferenceStore();

		String separator = store.getDefaultString(PreferenceConstants.XML_ELEMENT_SEPARATOR);
		separatorField.setText(separator);

		String rootElementName = store.getDefaultString(PreferenceConstants.XML_ROOT_ELEMENT_NAME);
		rootElementField.setText(rootElementName);

		boolean removeNamespace = store.getDefaultBoolean(PreferenceConstants.XML_REMOVE_NAMESPACE);
		removeNamespaceBtn.setSelection(removeNamespace);

		String resourceTag = store.getDefaultString(PreferenceConstants.XML_RESOURCE_TAG);
		resourceTagField.setText(resourceTag);
		boolean useResourceTag = store.getDefaultBoolean(PreferenceConstants.XML_USE_RESOURCE_TAG);
		useResourceTagBtn.setSelection(useResourceTag);
		setResourceTagEnabled(useResourceTag);

		String tags = store.getDefaultString(PreferenceConstants.XML_IGNORED_TAGS);
		// The lists are reset with performDefault rather than updateListContent.
		tagNamesMod.performDefault(tags);

		String attrs = store.getDefaultString(PreferenceConstants.XML_IGNORED_ATTRIBUTES);
		attrNameMod.performDefault(attrs);
	}

	/**
	 * Only the field's enabled state changes; its text is kept and still saved.
	 */
	private void setResourceTagEnabled(boolean enabled) {
		resourceTagField.setEnabled(enabled);
	}
}
