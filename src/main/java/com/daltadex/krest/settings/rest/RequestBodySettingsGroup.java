/*
 * Holds the two request-body inputs, a representation column and a content type, and turns them
 * into the body of a Jersey client request. setRequestRepresentation reads the table and stores
 * the text in requestRepresentation, which addRequestBody later puts on the builder, so it must be
 * called first. configureRequestBuilder separately sets the selected content type on the request.
 */
package com.daltadex.krest.settings.rest;

import com.daltadex.krest.content.ContentType;
import com.daltadex.krest.nodes.representation.RepresentationUtils;
import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.UserInputSetting;
import com.daltadex.krest.settings.content.RepresentationColumnSetting;
import com.sun.jersey.api.client.ClientRequest;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.InvalidSettingsException;

/**
 * Settings of the request body: the column holding the representation and its content type.
 */
public class RequestBodySettingsGroup extends SemanticSettingsGroup {

    private static final String GROUP_NAME = "Request Body";
    private static final Dimension LABEL_DIMENSION = new Dimension(150, 30);

    private RepresentationColumnSetting reprColumnSetting;
    private ContentTypeSetting contentTypeSetting;

    /**
     * The representation read by the last setRequestRepresentation call.
     */
    private String requestRepresentation;

    @Override
    protected void initUserInputSettings() {
        reprColumnSetting = new RepresentationColumnSetting(false);
        contentTypeSetting = new ContentTypeSetting();
    }

    /**
     * Reads the fields created in initUserInputSettings, so it must run after that method, or the
     * array would hold nulls.
     */
    @Override
    protected void initSettingsArray() {
        userInputSettings = new UserInputSetting[] {reprColumnSetting, contentTypeSetting};
    }

    /**
     * Points the column setting at the input table with the given index, whose columns it then
     * offers.
     */
    public void setRepresentationTableIndex(int reprTableIndex) {
        reprColumnSetting.setInputTableIndex(reprTableIndex);
    }

    /**
     * Reads the one representation of the table in the data format of the content type and keeps
     * it for the request body.
     */
    public String setRequestRepresentation(BufferedDataTable reprTable) throws InvalidSettingsException {
        // The drop-down stores a display name, so it is mapped back to a ContentType to pick the
        // data format the representation is read in.
        ContentType contentType = ContentType.fromDisplayName(contentTypeSetting.getValue());
        requestRepresentation = RepresentationUtils.getRepresentation(reprTable, reprColumnSetting,
                contentType.getDataFormat());
        return requestRepresentation;
    }

    /**
     * Passes the selected drop-down value unchanged as the request's media type.
     */
    @Override
    public ClientRequest.Builder configureRequestBuilder(ClientRequest.Builder builder) {
        return builder.type(contentTypeSetting.getValue());
    }

    /**
     * Sends whatever the last setRequestRepresentation call stored; before any such call the field
     * is still null.
     */
    public ClientRequest.Builder addRequestBody(ClientRequest.Builder builder) {
        return builder.entity(requestRepresentation);
    }

    @Override
    protected void createDialogComponents() {
        dialogPanel = new JPanel();
        dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.Y_AXIS));
        dialogPanel.add(new JLabel("<html><b>" + GROUP_NAME + "</b></html>"));
        dialogPanel.add(reprColumnSetting.getDialogPanel(LABEL_DIMENSION));
        dialogPanel.add(contentTypeSetting.getDialogPanel(LABEL_DIMENSION));
    }
}
