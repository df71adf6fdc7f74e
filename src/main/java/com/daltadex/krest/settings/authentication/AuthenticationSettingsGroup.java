package com.daltadex.krest.settings.authentication;

import com.daltadex.jerseyauth.AuthenticationSettings;
import com.daltadex.jerseyauth.DialogContribution;
import com.daltadex.jerseyauth.JerseyAuthenticationHandler;
import com.daltadex.krest.nodes.RestNodePlugin;
import com.daltadex.krest.nodes.submitter.RestNodeModel;
import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.UserInputSetting;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.filter.ClientFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.ws.rs.core.Cookie;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.defaultnodesettings.SettingsModelString;
import org.knime.core.node.workflow.CredentialsProvider;

/**
 * Groups the authentication type choice, the username and password used by the built-in types, and
 * one settings subtree per registered authentication extension. The type value is a display name,
 * compared against "None", the built-in names and the extension names.
 */
public class AuthenticationSettingsGroup extends SemanticSettingsGroup {

    private static final String GROUP_NAME = "Authentication";

    private final JerseyAuthenticationHandler authHandler;
    /**
     * Logs under the RestNodeModel logger, so messages appear with the node model's output.
     */
    private final NodeLogger LOGGER = NodeLogger.getLogger(RestNodeModel.class);
    private CredentialsProvider credentialsProvider;

    /**
     * Holds the same keys as customAuthentications. Save, load and validate iterate over it, in
     * the order the handler's map returned them.
     */
    private final List<String> extensionNames;

    public static final String HTTP_HEADER_FIELD = "Authorization";

    private AuthenticationTypeSetting authTypeSetting;
    private UsernameSetting usernameSetting;
    private PasswordSetting passwordSetting;

    private final HashMap<String, CustomAuthentication> customAuthentications;

    private JLabel remarkLabel;
    private Box builtinPanelBox;
    private JPanel contextPanel;

    private static final Dimension LABEL_DIMENSION = new Dimension(170, 30);
    private static final String UNKNOWN_EXTENSION_REMARK =
            "Unknown authentication type: ";

    /**
     * Creates a new instance of this container.
     */
    public AuthenticationSettingsGroup() {
        // Order matters. extensionNames must exist before initCustomAuthentications fills it, and
        // customAuthentications must be set before setSettingsEnabled reads it. authTypeSetting is
        // assigned only in initUserInputSettings, so that must already have run by the time the
        // last line here uses it.
        authHandler = RestNodePlugin.getAuthenticationExtensionHandler();
        extensionNames = new ArrayList<String>();
        customAuthentications = initCustomAuthentications();
        setSettingsEnabled(authTypeSetting.getValue());
    }

    @Override
    protected void initUserInputSettings() {
        authTypeSetting = new AuthenticationTypeSetting();
        usernameSetting = new UsernameSetting();
        passwordSetting = new PasswordSetting();
    }

    @Override
    protected void initSettingsArray() {
        userInputSettings = new UserInputSetting[] {
                authTypeSetting, usernameSetting, passwordSetting
        };
    }

    /**
     * Container for a custom drop-down authentication entry. Stores the
     * respective authentication settings and handles the initialization
     * of the corresponding panels.
     */
    private class CustomAuthentication {

        public final String extensionName;
        private final AuthenticationSettings settings;
        private DialogContribution<AuthenticationSettings> dialogContribution;
        private JPanel panel;

        /**
         * Kept equal to the flag pushed into settings by setEnabled. At most one instance is
         * enabled at a time, see enableCustomSetting.
         */
        private boolean isEnabled = false;

        /**
         * Creates a new instance of this container.
         *
         * @param extName name of the authentication extension
         * @param authSettings authentication settings of the extension
         */
        public CustomAuthentication(final String extName,
                final AuthenticationSettings authSettings) {
            this.extensionName = extName;
            this.settings = authSettings;
        }

        /**
         * Returns the authentication settings associated with the object.
         *
         * @return extension settings
         */
        public AuthenticationSettings getSettings() {
            return settings;
        }

        /**
         * Set whether the associated Jersey authentication method will be
         * used or not.
         *
         * @param enabled true if it will be used
         */
        public void setEnabled(final boolean enabled) {
            settings.setEnabled(enabled);
            this.isEnabled = enabled;
        }

        /**
         * Returns whether the associated Jersey authentication method will be
         * used or not.
         *
         * @return true if the authentication method will be used, false
         * otherwise
         */
        public boolean isEnabled() {
            return isEnabled;
        }

        /**
         * Initializes the GUI of the authentication extension.
         */
        private void initDialogContributions() {
            try {
                // Both this call and the panel creation below are deferred until getPanel is first
                // called. Until then getDialogContribution returns null.
                dialogContribution = authHandler.createDialogContribution(
                        extensionName, settings);

                // An extension may offer no dialog. A grey remark is shown instead, and
                // dialogContribution stays null, so save and load skip this extension.
                if (dialogContribution == null) {
                    panel = createRemarkPanel(
                            "There are no dialog configuration options " +
                            "for this authentication method.", Color.GRAY);
                } else {
                    // Uses whatever credentials provider is set at this moment. If
                    // setCredentialsProvider has not been called yet, null is passed.
                    panel = dialogContribution.createComponentPanel(
                            credentialsProvider);
                }
            } catch (InvalidSettingsException e) {
                // dialogContribution is left as it was (null on the first attempt), so no
                // extension settings are saved or loaded from this dialog.
                panel = createRemarkPanel(
                        "Error when trying to fetch dialog panel for " +
                        "authentication extension " + extensionName,
                        Color.RED);
            }

            // panel is non-null on every path above.
            addAncestorListener(panel);
        }

        /**
         * Creates and returns a panel that contains a remark for the
         * associated authentication extension.
         *
         * @param msg remark text to be displayed
         * @param color color of the remark text
         * @return panel with the remark message
         */
        private JPanel createRemarkPanel(final String msg,
                final Color color) {
            JPanel extPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JLabel label = new JLabel(msg);
            label.setForeground(color);
            extPanel.add(label);

            return extPanel;
        }

        /**
         * Currently stored dialog contribution of the authentication
         * extension.
         *
         * @return dialog contribution
         */
        public DialogContribution<AuthenticationSettings>
                getDialogContribution() {
            return dialogContribution;
        }

        /**
         * Returns the panel related to the authentication extension. Creates
         * the panel if it does not exist.
         *
         * @return authentication panel
         */
        public JPanel getPanel() {
            // panel is never reset, so the extension's dialog is built at most once per instance
            // and reused after that.
            if (panel == null) {
                initDialogContributions();
            }

            return panel;
        }
    }

    /**
     * Creates and initializes settings for all current authentications
     * registered in the Jersey extension points.
     *
     * @return custom authentications
     */
    private HashMap<String, CustomAuthentication> initCustomAuthentications() {
        HashMap<String, AuthenticationSettings> extSettings =
                authHandler.createSettings();
        HashMap<String, CustomAuthentication> customAuths =
                new HashMap<String, CustomAuthentication>();

        // Every extension gets an entry, even if it is never selected. Its settings object comes
        // straight from the handler and is shared with later save and load calls.
        for (String extensionName : extSettings.keySet()) {
            extensionNames.add(extensionName);

            AuthenticationSettings settings = extSettings.get(extensionName);
            CustomAuthentication customAuth =
                    new CustomAuthentication(extensionName, settings);

            customAuths.put(extensionName, customAuth);
        }

        return customAuths;
    }

    /**
     * Returns the username setting.
     *
     * @return username of the authentication
     */
    private String getUsername() {
        return usernameSetting.getValue();
    }

    /**
     * Returns the decrypted password setting.
     *
     * @return password of the authentication
     */
    private String getPassword() {
        String encryptedPw = passwordSetting.getValue();

        // Throws IllegalArgumentException if the stored value cannot be decrypted.
        return PasswordSetting.decrypt(encryptedPw);
    }

    @Override
    public void saveSettings(final NodeSettingsWO settings) {
        super.saveSettings(settings);

        // Writes a subtree for every extension, enabled or not, keyed by the extension name.
        for (String extensionName : extensionNames) {
            NodeSettingsWO extSettings = settings.addNodeSettings(extensionName);
            AuthenticationSettings authSettings =
                    customAuthentications.get(extensionName).getSettings();
            authSettings.saveSettingsTo(extSettings);
        }
    }

    @Override
    public void loadSettings(NodeSettingsRO settings)
            throws InvalidSettingsException {
        super.loadSettings(settings);
        // Must run after super.loadSettings so that the enabled flags match the type just loaded.
        // The loop below then reads only the selected extension's subtree. A missing subtree for
        // that extension makes getNodeSettings throw.
        setSettingsEnabled(authTypeSetting.getValue());

        for (String extName : extensionNames) {

            CustomAuthentication customAuth =
                    customAuthentications.get(extName);

            if (!customAuth.isEnabled()) {
                continue;
            }

            NodeSettingsRO extSettings = settings.getNodeSettings(extName);
            AuthenticationSettings authSettings = customAuth.getSettings();

            authSettings.loadValidatedSettingsFrom(extSettings);
        }
    }

    @Override
    public void validateSettings(NodeSettingsRO settings)
            throws InvalidSettingsException {
        super.validateSettings(settings);

        // Only the extension named by the type in these settings is checked. Subtrees of the
        // other extensions are ignored.
        String authType = settings.getString(authTypeSetting.getSettingsKey());
        for (String extName : extensionNames) {

            CustomAuthentication customAuth =
                    customAuthentications.get(extName);

            if (!extName.equals(authType)) {
                continue;
            }

            NodeSettingsRO extSettings = settings.getNodeSettings(extName);
            AuthenticationSettings authSettings = customAuth.getSettings();

            authSettings.validateSettings(extSettings);
        }
    }

    /**
     * Sets the correct settings to be enabled depending on the set
     * authentication type.
     *
     * @param authType type of the authentication
     */
    private void setSettingsEnabled(final String authType) {
        // An unknown type disables everything and only logs an error, so loading and configuring
        // continue. A null type throws NullPointerException here.
        if (authType.equals("None")) {
            enableBuiltinSettings(false);
            enableCustomSetting(null);
        } else if (JerseyAuthenticationHandler.isBuiltinType(authType)) {
            enableBuiltinSettings(true);
            enableCustomSetting(null);
        } else if (customAuthentications.containsKey(authType)) {
            enableBuiltinSettings(false);
            enableCustomSetting(authType);
        } else {
            enableBuiltinSettings(false);
            enableCustomSetting(null);
            String msg = "The Jersey authentication method \"" + authType
                + "\" that has been set for at least node is unknown. Make "
                + "sure the extension has been installed correctly or select "
                + "another authentication method.";
            LOGGER.error(new InvalidSettingsException(msg));
        }
    }

    /**
     * Sets the settings for the standard Basic and Digest authentications
     * enabled or not enabled.
     *
     * @param enable true if settings should be enabled
     */
    private void enableBuiltinSettings(final boolean enable) {
        usernameSetting.getSettingsModel().setEnabled(enable);
        passwordSetting.getSettingsModel().setEnabled(enable);
    }

    /**
     * Sets the settings for the associated authentication type enabled
     * and all others disabled.
     *
     * @param authType type of the authentication
     */
    private void enableCustomSetting(final String authType) {
        // With null, every extension is disabled. Otherwise only an exact name match is enabled,
        // so at most one extension is ever active.
        for (String extName : customAuthentications.keySet()) {
            CustomAuthentication customAuth =
                    customAuthentications.get(extName);

            if (authType == null) {
                customAuth.setEnabled(false);
            } else if (extName.equals(authType)){
                customAuth.setEnabled(true);
            } else {
                customAuth.setEnabled(false);
            }
        }
    }

    /**
     * Adds cookies of the authentication method to the HTTP header if the
     * selected authentication method, that is defined in the node dialog,
     * requires the usage of HTTP header fields.
     *
     * @param builder the builder the header fields should be added to
     * @param uri the uri which will be accessed by the request using header
     * fields
     * @throws InvalidSettingsException if the authentication type is unknown
     */
    public void addCookies(final ClientRequest.Builder builder, final URI uri)
            throws InvalidSettingsException {
        String authType = authTypeSetting.getValue();

        // Leaves the builder untouched for None and for the built-in types.
        if (authType.equals("None")
                || JerseyAuthenticationHandler.isBuiltinType(authType)) {
            /*
             * Cookies are only necessary for custom type authentication.
             * No Authentication and standard authentications do not need
             * cookies.
             */
            return;
        }

        if (customAuthentications.containsKey(authType)) {
            AuthenticationSettings settings =
                    customAuthentications.get(authType).getSettings();

            List<Cookie> cookies =
                    authHandler.getCookies(
                            authType, settings, credentialsProvider, uri);

            // A null list from the extension is treated the same as no cookies.
            if (cookies == null) {
                return;
            }

            for (Cookie cookie : cookies) {
                builder.cookie(cookie);
            }
        } else {
            String msg = "Unable to find jersey authentication type \""
                    + authType + "\". Make sure the "
                    + "extension has been installed correctly or select "
                    + "another authentication method.";
            throw new InvalidSettingsException(msg);
        }
    }

    /**
     * Returns a client which contains the current authentication method
     * selected in the node dialog.
     *
     * @param client the client the authentication method should be
     * added to
     * @param uri the uri which will be accessed
     * @return new client with the authentication method
     * @throws InvalidSettingsException if the authentication type is unknown
     */
    public Client setAuthenticationClientFilter(Client client, final URI uri)
            throws InvalidSettingsException {

        String authType = authTypeSetting.getValue();
        ClientFilter filter = null;

        // The passed client is changed in place and returned, not copied. For None it is returned
        // untouched.
        if (authType.equals("None")) {
            return client;
        }

        if (authType.equals("Basic Access")) {
            // Basic and Digest are matched here by their exact display names. Both calls decrypt
            // the password and can throw IllegalArgumentException.
            filter = authHandler.getBasicFilter(getUsername(), getPassword());
        } else if (authType.equals("Digest Access")) {
            filter = authHandler.getDigestFilter(getUsername(), getPassword());
        } else if (customAuthentications.containsKey(authType)) {
            AuthenticationSettings settings =
                    customAuthentications.get(authType).getSettings();

            filter = authHandler.getCustomClientFilter(
                    authType, settings, credentialsProvider, uri);
        } else {
            String msg = "Unable to find jersey authentication type \""
                    + authType + "\". Make sure the "
                    + "extension has been installed correctly or select "
                    + "another authentication method.";
            throw new InvalidSettingsException(msg);
        }

        // An extension may return no filter. The client is then returned without a new filter.
        if (filter != null) {
            client.addFilter(filter);
        }

        return client;
    }

    @Override
    protected void createDialogComponents() {
        // contextPanel, remarkLabel and builtinPanelBox must all exist before adjustContextPanel
        // is called below, because it writes to all three.
        contextPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        Box box = Box.createVerticalBox();
        box.add(authTypeSetting.getDialogPanel(LABEL_DIMENSION));
        box.add(contextPanel);

        JPanel remarkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // A single space rather than an empty string keeps the label's height, so the layout does
        // not jump when a remark appears.
        remarkLabel = new JLabel(" ");
        remarkLabel.setForeground(Color.RED);
        remarkPanel.add(remarkLabel);
        box.add(remarkPanel);

        builtinPanelBox = Box.createVerticalBox();
        builtinPanelBox.add(usernameSetting.getDialogPanel(LABEL_DIMENSION));
        builtinPanelBox.add(passwordSetting.getDialogPanel(LABEL_DIMENSION));

        addAncestorListener(builtinPanelBox);
        // Initial view only. The listener below follows later changes, and adjustGuiAfterLoad
        // shows the loaded type.
        adjustContextPanel("None");

        SettingsModelString model = authTypeSetting.getSettingsModel();
        model.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent ce) {
                SettingsModelString sourceModel = (SettingsModelString)
                        ce.getSource();
                String displayName = sourceModel.getStringValue();
                adjustContextPanel(displayName);
            }
        });

        JPanel boxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        boxPanel.add(box);
        boxPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel contentPanel = new JPanel();
        BoxLayout boxLayout = new BoxLayout(contentPanel, BoxLayout.Y_AXIS);
        contentPanel.setLayout(boxLayout);
        contentPanel.add(new JLabel("<html><b>" + GROUP_NAME + "</b></html>"));
        contentPanel.add(boxPanel);

        dialogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dialogPanel.add(contentPanel);
    }

    /**
     * Adds an ancestor listener to the component. If the component has been
     * removed, added or moved its position, the panel will be repainted to
     * avoid visual bugs.
     *
     * @param component component to be listened for ancestor events
     */
    private void addAncestorListener(final JComponent component) {
        component.addAncestorListener(new AncestorListener() {

            private void forceRepaint() {
                // Revalidates the direct parent first, then the whole root pane, before
                // repainting. This lets a swapped-in panel of a different size be laid out again.
                Container parent = component.getParent();

                parent.invalidate();
                parent.validate();

                parent = SwingUtilities.getRootPane(parent);

                parent.invalidate();
                parent.validate();

                parent.repaint();
            }

            @Override
            public void ancestorRemoved(final AncestorEvent event) {
                forceRepaint();
            }
            @Override
            public void ancestorMoved(final AncestorEvent event) {
                forceRepaint();
            }

            @Override
            public void ancestorAdded(final AncestorEvent event) {
                forceRepaint();
            }
        });
    }

    /**
     * Adjusts the GUI and shows the correct authentication components
     * depending on the chosen authentication method.
     *
     * @param authType type of the chosen authentication method
     */
    private void adjustContextPanel(final String authType) {
        JPanel selectedPanel = null;
        setSettingsEnabled(authType);

        boolean isBuiltin = JerseyAuthenticationHandler.isBuiltinType(authType);

        if (authType.equals("None") || isBuiltin) {

            if (isBuiltin) {
                remarkLabel.setText(PasswordSetting.PW_REMARK);
            } else {
                remarkLabel.setText(" ");
            }

            // builtinPanelBox is reused. Adding it to a fresh wrapper detaches it from the
            // previous one, because a Swing component has only one parent. For None the fields
            // stay visible but are disabled by setSettingsEnabled.
            selectedPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            selectedPanel.add(builtinPanelBox);
        } else if (!customAuthentications.containsKey(authType)) {
            JLabel label = new JLabel();
            label.setText(UNKNOWN_EXTENSION_REMARK + authType);
            label.setForeground(Color.RED);
            selectedPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            selectedPanel.add(label);
        } else {
            remarkLabel.setText(" ");
            // The first selection of an extension builds its dialog here.
            selectedPanel = customAuthentications.get(authType).getPanel();
        }

        contextPanel.removeAll();
        contextPanel.add(selectedPanel);
        contextPanel.repaint();
    }

    @Override
    public void adjustGuiAfterLoad() {
        String displayName = authTypeSetting.getValue();
        adjustContextPanel(displayName);
    }

    protected void checkCompleteness() throws InvalidSettingsException {
        if (authTypeSetting.usesBuiltinType()) {
            String username = getUsername();
            String password = getPassword();

            // Rejects empty values. Only checked for the built-in types.
            if (username.length() < 1 || password.length() < 1) {
                throw new InvalidSettingsException(
                        "You must enter a username and a password if you " +
                        "want to send an authentication!");
            }
        }
    }

    @Override
    public void saveSettingsTo(final NodeSettingsWO settings)
            throws InvalidSettingsException {

        // Every extension gets a subtree, but it is empty unless that extension's dialog has been
        // built in this session.
        for (String extensionName : customAuthentications.keySet()) {
            NodeSettingsWO extSettings =
                    settings.addNodeSettings(extensionName);

            DialogContribution<AuthenticationSettings> dialogContribution =
                    customAuthentications.get(extensionName)
                    .getDialogContribution();

            /*
             * A dialog contribution will be null if the panel has not been
             * created (if an authentication is not selected).
             */
            if (dialogContribution != null) {
                dialogContribution.saveSettingsTo(extSettings);
            }
        }

        // Runs after the extension subtrees are written but before the group's own settings, so an
        // incomplete username or password stops the save of the base settings.
        checkCompleteness();
        super.saveSettingsTo(settings);
    }

    @Override
    public void loadSettingsFrom(final NodeSettingsRO settings,
            final DataTableSpec[] specs) throws NotConfigurableException {
        super.loadSettingsFrom(settings, specs);

        String authType = authTypeSetting.getValue();
        setSettingsEnabled(authType);

        for (String extensionName : extensionNames) {

            // Only the selected extension is loaded. The others keep whatever their dialog
            // contributions already hold.
            if (!authType.equals(extensionName)) {
                continue;
            }

            try {
                NodeSettingsRO extSettings =
                        settings.getNodeSettings(extensionName);

                CustomAuthentication customAuth =
                        customAuthentications.get(extensionName);
                DialogContribution<AuthenticationSettings> dialogContribution =
                        customAuth.getDialogContribution();

                /*
                 * A dialog contribution will be null if the panel has not been
                 * created yet, so the panel is created before loading.
                 */
                if (dialogContribution == null) {
                    // Forces the dialog to be built so its contribution exists. It can still be
                    // null if the extension offers no dialog or building it failed.
                    customAuth.getPanel();
                    dialogContribution = customAuth.getDialogContribution();
                }

                if (dialogContribution != null) {
                    dialogContribution.loadSettingsFrom(extSettings, specs);
                }
            } catch (InvalidSettingsException e) {
                // Errors from reading the subtree or from the extension's load are logged rather
                // than thrown, so the dialog still opens.
                String msg = "Unable to find Jersey authentication extension \""
                        + extensionName + "\". Make sure the extension has been "
                        + "installed correctly or select another authentication "
                        + "method.";
                LOGGER.error(new InvalidSettingsException(msg));
            }
        }
    }

    /**
     * Sets the CredentialsProvider of the model.
     *
     * @param provider Credentials provider for the workflow
     */
    public void setCredentialsProvider(final CredentialsProvider provider) {
        // Must be set before extension panels are built and before cookies or filters are
        // requested. Otherwise those receive null.
        this.credentialsProvider = provider;
    }
}
