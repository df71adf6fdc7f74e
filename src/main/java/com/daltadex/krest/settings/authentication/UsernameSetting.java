package com.daltadex.krest.settings.authentication;

import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingString;

/**
 * Plain-text username for the built-in types. It must not be empty when one of those types is
 * selected.
 */
public class UsernameSetting extends UserInputSettingString {

    private static final String SETTINGS_KEY = "USERNAME_KEY";
    private static final String DIALOG_LABEL = "Username:";

    /**
     * Creates a new instance of this user input setting.
     */
    public UsernameSetting() {
        super(SETTINGS_KEY, DIALOG_LABEL);
    }

    @Override
    protected void setDefaultValue() {
        this.defaultValue = PreferenceConstants.getUsername();
    }
}
