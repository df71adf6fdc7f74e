/*
 * Edits the default settings for JSON conversion: the element separator, an optional root element
 * name and a list of object names to ignore. addPageContent builds the widgets and wires the
 * root-element checkbox. initializeValues fills them from the preference store, and
 * performDefaults fills them from the store's defaults. performOk checks the input and writes it
 * back. The checkbox decides whether the root name field is enabled, both on each click and each
 * time values are loaded. The ignore list is kept by an ArrayModificator that reads and writes it
 * as a single stored string.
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

public class RestJsonPreferencePage extends RestPreferencesPage {

	// child controls, accessed by performDefaults()
	private Text separatorField;
	private Button useRootElementBtn;
	private Text rootElementField;

	// array modificator for objects to ignore
	private ArrayModificator ignObjMod;

	private static final int NUMBER_COLUMNS = 3;

	public RestJsonPreferencePage() {
		super(NUMBER_COLUMNS);
	}

	@Override
	protected void addPageContent() {

		// spanAll covers all three columns, so the description gets a row of its own.
		GridData spanAll = new GridData();
		spanAll.horizontalSpan = NUMBER_COLUMNS;

		Label desc = new Label(parent, SWT.BORDER);
		desc.setText("All values are default values. You can overwrite them in the node dialogs.");
		desc.setLayoutData(spanAll);

		addSpacer();

		GridData spanOne = new GridData();
		spanOne.horizontalSpan = 1;
		spanOne.horizontalAlignment = GridData.FILL;
		GridData spanTwo = new GridData();
		spanTwo.horizontalSpan = 2;
		spanTwo.horizontalAlignment = GridData.FILL;

		Label separatorLabel = new Label(parent, SWT.BORDER);
		separatorLabel.setText("Element separator:");
		separatorLabel.setToolTipText("Separates elements of nested attributes in column names.");
		separatorLabel.setLayoutData(spanTwo);
		separatorField = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		separatorLabel.setLayoutData(spanOne);

		addEmptyCells(1);

		addSpacer();

		// The label, the checkbox and one empty cell fill the three columns of this row.
		new Label(parent, SWT.BORDER).setText("Create root element");
		useRootElementBtn = new Button(parent, SWT.CHECK);

		addEmptyCells(1);

		new Label(parent, SWT.BORDER).setText("     Root element name:");
		rootElementField = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		rootElementField.setLayoutData(GridDataFactory.copyData(spanOne));

		addEmptyCells(1);
		// The listener is added only here, because it needs useRootElementBtn, which was just
		// created.
		addListener();

		addSpacer();

		String tooltip = "The values for JSON objects with these names are not recorded during parsing.";
		// This list shows the object names that are skipped during parsing; the page's column
		// count is passed so the list lines up with the grid.
		ignObjMod = new ArrayModificator(parent, "Ignore objects called: ", tooltip, 4, numberColumns);
		addEmptyCells(1);
	}

	private void addListener() {
		useRootElementBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				boolean useRootElement = ((Button) event.widget).getSelection();
				setRootElementEnabled(useRootElement);
			}
		});
	}

	@Override
	protected void initializeValues() {

		IPreferenceStore store = getPreferenceStore();

		String separator = store.getString(PreferenceConstants.JSON_ELEMENT_SEPARATOR);
		separatorField.setText(separator);

		String rootElementName = store.getString(PreferenceConstants.JSON_ROOT_ELEMENT_NAME);
		rootElementField.setText(rootElementName);
		boolean useRootElement = store.getBoolean(PreferenceConstants.JSON_USE_ROOT_ELEMENT);
		useRootElementBtn.setSelection(useRootElement);
		// Calling setSelection from code does not fire the selection listener, so the field's
		// enabled state is set here to match the stored flag.
		setRootElementEnabled(useRootElement);

		String objNames = store.getString(PreferenceConstants.JSON_IGNORE_OBJECTS);
		// The ignored names are stored as one string and handed to the modificator to fill its
		// list.
		ignObjMod.updateListContent(objNames);
	}

	@Override
	protected void performDefaults() {

		IPreferenceStore store = getPreferenceStore();

		String separator = store.getDefaultString(PreferenceConstants.JSON_ELEMENT_SEPARATOR);
		separatorField.setText(separator);

		boolean useRootElement = store.getDefaultBoolean(PreferenceConstants.JSON_USE_ROOT_ELEMENT);
		useRootElementBtn.setSelection(useRootElement);

		String rootElementName = store.getDefaultString(PreferenceConstants.JSON_ROOT_ELEMENT_NAME);
		rootElementField.setText(rootElementName);
		setRootElementEnabled(useRootElement);

		String objNames = store.getDefaultString(PreferenceConstants.JSON_IGNORE_OBJECTS);
		// Defaults use performDefault instead of updateListContent; nothing is written to the
		// store until performOk runs.
		ignObjMod.performDefault(objNames);
	}

	@Override
	public boolean performOk() {

		IPreferenceStore store = getPreferenceStore();

		String separator = separatorField.getText();
		boolean useRootElement = useRootElementBtn.getSelection();
		String rootElementName = rootElementField.getText();
		// The check runs before any value is written, so a failed check saves nothing. For
		// example, checked with an empty name returns false. Unchecked with an empty name passes
		// and stores the empty name.
		if (useRootElement && rootElementName.length() < 1) {
			setErrorMessage("The root element name must be at least 1 character long (if you want to use one).");
			return false;
		}
		setErrorMessage(null);
		store.setValue(PreferenceConstants.JSON_ELEMENT_SEPARATOR, separator);

		store.setValue(PreferenceConstants.JSON_USE_ROOT_ELEMENT, useRootElement);
		store.setValue(PreferenceConstants.JSON_ROOT_ELEMENT_NAME, rootElementName);

		// getStorageValue turns the list back into the single string that updateListContent reads.
		String objects = ignObjMod.getStorageValue();
		store.setValue(PreferenceConstants.JSON_IGNORE_OBJECTS, objects);
		return true;
	}

	/**
	 * Only the field's enabled state changes; its text is kept and still stored by performOk.
	 */
	private void setRootElementEnabled(boolean enabled) {
		rootElementField.setEnabled(enabled);
	}
}
