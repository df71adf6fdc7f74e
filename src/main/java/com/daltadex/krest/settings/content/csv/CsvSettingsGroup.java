package com.daltadex.krest.settings.content.csv;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.settings.UserInputSetting;
import com.daltadex.krest.settings.UserInputSettingString;
import com.daltadex.krest.settings.content.DataFormatSettingsGroup;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;

/**
 * This class specifies a settings group with information that is used when dealing
 * with data formatted as CSV.
 * 
 * @see DataFormat#CSV
 */
public class CsvSettingsGroup extends DataFormatSettingsGroup {

	/**
	 * The name of this settings-group displayed in the dialog.
	 */
	private static final String GROUP_NAME = "CSV Settings";
	
	/**
	 * The settings for the CSV column delimiter.
	 */
	private CsvColumnDelimiterSetting colDelimiterSetting;
	
	/**
	 * The settings for the CSV-row delimiter.
	 */
	private CsvRowDelimiterSetting rowDelimiterSetting;
	
	/**
	 * The settings for the CSV quote character.
	 */
	private CsvQuoteCharSetting quoteCharSetting;
	
	/**
	 * The settings for the CSV escape character.
	 */
	private CsvEscapeCharSetting escapeCharSetting;
	
	/**
	 * Dimension of the dialog-component-labels used in this settings-group.
	 */
	private static final Dimension LABEL_DIMENSION = new Dimension(150, 20);
	
	
	
	/**
	 * Constructor.
	 * Creates a new instance for either parsing or creating CSV data.
	 * 
	 * @param forParsing Whether the settings are used for parsing (true) or creating (false).
	 */
	public CsvSettingsGroup(boolean forParsing) {
		// the row delimiter setting is only offered when parsing
		if (forParsing) {
			// Only built in parsing mode; otherwise it stays null, which createDialogComponents
			// and getRowDelimiter check for.
			rowDelimiterSetting = new CsvRowDelimiterSetting();
			// Replaces the three-element array from initSettingsArray. It reads the other three
			// fields, so it relies on initUserInputSettings having assigned them first.
			this.userInputSettings = new UserInputSetting[] {
				this.colDelimiterSetting,
				this.rowDelimiterSetting,
				this.quoteCharSetting,
				this.escapeCharSetting
			};
		}
	}
	

	/**
	 * Returns the data-format that is handled by this class.
	 * 
	 * @see DataFormatSettingsGroup#getDataFormat()
	 */
	@Override
	public DataFormat getDataFormat() {
		return DataFormat.CSV;
	}


	/**
	 * Creates the settings for the column delimiter, quote char, and escape char.
	 */
	@Override
	protected void initUserInputSettings() {
		this.colDelimiterSetting = new CsvColumnDelimiterSetting();
		this.quoteCharSetting = new CsvQuoteCharSetting();
		this.escapeCharSetting = new CsvEscapeCharSetting();
	}
	
	
	/**
	 * Creates the settings-array that contains the content-specific user settings.
	 */
	@Override
	protected void initSettingsArray() {
		this.userInputSettings = new UserInputSetting[] {
			this.colDelimiterSetting,
			this.quoteCharSetting,
			this.escapeCharSetting
		};
	}
	
	
	/**
	 * Creates this settings-groups dialog-components.
	 */
	@Override
	protected void createDialogComponents() {
		dialogPanel = new JPanel();
		BoxLayout parentLayout = new BoxLayout(dialogPanel, BoxLayout.Y_AXIS);
		dialogPanel.setLayout(parentLayout);
		
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		labelPanel.setPreferredSize(new Dimension(100, 25));
		labelPanel.add(new JLabel("<html><b>" + CsvSettingsGroup.GROUP_NAME + "</b></html>"));
		dialogPanel.add(labelPanel);
		dialogPanel.add(new JLabel(" "));
		dialogPanel.add(this.colDelimiterSetting.getDialogPanel(LABEL_DIMENSION));
		// Null when the group was built for creating, so the row delimiter panel is then left out.
		if (this.rowDelimiterSetting != null) {
			dialogPanel.add(this.rowDelimiterSetting.getDialogPanel(LABEL_DIMENSION));
		}
		dialogPanel.add(this.quoteCharSetting.getDialogPanel(LABEL_DIMENSION));
		dialogPanel.add(this.escapeCharSetting.getDialogPanel(LABEL_DIMENSION));
	}
	
	
	/**
	 * Returns the currently selected column-delimiter symbol.
	 * 
	 * @return The column delimiter or null in case none is needed.
	 */
	public Character getColumnDelimiter() {
		String colDel;
		// A disabled model means the user input does not apply, so the preference default is used
		// instead.
		if (this.colDelimiterSetting.getSettingsModel().isEnabled()) {
			colDel = this.colDelimiterSetting.getValue();
		} else {
			colDel = this.colDelimiterSetting.getDefaultValue();
		}
		// Throws IllegalArgumentException if the value has more than one character; an empty value
		// gives null.
		return getChar(colDel, "column delimiter");
	}
	
	
	/**
	 * Returns the row-delimiter to be used.
	 * 
	 * @see CsvRowDelimiterSetting#getRowDelimiter()
	 */
	public String getRowDelimiter() {
		if (this.rowDelimiterSetting == null) {
			// A group built for creating has no row delimiter.
			return null;
		} else if (this.rowDelimiterSetting.getSettingsModel().isEnabled()) {
			// When enabled, the selected name is mapped to its delimiter string; when disabled,
			// the stored default is returned without mapping.
			return this.rowDelimiterSetting.getRowDelimiter();
		} else {
			return this.rowDelimiterSetting.getDefaultValue();
		}
	}
	
	
	/**
	 * Returns the currently selected quote symbol.
	 * 
	 * @return The quote symbol or null, if none is used.
	 */
	public Character getQuoteChar() {
		String quoteChar;
		if (this.quoteCharSetting.getSettingsModel().isEnabled()) {
			quoteChar = this.quoteCharSetting.getValue();
		} else {
			quoteChar = this.quoteCharSetting.getDefaultValue();
		}
		return getChar(quoteChar, "quote character");
	}
	
	
	/**
	 * Returns the currently selected escape symbol.
	 * 
	 * @return The escape symbol or null, if none is used.
	 */
	public Character getEscapeChar() {
		String escapeChar;
		if (this.escapeCharSetting.getSettingsModel().isEnabled()) {
			escapeChar = this.escapeCharSetting.getValue();
		} else {
			escapeChar = this.escapeCharSetting.getDefaultValue();
		}
		return getChar(escapeChar, "escape character");
	}
	
	
	/**
	 * Tries to parse the given string to a single character.
	 * 
	 * @param value The given string to be converted to a single character.
	 * @param valueName The name of the processed value (used for potential error-messages).
	 * @return the character if the string could be parsed as result (otherwise null)
	 */
	private Character getChar(String value, String valueName) {
		// The value must not be null. Examples: ";" gives ';', "" gives null, and ";;" throws.
		int len = value.length();
		if (len < 1) {
			return null;
		} else if (len > 1) {
			throw new IllegalArgumentException("The " + valueName + " must be " + "a single character!");
		} else {
			return value.charAt(0);
		}
	}
	
	
	/**
	 * Validates the settings within this group.
	 */
	@Override
	public void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException {
		super.validateSettings(settings);
		
		// check individual settings
		HashMap<UserInputSettingString, String> charSettings = new HashMap<UserInputSettingString, String>();
		// Each setting is paired with the name used in the error message; the row delimiter is not
		// checked here, as it is picked from a fixed list.
		charSettings.put(this.colDelimiterSetting, "column delimiter");
		charSettings.put(this.quoteCharSetting, "quote character");
		charSettings.put(this.escapeCharSetting, "escape character");
		
		// HashMap order is unspecified, so when several values are too long, which one is reported
		// can vary.
		Iterator<UserInputSettingString> iterator = charSettings.keySet().iterator();
		while (iterator.hasNext()) {
			UserInputSettingString uis = iterator.next();
			String value = settings.getString(uis.getSettingsKey());
			// Only the upper length is checked: an empty value passes, and getChar later turns it
			// into null.
			if (value.length() > 1) {
				throw new InvalidSettingsException("The " + charSettings.get(uis) + " must not be longer than one character!");
			}
		}
	}

}
