package com.daltadex.krest.settings.content;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingString;

import java.util.List;

import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * Setting of the data format.
 * 
 */

public class DataFormatSetting extends UserInputSettingString {

	/** Key used to store the value. */
	private static final String SETTINGS_KEY = "DATA_FORMAT_KEY";

	/** Label at the configuration window. */
	private static final String DIALOG_LABEL = "Data Format:";

	/** Tooltip text at the configuration window. */
	private static final String DIALOG_TOOLTIP = "The data format of the representation.";

	/** Equals true if this node is a parsing node. */
	private final boolean forParsing;

	/** Label used if auto detection is wanted. */
	private final String AUTO_DETECT_OPTION_LABEL = "Autodetect (header data)";

	// -------------------------------------------------------------------------
	
	/**
	 * Initializes the setting.
	 * 
	 * @param parsingMode  If true this setting will offer auto detection 
	 *                     if requested.
	 */
	public DataFormatSetting(boolean parsingMode) {
		// forParsing is assigned after the super call and before initializeValue, which branches
		// on it; the two must stay in this order.
		super(SETTINGS_KEY, DIALOG_LABEL, DIALOG_TOOLTIP);
		forParsing = parsingMode;
		initializeValue();
	}
	
	//--------------------------------------------------------------------------
	
	/**
	 * Returns the selected DataFormat variant. It may return NULL if automatic
	 * detection was selected or the value has not been set.
	 * 
	 * @return the selected DataFormat variant.
	 */
	@Override
	public String getValue() {
		// automatic detection?
		String value = ( (SettingsModelString) settingsModel).getStringValue();
		// In parsing mode the autodetect label stands for "no fixed format", so callers see null
		// rather than the label text.
		if (useAutoDetection(value)) {
			return null;
		}
		return value;
	}

	/**
	 * Returns the selected DataFormat variant or null if automatic 
	 * detection was selected or the value has not been set.
	 * 
	 * @return the selected DataFormat variant.
	 */
	public DataFormat getDataFormat() {
		String displayName = this.getValue();
		// An empty selection is treated like autodetection and yields null instead of being looked
		// up as a display name.
		if ( (displayName == null) || displayName.equals("") ) {
			return null;
		} else {
			return DataFormat.fromDisplayName( displayName );
		}
	}
	
	//--------------------------------------------------------------------------
	
	/**
	 * Returns true if autodetection parameters is wanted.
	 * @return true if autodetection parameters is wanted.
	 */
	private boolean useAutoDetection(String settingsValue) {
		// Outside parsing mode the autodetect label is never treated as special, even if it
		// happens to be stored.
		if (!forParsing) return false;
		
		// The comparison is exact and case-sensitive against the label; a null stored value would
		// throw here.
		if (settingsValue.equals(AUTO_DETECT_OPTION_LABEL)) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean useAutoDetection() {
		String value = ( (SettingsModelString) settingsModel).getStringValue();
		return useAutoDetection(value);
	}
	
	//--------------------------------------------------------------------------

	@Override
	protected void createDialogComponent() {
		List<String> dataFormatNames;
		// The offered choices depend on the mode, so a value valid for parsing may not appear in
		// the writing list.
		if (forParsing) {
			dataFormatNames = DataFormat.getDisplayNamesForParsing();
		} else {
			dataFormatNames = DataFormat.getDisplayNamesForWriting();
		}
		dialogComponent = new DialogComponentStringSelection(
				(SettingsModelString) settingsModel, "", dataFormatNames, 
				false
		);	
	}
	
	//--------------------------------------------------------------------------
	
	/**
	 * Initializes the value of the component using the preference page 
	 * parameters.
	 */
	private void initializeValue() {
		// The preference value becomes both the default and the current value, so a fresh node
		// starts with the user's preferred format.
		String dataFormatName = null;
		if (forParsing) {
			dataFormatName = PreferenceConstants.getDataFormatNameForParsing();
		} else {
			dataFormatName = PreferenceConstants.getDataFormatNameForWriting();
		}
		defaultValue = dataFormatName;
		((SettingsModelString) settingsModel).setStringValue(dataFormatName);
	}

}
