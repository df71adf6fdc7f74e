package com.daltadex.jerseyauth;

import com.sun.jersey.api.client.filter.ClientFilter;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;
import com.sun.jersey.api.client.filter.HTTPDigestAuthFilter;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ServiceLoader;

import javax.ws.rs.core.Cookie;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.workflow.CredentialsProvider;

/**
 * Offers the authentication types: "None", the built-in "Basic Access" and "Digest Access", and
 * every installed {@link JerseyAuthenticationExtension}, addressed by its name.
 */
public class JerseyAuthenticationHandler {

    /**
     * The same literal is the preference default of the authentication type in RestNodePlugin, so
     * both must stay equal or the default selects no known type.
     */
    private static final String NONE = "None";
    private static final String BASIC_ACCESS = "Basic Access";
    private static final String DIGEST_ACCESS = "Digest Access";

    /**
     * Installed extensions by name, in the order they were found.
     */
    private final LinkedHashMap<String, JerseyAuthenticationExtension> extensions =
            new LinkedHashMap<String, JerseyAuthenticationExtension>();

    /**
     * Creates the handler and finds the installed extensions. java.util.ServiceLoader is the plain
     * stand-in for the host's extension registry.
     */
    public JerseyAuthenticationHandler() {
        // ServiceLoader loads providers lazily during this loop, so a provider that cannot be
        // loaded throws ServiceConfigurationError here and the handler is not created.
        for (JerseyAuthenticationExtension extension
                : ServiceLoader.load(JerseyAuthenticationExtension.class)) {
            // When two extensions share a name, the later one replaces the earlier but keeps its
            // place in the order. An extension named like a built-in type would be listed twice by
            // getDisplayNames.
            extensions.put(extension.getName(), extension);
        }
    }

    /**
     * Whether the named type is one of Jersey's own authentication filters.
     *
     * @param name display name of the authentication type
     * @return true for "Basic Access" and "Digest Access"
     */
    public static boolean isBuiltinType(final String name) {
        // A null name gives false.
        return BASIC_ACCESS.equals(name) || DIGEST_ACCESS.equals(name);
    }

    /**
     * Whether the named type authenticates at all.
     *
     * @param name display name of the authentication type
     * @return false for "None", true otherwise
     */
    public static boolean useProcedure(final String name) {
        // Any other name, including null, counts as authenticating.
        return !NONE.equals(name);
    }

    /**
     * Returns the names of all authentication types.
     *
     * @return "None", the built-in types, then the extensions' names
     */
    public List<String> getDisplayNames() {
        List<String> names = new ArrayList<String>();
        names.add(NONE);
        names.add(BASIC_ACCESS);
        names.add(DIGEST_ACCESS);
        // Built-in types always come first, then the extensions in discovery order.
        names.addAll(extensions.keySet());
        return names;
    }

    /**
     * Creates new settings for every extension.
     *
     * @return extension name to new settings
     */
    public HashMap<String, AuthenticationSettings> createSettings() {
        HashMap<String, AuthenticationSettings> settings =
                new HashMap<String, AuthenticationSettings>();
        // One settings object per name, since the map already holds only one extension per name.
        for (JerseyAuthenticationExtension extension : extensions.values()) {
            settings.put(extension.getName(), extension.createSettings());
        }
        return settings;
    }

    /**
     * Creates the dialog part of the named extension.
     *
     * @param name extension name
     * @param settings the extension's settings
     * @return the dialog contribution, or null if the extension has no dialog options
     * @throws InvalidSettingsException if no extension has the name
     */
    public DialogContribution<AuthenticationSettings> createDialogContribution(
            final String name, final AuthenticationSettings settings)
            throws InvalidSettingsException {
        // "None" and the built-in types are not in the map and throw here, so callers check
        // useProcedure and isBuiltinType first.
        return getExtension(name).createDialogContribution(settings);
    }

    /**
     * Returns the cookies of the named extension for a request.
     *
     * @param name extension name
     * @param settings the extension's settings
     * @param provider credentials provider of the workflow
     * @param uri the URI of the request
     * @return the cookies, may be null
     * @throws InvalidSettingsException if no extension has the name, or the extension fails
     */
    public List<Cookie> getCookies(final String name, final AuthenticationSettings settings,
            final CredentialsProvider provider, final URI uri) throws InvalidSettingsException {
        return getExtension(name).getCookies(settings, provider, uri);
    }

    /**
     * Returns the client filter of the named extension.
     *
     * @param name extension name
     * @param settings the extension's settings
     * @param provider credentials provider of the workflow
     * @param uri the URI of the request
     * @return the filter, may be null
     * @throws InvalidSettingsException if no extension has the name, or the extension fails
     */
    public ClientFilter getCustomClientFilter(final String name,
            final AuthenticationSettings settings, final CredentialsProvider provider,
            final URI uri) throws InvalidSettingsException {
        return getExtension(name).getClientFilter(settings, provider, uri);
    }

    /**
     * Returns Jersey's HTTP basic authentication filter.
     *
     * @param username the user name
     * @param password the plain password
     * @return the filter
     */
    public ClientFilter getBasicFilter(final String username, final String password) {
        // Jersey adds the Authorization header to every request that passes through this filter.
        return new HTTPBasicAuthFilter(username, password);
    }

    /**
     * Returns Jersey's HTTP digest authentication filter.
     *
     * @param username the user name
     * @param password the plain password
     * @return the filter
     */
    public ClientFilter getDigestFilter(final String username, final String password) {
        return new HTTPDigestAuthFilter(username, password);
    }

    /**
     * Returns the named extension.
     *
     * @param name extension name
     * @return the extension
     * @throws InvalidSettingsException if no extension has the name
     */
    private JerseyAuthenticationExtension getExtension(final String name)
            throws InvalidSettingsException {
        JerseyAuthenticationExtension extension = extensions.get(name);
        if (extension == null) {
            // The name is quoted so that an empty or blank name is visible in the message.
            throw new InvalidSettingsException(
                    "Unknown authentication extension: \"" + name + "\"");
        }
        return extension;
    }
}
