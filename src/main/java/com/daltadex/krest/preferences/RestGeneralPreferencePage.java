package com.daltadex.krest.preferences;

import com.daltadex.jerseyauth.JerseyAuthenticationHandler;
import com.daltadex.krest.content.ContentType;
import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.nodes.RestNodePlugin;
import com.daltadex.krest.settings.authentication.PasswordSetting;

import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.knime.core.node.defaultnodesettings.DialogComponentPasswordField;

/**
 * Preference page for logging, default credentials and the default combobox choices used by the
 * node dialogs, laid out in a three-column grid.
 */
public class RestGeneralPreferencePage extends RestPreferencesPage {

	private static final int NUMBER_COLUMNS = 3;
	private final JerseyAuthenticationHandler authHandler = RestNodePlugin.getAuthenticationExtensionHandler();

	// here all widgets are defined
	// Child controls, accessed by performDefaults()
	// general (non-combobox) preferences
	protected Composite loggingSetting;
	protected Button useLoggingBtn;
	protected Text logFilePathField;
	protected Button browseButton;
	protected Text usernameField;
	protected Text pwField;
	private Label pwRemarkLabel;

	// internal combobox settings, complete with name, storing key, options, selection index etc
	private final HashMap<String, ComboboxSetting> comboSettings = new HashMap<String, ComboboxSetting>();
	/**
	 * Grid data for the comboboxes.
	 */
	private static GridData FILL_COMBOBOX = new GridData();
	static {
		FILL_COMBOBOX.horizontalAlignment = GridData.FILL;
	}

	/**
	 * Authentication procedure combobox ID.
	 */
	private static final String AUTH_TYPE_LABEL = "Authentication Type";

	public RestGeneralPreferencePage() {
		super(NUMBER_COLUMNS);
	}

	/**
	 * Creates a new setting for a combobox.
	 *
	 */
	private class ComboboxSetting {

		// preference ComboboxSetting name
		private final String name;

		// preferences Key for this Combobox
		private final String prefKey;

		// array of options to be shown
		private final String[] options;

		// here, the Combobox is stored, for easier access
		private final Combo combo;
		private Label boxLabel;

		private final int defaultIndex;

		/**
		 * Creates a new combobox setting.
		 *
		 * @param name The name in the dialog
		 * @param prefKey The preferences storage key
		 * @param options The combobox values to show
		 */
		public ComboboxSetting(final String name, final String prefKey,
				final String[] options) {

			this.name = name;
			this.prefKey = prefKey;
			this.options = options;
			this.combo = initCombo();

			// The default index is resolved once, here, so later unknown stored values fall back
			// to it rather than to the store default string.
			final String defValue = getPreferenceStore()
					.getDefaultString(prefKey);
			final Integer defIndex = getIndexForSelection(defValue);
			// A default string that matches no option (case ignored) falls back to index 0 and
			// shows an error, so the page still opens with a valid selection.
			if (defIndex == null) {
				// The default value is not among the options. Set to first
				// element and note that an error occured
				final String msg = new StringBuilder(
						"Unknown stored value for preferences combobox \"")
						.append(name).append("\": ").append(combo.getText())
						.append(". The ")
						.append("selection is set to first combobox value.")
						.toString();
				setError(msg);
				defaultIndex = 0;
			} else {
				defaultIndex = defIndex.intValue();
			}
		}

		/**
		 * Creates a new combobox setting using a List of options.
		 *
		 * @param name The name in the dialog
		 * @param prefKey The preferences storage key
		 * @param options The combobox values to show
		 */
		public ComboboxSetting(final String name, final String prefKey,
				final List<String> options) {
			this(name, prefKey, options.toArray(new String[options.size()]));
		}

		/**
		 * Label and combo are added to parent in creation order, so each setting takes two grid
		 * cells; the callers pad the third cell with addEmptyCells(1).
		 */
		private Combo initCombo() {
			boxLabel = new Label(parent, SWT.BORDER);
			boxLabel.setText(name);

			final Combo comboBox = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
			comboBox.setItems(options);

			// Each combo gets its own copy of FILL_COMBOBOX, since a GridData must not be shared.
			comboBox.setLayoutData(GridDataFactory.copyData(FILL_COMBOBOX));
			return comboBox;
		}

		/**
		 * Gets the name.
		 *
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * Gets the combo.
		 *
		 * @return the combo
		 */
		public Combo getCombo() {
			return combo;
		}

		/**
		 * @return The currently selected combobox value.
		 */
		public String getValue() {
			return combo.getText();
		}

		/**
		 * Sets tool tip for this combo box.
		 *
		 * @param toolTip the tool tip to set
		 */
		public void setToolTip(final String toolTip) {
			boxLabel.setToolTipText(toolTip);
			combo.setToolTipText(toolTip);
		}

		/**
		 * Matches ignoring case and returns the first hit; null means the value is not an option,
		 * which callers treat as an error.
		 */
		private Integer getIndexForSelection(final String value) {
			for (int i = 0; i < options.length; i++) {
				if (value.equalsIgnoreCase(options[i])) {
					return i;
				}
			}
			return null;
		}

		public void initializeValues() {
			final String value = getPreferenceStore().getString(prefKey);
			setComboboxSelection(value);
		}

		public void performOk() {
			// Stores the visible text, not the index, so a stored value stays valid only while the
			// option list still contains it.
			getPreferenceStore().setValue(prefKey, combo.getText());

		}

		public void performDefaults() {
			final String defValue = getPreferenceStore().getDefaultString(
					prefKey);
			setComboboxSelection(defValue);
		}

		/**
		 * Selects the combobox entry matching the given value (ignoring case).
		 *
		 * @param value
		 *            The value to select
		 */
		private void setComboboxSelection(final String value) {
			// get the index of the linked option value
			Integer valueIndex = getIndexForSelection(value);
			// An unknown stored value selects defaultIndex and reports an error instead of leaving
			// the combo empty.
			if (valueIndex == null) {
				// value unknown, use the default selection
				// and set error message
				final String msg = new StringBuilder(
						"Unknown value for preferences combobox \"")
						.append(name).append("\":\n ").append(value)
						.append(".\nThe selection is ")
						.append("set to the default preferences value.")
						.toString();
				setError(msg);
				valueIndex = defaultIndex;
			}
			combo.select(valueIndex);
		}
	}

	/**
	 * Adds the controls for page specific values. Use the <code>parent</code>
	 * variable.
	 */
	@Override
	protected void addPageContent() {

		final GridData spanAll = new GridData();
		spanAll.horizontalSpan = NUMBER_COLUMNS;
		spanAll.horizontalAlignment = GridData.FILL;
		// fill horizontally

		final GridData spanAllButLabel = new GridData();
		spanAllButLabel.horizontalSpan = NUMBER_COLUMNS - 1;
		spanAllButLabel.horizontalAlignment = GridData.FILL;

		/*
		 * Logging settings
		 */
		addSpacer();
		useLoggingBtn = new Button(parent, SWT.CHECK);
		useLoggingBtn.setText("Log request and response content");
		useLoggingBtn.setSelection(true);
		useLoggingBtn.setLayoutData(spanAll);

		// Label plus spanAllButLabel (2 columns) fills one full row of 3.
		new Label(parent, SWT.BORDER).setText("      Directory:");
		logFilePathField = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		logFilePathField.setLayoutData(spanAllButLabel);

		// Two empty cells push the Browse button into the last column.
		addEmptyCells(NUMBER_COLUMNS - 1);

		browseButton = new Button(parent, SWT.PUSH);
		final GridData rightAligned = new GridData();
		rightAligned.horizontalAlignment = SWT.RIGHT;
		browseButton.setLayoutData(rightAligned);
		browseButton.setText("Browse");

		// Separator line
		addSpacer();
		final Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(GridDataFactory.copyData(spanAll));
		addSpacer();

		/*
		 * Parsing, authentication and conversion preferences (default values
		 * for the node dialogs)
		 */
		Label desc = new Label(parent, SWT.BORDER);
		desc.setText("The following values are default values. You can overwrite them in the node dialogs.");
		desc.setLayoutData(GridDataFactory.copyData(spanAll));
		addSpacer();

		//////////////////
		// authentication
		//////////////////
		final ComboboxSetting coAuthType = new ComboboxSetting(AUTH_TYPE_LABEL,
				PreferenceConstants.AUTHENTICATION_TYPE,
				this.authHandler.getDisplayNames());
		// Settings are keyed by their display name, so AUTH_TYPE_LABEL must stay the exact name
		// used here for the lookups in addListeners and initializeValues.
		storeComboBoxOption(coAuthType);

		// Completes the row after the two cells of the combobox.
		addEmptyCells(1);

		new Label(parent, SWT.BORDER).setText("      Username:");
		usernameField = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		usernameField.setLayoutData(GridDataFactory.copyData(spanAllButLabel));

		new Label(parent, SWT.BORDER).setText("      Password:");
		pwField = new Text(parent, SWT.PASSWORD | SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		pwField.setEchoChar('*');
		pwField.setLayoutData(GridDataFactory.copyData(spanAllButLabel));

		pwRemarkLabel = new Label(parent, SWT.BORDER);
		// A single space rather than empty text keeps the row height reserved for the later
		// warning.
		pwRemarkLabel.setText(" ");
		pwRemarkLabel.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_RED));
		pwRemarkLabel.setLayoutData(GridDataFactory.copyData(spanAll));

		addSpacer();
		addSpacer();

		/////////////
		// conversion
		/////////////
		// response cell type
		final ComboboxSetting coCellType = new ComboboxSetting(
				"Response cell type:",
				PreferenceConstants.RESPONSE_CELL_TYPE,
				PreferenceConstants.CELL_TYPE_OPTIONS);
		storeComboBoxOption(coCellType);
		final String cellTypeToolTip = "The cell type for the response body representation.";
		coCellType.setToolTip(cellTypeToolTip);

		addEmptyCells(1);

		// Dataformat
		addSpacer();
		final ComboboxSetting coDfParsing = new ComboboxSetting(
				"Parsing data format:",
				PreferenceConstants.DATA_FORMAT_PARSING,
				DataFormat.getDisplayNamesForParsing());
		storeComboBoxOption(coDfParsing);

		addEmptyCells(1);
		final ComboboxSetting coDfWriting = new ComboboxSetting(
				"Writing data format:",
				PreferenceConstants.DATA_FORMAT_WRITING,
				DataFormat.getDisplayNamesForWriting());
		storeComboBoxOption(coDfWriting);

		addEmptyCells(1);
		final ComboboxSetting coContentType = new ComboboxSetting(
				"Content Type:",
				PreferenceConstants.CONTENT_TYPE,
				ContentType.getAllDisplayNames());
		storeComboBoxOption(coContentType);

		addEmptyCells(NUMBER_COLUMNS - 1);
		addSpacer();

		addSpacer();
		// Listeners need all widgets and the auth combo setting to exist, so this runs last.
		addListeners();
	}

	/**
	 * Stores combo box settings for access by their name.
	 *
	 * @param co
	 *            The ComboboxSetting to store
	 */
	private void storeComboBoxOption(final ComboboxSetting co) {
		comboSettings.put(co.getName(), co);
	}

	/**
	 * Add listeners to the appropriate components.
	 */
	private void addListeners() {
		useLoggingBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				final boolean useLogging = ((Button) event.widget)
						.getSelection();
				setLogBrowserEnabled(useLogging);
			}
		});

		browseButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				final DirectoryDialog dirDialog = new DirectoryDialog(
						getShell());
				final String dir = dirDialog.open();
				if (dir != null) {
					logFilePathField.setText(dir);
				}
			}
		});

		// Depends on the auth setting having been stored under AUTH_TYPE_LABEL in addPageContent.
		comboSettings.get(AUTH_TYPE_LABEL).getCombo()
				.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(final SelectionEvent event) {
						final String authProcedure = ((Combo) event.widget)
								.getText();
						setAuthEnabled(authProcedure);
					}
				});
	}

	/**
	 * Initializes all values from preferences storage.
	 */
	@Override
	protected void initializeValues() {

		final IPreferenceStore store = getPreferenceStore();

		// Logging settings
		logFilePathField.setText(store
				.getString(PreferenceConstants.LOG_DIR));
		final boolean useLogging = store
				.getBoolean(PreferenceConstants.USE_LOGGING);
		useLoggingBtn.setSelection(useLogging);
		setLogBrowserEnabled(useLogging);

		// authentication
		usernameField.setText(store
				.getString(PreferenceConstants.USERNAME));
		pwField.setText(PasswordSetting.decrypt(store
				.getString(PreferenceConstants.PW)));

		// combobox settings
		for (final ComboboxSetting co : comboSettings.values()) {
			co.initializeValues();
		}
		// Run after the combo values are loaded so the username and password fields match the
		// selected procedure.
		final String authType = comboSettings.get(AUTH_TYPE_LABEL).getValue();
		setAuthEnabled(authType);
	}

	/**
	 * Enable or disable all elements linked to the given button.
	 */
	private void setLogBrowserEnabled(final boolean enabled) {
		logFilePathField.setEditable(enabled);
		browseButton.setEnabled(enabled);
	}

	/**
	 * @param authProcedure The authentication procedure.
	 */
	private void setAuthEnabled(final String authProcedure) {
		// Credentials are editable only for built-in authentication types; any other procedure
		// disables both fields.
		final boolean enabled = JerseyAuthenticationHandler.isBuiltinType(authProcedure);
		usernameField.setEnabled(enabled);
		pwField.setEnabled(enabled);
		if (enabled) {
			pwRemarkLabel.setText("Make sure to activate the KNIME Master "
					+ "Key in the Preferences for encryption!");
		} else {
			pwRemarkLabel.setText(" ");
		}
	}

	/**
	 * Linked with the menu button for default settings. Set all settings to
	 * default values here.
	 */
	@Override
	protected void performDefaults() {

		final IPreferenceStore store = getPreferenceStore();

		// Logging preferences
		final boolean useLogging = store
				.getDefaultBoolean(PreferenceConstants.USE_LOGGING);
		logFilePathField.setText(store
				.getDefaultString(PreferenceConstants.LOG_DIR));
		useLoggingBtn.setSelection(useLogging);
		setLogBrowserEnabled(useLogging);

		// authentication
		usernameField.setText(store
				.getDefaultString(PreferenceConstants.USERNAME));
		pwField.setText(store
				.getDefaultString(PreferenceConstants.PW));

		// reset all combo values at once
		for (final ComboboxSetting co : comboSettings.values()) {
			co.performDefaults();
		}
		// Same ordering as in initializeValues: combos first, then the dependent credential
		// fields.
		final String authType = comboSettings.get(AUTH_TYPE_LABEL).getValue();
		setAuthEnabled(authType);
	}

	/**
	 * Stores the values of the elements to the plug-in preferences.
	 *
	 * @return false if a value is invalid or the password could not be
	 *         encrypted, true otherwise.
	 */
	@Override
	public boolean performOk() {

		final IPreferenceStore store = getPreferenceStore();

		final boolean useLogging = useLoggingBtn.getSelection();
		final String logFileDir = logFilePathField.getText();
		// An empty directory is only rejected while logging is on; with logging off it is stored
		// as is.
		if (useLogging && logFileDir.equals("")) {
			setErrorMessage("You have to set a directory for the log file "
					+ "if logging is enabled.");
			return false;
		}
		String encryptedPw;
		// Encryption happens before anything is written, so a failure returns false with the store
		// untouched.
		try {
			encryptedPw = DialogComponentPasswordField.encrypt(pwField
					.getText().toCharArray());
		} catch (final Exception e) {
			setErrorMessage(e.getMessage());
			return false;
		}
		// Reached only after validation and encryption succeed, so all values are stored together.
		store.setValue(PreferenceConstants.USE_LOGGING,
				useLogging);
		store.setValue(PreferenceConstants.LOG_DIR, logFileDir);
		store.setValue(PreferenceConstants.USERNAME,
				usernameField.getText());
		store.setValue(PreferenceConstants.PW,
				encryptedPw);

		// store all combo box selections
		for (final ComboboxSetting co : comboSettings.values()) {
			co.performOk();
		}

		// Clears any earlier error, including combobox fallback messages.
		setErrorMessage(null);
		return true;
	}

	/**
	 * For calling from within Comboboxes management classes: Set error message
	 * for this page.
	 *
	 * @param msg
	 *            The new message
	 */
	protected final void setError(final String msg) {
		setErrorMessage(msg);
	}
}
