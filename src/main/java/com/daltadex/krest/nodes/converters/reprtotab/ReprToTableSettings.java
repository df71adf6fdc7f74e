/*
 * Holds all settings of the conversion node: a common group with the format and column choices,
 * plus one group each for Atom, CSV, JSON and XML. It resolves the data format either from the
 * chosen setting or, in auto detection mode, from the header table, and keeps the result in a
 * field. That format is then used to extract the representation string and to pick a converter,
 * which is given the matching format group. A change listener on the format choice enables only
 * the group of the selected format.
 */
package com.daltadex.krest.nodes.converters.reprtotab;

import com.daltadex.krest.content.ContentConverter;
import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.nodes.representation.RepresentationUtils;
import com.daltadex.krest.nodes.submitter.single.SingleResponseHandler;
import com.daltadex.krest.settings.NodeSettingsManager;
import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.content.DataFormatSetting;
import com.daltadex.krest.settings.content.atom.AtomSettingsGroup;
import com.daltadex.krest.settings.content.csv.CsvSettingsGroup;
import com.daltadex.krest.settings.content.json.JsonSettingsGroup;
import com.daltadex.krest.settings.content.xml.XmlSettingsGroup;

import java.io.IOException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.knime.core.data.DataTable;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class ReprToTableSettings extends NodeSettingsManager {
		
	// SemanticSettingsGroups for the node itself and for the different dataformats
	private ReprToTabSettingsGroup reprToTableSettingsGroup;
	private AtomSettingsGroup atomSettingsGroup;
	private CsvSettingsGroup csvSettingsGroup;
	private JsonSettingsGroup jsonSettingsGroup;
	private XmlSettingsGroup xmlSettingsGroup;
	
	// The determined header format
	private DataFormat headerFormat;
	// The determined data format
	private DataFormat dataFormat;
	
	/**
	 * The groups are used right after super(), and initSettingsGroup is the only method here that
	 * creates them.
	 */
	public ReprToTableSettings(int representationTableIndex) {
		super();
		
		this.reprToTableSettingsGroup.setRepresentationTableIndex(representationTableIndex);
		// headerFormat stays null until setDataFormat detects a format. dataFormat starts from the
		// currently chosen format.
		this.headerFormat = null;
		this.dataFormat = this.reprToTableSettingsGroup.getDataFormatSetting().getDataFormat();
	}

	
	protected void initSettingsGroup() {
		this.reprToTableSettingsGroup = new ReprToTabSettingsGroup();
		this.atomSettingsGroup = new AtomSettingsGroup();
		this.csvSettingsGroup = new CsvSettingsGroup(false);
		this.jsonSettingsGroup = new JsonSettingsGroup(true);
		this.xmlSettingsGroup = new XmlSettingsGroup(true);
		
		this.settingsGroups = new SemanticSettingsGroup[] {
			this.reprToTableSettingsGroup,
			this.csvSettingsGroup,
			this.jsonSettingsGroup,
			this.atomSettingsGroup,
			this.xmlSettingsGroup };
		
		// The listener is attached only after the groups exist, because it reads the format model
		// of the common group.
		this.addListener();
	}
	
	
	private void addListener() {
		this.getDataFormatSettingsModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				ReprToTableSettings.this.adjustGroupStates();
			}
		});
	}


	/**
	 * Example: choosing JSON disables all four groups and then enables only the JSON group. In
	 * auto detection mode getDataFormat returns null, so all four groups stay disabled and the
	 * dataFormat field becomes null.
	 */
	private void adjustGroupStates() {
		// Get currently selected format
		this.dataFormat = this.getDataFormat();

		// Disable Group states
		this.atomSettingsGroup.setEnabled(false);
		this.csvSettingsGroup.setEnabled(false);
		this.jsonSettingsGroup.setEnabled(false);
		this.xmlSettingsGroup.setEnabled(false);

		// enable the selected group:
		if (this.dataFormat == DataFormat.ATOM) this.atomSettingsGroup.setEnabled(true);
		else if (this.dataFormat == DataFormat.CSV) this.csvSettingsGroup.setEnabled(true);
		else if (this.dataFormat == DataFormat.JSON) this.jsonSettingsGroup.setEnabled(true);
		else if (this.dataFormat == DataFormat.XML) this.xmlSettingsGroup.setEnabled(true);
	}

	
	public DataFormat getDataFormat() {
		if (this.usesAutoDetection()) {
			return null;
		} else {
			return this.reprToTableSettingsGroup.getDataFormatSetting().getDataFormat();
		}
	}
	
	/**
	 * Resolves the format used by getRepresentation and createDataTable, so it has to run before
	 * them. With auto detection, the header table is required and its detected format replaces the
	 * chosen one; a null table or an undetectable format raises InvalidSettingsException. Without
	 * auto detection, a null chosen format raises IllegalArgumentException instead.
	 */
	public void setDataFormat(BufferedDataTable headerTable) throws InvalidSettingsException {
		// Get data format setting of the group
		DataFormatSetting dataFormatSetting = this.reprToTableSettingsGroup.getDataFormatSetting();
		this.dataFormat = dataFormatSetting.getDataFormat();

		// Handle autodetection
		if (dataFormatSetting.useAutoDetection()) {
	    	// Throw exception if no table is given
	    	if (headerTable == null) { throw new InvalidSettingsException("There is no input table for the header data!"); }

    		// get the response format of the header
    		this.headerFormat = SingleResponseHandler.getDataFormatFromHeaderTable(headerTable);
    		if (this.headerFormat == null) { throw new InvalidSettingsException("Unable to extract dataformat from header data table."); }
    		
    		this.dataFormat = this.headerFormat;
	    }
	    
	    // If data format is unknown: throw exception!
	    else if (this.dataFormat == null) {
	    	throw new IllegalArgumentException("Unable to determine data format.");
	    }
	}
	
	public String getRepresentation(BufferedDataTable dataTable) throws InvalidSettingsException {
		return RepresentationUtils.getRepresentation(dataTable,
				this.reprToTableSettingsGroup.getRepresentationColumnSetting(), this.dataFormat);
	}
	
	
	public BufferedDataTable createDataTable(String representation, ExecutionContext exec) throws IOException, InvalidSettingsException {
    	ContentConverter converter = this.getConverter(this.dataFormat);
    	
    	// A converter that does not support this direction throws NotImplementedException. It is
    	// turned into an InvalidSettingsException naming the format, so the node reports a
    	// settings error.
    	try {
			return converter.convertReprToTable(representation, exec);
		} catch (NotImplementedException e) {
			throw new InvalidSettingsException("Conversion of " + this.dataFormat.toString() + " representations" +
					" is not supported.");
		} 
	}
	
	/**
	 * Attaches the settings group of the given format to the converter that the format supplies. A
	 * format outside the four gets its converter with no group set here.
	 */
	public ContentConverter getConverter(DataFormat dataFormat) {
		ContentConverter converter = dataFormat.getConverter();
		
    	if (dataFormat == DataFormat.ATOM) { converter.setSettingsGroup(this.atomSettingsGroup); }
    	else if (dataFormat == DataFormat.CSV) { converter.setSettingsGroup(this.csvSettingsGroup); }
    	else if (dataFormat == DataFormat.JSON) { converter.setSettingsGroup(this.jsonSettingsGroup); }
    	else if (dataFormat == DataFormat.XML) { converter.setSettingsGroup(this.xmlSettingsGroup); }
		    	
    	return converter;
	}
	
	
	public ReprToTabSettingsGroup getReprToTableSettingsGroup() {
		return this.reprToTableSettingsGroup;
	}
	
	public AtomSettingsGroup getAtomSettingsGroup() {
		return this.atomSettingsGroup;
	}
	
	public CsvSettingsGroup getCsvSettingsGroup() {
		return this.csvSettingsGroup;
	}
	
	public JsonSettingsGroup getJsonSettingsGroup() {
		return this.jsonSettingsGroup;
	}
	
	public XmlSettingsGroup getXmlSettingsGroup()  {
		return this.xmlSettingsGroup;
	}
	
	
	public SettingsModelString getDataFormatSettingsModel() {
		return this.reprToTableSettingsGroup.getDataFormatSetting().getSettingsModel();
	}
	
	
	/**
	 * Reads the flag straight from the format setting, so it reflects the choice at the time of
	 * the call.
	 */
	public boolean usesAutoDetection() {
		return this.reprToTableSettingsGroup.getDataFormatSetting().useAutoDetection();
	}
	
	public int getRepresentationColumnIndex(DataTable table) throws InvalidSettingsException {
		int reprIndex = this.reprToTableSettingsGroup.getRepresentationColumnSetting().getColumnIndex(table);

    	// Throw exception if the representation column can not be found
    	if (reprIndex == -1) {
    		// Example: getColumnIndex returning -1 means the configured column is absent, and the
    		// message then names the configured column value.
    		throw new InvalidSettingsException("Unable to find the column containing the representations " +
    				"(" + this.reprToTableSettingsGroup.getRepresentationColumnSetting().getValue() + ").");
    		}

    	return reprIndex;
	}
}
