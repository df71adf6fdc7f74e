package com.daltadex.krest.settings.url;

import com.daltadex.krest.settings.UserInputSetting;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.net.URI;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.InvalidSettingsException;

/*
 * 
 * The class is design for using only in batch mode for User Interface.
 * It asks the users to specify only the column in the table that contains all 
 * URLs they want to retrieve. 
 * 
 */
public 
class BatchUrlSettingsGroup extends UrlSettingsGroup {

	/**Field LABEL_DIMENSION describes the size of the label*/
	protected Dimension LABEL_DIMENSION = new Dimension(150, 30);

	/**
	 * init the user input setting: urlcolumnSetting
	 */
	protected void 
	initUserInputSettings() {

		urlColumnSetting = new UrlColumnSetting();
	}

	/**
	 * init user input setting array.
	 */
	protected void 
	initSettingsArray() {

		userInputSettings = new UserInputSetting[] {urlColumnSetting};
	}

	/**
	 * Creates a URI for each URL in the selected column of the data table.
	 * 
	 * @param dataTable table containing the URL column
	 * @return the URIs in row order
	 * @throws InvalidSettingsException
	 */
	public URI[] 
	getUrls(BufferedDataTable dataTable) throws InvalidSettingsException {

		// Throws if the table has no rows or any value fails checkUrlSyntax, so each URI below
		// sits at the index of its row.
		String[] urlStrings = getUrlStringsFromTable(dataTable);
		URI[] urls = new URI[urlStrings.length];

		for (int i = 0; i < urlStrings.length; i++) {

			// URI.create rejects a raw double quote, so quotes are percent-encoded first, as for
			// a single URL.
			String urlString = urlStrings[i].replaceAll("\"", "%22");
			urls[i] = createUrlFromString(urlString);
		}

		return urls;
	}

	/**
	 * Creates the dialog components.
	 */
	protected void 
	createDialogComponents() {

		dialogPanel = new JPanel();
		BoxLayout parentLayout = new BoxLayout(dialogPanel, BoxLayout.Y_AXIS);
		dialogPanel.setLayout(parentLayout);

		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelPanel.setPreferredSize(new Dimension(100, 30));

		labelPanel.add(new JLabel("<html><b>URL</b></html>"));
		dialogPanel.add(labelPanel);
		dialogPanel.add(new JLabel(" "));	
		// The column setting's label gets LABEL_DIMENSION (150 x 30).
		dialogPanel.add(urlColumnSetting.getDialogPanel(LABEL_DIMENSION));
	}

	/**
	 *throw InvalidSettingsException if there is no valid column in the URL from data table. 
	 */
	@Override
	public void 
	checkUrlInput() throws InvalidSettingsException {

		String colName = urlColumnSetting.getValue();

		// Called from saveSettingsTo, so an unselected column blocks saving the settings.
		if (colName == null) {

			throw new InvalidSettingsException("There is no valid column in the URL from data table!");
		}
	}
}
