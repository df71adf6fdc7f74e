package com.daltadex.jerseyauth;

import com.sun.jersey.api.client.filter.ClientFilter;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.Cookie;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.workflow.CredentialsProvider;

/**
 * An installed authentication method. Implementations are found by
 * {@link JerseyAuthenticationHandler} through {@link java.util.ServiceLoader}, so they are listed
 * in META-INF/services/com.daltadex.jerseyauth.JerseyAuthenticationExtension and need a public
 * constructor without arguments.
 */
public interface JerseyAuthenticationExtension {

    /**
     * Returns the name shown in the authentication type choice. It also names the extension's
     * settings subtree.
     *
     * @return the extension's display name
     */
    String getName();

    /**
     * Creates a new settings object for the extension.
     *
     * @return new settings
     */
    AuthenticationSettings createSettings();

    /**
     * Creates the dialog part that edits the given settings.
     *
     * @param settings settings created by {@link #createSettings()}
     * @return the dialog contribution, or null if the extension has no dialog options
     * @throws InvalidSettingsException if the dialog cannot be created for the settings
     */
    DialogContribution<AuthenticationSettings> createDialogContribution(
            AuthenticationSettings settings) throws InvalidSettingsException;

    /**
     * Returns the cookies to send with a request to the given URI.
     *
     * @param settings the extension's settings
     * @param provider credentials provider of the workflow, may be null
     * @param uri the URI of the request
     * @return the cookies, may be null
     * @throws InvalidSettingsException if the settings do not allow creating the cookies
     */
    List<Cookie> getCookies(AuthenticationSettings settings, CredentialsProvider provider,
            URI uri) throws InvalidSettingsException;

    /**
     * Returns the filter that authenticates a client's requests to the given URI.
     *
     * @param settings the extension's settings
     * @param provider credentials provider of the workflow, may be null
     * @param uri the URI of the request
     * @return the filter, may be null
     * @throws InvalidSettingsException if the settings do not allow creating the filter
     */
    ClientFilter getClientFilter(AuthenticationSettings settings, CredentialsProvider provider,
            URI uri) throws InvalidSettingsException;
}
