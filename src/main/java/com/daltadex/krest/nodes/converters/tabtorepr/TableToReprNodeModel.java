package com.daltadex.krest.nodes.converters.tabtorepr;

import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.nodes.representation.RepresentationUtils;
import com.daltadex.krest.nodes.representation.RepresentationViewNodeModel;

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

/**
 * Coverts input table into a data format according to selected settings. Exactly
 * one data format should be chosen. The created representation is shown in the
 * node view. The dialog of the node shows available data format groups and
 * settings for each particular group.
 */
public class TableToReprNodeModel extends NodeModel implements
	RepresentationViewNodeModel
{
// static
	public static final int RESOURCE_INPUT_PORT_INDEX = 0;
	public static final int REPRESENTATION_OUTPUT_PORT_INDEX = 0;

	protected static final NodeLogger logger = NodeLogger
		.getLogger(TableToReprNodeModel.class);

// non-static
// fields
	protected TableToReprSettings conversionSettings =
		new TableToReprSettings(RESOURCE_INPUT_PORT_INDEX);

	protected String representation;

	/**
	 * Creates a node model with one input port and one output port, both of
	 * type BufferedDataTable.
	 */
	protected TableToReprNodeModel()
	{
		// Port counts come from the indices: 0 + 1 gives one input port and one output port.
		super(RESOURCE_INPUT_PORT_INDEX + 1, REPRESENTATION_OUTPUT_PORT_INDEX +
			1);
	}

	@Override
	protected void reset()
	{
		// Clearing the field makes the view and saveInternals see no representation until the next
		// execute.
		this.representation = null;
	}

	@Override
	protected DataTableSpec[] configure(DataTableSpec[] inSpecs)
		throws InvalidSettingsException
	{
		// create output representation table spec
		DataTableSpec reprTableSpec =
			this.conversionSettings.getRepresentationTableSpec();

		// inSpecs is not consulted. The output spec depends only on the chosen data format.
		return new DataTableSpec[]
		{ reprTableSpec };
	}

	@Override
	protected BufferedDataTable[] execute(BufferedDataTable[] inData,
		ExecutionContext exec) throws Exception
	{
		// get data table
		BufferedDataTable dataTable = inData[RESOURCE_INPUT_PORT_INDEX];
		// An empty table only produces a warning, and the conversion still runs.
		if (dataTable.getRowCount() < 1)
		{
			setWarningMessage("The incoming table is empty!");
		}
		/*
		 * Create representation.
		 */
		String startMsg = "Convert table into representation ...";
		exec.setProgress(0.1, startMsg);
		// Cancellation is checked before the conversion and again before the output table is
		// built. It throws CanceledExecutionException if the user cancelled.
		exec.checkCanceled();
		logger.info(startMsg);

		// convert data table into a representation according to the settings
		this.representation =
			this.conversionSettings.getRepresentation(dataTable);
		
		String convMsg =
			"Conversion completed. Create output table ...";
		exec.setProgress(0.7, convMsg);
		exec.checkCanceled();
		logger.info(convMsg);
		/*
		 * Create the output table.
		 */
		BufferedDataTable reprTable =
			this.conversionSettings.createOutputTable(this.representation, exec);

		return new BufferedDataTable[]
		{ reprTable };
	}

	@Override
	protected void saveSettingsTo(NodeSettingsWO settings)
	{
		this.conversionSettings.saveSettings(settings);
	}

	@Override
	protected void validateSettings(NodeSettingsRO settings)
		throws InvalidSettingsException
	{
		this.conversionSettings.validateSettings(settings);
	}

	@Override
	protected void loadValidatedSettingsFrom(NodeSettingsRO settings)
		throws InvalidSettingsException
	{
		this.conversionSettings.loadSettings(settings);
	}

	@Override
	protected void loadInternals(File nodeInternDir, ExecutionMonitor exec)
		throws IOException, CanceledExecutionException
	{
		// Restores the text written by saveInternals, so the view has content after reload without
		// re-executing.
		this.representation =
			RepresentationUtils.loadRepresentation(nodeInternDir);
	}

	@Override
	protected void saveInternals(File nodeInternDir, ExecutionMonitor exec)
		throws IOException, CanceledExecutionException
	{
		RepresentationUtils.saveRepresentation(this.representation,
			nodeInternDir);
	}

	@Override
	public String getOutgoingRepresentation()
	{
		return this.representation;
	}

	@Override
	public DataFormat getOutgoingDataFormat()
	{
		return conversionSettings.getDataFormat();
	}

	@Override
	public String getIncomingRepresentation()
	{
		// This node takes a table, not a representation, so it has no incoming representation or
		// format.
		return null;
	}

	@Override
	public DataFormat getIncomingDataFormat()
	{
		return null;
	}

}
