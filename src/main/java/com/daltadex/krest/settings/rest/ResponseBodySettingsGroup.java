/*
 * Turns the stored response cell-type choice into a KNIME DataType for the representation column.
 * Its dialog puts the bold group title and the drop-down side by side.
 */
package com.daltadex.krest.settings.rest;

import com.daltadex.krest.content.string.StringTypeContentConverter;
import com.daltadex.krest.content.xml.XmlTypeContentConverter;
import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.UserInputSetting;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.knime.core.data.DataType;

/**
 * Settings of the response body: the cell type of the representation column.
 */
public class ResponseBodySettingsGroup extends SemanticSettingsGroup {

    private static final String GROUP_NAME = "Response Body";
    private static final Dimension LABEL_DIMENSION = new Dimension(150, 30);

    private ResponseCellTypeSetting cellTypeSetting;

    @Override
    protected void initUserInputSettings() {
        cellTypeSetting = new ResponseCellTypeSetting();
    }

    @Override
    protected void initSettingsArray() {
        userInputSettings = new UserInputSetting[] {cellTypeSetting};
    }

    /**
     * Returns the cell type chosen for the representations.
     *
     * @return the XML or String cell type, or null for autodetection
     */
    public DataType getResponseRepresentationCellType() {
        // The constants are the receivers of equals, so a null value falls through to null instead
        // of throwing. The XML choice maps to the XML cell type and the String choice to the
        // string cell type.
        String cellType = cellTypeSetting.getValue();
        if (PreferenceConstants.CELL_TYPE_XML.equals(cellType)) {
            return XmlTypeContentConverter.getXmlCellType();
        } else if (PreferenceConstants.CELL_TYPE_STRING.equals(cellType)) {
            return StringTypeContentConverter.getStringCellType();
        }
        // Any other value gives null, which the Javadoc ties to autodetection.
        return null;
    }

    @Override
    protected void createDialogComponents() {
        // A left-aligned FlowLayout lines the title and the setting panel up in a row, where the
        // request group's BoxLayout stacks them.
        dialogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dialogPanel.add(new JLabel("<html><b>" + GROUP_NAME + "</b></html>"));
        dialogPanel.add(cellTypeSetting.getDialogPanel(LABEL_DIMENSION));
    }
}
