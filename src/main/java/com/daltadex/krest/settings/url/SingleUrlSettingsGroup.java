package com.daltadex.krest.settings.url;

import com.daltadex.krest.settings.UserInputSetting;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.InvalidSettingsException;

/**
 * 
 * For selecting URL column or Manual URL input
 * 
 */
public 
class SingleUrlSettingsGroup extends UrlSettingsGroup {

	/**Field TEXT_FIELD_MODE is the action command of the manual input radio button*/
	private static final String TEXT_FIELD_MODE = "text mode";
	
	/**Field COL_SELECTION_MODE is the action command of the column selection radio button*/
	private static final String COL_SELECTION_MODE = "column mode";

	private UrlTextFieldSetting urlTextFieldSetting;
	private UrlModeSetting modeSetting;
	private JRadioButton textBtn;
	private JRadioButton columnBtn;

	/**
	 * Initialises user input setting.
	 */
	protected void 
	initUserInputSettings() {

		urlTextFieldSetting = new UrlTextFieldSetting();
		urlColumnSetting = new UrlColumnSetting();
		
		modeSetting = new UrlModeSetting();
		// Must run after both settings exist, since it enables one and disables the other. With
		// the default mode true, the text field starts enabled.
		setUsageMode(modeSetting.getValue());
	}

	/**
	 * Initialises array of user input setting.
	 */
	protected void 
	initSettingsArray() {

		userInputSettings = new UserInputSetting[] {urlTextFieldSetting, urlColumnSetting, modeSetting};
	}

	/**
	 * creates the URL
	 * 
	 * @param dataTable
	 * @return created URL
	 * @throws InvalidSettingsException
	 */
	public URI 
	getUrl(BufferedDataTable dataTable) throws InvalidSettingsException {

		String urlString = getUrlString(dataTable);
		// URI.create rejects a raw double quote as an illegal character, so quotes are
		// percent-encoded first.
		urlString = urlString.replaceAll("\"", "%22");
		return createUrlFromString(urlString);
	}

	
	/**
	 * Sets if TextField/UrlColumn is enable by specify the mode. 
	 * 
	 * @param useTextField
	 */
	private void 
	setUsageMode(boolean useTextField) {

		urlTextFieldSetting.getSettingsModel().setEnabled(useTextField);
		urlColumnSetting.getSettingsModel().setEnabled(!useTextField);
		modeSetting.setTextFieldUsage(useTextField);
	}

	/**
	 * Returns the URL from the text field or the data table, depending on the mode.
	 * 
	 * @param dataTable
	 * @return the URL string
	 * @throws InvalidSettingsException
	 */
	private String getUrlString(BufferedDataTable dataTable) throws InvalidSettingsException {

		String urlString;

		// true means manual text field mode, false means column mode.
		if (modeSetting.getValue()) {

			urlString = urlTextFieldSetting.getValue();

			// A null text value throws here. An empty string passes on and fails the protocol
			// check below instead.
			if (urlString == null) {

				throw new InvalidSettingsException("Enter a URL, please!");
			}
		}
		else {

			urlString = getUrlFromDataTable(dataTable);

			if (urlString == null) {

				throw new InvalidSettingsException("Error when trying to extract URL from data table!");
			}
		}


		if (!urlString.toLowerCase().startsWith("http")) {

			throw new InvalidSettingsException("The URL is not absolute. Add the "
					+ "protocol (\"http\" or \"https\"), please.");
		}

		return urlString;
	}

	private String getUrlFromDataTable(BufferedDataTable dataTable) throws InvalidSettingsException {

		// Throws if the table is empty, so the loop always sees at least one value.
		String[] urlStrings = getUrlStringsFromTable(dataTable);
		String urlString = null;

		for (String currentUrl : urlStrings) {

			if (urlString == null) {

				urlString = new String(currentUrl);
			}
			else if (!urlString.equalsIgnoreCase(currentUrl)) {

				throw new InvalidSettingsException("If the URL is provided by a data table the selected "
						+ "column must not contain more than one distinct value!");
			}
		}

		return urlString;
	}

	/**
	 * Creates new dialogComponents
	 */
	protected void 
	createDialogComponents() {

		// The text button starts selected to match the default mode; lines below then resync both
		// buttons with the loaded value.
		textBtn = new JRadioButton("", true);
		textBtn.setActionCommand(TEXT_FIELD_MODE);
		columnBtn = new JRadioButton("");
		columnBtn.setActionCommand(COL_SELECTION_MODE);
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(textBtn);
		buttonGroup.add(columnBtn);

		modeSetting.getDialogPanel(null);

		ActionListener urlListener = new ActionListener() {

			public void 
			actionPerformed(ActionEvent e) {

				String mode = e.getActionCommand();
				boolean useTextField = mode.equals(TEXT_FIELD_MODE);

				// setUsageMode also writes the new mode into modeSetting, so it is only called on
				// an actual change.
				if (modeSetting.getValue() != useTextField) {

					setUsageMode(useTextField);
				}
			}
		};

		textBtn.addActionListener(urlListener);
		columnBtn.addActionListener(urlListener);
		
		
		JPanel contentPanel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(contentPanel, BoxLayout.Y_AXIS);
		contentPanel.setLayout(boxLayout);
			
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelPanel.add(new JLabel("<html><b>URL</b></html>"));
		contentPanel.add(labelPanel);
		contentPanel.add(new JLabel(" "));
		contentPanel.add(createOptionBox(textBtn, urlTextFieldSetting.getDialogPanel(new Dimension(90, 30))));
		contentPanel.add(createOptionBox(columnBtn, urlColumnSetting.getDialogPanel(new Dimension(120, 30))));

		// set values according to loaded/default mode
		boolean useTextField = modeSetting.getValue();
		// Done directly rather than through setUsageMode, which would also rewrite modeSetting
		// with the value it already holds.
		urlTextFieldSetting.getSettingsModel().setEnabled(useTextField);
		urlColumnSetting.getSettingsModel().setEnabled(!useTextField);
		textBtn.setSelected(useTextField);
		columnBtn.setSelected(!useTextField);

		dialogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dialogPanel.add(contentPanel);
	}

	/**
	 * Places a radio button and its setting panel side by side
	 * 
	 * @param radioBtn
	 * @param settingPanel
	 * @return horizontal box with the button and the panel
	 */
	private Box 
	createOptionBox(JRadioButton radioBtn, JPanel settingPanel) {

		Box hBox = Box.createHorizontalBox();
		settingPanel.setAlignmentX(Box.LEFT_ALIGNMENT);
		hBox.add(radioBtn);
		hBox.add(settingPanel);

		return hBox;
	}

	/**
	 * Update radio Button after load settings
	 */
	@Override
	public void 
	adjustGuiAfterLoad () {

		// Only the buttons are resynced here; the enabled state of the two settings is not
		// touched.
		boolean useTextField = modeSetting.getValue();
		textBtn.setSelected(useTextField);
		columnBtn.setSelected(!useTextField);
	}

	/**
	 * Checks the manual URL or the selected column, depending on the mode
	 */
	@Override
	public void 
	checkUrlInput() throws InvalidSettingsException {
			
		if (modeSetting.getValue()) {
			
			String urlString = urlTextFieldSetting.getValue();
			checkUrlSyntax(urlString);
		}
		else {
			
			String colName = urlColumnSetting.getValue();
			
			if (colName == null) {
				
				throw new InvalidSettingsException("There is no valid column in the URL from data table!");
			}
		}
	}

}
