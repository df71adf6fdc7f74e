package com.daltadex.krest.settings.content;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingBoolean;

/**
 * Setting of namespace processing.
 * 
 */

public class RemoveNamespaceSetting extends UserInputSettingBoolean {

	/** Key used to store the value. */
	private static final String SETTINGS_KEY = "_REMOVE_NAMESPACE_KEY";

	/** Label at the configuration window. */
	private static final String DIALOG_LABEL = "Remove namespace prefix from column name";

	// -------------------------------------------------------------------------

	/**
	 * Initializes the setting.
	 * 
	 * @param dataFormat The data format this setting is for.
	 */
	public RemoveNamespaceSetting(DataFormat dataFormat) {
		// The key is format-prefixed, so ATOM and XML keep separate namespace choices.
		super(dataFormat.toString() + SETTINGS_KEY, DIALOG_LABEL);
		initializeValue(dataFormat);
	}

	/**
	 * Initializes the value of the component.
	 */
	private void initializeValue(DataFormat dataFormat) {
		boolean removeNamespace;
		// Only ATOM and XML have a namespace preference; other formats throw.
		if (dataFormat == DataFormat.ATOM) {
			removeNamespace = PreferenceConstants.getAtomRemoveNamespace();
		} else if (dataFormat == DataFormat.XML) {
			removeNamespace = PreferenceConstants.getXmlRemoveNamespace();
		} else {
			throw new IllegalArgumentException(
				"There is no remove namespace setting for the " +
				dataFormat.getDisplayName() + "data format!"
			);
		}
		this.getSettingsModel().setBooleanValue(removeNamespace);	
	}
	
	@Override
	protected void setDefaultValue() {
		// The default is always true, independent of the preference used for the initial value.
		defaultValue = true;
	}
}
