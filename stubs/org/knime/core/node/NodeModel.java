/* Stand-in for the KNIME host (stubs/): the base class of a node's model. */
package org.knime.core.node;

import java.io.File;
import java.io.IOException;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.port.PortType;
import org.knime.core.node.workflow.CredentialsProvider;

/**
 * The host calls the protected hooks: settings are validated and loaded, the node is configured
 * with the input specs and executed on the input tables; its internals are saved after execution
 * and loaded before its view opens.
 */
public abstract class NodeModel {

    private final PortType[] inPorts;
    private final PortType[] outPorts;
    /**
     * A new provider per model; KNIME gives the workflow's.
     */
    private final CredentialsProvider credentialsProvider = new CredentialsProvider();
    private String warningMessage;

    /** A model with that many (required) table ports. */
    protected NodeModel(int nrInPorts, int nrOutPorts) {
        this(tablePorts(nrInPorts), tablePorts(nrOutPorts));
    }

    protected NodeModel(PortType[] inPorts, PortType[] outPorts) {
        this.inPorts = inPorts.clone();
        this.outPorts = outPorts.clone();
    }

    private static PortType[] tablePorts(int count) {
        PortType[] ports = new PortType[count];
        for (int i = 0; i < count; i++) {
            ports[i] = new PortType(BufferedDataTable.class);
        }
        return ports;
    }

    public final int getNrInPorts() {
        return inPorts.length;
    }

    public final int getNrOutPorts() {
        return outPorts.length;
    }

    public final PortType getInPortType(int index) {
        return inPorts[index];
    }

    protected final void setWarningMessage(String message) {
        // Only stored here; KNIME's NodeModel also notifies its warning listeners.
        warningMessage = message;
    }

    /** @return the last warning set by the node, or null */
    public final String getWarningMessage() {
        return warningMessage;
    }

    protected final CredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    /** @param inSpecs the input specs; null for an input that is not connected */
    protected abstract DataTableSpec[] configure(DataTableSpec[] inSpecs) throws InvalidSettingsException;

    /** @param inData the input tables; null for an optional input that is not connected */
    protected abstract BufferedDataTable[] execute(BufferedDataTable[] inData, ExecutionContext exec)
            throws Exception;

    protected abstract void reset();

    protected abstract void saveSettingsTo(NodeSettingsWO settings);

    protected abstract void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException;

    protected abstract void loadValidatedSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException;

    protected abstract void loadInternals(File nodeInternDir, ExecutionMonitor exec)
            throws IOException, CanceledExecutionException;

    protected abstract void saveInternals(File nodeInternDir, ExecutionMonitor exec)
            throws IOException, CanceledExecutionException;
}
