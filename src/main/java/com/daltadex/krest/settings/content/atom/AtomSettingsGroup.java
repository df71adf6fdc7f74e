package com.daltadex.krest.settings.content.atom;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.settings.UserInputSetting;
import com.daltadex.krest.settings.content.DataFormatSettingsGroup;
import com.daltadex.krest.settings.content.ElementSeparatorSetting;
import com.daltadex.krest.settings.content.IgnoreAttributesSetting;
import com.daltadex.krest.settings.content.IgnoreTagsSetting;
import com.daltadex.krest.settings.content.RemoveNamespaceSetting;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Group of settings relevant only for the ATOM format.
 * 
 */

public class AtomSettingsGroup extends DataFormatSettingsGroup {

	/** The group name. */
	private static final String GROUP_NAME = "ATOM Settings";
	
	/**
	 * These fields are filled by initUserInputSettings and must be set before initSettingsArray
	 * and createDialogComponents read them.
	 */
	private ElementSeparatorSetting elementSeparatorSetting;
	private RemoveNamespaceSetting removeNamespaceSetting;
	private IgnoreTagsSetting ignoreTagsSetting;
	private IgnoreAttributesSetting ignoreAttributeSetting;

	/** Standard dimension for labels of the dialog components. */
	private static final Dimension LABEL_DIMENSION = new Dimension(300, 25);

	// -------------------------------------------------------------------------
	
	@Override
	public DataFormat getDataFormat() {
		// This group is fixed to ATOM, and every setting below is built for that format.
		return DataFormat.ATOM;
	}
	
	//--------------------------------------------------------------------------

	@Override
	protected void initUserInputSettings() {
		// Each setting derives its storage key and initial value from this format.
		DataFormat df = DataFormat.ATOM;
		elementSeparatorSetting = new ElementSeparatorSetting(df);
		removeNamespaceSetting = new RemoveNamespaceSetting(df);
		ignoreTagsSetting = new IgnoreTagsSetting(df);
		ignoreAttributeSetting = new IgnoreAttributesSetting(df);
	}
	
	//--------------------------------------------------------------------------

	@Override
	protected void initSettingsArray() {
		// ATOM-specific settings
		userInputSettings = new UserInputSetting[] {
			removeNamespaceSetting,
			elementSeparatorSetting,
			ignoreTagsSetting,
			ignoreAttributeSetting
		};
	}
	
	//--------------------------------------------------------------------------

	@Override
	protected void createDialogComponents() {
		dialogPanel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(dialogPanel, BoxLayout.Y_AXIS);
		dialogPanel.setLayout(boxLayout);		
		
		// heading label
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// The heading row has a fixed preferred height so it does not stretch in the vertical box
		// layout.
		labelPanel.setPreferredSize(  new Dimension(100, 30)  );
		labelPanel.add(  new JLabel( "<html><b>" + GROUP_NAME + "</b></html>"  )  );
		dialogPanel.add(labelPanel);
		
		// Blank labels act as vertical spacers between blocks of settings.
		dialogPanel.add( new JLabel(" ") );
		
		// elementSeparator
		dialogPanel.add( elementSeparatorSetting.getDialogPanel( new Dimension(225, 30) ) );
		
		// namespace processing
		dialogPanel.add( removeNamespaceSetting.getDialogPanel(LABEL_DIMENSION) );
		
		// Separates the separator and namespace block from the filtering block.
		dialogPanel.add( new JLabel(" ") );
		
		// filtering of tags/attributes
		dialogPanel.add( ignoreTagsSetting.getDialogPanel(LABEL_DIMENSION) );
		dialogPanel.add( new JLabel(" ") );
		dialogPanel.add( ignoreAttributeSetting.getDialogPanel(LABEL_DIMENSION) );
	}
	
	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	
	/**
	 * Returns the names of the XML tags which should be ignored.
	 * @return the names of the XML tags which should be ignored.
	 */
	public String[] getIgnoreTags() {
		// When the setting is disabled, its default is used instead; for ignored tags that default
		// is an empty list.
		if ( ignoreTagsSetting.getSettingsModel().isEnabled() ) {
			return ignoreTagsSetting.getValueArray();
		} else {
			return ignoreTagsSetting.getDefaultValueArray();
		}
	}
	
	/**
	 * Returns the names of the XML attributes which should be ignored.
	 * @return the names of the XML attributes which should be ignored.
	 */
	public String[] getIgnoreAttributes() {
		// A disabled setting falls back to its empty default, so no attributes are ignored.
		if ( ignoreAttributeSetting.getSettingsModel().isEnabled() ) {
			return ignoreAttributeSetting.getValueArray();
		} else {
			return ignoreAttributeSetting.getDefaultValueArray();
		}
	}
	
	/**
	 * Returns a separator sequence for concatenating the local names in order
	 * to get column names if the representation is nested.
	 * @return a separator sequence for concatenating the local names.
	 */
	public String getElementSeparator() {
		// A disabled setting falls back to the default, which here equals the preference value.
		if ( elementSeparatorSetting.getSettingsModel().isEnabled() ) {
			return elementSeparatorSetting.getValue();
		} else {
			return elementSeparatorSetting.getDefaultValue();
		}
	}
	
	/**
	 * Returns whether namespace prefixes should be removed from the column names.
	 * @return whether namespace prefixes should be removed from the column names.
	 */
	public boolean removeNamespacePrefixes() {
		// A disabled setting falls back to the fixed default of true, whatever the preference
		// says.
		if ( removeNamespaceSetting.getSettingsModel().isEnabled() ) {
			return removeNamespaceSetting.getValue();
		} else {
			return removeNamespaceSetting.getDefaultValue();
		}
	}
	
}
