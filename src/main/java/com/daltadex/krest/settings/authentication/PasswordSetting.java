package com.daltadex.krest.settings.authentication;

import com.daltadex.krest.preferences.PreferenceConstants;
import com.daltadex.krest.settings.UserInputSettingString;

import org.knime.core.node.defaultnodesettings.DialogComponentPasswordField;

/**
 * The stored value is the encrypted form. Callers decrypt it with decrypt before use.
 */
public class PasswordSetting extends UserInputSettingString {

    private static final String SETTINGS_KEY = "PASSWORD_KEY";
    private static final String DIALOG_LABEL = "Password:";
    /**
     * Shown under the type selector whenever a built-in type is chosen.
     */
    public static final String PW_REMARK =
            "Make sure to activate the KNIME Master Key in the Preferences for encryption!";

    /**
     * Creates a new instance of this user input setting.
     */
    public PasswordSetting() {
        super(SETTINGS_KEY, DIALOG_LABEL);
    }

    @Override
    protected void createDialogComponent() {
        // The password field is 20 columns wide.
        this.dialogComponent = new DialogComponentPasswordField(getSettingsModel(), "", 20);
    }

    @Override
    protected void setDefaultValue() {
        this.defaultValue = PreferenceConstants.getPassword();
    }

    /**
     * Encrypts the password and returns it.
     *
     * @param password password that should be encrypted
     * @return encrypted password
     * @throws IllegalArgumentException if the encryption fails
     */
    public static String encrypt(final String password) {
        try {
            return DialogComponentPasswordField.encrypt(password.toCharArray());
        } catch (Exception e) {
            // Any failure is rethrown as IllegalArgumentException carrying only the original
            // message, not the cause.
            throw new IllegalArgumentException(
                    "Error when trying to encrypt password. Details: "
                            + e.getMessage());
        }
    }

    /**
     * Decrypts the encrypted password and returns it.
     *
     * @param encryptedPassword encrypted password that should be decrypted
     * @return clear-text password
     * @throws IllegalArgumentException if the decryption fails
     */
    public static String decrypt(final String encryptedPassword) {
        try {
            return DialogComponentPasswordField.decrypt(encryptedPassword);
        } catch (Exception e) {
            // A value that cannot be decrypted makes the built-in filters and the completeness
            // check fail with this message.
            throw new IllegalArgumentException(
                    "Error when trying to decrypt password. Reenter the "
                            + "password, please. Details: " + e.getMessage());
        }
    }
}
