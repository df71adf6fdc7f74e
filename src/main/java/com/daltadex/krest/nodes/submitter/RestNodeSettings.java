/*
 * Holds the settings of one REST request node as an ordered array of settings groups and turns
 * them into a Jersey request builder. The header group comes from initSettingsGroup. The
 * constructor then appends the URL group (batch or single) and the authentication group. It adds
 * the request and response body groups only when the HTTP method may send or receive a
 * representation. Request creation applies headers first and body settings second, while cookies
 * and the client filter come from the authentication group through separate calls.
 */
package com.daltadex.krest.nodes.submitter;

import com.daltadex.krest.settings.NodeSettingsManager;
import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.addheader.AdditionalHeaderSettingsGroup;
import com.daltadex.krest.settings.authentication.AuthenticationSettingsGroup;
import com.daltadex.krest.settings.rest.RequestBodySettingsGroup;
import com.daltadex.krest.settings.rest.ResponseBodySettingsGroup;
import com.daltadex.krest.settings.url.BatchUrlSettingsGroup;
import com.daltadex.krest.settings.url.SingleUrlSettingsGroup;
import com.daltadex.krest.settings.url.UrlSettingsGroup;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientRequest;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.workflow.CredentialsProvider;

public class RestNodeSettings extends NodeSettingsManager {

    /**
     * Additional Header Settings
     */
    protected AdditionalHeaderSettingsGroup headerSettingsGroup;
    /**
     * Authentication Settings
     */
    protected AuthenticationSettingsGroup authenticationSettingGroup = new AuthenticationSettingsGroup();
    /**
     * Response Body Settings
     */
    protected ResponseBodySettingsGroup responseBodySettingsGroup;
    /**
     * Request Body Settings
     */
    protected RequestBodySettingsGroup requestBodySettingsGroup;
    /**
     * Settings for the request URLs (single or batch)
     */
    protected UrlSettingsGroup urlSettingsGroup;

    /*
     * general info about the request
     */

    private final boolean sendsRepresentation;
    /**
     * Both flags are copied from the HTTP method once and decide, for the lifetime of the object,
     * which body groups exist.
     */
    private final boolean receivesRepresentation;

    /**
     * Order matters here: both flags must be set before addOptionalSettingsGroups reads them, and
     * setUrlTableIndex can only run after that method has created the URL group, since
     * urlSettingsGroup is still null before it.
     */
    public RestNodeSettings(boolean isBatchNode, HttpMethod httpMethod, int urlTableIndex) {
        // IMPORTANT: initSettingsGroup() will be called within this constructor
        this.sendsRepresentation = httpMethod.maySendRequestBody();
        this.receivesRepresentation = httpMethod.receivesRepresentation();
        addOptionalSettingsGroups(isBatchNode);
        this.urlSettingsGroup.setUrlTableIndex(urlTableIndex);
    }

    /**
     * Seeds settingsGroups with only the header group; addOptionalSettingsGroups later copies this
     * array first, so the header group stays at the front.
     */
    @Override
    protected void initSettingsGroup() {
        this.headerSettingsGroup = new AdditionalHeaderSettingsGroup();
        this.settingsGroups = new SemanticSettingsGroup[]{this.headerSettingsGroup};
    }

    /**
     * Rebuilds settingsGroups as a new array, keeping the existing entries and appending in a
     * fixed order: URL, authentication, request body, response body. A method that both sends and
     * receives a body ends with five groups; with neither flag set there are three.
     */
    private void addOptionalSettingsGroups(boolean isBatchNode) {
        List<SemanticSettingsGroup> newGroups = new ArrayList<>();
        for (SemanticSettingsGroup settingsGroup : this.settingsGroups) {
            newGroups.add(settingsGroup);
        }

        if (isBatchNode) {
            this.urlSettingsGroup = new BatchUrlSettingsGroup();
        } else {
            this.urlSettingsGroup = new SingleUrlSettingsGroup();
        }
        newGroups.add(this.urlSettingsGroup);

        newGroups.add(this.authenticationSettingGroup);

        if (this.sendsRepresentation) {
            this.requestBodySettingsGroup = new RequestBodySettingsGroup();
            newGroups.add(this.requestBodySettingsGroup);
        }

        if (this.receivesRepresentation) {
            this.responseBodySettingsGroup = new ResponseBodySettingsGroup();
            newGroups.add(this.responseBodySettingsGroup);
        }

        this.settingsGroups = newGroups.toArray(new SemanticSettingsGroup[newGroups.size()]);
    }

    public boolean sendsRepresentation() {
        return this.sendsRepresentation;
    }

    public boolean receivesRepresentation() {
        return this.receivesRepresentation;
    }

    /**
     * Starts a fresh builder on each call and applies the additional headers. Only when a request
     * body group exists does it add that group's request settings and then the body itself, so for
     * methods without a body the builder carries headers alone.
     */
    public ClientRequest.Builder createClientRequestBuilder() {
        ClientRequest.Builder builder = ClientRequest.create();
        builder = this.headerSettingsGroup.configureRequestBuilder(builder);

        if (this.requestBodySettingsGroup != null) {
            builder = this.requestBodySettingsGroup.configureRequestBuilder(builder);
            builder = this.requestBodySettingsGroup.addRequestBody(builder);
        }
        return builder;
    }

    public void addAuthenticationCookies(ClientRequest.Builder builder, URI requestUri) throws InvalidSettingsException {
        this.authenticationSettingGroup.addCookies(builder, requestUri);
    }

    public void setAuthenticationClientFilter(Client client, URI requestUri) throws InvalidSettingsException {
        this.authenticationSettingGroup.setAuthenticationClientFilter(client, requestUri);
    }

    public AdditionalHeaderSettingsGroup getHeaderSettingsGroup() {
        return this.headerSettingsGroup;
    }

    public AuthenticationSettingsGroup getAuthenticationSettingGroup() {
        return this.authenticationSettingGroup;
    }

    /**
     * Returns null when the HTTP method does not receive a representation, because the group is
     * only created in that case.
     */
    public ResponseBodySettingsGroup getResponseBodySettingsGroup() {
        return this.responseBodySettingsGroup;
    }

    public UrlSettingsGroup getUrlSettingsGroup() {
        return this.urlSettingsGroup;
    }

    /**
     * Precondition for this setter, setRepresentationTableIndex and setRequestRepresentation: the
     * method must send a representation, since requestBodySettingsGroup stays null otherwise.
     */
    public void setRequestBodySettingsGroupState(boolean enabled) {
        this.requestBodySettingsGroup.setEnabled(enabled);
    }

    public void setRepresentationTableIndex(int reprTableIndex) {
        this.requestBodySettingsGroup.setRepresentationTableIndex(reprTableIndex);
    }

    public RequestBodySettingsGroup getRequestBodySettingsGroup() {
        return this.requestBodySettingsGroup;
    }

    /**
     * Delegates to the request body group and passes back its String result and any
     * InvalidSettingsException unchanged.
     */
    public String setRequestRepresentation(BufferedDataTable reprTable) throws InvalidSettingsException {
        return this.requestBodySettingsGroup.setRequestRepresentation(reprTable);
    }


    /**
     * Nothing is stored here; the provider goes straight to the authentication group.
     */
    public void setCredentialsProvider(CredentialsProvider credentialsProvider) {
        this.authenticationSettingGroup.setCredentialsProvider(credentialsProvider);
    }
}
