/*
 * Converts representation strings into a KNIME table. The node has an optional header table at
 * port 0, a required representation table at port 1, and one output table. A single
 * ReprToTableSettings object carries the dialog values and the format resolved at run time.
 * configure only rejects auto detection without a header table. execute takes a direct path for a
 * one-row table and a batch path for any other row count. The settings are saved, validated and
 * loaded through the same settings object.
 */
package com.daltadex.krest.nodes.converters.reprtotab;

import com.daltadex.krest.content.BatchConverter;

import java.io.File;
import java.io.IOException;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.port.PortType;

/**
 * This is the model implementation of ReprToTableNode.
 * Converts a representation table and a header table to a table.
 *
 */
public class ReprToTableNodeModel extends NodeModel {
    
	/** Input port indices */
	public static final int HEADER_INPUT_PORT_INDEX = 0;
	/**
	 * The header port (0) is optional and the representation port (1) is required, as the port
	 * types below declare.
	 */
	public static final int REPRESENTATION_INPUT_PORT_INDEX = 1;
	
	/** Output port index */
	public static final int TABLE_OUTPUT_PORT_INDEX = 0;
	
    /** Node's logger. */
    protected static final NodeLogger logger = NodeLogger.getLogger(ReprToTableNodeModel.class);
            
    
    /**
     * Shared by configure, both conversion paths and the settings load and save methods. During
     * execute, setDataFormat stores the resolved format in it.
     */
    private ReprToTableSettings conversionSettings;

    
    /**
     * Constructor for the node model.
     */
    protected ReprToTableNodeModel() {
        super(new PortType[] { new PortType(BufferedDataTable.class, true),
        					   new PortType(BufferedDataTable.class) },
        	  new PortType[] { new PortType(BufferedDataTable.class) });
        // Built with port 1 so the representation column is looked up in the representation table.
        this.conversionSettings = new ReprToTableSettings(REPRESENTATION_INPUT_PORT_INDEX);
    }


    protected void reset() {}
    
    
    protected DataTableSpec[] configure(DataTableSpec[] inSpecs) throws InvalidSettingsException {
    	// The spec is null when the optional header port is left unconnected.
    	DataTableSpec headerSpec = inSpecs[HEADER_INPUT_PORT_INDEX];    	
    	
    	// Without a header table no format can be detected, so the node fails at configure time
    	// rather than during execute.
    	if (this.conversionSettings.usesAutoDetection() &&
    		headerSpec == null) {
    		throw new InvalidSettingsException("If you want to autodetect " +
    										   "the data format you have to provide " +
    										   "a response header table as input " +
    										   "for port " + ReprToTableNodeModel.HEADER_INPUT_PORT_INDEX + "!");
    	}
        
    	// Returning null leaves the output spec unknown until execute has converted the content.
    	return null;
    }


    /**
    * {@inheritDoc}
    */
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData, final ExecutionContext exec) throws Exception {
    	ReprToTableNodeModel.logger.info("Set data format ... ");
    	
    	/* Extract tables */
    	BufferedDataTable headerTable = inData[HEADER_INPUT_PORT_INDEX];
    	BufferedDataTable reprTable = inData[REPRESENTATION_INPUT_PORT_INDEX];
    	
    	/* Create output table */
        int numberRepresentations = reprTable.getRowCount();
        // Example: a representation table with exactly one row takes the direct path, while zero
        // or three rows go to the BatchConverter.
        BufferedDataTable outputTable;
        // convert single representation
        if (numberRepresentations == 1) {
        	outputTable = this.convertSingleRepresentation(exec, reprTable, headerTable);
        	
        // convert multiple representations - represented as batch job
        } else {
        	outputTable = this.convertMultipleRepresentations(exec, reprTable, headerTable);
        }
        
        BufferedDataTable[] output = { outputTable };
        
        /* Finished */
        exec.setProgress(1.0, "Conversion completed.");
        // checkCanceled throws CanceledExecutionException if the user has cancelled, so a cancel
        // request ends the run at this step.
        exec.checkCanceled();
        
        return output;
    }
    
    
    private BufferedDataTable convertSingleRepresentation(ExecutionContext exec,
    													  BufferedDataTable reprTable,
    													  BufferedDataTable headerTable) throws Exception {
    	// The format must be resolved first, because getRepresentation and createDataTable both
    	// read the format stored here. It comes from the header table in auto mode and from the
    	// dialog otherwise. With auto detection off, the header table may be null.
    	this.conversionSettings.setDataFormat(headerTable);
    	
    	String formatMsg = "Determined format: " + this.conversionSettings.getDataFormat();
    	ReprToTableNodeModel.logger.info(formatMsg);
    	// Progress values 0.2 and 0.4 mark format resolution and extraction. The remaining share
    	// belongs to the conversion and is closed by the 1.0 in execute.
    	exec.setProgress(0.2, formatMsg);
        exec.checkCanceled();
        
        // Extract representation
        ReprToTableNodeModel.logger.info("Fetch representation ...");
        String representation = this.conversionSettings.getRepresentation(reprTable);
        exec.setProgress(0.4, "Representation extracted. Convert ...");
        exec.checkCanceled();
        
        // Convert
        ReprToTableNodeModel.logger.info("Convert representation ...");
        return this.conversionSettings.createDataTable(representation, exec);
    }
    
    
    private BufferedDataTable convertMultipleRepresentations(ExecutionContext exec,
    														 BufferedDataTable reprTable,
    														 BufferedDataTable headerTable) throws Exception {
    	// The batch converter receives the same settings object and both tables, and it builds the
    	// whole output table itself.
    	BatchConverter batchConverter = new BatchConverter(reprTable, headerTable, this.conversionSettings);
    	
    	return batchConverter.createOutputTable(exec);
    }
    
    
    protected void saveSettingsTo(final NodeSettingsWO settings) {
    	this.conversionSettings.saveSettings(settings);
    }
    protected void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
    	this.conversionSettings.validateSettings(settings);
    }
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
    	this.conversionSettings.loadSettings(settings);
    }
    protected void loadInternals(final File nodeInternDir, final ExecutionMonitor exec) throws IOException, CanceledExecutionException {}
    protected void saveInternals(final File nodeInternDir, final ExecutionMonitor exec) throws IOException, CanceledExecutionException {}
}
