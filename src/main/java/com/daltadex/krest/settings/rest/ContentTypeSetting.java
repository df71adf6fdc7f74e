package com.daltadex.krest.settings.rest;

import com.daltadex.krest.content.ContentType;
import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingString;

import java.util.Arrays;

import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;

/**
 * Drop-down choice of the content type of the request body.
 * 
 * @see RequestBodySettingsGroup
 */
public class ContentTypeSetting extends UserInputSettingString {

    private static final String SETTINGS_KEY = "REQUEST_CONTENT_TYPE_KEY";
    private static final String DIALOG_LABEL = "Content type:";

    /**
     * Creates a new instance of this user input setting.
     */
    public ContentTypeSetting() {
        super(SETTINGS_KEY, DIALOG_LABEL);
    }

    @Override
    protected void createDialogComponent() {
        // The choice is not editable, so the value is always one of the content type display names
        // that fromDisplayName maps back.
        dialogComponent = new DialogComponentStringSelection(getSettingsModel(), "",
                Arrays.asList(ContentType.getAllDisplayNames()), false);
    }

    @Override
    protected void setDefaultValue() {
        // The default comes from the preferences, not a fixed value.
        this.defaultValue = PreferenceConstants.getContentTypeName();
    }
}
