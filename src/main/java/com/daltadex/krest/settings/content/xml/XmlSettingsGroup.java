package com.daltadex.krest.settings.content.xml;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.settings.UserInputSetting;
import com.daltadex.krest.settings.content.DataFormatSettingsGroup;
import com.daltadex.krest.settings.content.ElementSeparatorSetting;
import com.daltadex.krest.settings.content.IgnoreAttributesSetting;
import com.daltadex.krest.settings.content.IgnoreTagsSetting;
import com.daltadex.krest.settings.content.RemoveNamespaceSetting;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class specifies a settings group with information that is used when dealing
 * with data formatted as XML.
 * 
 * @see DataFormat#XML
 */
public class XmlSettingsGroup extends DataFormatSettingsGroup {
	
	/**
	 * The name of this settings-group displayed in the dialog.
	 */
	private static final String GROUP_NAME = "XML Settings";
	
	/**
	 * Tells whether content is going to be parsed or created.
	 */
	private final boolean forParsing;
	
	/**
	 * The settings for the XML element-separator, used in both modes.
	 */
	private ElementSeparatorSetting elementSeparatorSetting;
	
	/**
	 * Parsing settings; they stay null when creating.
	 */
	private RemoveNamespaceSetting removeNamespaceSetting;
	/**
	 * These fields have no initializer; the same would hold for a field assigned while the
	 * superclass constructor runs, since an initializer would overwrite that value.
	 */
	private XmlResourceTagNameSetting resourceTagSetting;
	private IgnoreTagsSetting ignoreTagsSetting;
	private IgnoreAttributesSetting ignoreAttributeSetting;
	
	/**
	 * Creating settings; they stay null when parsing.
	 */
	private XmlRootElementNameSetting rootElementSetting;
	private XmlAttributeColumnsSetting attributeColumnsSetting;
	
	/**
	 * Dimension of the dialog-component-labels used in this settings-group.
	 */
	private static final Dimension LABEL_DIMENSION = new Dimension(300, 30);
	
	/**
	 * Constructor.
	 * Creates a new instance for either parsing or creating.
	 * 
	 * @param parsingMode Whether to use options for parsing XML (true) or to use it for
	 * creating (false).
	 */
	public XmlSettingsGroup(boolean parsingMode) {
		super();
		this.forParsing = parsingMode;
		
		// Only the chosen mode's settings are created. The getters of the other mode dereference
		// null fields and throw a NullPointerException, so callers may only use the getters that
		// match parsingMode.
		if (parsingMode) {
			DataFormat df = DataFormat.XML;
			this.removeNamespaceSetting = new RemoveNamespaceSetting(df);
			this.resourceTagSetting = new XmlResourceTagNameSetting();
			this.ignoreTagsSetting = new IgnoreTagsSetting(df);
			this.ignoreAttributeSetting = new IgnoreAttributesSetting(df);
			// This replaces the array built by initSettingsArray with the full list for the mode.
			// elementSeparatorSetting is assigned only in initUserInputSettings, so it must
			// already be set here, or the array holds null.
			this.userInputSettings = new UserInputSetting[] {
				this.elementSeparatorSetting,
				this.removeNamespaceSetting,
				this.resourceTagSetting,
				this.ignoreTagsSetting,
				this.ignoreAttributeSetting
			};
		} else {
			this.rootElementSetting = new XmlRootElementNameSetting();
			this.attributeColumnsSetting = new XmlAttributeColumnsSetting();
			this.userInputSettings = new UserInputSetting[] {
				this.elementSeparatorSetting,
				this.rootElementSetting,
				this.attributeColumnsSetting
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
		return DataFormat.XML;
	}


	/**
	 * Initializes the XML element-separator setting.
	 */
	@Override
	protected void initUserInputSettings() {
		// This is the only place the separator setting is created, and both modes share it.
		this.elementSeparatorSetting = new ElementSeparatorSetting(DataFormat.XML);
	}
	
	
	/**
	 * Creates the settings-array that contains the content-specific user settings.
	 */
	@Override
	protected void initSettingsArray() {
		// Holds only the shared separator; the constructor replaces it with the array for its
		// mode.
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
		labelPanel.setPreferredSize(new Dimension(100, 30));
		labelPanel.add(new JLabel("<html><b>" + XmlSettingsGroup.GROUP_NAME + "</b></html>"));
		this.dialogPanel.add(labelPanel);
		// The blank label serves as a vertical gap. The same is done below between settings.
		this.dialogPanel.add(new JLabel(" "));
		
		// The separator comes first in both modes.
		this.dialogPanel.add(this.elementSeparatorSetting.getDialogPanel(XmlSettingsGroup.LABEL_DIMENSION));
		if (this.forParsing) {
			this.dialogPanel.add(this.removeNamespaceSetting.getDialogPanel(XmlSettingsGroup.LABEL_DIMENSION));
			this.dialogPanel.add(this.resourceTagSetting.getDialogPanel(XmlSettingsGroup.LABEL_DIMENSION));
			this.dialogPanel.add(new JLabel(" "));
			this.dialogPanel.add(this.ignoreTagsSetting.getDialogPanel(XmlSettingsGroup.LABEL_DIMENSION));
			this.dialogPanel.add(new JLabel(" "));
			this.dialogPanel.add(this.ignoreAttributeSetting.getDialogPanel(XmlSettingsGroup.LABEL_DIMENSION));
		} else {
			// This label is narrower than LABEL_DIMENSION, at 225 rather than 300 pixels.
			this.dialogPanel.add(this.rootElementSetting.getDialogPanel(new Dimension(225, 30)));
			this.dialogPanel.add(new JLabel(" "));
			this.dialogPanel.add(this.attributeColumnsSetting.getDialogPanel(XmlSettingsGroup.LABEL_DIMENSION));
		}
	}
	
	
	/**
	 * Returns the currently used element separator to split the data.
	 * 
	 * @return The current element separator.
	 */
	public String getElementSeparator() {
		// Each getter returns the entered value only while its settings model is enabled;
		// otherwise it returns the setting's default value.
		if (this.elementSeparatorSetting.getSettingsModel().isEnabled()) {
			return this.elementSeparatorSetting.getValue();
		}
		return this.elementSeparatorSetting.getDefaultValue();
	}
	
	
	/**
	 * Returns whether namespace prefixes should be removed from the column names.
	 * 
	 * @return whether namespace prefixes should be removed from the column names.
	 */
	public boolean removeNamespacePrefixes() {
		if (this.removeNamespaceSetting.getSettingsModel().isEnabled()) {
			return this.removeNamespaceSetting.getValue();
		}
		return this.removeNamespaceSetting.getDefaultValue();
	}
	
	
	/**
	 * Returns the name of the tag that encloses one resource.
	 * 
	 * @return The resource tag name, or null when none is set.
	 */
	public String getResourceTagName() {
		if (this.resourceTagSetting.getSettingsModel().isEnabled()) {
			return this.resourceTagSetting.getValue();
		}
		return this.resourceTagSetting.getDefaultValue();
	}
	
	
	/**
	 * Returns the names of the XML tags which should be ignored.
	 * 
	 * @return the names of the XML tags which should be ignored.
	 */
	public String[] getIgnoreTags() {
		if (this.ignoreTagsSetting.getSettingsModel().isEnabled()) {
			return this.ignoreTagsSetting.getValueArray();
		}
		return this.ignoreTagsSetting.getDefaultValueArray();
	}
	
	
	/**
	 * Returns the names of the XML attributes which should be ignored.
	 * 
	 * @return the names of the XML attributes which should be ignored.
	 */
	public String[] getIgnoreAttributes() {
		if (this.ignoreAttributeSetting.getSettingsModel().isEnabled()) {
			return this.ignoreAttributeSetting.getValueArray();
		}
		return this.ignoreAttributeSetting.getDefaultValueArray();
	}
	
	
	/**
	 * Returns the name of the root element of the created XML.
	 * 
	 * @return The name of the root element.
	 */
	public String getRootElementName() {
		if (this.rootElementSetting.getSettingsModel().isEnabled()) {
			return this.rootElementSetting.getValue();
		}
		return this.rootElementSetting.getDefaultValue();
	}
	
	
	/**
	 * Returns the full names of the columns that are written as attributes of their parent
	 * element.
	 * 
	 * @return The attribute column names.
	 */
	public List<String> getAttributeProperties() {
		if (this.attributeColumnsSetting.getSettingsModel().isEnabled()) {
			return this.attributeColumnsSetting.getValue();
		}
		return this.attributeColumnsSetting.getDefaultValue();
	}
	
}
