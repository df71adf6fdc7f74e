/*
 * Stores the response cell-type choice under its own settings key. It shows the choice as a
 * drop-down of the preference's cell-type options and starts from the type set in the plug-in
 * preferences.
 */
package com.daltadex.krest.settings.rest;

import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingString;

import java.util.Arrays;

import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;

/**
 * Drop-down choice of the cell type that holds the response representations.
 * 
 * @see ResponseBodySettingsGroup
 */
public class ResponseCellTypeSetting extends UserInputSettingString {

    private static final String SETTINGS_KEY = "RESPONSE_CELL_TYPE_KEY";
    private static final String DIALOG_LABEL = "Response cell type:";
    private static final String DIALOG_TOOLTIP =
            "Cell type of the Representation column; autodetection takes it from the responses.";

    /**
     * Creates a new instance of this user input setting.
     */
    public ResponseCellTypeSetting() {
        super(SETTINGS_KEY, DIALOG_LABEL, DIALOG_TOOLTIP);
    }

    @Override
    protected void createDialogComponent() {
        // The choices come from CELL_TYPE_OPTIONS, so the values ResponseBodySettingsGroup
        // compares against must be among them to be selectable.
        dialogComponent = new DialogComponentStringSelection(getSettingsModel(), "",
                Arrays.asList(PreferenceConstants.CELL_TYPE_OPTIONS), false);
    }

    @Override
    protected void setDefaultValue() {
        this.defaultValue = PreferenceConstants.getResponseCellType();
    }
}
