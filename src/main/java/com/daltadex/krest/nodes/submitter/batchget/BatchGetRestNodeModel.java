/*
 * Sends one GET request per URL read from the input table and returns a table with one row per
 * response. Execution fetches the URLs and sends the requests in order, recording each URL and
 * response under its loop index. It then hands both maps and the chosen cell type to
 * BatchResponseHandler. The representation cell type is shared state: configure seeds it from the
 * response body settings, each response may change it, and reset clears it together with the maps
 * and the status flag.
 */
package com.daltadex.krest.nodes.submitter.batchget;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.logging.RestLogger;
import com.daltadex.krest.nodes.RestNodePlugin;
import com.daltadex.krest.nodes.submitter.HttpMethod;
import com.daltadex.krest.nodes.submitter.RestNodeModel;
import com.daltadex.krest.nodes.submitter.RestNodeSettings;
import com.daltadex.krest.nodes.submitter.single.SingleResponseHandler;
import com.daltadex.krest.settings.url.BatchUrlSettingsGroup;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.port.PortType;

public class BatchGetRestNodeModel extends RestNodeModel {

    /**
     * Index of the output port.
     */
    public static final int OUTPUT_PORT_INDEX = 0;

    /**
     * Logger used for information.
     */
    protected static final NodeLogger logger = NodeLogger.getLogger(BatchGetRestNodeModel.class);

    /*
     * the data cells and their types.
     */
    private DataType reprCellType;

    /*
     * the response data. Mapped to the URLs table index.
     */
    private Map<Integer, SingleResponseHandler> responses;
    /**
     * Both maps are keyed by the position in the URL array and are LinkedHashMaps, so output rows
     * follow request order.
     */
    private Map<Integer, URI> urls;

    /**
     * Set when any response has status 400 or higher; cleared at the start of each execution and
     * on reset, and turned into a warning after all requests finish.
     */
    private boolean badStatusCode = false;

    /**
     * Init the node with a URL table input and an output of type BufferedDataTable.
     */
    protected BatchGetRestNodeModel() {
        super(HttpMethod.GET, createInputPorts(HttpMethod.GET, false), createOutputPorts());
        this.reprCellType = null;
        this.urls = new LinkedHashMap<>();
        this.responses = new LinkedHashMap<>();
    }

    private static PortType[] createOutputPorts() {
        return new PortType[]{new PortType(BufferedDataTable.class)};
    }

    /**
     * Passing true selects BatchUrlSettingsGroup, which execute relies on when it casts the URL
     * settings group.
     */
    @Override
    protected RestNodeSettings initializeRestNodeSettings() {
        // default request settings for a batch get node, URLs are read from the first input table
        return new RestNodeSettings(true, this.getHttpMethod(), URL_INPUT_PORT_INDEX);
    }

    @Override
    protected void reset() {
        super.reset();
        this.reprCellType = null;

        this.responses = new LinkedHashMap<>();
        this.urls = new LinkedHashMap<>();
        this.badStatusCode = false;
    }

    /**
     * When the response body settings give no cell type, returning null leaves the output spec
     * unknown until execution. Otherwise the spec is built for that type, although execution may
     * still switch to the default type when responses differ.
     */
    @Override
    protected DataTableSpec[] configure(DataTableSpec[] inSpecs) throws InvalidSettingsException {
        this.nodeSettings.setCredentialsProvider(this.getCredentialsProvider());

        this.reprCellType = this.nodeSettings.getResponseBodySettingsGroup().getResponseRepresentationCellType();

        if (this.reprCellType == null) {
            return null;
        } else {
            DataTableSpec outputSpec = BatchResponseHandler.createOutputTableSpec(this.reprCellType);
            return new DataTableSpec[]{outputSpec};
        }
    }

    @Override
    protected BufferedDataTable[] execute(BufferedDataTable[] inData, ExecutionContext exec)
            throws Exception {
        // Handed over again so that the authentication settings hold the current provider for the
        // requests built below.
        this.nodeSettings.setCredentialsProvider(this.getCredentialsProvider());

        logger.info("Execute REST Node ...");
        exec.checkCanceled();

        this.badStatusCode = false;

        // input
        exec.setProgress(0.05, "Fetch URLs ...");
        BufferedDataTable uriTable = inData[URL_INPUT_PORT_INDEX];
        URI[] urlArray = ((BatchUrlSettingsGroup) this.nodeSettings.getUrlSettingsGroup()).getUrls(uriTable);
        // The count in the progress message comes from the table's row count, while the request
        // loop runs over the URL array returned by the settings group.
        int numberRequests = uriTable.getRowCount();
        String numMsg = numberRequests + " URLs found";
        logger.debug(numMsg);
        exec.setProgress(0.1, numMsg);
        exec.checkCanceled();

        // Fills urls, responses and badStatusCode as a side effect; the warning and the output
        // table below read that state.
        this.getResponses(urlArray, exec);

        if (this.badStatusCode) {
            setWarningMessage("There are problems with some responses. Check the status codes.");
        }
        logger.debug("Submission completed. Create output table ...");

        // output
        BatchResponseHandler batchHandler = new BatchResponseHandler(this.urls, this.reprCellType, this.responses);
        BufferedDataTable outputTable = batchHandler.createOutputTable(exec);
        return new BufferedDataTable[]{outputTable};
    }

    private void getResponses(URI[] urlArray, ExecutionContext exec) throws InvalidSettingsException, CanceledExecutionException {
        RestLogger restLogger = RestNodePlugin.getRestLogger();

        int numberRequests = urlArray.length;
        // The requests share 80% of the progress range after the first 10%. With 4 URLs each one
        // adds 0.2, and the last ends at 0.9. With no URLs the division gives infinity, but the
        // loop never runs and the table has no rows.
        double progPerRequest = 0.8 / numberRequests;
        double lastProgress = 0.1;

        for (int i = 0; i < urlArray.length; i++) {
            URI url = urlArray[i];
            this.urls.put(i, url);

            // Each request is logged before it is submitted; its response is logged afterwards in
            // getAndStoreResponseData.
            ClientRequest request = this.createRequest(url);
            restLogger.logRequest(request);

            // Cancellation is checked right before each submission and again after the progress
            // update, so a cancel stops the loop before the next request is sent.
            exec.checkCanceled();
            this.getAndStoreResponseData(i, request, restLogger);
            lastProgress = lastProgress + progPerRequest;
            exec.setProgress(lastProgress, (i + 1) + "of " + numberRequests + "requests processed");
            exec.checkCanceled();
        }
    }

    /**
     * The body is read through the handler before logging, and the handler is stored for the
     * output table. A status of 400 or above only raises the flag; the response is still kept as a
     * row.
     */
    private void getAndStoreResponseData(int resourceIndex, ClientRequest request, RestLogger restLogger) throws InvalidSettingsException {
        ClientResponse response = this.submit(request);
        if (response.getStatus() >= 400) {
            this.badStatusCode = true;
        }
        SingleResponseHandler handler = new SingleResponseHandler(response);
        String responseRepresentation = handler.getResponseBody();

        // check response cell type
        DataFormat dataFormat = handler.getDataFormatForResponse();
        this.setResponseCellType(dataFormat);

        this.responses.put(resourceIndex, handler);

        restLogger.logResponse(response, responseRepresentation);
    }

    /**
     * Keeps one cell type for the whole column: it takes the first type when none is set and drops
     * to the default on any later mismatch. Because configure may already have set a type, a first
     * response that differs from it also drops to the default. For example, configured X with
     * responses X, X, Y gives the default type.
     */
    private void setResponseCellType(DataFormat dataFormat) {
        DataType cellType = dataFormat.getConverter().getRepresentationCellType();
        if (this.reprCellType == null) {
            this.reprCellType = cellType;
        } else if (!this.reprCellType.equals(cellType)) {
            this.reprCellType = SingleResponseHandler.DEFAULT_REPR_CELL_TYPE;
        }
    }

    @Override
    protected void loadInternals(File nodeInternDir, ExecutionMonitor exec) throws IOException, CanceledExecutionException {

    }

    @Override
    protected void saveInternals(File nodeInternDir, ExecutionMonitor exec) throws IOException, CanceledExecutionException {

    }
}
