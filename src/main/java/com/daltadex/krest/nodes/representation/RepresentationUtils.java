package com.daltadex.krest.nodes.representation;

import com.daltadex.krest.content.ContentConverter;
import com.daltadex.krest.content.DataFormat;
import com.daltadex.krest.nodes.OutputTableUtils;
import com.daltadex.krest.settings.content.RepresentationColumnSetting;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataType;
import org.knime.core.data.RowIterator;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.InvalidSettingsException;

/**
 * Static helpers that store a node's representation gzip-compressed and its data format as plain
 * text in the node's internal directory.
 */
public abstract class RepresentationUtils {

	private static final String REQUEST_REPR_FILE_NAME = "request_repr.gzip";
	private static final String RESPONSE_REPR_FILE_NAME = "response_repr.gzip";
	private static final String DATA_FORMAT_FILE_NAME = "dataformat.txt";

	/**
	 * Loads a previously saved representation from the given directory. Always loads
	 * the representation of the server's response.
	 * 
	 * @param internDir
	 *            Directory to load the representation from.
	 * 
	 * @return The representation, stored by a RepresentationNode or a
	 *         RestNodeModel in the given directory
	 * 
	 * @throws IOException
	 *             If the Representation cannot be loaded from the file system.
	 */
	public static String loadRepresentation(File internDir) throws IOException {
		// Delegates with true. See getRepresentationFile for which file name that flag selects.
		return loadRepresentation(internDir, true);
	}

	/**
	 * Loads a previously saved representation from the given directory.
	 * 
	 * @param internDir
	 *            Directory to load the representation from.
	 * @param loadIncomingRepresentation
	 *            Whether to load the INcoming (response) or the OUTgoing
	 *            (request) representation. Pass true to load the INcoming or
	 *            false for the OUTgoing representation. Loading a response
	 *            representation is the usual case.
	 * 
	 * @return The representation, stored by a RepresentationNode or a
	 *         RestNodeModel in the given directory
	 * 
	 * @throws IOException
	 *             If the Representation cannot be loaded from the file system.
	 */
	public static String loadRepresentation(File internDir, boolean loadIncomingRepresentation) throws IOException {
		File internalsFile = getRepresentationFile(internDir, loadIncomingRepresentation);
		FileInputStream fis = new FileInputStream(internalsFile);
		StringBuilder builder = new StringBuilder();
		try {
			GZIPInputStream gzis = new GZIPInputStream(fis);
			// Decodes with the platform default charset, the same one getBytes() uses in
			// saveRepresentation. Changing one side alone garbles non-ASCII text.
			Reader decoder = new InputStreamReader(gzis);
			BufferedReader reader = new BufferedReader(decoder);
			String line;
			// readLine strips line terminators, so every line, including the last, is rebuilt
			// with "\r\n". Example: stored "a\nb" loads as "a\r\nb\r\n".
			while ((line = reader.readLine()) != null) {
				builder.append(line);
				builder.append("\r\n");
			}
			// Closing the gzip stream also closes the file stream under it.
			gzis.close();
		} finally {
			// Releases the file also when the gzip header check or a read throws.
			fis.close();
		}
		// An empty file yields null, not an empty string.
		if (builder.length() < 1) {
			return null;
		}
		return builder.toString();
	}

	/**
	 * Saves a representation into the given directory. The representation is
	 * saved as the responding representation of the server, which is the usual
	 * case.
	 * 
	 * @param representation
	 *            The representation to save.
	 * @param internDir
	 *            Directory to save the representation to.
	 * 
	 * @throws IOException
	 *             If the Representation cannot be saved.
	 */
	public static void saveRepresentation(String representation, File internDir) throws IOException {
		saveRepresentation(representation, true, internDir);
	}

	/**
	 * Saves a representation into the given directory.
	 * 
	 * @param representation
	 *            The representation to save.
	 * @param saveIncomingRepresentation
	 *            Whether to save the INcoming (response) or the OUTgoing
	 *            (request) representation. Pass true to save the incoming or
	 *            false to save the outgoing representation. Saving an incoming
	 *            representation is the usual case.
	 * @param internDir
	 *            Directory to save the representation to.
	 * 
	 * @throws IOException
	 *             If the Representation cannot be saved.
	 */
	public static void saveRepresentation(String representation, boolean saveIncomingRepresentation, File internDir)
			throws IOException {
		// Opening the output stream creates or truncates the file before anything is written.
		File internalsFile = getRepresentationFile(internDir, saveIncomingRepresentation);
		FileOutputStream fos = new FileOutputStream(internalsFile);
		try {
			GZIPOutputStream gzos = new GZIPOutputStream(fos);
			// A null representation throws here, after the file has already been truncated.
			gzos.write(representation.getBytes());
			gzos.close();
		} finally {
			// Releases the file also when writing throws.
			fos.close();
		}
	}

	/**
	 * @param internDir
	 *            The directory in which the representation files are stored.
	 * @param isIncoming
	 *            Whether to return the INcoming representation file or the
	 *            OUTgoing one.
	 * @return The file handle to the saved representation file (does not create
	 *         it, if it does not exist yet!)
	 */
	private static File getRepresentationFile(File internDir, boolean isIncoming) {
		// true maps to response_repr.gzip and false to request_repr.gzip. Loading and saving both
		// go through this method, so a flag value always reaches the same file.
		if (isIncoming) {
			return new File(internDir, RESPONSE_REPR_FILE_NAME);
		} else {
			return new File(internDir, REQUEST_REPR_FILE_NAME);
		}
	}

	/**
	 * Restores the configured data format that is to be used to parse the
	 * representation usually from a former run from the given directory.
	 * 
	 * @param internDir
	 *            The directory to load the representation from.
	 * 
	 * @return The loaded DataFormat
	 * 
	 * @throws IOException
	 *             If the DataFormat cannot be loaded from the disk (e.g. due to
	 *             a file reading error).
	 */
	public static DataFormat loadDataFormat(File internDir) throws IOException {
		File internalsFile = getDataFormatFile(internDir);

		// FileReader uses the platform default charset, matching the FileWriter in saveDataFormat.
		BufferedReader reader = new BufferedReader(new FileReader(internalsFile));
		String displayName;
		try {
			StringBuilder builder = new StringBuilder();
			String line = reader.readLine();
			// Lines are joined without separators. An empty file gives an empty display name.
			while (line != null) {
				builder.append(line);
				line = reader.readLine();
			}
			displayName = builder.toString();
		} finally {
			reader.close();
		}
		return DataFormat.fromDisplayName(displayName);
	}

	/**
	 * Saves the configured data format that is to be used to parse the
	 * representation into the given directory.
	 * 
	 * @param dataFormat
	 *            The format to save
	 * @param internDir
	 *            The directory to save the representation into.
	 * 
	 * @throws IOException
	 *             If the DataFormat cannot be saved.
	 */
	public static void saveDataFormat(DataFormat dataFormat, File internDir) throws IOException {
		File internalsFile = getDataFormatFile(internDir);
		BufferedWriter writer = new BufferedWriter(new FileWriter(internalsFile));
		// Stores the display name without a trailing line break, so loadDataFormat can map it back
		// with fromDisplayName.
		try {
			writer.write(dataFormat.getDisplayName());
		} finally {
			writer.close();
		}
	}

	/**
	 * @param internDir
	 *            The directory in which the data format file is stored.
	 * @return The file handle to the saved data format file (does not create it, if it
	 *         does not exist yet!)
	 */
	private static File getDataFormatFile(File internDir) {
		return new File(internDir, DATA_FORMAT_FILE_NAME);
	}

	/**
	 * Reads out the row that is defined by the given RepresentationColumnSetting and
	 * returns it as String.
	 * 
	 * @param inTable
	 *            The in table, usually the second input of a REST node.
	 * @param reprColumnSetting
	 *            A RepresentationColumnSetting wrapping the name of the column
	 *            that contains the representation.
	 * @param dataFormat
	 *            The DataFormat to use.
	 * 
	 * @return The row's representation, defined by the given dataFormat.
	 * 
	 * @throws InvalidSettingsException
	 *             The table does not contain exactly one row.
	 * 
	 */
	public static String getRepresentation(BufferedDataTable inTable, RepresentationColumnSetting reprColumnSetting,
			DataFormat dataFormat) throws InvalidSettingsException {
				// Exactly one row is required, so the loop below runs once and returns that row's
				// value.
				if (inTable.getRowCount() != 1) {
					throw new InvalidSettingsException(
							"Invalid row number: There must be exactly 1 row in the incoming data table.");
				}
						String columnName = reprColumnSetting.getValue();
						int columnIndex = inTable.getDataTableSpec().findColumnIndex(columnName);
						String representation = null;
						RowIterator rowIter = inTable.iterator();
						while (rowIter.hasNext()) {
							DataRow row = rowIter.next();
							DataCell cell = row.getCell(columnIndex);
							// This uses the two-argument overload, so no StringCell fallback is
							// allowed here.
							ContentConverter converter = dataFormat.getConverter();
							representation = getRepresentationFromCell(converter, cell);
						}
						return representation;
			}

	/**
	 * Extracts a representation from the given cell according to the given
	 * converter.
	 * 
	 * @param converter
	 *            The converter to use.
	 * @param cell
	 *            The cell to read the representation from.
	 * @param allowStringSubstitute
	 *            If set to true, the method will try to read out the cell as
	 *            String if it cannot be read by the converter.
	 * 
	 * @return The representation transported by the given cell.
	 * 
	 * @throws InvalidSettingsException
	 *             The cell contains data of an unexpected type (according to
	 *             the given ContentConverter.
	 * 
	 */
	public static String getRepresentationFromCell(ContentConverter converter, DataCell cell, boolean allowStringSubstitute) throws InvalidSettingsException {
		// Built up front so both failure branches share the same message prefix.
		String errMsg = new StringBuilder(
						"The representation is transferred in an unexpected cell type. Expected: ")
						.append(converter.getRepresentationCellType()).toString();
						try {
							// A cell of the wrong type shows up as a ClassCastException from the
							// converter and is turned into an InvalidSettingsException.
							return converter.getRepresentationFromCell(cell);
							}
						catch (ClassCastException cce) {
							if (!allowStringSubstitute) {
								throw new InvalidSettingsException(errMsg);
							}
							// The fallback only accepts a cell whose type equals the StringCell
							// type exactly. Any other type is rejected.
							if (cell.getType().equals(DataType.getType(StringCell.class))) {
								return ((StringCell) cell).getStringValue();
							} else {
								throw new InvalidSettingsException(new StringBuilder(errMsg).append("or StringCell").toString());
							}
						}


		}

	/**
	 * Extracts a representation from the given cell according to the given
	 * converter.
	 * 
	 * @param converter
	 *            The converter to use.
	 * @param cell
	 *            The cell to read the representation from.
	 * 
	 * @return The representation transported by the given cell.
	 * 
	 * @throws InvalidSettingsException
	 *             The cell contains data of an unexpected type (according to
	 *             the given ContentConverter.
	 * 
	 */
	public static String getRepresentationFromCell(ContentConverter converter, DataCell cell)
			throws InvalidSettingsException {
		// Same as the three-argument form with no StringCell fallback.
		return getRepresentationFromCell(converter, cell, false);
	}
	
	/**
	 * 
	 * @param cellType The data type the column contains. If you set the
	 * type to StringCell, you may pass the representations as String. Otherwise, you have to construct 
	 * cells using an own cell factory.
	 * 
	 * @return A data column spec that may be used by a REST or any 
	 * other node that has to generate an output table that provides the REST call results.
	 */
	public static DataColumnSpec createRepresentationColumnSpec(DataType cellType) {
		// The column is always named "Representation".
		return OutputTableUtils
				.createColumnSpec("Representation", cellType);
	}

}
