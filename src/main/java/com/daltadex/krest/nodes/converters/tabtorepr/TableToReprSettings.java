package com.daltadex.krest.nodes.converters.tabtorepr;

import com.daltadex.krest.content.ContentConverter;
import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.nodes.OutputTableUtils;
import com.daltadex.krest.nodes.submitter.single.SingleResponseHandler;
import com.daltadex.krest.settings.NodeSettingsManager;
import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.content.DataFormatSetting;
import com.daltadex.krest.settings.content.csv.CsvSettingsGroup;
import com.daltadex.krest.settings.content.json.JsonSettingsGroup;
import com.daltadex.krest.settings.content.xml.XmlSettingsGroup;

import java.io.IOException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * Node specific wrapper for all settings involved into the conversion. The main
 * user input setting is stored in the {@link #tabToReprSettingsGroup}. Format
 * specific settings are stored in according fields.
 */
public class TableToReprSettings extends NodeSettingsManager
{
// fields
	private TableToReprSettingsGroup tabToReprSettingsGroup;
	private CsvSettingsGroup csvSettingsGroup;
	private XmlSettingsGroup xmlSettingsGroup;
	private JsonSettingsGroup jsonSettingsGroup;

	/**
	 * Creates a new node settings with given information about incoming
	 * resource table.
	 * 
	 * @param resourceDataTableIndex - index in the input array of the resource
	 *        table
	 */
	public TableToReprSettings(int resourceDataTableIndex)
	{
		super();
		// addListener and adjustGroupStates dereference the groups from initSettingsGroup, so
		// those must exist once super() returns.
		addListener();
		// The listener fires only on later changes, so the initial enable state for the current
		// format is applied here.
		adjustGroupStates();
	}

	@Override
	protected void initSettingsGroup()
	{
		this.tabToReprSettingsGroup = new TableToReprSettingsGroup();
		// create groups with selection of optional settings
		this.csvSettingsGroup = new CsvSettingsGroup(true);
		this.jsonSettingsGroup = new JsonSettingsGroup(false);
		this.xmlSettingsGroup = new XmlSettingsGroup(false);

		// Every group, including the disabled format groups, is part of the managed settings.
		this.settingsGroups = new SemanticSettingsGroup[]
		{ this.tabToReprSettingsGroup, this.csvSettingsGroup,
			this.jsonSettingsGroup, this.xmlSettingsGroup };
	}

	private void addListener()
	{
		DataFormatSetting dataFormatSetting =
			tabToReprSettingsGroup.getDataFormatSetting();

		dataFormatSetting.getSettingsModel()
			.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					// Each change of the data format re-enables only the matching group.
					adjustGroupStates();
				}
			});
	}

	/**
	 * Disables all format specific settings, only the setting of the current
	 * data format is enabled.
	 */
	private void adjustGroupStates()
	{
		DataFormat dataFormat = getDataFormat();
		// disable all optional groups
		this.csvSettingsGroup.setEnabled(false);
		this.jsonSettingsGroup.setEnabled(false);
		this.xmlSettingsGroup.setEnabled(false);
		// enable settings of the current data format
		if (dataFormat == DataFormat.CSV)
		{
			this.csvSettingsGroup.setEnabled(true);
		}
		else if (dataFormat == DataFormat.JSON)
		{
			this.jsonSettingsGroup.setEnabled(true);
		}
		else if (dataFormat == DataFormat.XML)
		{
			this.xmlSettingsGroup.setEnabled(true);
		}
	}

	/**
	 * @return information of the chosen data format
	 */
	public DataFormat getDataFormat()
	{
		return this.tabToReprSettingsGroup.getDataFormat();
	}

	/**
	 * Creates a table spec that can be used for the representation output port.
	 * See the class {@link SingleResponseHandler} for details about the table
	 * structure.
	 * 
	 * @return the table spec of the representation output port
	 */
	public DataTableSpec getRepresentationTableSpec()
	{
		return SingleResponseHandler.createRepresentationTableSpec(
			getDataFormat());
	}

	/**
	 * Returns the incoming data table converted into a string representation.
	 * 
	 * @param dataTable
	 * @return the representation of the table
	 */
	public String getRepresentation(BufferedDataTable dataTable)
	{
		ContentConverter converter = getContentConverter();
		// create representation, throw IllegalArgument exception
		// in case of the error
		StringBuilder builder;
		try
		{
			builder = converter.convertTableToRepr(dataTable);
		}
		catch (IOException e)
		{
			// The IOException becomes unchecked and propagates out of the node's execute. Only the
			// exception's text is kept in the message.
			throw new IllegalArgumentException(
				"Error when trying to convert table into representation: " + e);
		}

		return builder.toString();
	}

	/**
	 * Creates output data table that contains the given representation in the
	 * format of the current settings.
	 * 
	 * @param representation
	 * @param exec
	 * @return The output data table with one row and one column
	 */
	public BufferedDataTable createOutputTable(String representation,
		ExecutionContext exec)
	{
		// The converter is looked up again, so it uses the format and settings current at this
		// call.
		ContentConverter converter = getContentConverter();

		// create a table
		DataCell reprCell = converter.makePrettyCell(representation);
		// create table spec
		DataTableSpec reprTableSpec =
			SingleResponseHandler.createRepresentationTableSpec(converter);
		// create an output table from the given cell
		// first create a container
		BufferedDataContainer container =
			OutputTableUtils.createBufferedDataContainer(exec, reprTableSpec);
		// create row and add to table
		DataRow row = new DefaultRow(new RowKey("Row 1"),
			new DataCell[]
		{ reprCell });
		container.addRowToTable(row);
		// The container must be closed before getTable returns the finished table.
		container.close();
		return container.getTable();
	}

	/**
	 * Returns the converter with settings model of the current group.
	 * 
	 * @return the converter of the current data format
	 */
	private ContentConverter getContentConverter()
	{
		DataFormat dataFormat = getDataFormat();
		// initialize converter
		ContentConverter converter = dataFormat.getConverter();
		// add settings of the current data format
		if (dataFormat == DataFormat.CSV)
		{
			converter
				.setSettingsGroup(this.csvSettingsGroup);
		}
		else if (dataFormat == DataFormat.JSON)
		{
			converter
				.setSettingsGroup(this.jsonSettingsGroup);
		}
		else if (dataFormat == DataFormat.XML)
		{
			converter
				.setSettingsGroup(this.xmlSettingsGroup);
		}
		return converter;
	}

	/**
	 * @return the tabToReprSettingsGroup
	 */
	public TableToReprSettingsGroup getTabToReprSettingsGroup()
	{
		// The dialog's common panel is built from this group.
		return tabToReprSettingsGroup;
	}

// access to particular settings
	/**
	 * @return the dataFormatSettingsModel
	 */
	public SettingsModelString getDataFormatSettingsModel()
	{
		return tabToReprSettingsGroup.getDataFormatSetting()
			.getSettingsModel();
	}

	public CsvSettingsGroup getCsvSettingsGroup()
	{
		return this.csvSettingsGroup;
	}

	/**
	 * @return the jsonSettingsGroup
	 */
	public JsonSettingsGroup getJsonSettingsGroup()
	{
		return jsonSettingsGroup;
	}

	/**
	 * @return the xmlSettingsGroup
	 */
	public XmlSettingsGroup getXmlSettingsGroup()
	{
		return xmlSettingsGroup;
	}
}
