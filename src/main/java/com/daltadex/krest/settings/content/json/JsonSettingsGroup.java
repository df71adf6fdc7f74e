package com.daltadex.krest.settings.content.json;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSetting;
import com.daltadex.krest.settings.content.DataFormatSettingsGroup;
import com.daltadex.krest.settings.content.ElementSeparatorSetting;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class specifies a settings group with information that is used when dealing
 * with data formatted as JSON.
 * 
 * @see DataFormat#JSON
 */
public class JsonSettingsGroup extends DataFormatSettingsGroup {
	
	/**
	 * The name of this settings-group displayed in the dialog.
	 */
	private static final String GROUP_NAME = "JSON Settings";
	
	/**
	 * Tells whether content is going to be parsed or created.
	 */
	private final boolean forParsing;
	
	/**
	 * The settings for the JSON element-separator.
	 */
	private ElementSeparatorSetting elementSeparatorSetting;
	
	/**
	 * The settings for whether to create a root element with a custom name.
	 */
	private JsonRootElementNameSetting rootElementSetting;
	
	/**
	 * The settings for ignoring JSON objects.
	 */
	private JsonIgnoreObjectsSetting ignObjSetting;
	
	/**
	 * Dimension of the dialog-component-labels used in this settings-group.
	 */
	private static final Dimension LABEL_DIMENSION = new Dimension(300, 30);
	
	/**
	 * Constructor.
	 * Creates a new instance for either parsing or creating.
	 * 
	 * @param parsingMode Whether to use options for parsing JSON (true) or to use it for
	 * creating (false).
	 */
	public JsonSettingsGroup(boolean parsingMode) {
		super();
		// Kept so createDialogComponents builds the same mode-specific panel that the constructor
		// chose settings for.
		this.forParsing = parsingMode;
		
		// initialize options when parsing
		if (parsingMode) {
			// Parsing mode creates only ignObjSetting and creating mode only rootElementSetting;
			// the other stays null, so each may only be used in its own mode.
			this.ignObjSetting = new JsonIgnoreObjectsSetting();
			// Replaces the single-element array from initSettingsArray and reads
			// elementSeparatorSetting, so initUserInputSettings must have run before this.
			this.userInputSettings = new UserInputSetting[] {
				this.elementSeparatorSetting,
				this.ignObjSetting
			};
		} else {
			// initialize options when creating
			this.rootElementSetting = new JsonRootElementNameSetting();
			this.userInputSettings = new UserInputSetting[] {
				this.elementSeparatorSetting,
				this.rootElementSetting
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
		return DataFormat.JSON;
	}


	/**
	 * Initializes the JSON element-separator setting.
	 */
	@Override
	protected void initUserInputSettings() {
		this.elementSeparatorSetting = new ElementSeparatorSetting(DataFormat.JSON);
	}
	
	
	/**
	 * Creates the settings-array that contains the content-specific user settings.
	 */
	@Override
	protected void initSettingsArray() {
		this.userInputSettings = new UserInputSetting[] { this.elementSeparatorSetting };
	}
	

	/**
	 * Creates this settings-groups dialog-components.
	 */
	@Override
	protected void createDialogComponents() {
		this.dialogPanel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(this.dialogPanel, BoxLayout.Y_AXIS);
		this.dialogPanel.setLayout(boxLayout);
		
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		labelPanel.setPreferredSize(new Dimension(100, 45));
		labelPanel.add(new JLabel("<html><b>" + JsonSettingsGroup.GROUP_NAME + "</b></html>"));
		labelPanel.add(new JLabel(" "));
		this.dialogPanel.add(labelPanel);
		
		JPanel esPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		esPanel.add(this.elementSeparatorSetting.getDialogPanel(JsonSettingsGroup.LABEL_DIMENSION));
		this.dialogPanel.add(esPanel);
		// Branches on the same flag as the constructor, so only the setting created for this mode
		// is added to the panel.
		if (this.forParsing) {
			JPanel ionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			ionPanel.add(this.ignObjSetting.getDialogPanel(JsonSettingsGroup.LABEL_DIMENSION));
			this.dialogPanel.add(ionPanel);
		} else {
			JPanel rePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			rePanel.add(this.rootElementSetting.getDialogPanel(JsonSettingsGroup.LABEL_DIMENSION));
			this.dialogPanel.add(rePanel);
		}
	}
	
	
	/**
	 * Returns the currently valid root-element name.
	 * 
	 * @return The name of the additional root element.
	 */
	public String getRootElementName() {
		if (this.forParsing) {
			return PreferenceConstants.getJsonRootElementName();
		} else if (!this.rootElementSetting.getSettingsModel().isEnabled()) {
			return this.rootElementSetting.getDefaultValue();
		} else {
			return this.rootElementSetting.getValue();
		}
	}
	
	
	/**
	 * Returns the currently used element separator to split the data.
	 * 
	 * @return The current element separator.
	 */
	public String getElementSeparator() {
		// Disabled input falls back to the setting's default.
		if (this.elementSeparatorSetting.getSettingsModel().isEnabled()) {
			return this.elementSeparatorSetting.getValue();
		}
		return this.elementSeparatorSetting.getDefaultValue();
	}
	
	
	/**
	 * Returns an array with names of JSON objects that are considered as meaningless.
	 * 
	 * @return All objects names that should be ignored when parsing JSON data.
	 */
	public String[] getIgnoreObjectNames() {
		// Disabled input falls back to the preference default; ignObjSetting exists only when the
		// group was built for parsing.
		if (this.ignObjSetting.getSettingsModel().isEnabled()) {
			return this.ignObjSetting.getValueArray();
		} else {
			return this.ignObjSetting.getDefaultValueArray();
		}
	}
	
}
