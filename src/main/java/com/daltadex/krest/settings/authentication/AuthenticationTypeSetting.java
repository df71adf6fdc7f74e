package com.daltadex.krest.settings.authentication;

import com.daltadex.jerseyauth.JerseyAuthenticationHandler;
import com.daltadex.krest.nodes.RestNodePlugin;
import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingString;

import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;

/**
 * Drop-down choice of the authentication method. The stored value is the chosen display name,
 * which the settings group compares against "None", the built-in names and extension names.
 */
public class AuthenticationTypeSetting extends UserInputSettingString {

    private static final String SETTINGS_KEY = "AUTH_TYPE_KEY";
    private static final String DIALOG_LABEL = "Authentication Type:";
    private static final String DIALOG_TOOLTIP =
            "Usage prevents the challenge pop-up during node execution.";

    private final JerseyAuthenticationHandler authHandler;

    /**
     * Creates a new instance of this user input setting.
     */
    public AuthenticationTypeSetting() {
        super(SETTINGS_KEY, DIALOG_LABEL, DIALOG_TOOLTIP);
        authHandler = RestNodePlugin.getAuthenticationExtensionHandler();
    }

    @Override
    protected void createDialogComponent() {
        // The choices are whatever display names the handler reports, so extensions registered
        // with it appear here.
        dialogComponent = new DialogComponentStringSelection(
                getSettingsModel(), "", authHandler.getDisplayNames(), false);
    }

    @Override
    protected void setDefaultValue() {
        // The default follows the plugin preferences rather than a fixed value.
        this.defaultValue = PreferenceConstants.getAuthenticationType();
    }

    /**
     * Whether an authentication method is used or not.
     *
     * @return true if the node has to authenticate, false otherwise.
     */
    public boolean usesAuthentication() {
        // The decision is delegated to the handler, based on the stored display name.
        return JerseyAuthenticationHandler.useProcedure(getValue());
    }

    /**
     * Whether the currently selected authentication is a built-in type of
     * Jersey or not.
     *
     * @return true if Basic or Digest access is used, false otherwise
     */
    public boolean usesBuiltinType() {
        return JerseyAuthenticationHandler.isBuiltinType(getValue());
    }
}
