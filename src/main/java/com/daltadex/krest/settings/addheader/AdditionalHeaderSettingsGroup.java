/*
 * Offers a fixed set of HTTP request headers as optional settings and copies the active ones onto
 * a Jersey request. initUserInputSettings creates one AdditionalHeaderSetting per entry of
 * HEADER_FIELDS, in that order. createDialogComponents then lays out a red remark and one row per
 * setting. For Accept, Accept-Charset and Accept-Encoding it also adds a combo box whose Add
 * button appends the chosen value to the setting. configureRequestBuilder walks the same settings
 * and sets a header for each active one.
 */
package com.daltadex.krest.settings.addheader;

import com.daltadex.krest.content.ContentType;
import com.daltadex.krest.settings.SemanticSettingsGroup;
import com.daltadex.krest.settings.UserInputSetting;
import com.sun.jersey.api.client.ClientRequest;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AdditionalHeaderSettingsGroup extends SemanticSettingsGroup {
    
    /**
     * Available header fields, used in alphabetic order.
     */
    
    private static final String ACCEPT_KEYWORD = "Accept";
    private static final String ACCEPT_CHARSET_KEYWORD = "Accept-Charset";
    private static final String ACCEPT_ENCODING_KEYWORD = "Accept-Encoding";
    
    /**
     * The array order fixes the order of the settings, the dialog rows and the headers sent; index
     * i of userInputSettings holds the setting for entry i. Names must stay distinct after
     * upper-casing, since each yields its settings key.
     */
    private static final String[] HEADER_FIELDS = {
        ACCEPT_KEYWORD,
        ACCEPT_CHARSET_KEYWORD,
        ACCEPT_ENCODING_KEYWORD,
        "Accept-Language",
        "From",
        "If-Match",
        "If-Modified-Since",
        "If-None-Match",
        "If-Unmodified-Since",
        "Max-Forwards",
        "Proxy-Authorization",
        "User-Agent"
    };
    
    /**
     * Passed to every setting's dialog panel so the labels share one width and the text fields
     * line up.
     */
    private final Dimension LABEL_DIMENSION = new Dimension(150, 23);
    private final Dimension COMBOBOX_DIMENSION = new Dimension(200, 23);
    
    /// Common character encodings
    private static final String[] ACCEPT_CHARSET_VALUES = {
        "iso-8859-1",
        "iso-8859-5",
        "koi8-r",
        "macintosh",
        "unicode-1-1",
        "utf-8",
        "utf-16",
        "utf-32",
        "windows-1252"
    };
    
    /**
     * Offered for Accept-Encoding; as with the charset list, the order here is the combo box
     * order.
     */
    private static final String[] ACCEPT_ENCODING_VALUES = {
        "identity",
        "compress",
        "deflate",
        "gzip"
    };
    
    /** Header fields with a drop down menu to select values for the user text field */
    private static HashMap<String, String[]> DROP_DOWN_FIELDS = new HashMap<String, String[]>();
    
    /// Init drop down menu components
    static
    {
        // Built once when the class loads. Keys must match header names exactly, as rows look them
        // up by getHeaderFieldName; the Accept choices come from the display names ContentType
        // reports.
        String[] acceptValues = ContentType.getAllDisplayNames();
        DROP_DOWN_FIELDS.put(ACCEPT_KEYWORD, acceptValues);
        DROP_DOWN_FIELDS.put(ACCEPT_CHARSET_KEYWORD, ACCEPT_CHARSET_VALUES);
        DROP_DOWN_FIELDS.put(ACCEPT_ENCODING_KEYWORD, ACCEPT_ENCODING_VALUES);
    }
    
    
    @Override
    protected void initUserInputSettings() {
        // Array length equals HEADER_FIELDS.length, so every index gets a setting and none stays
        // null.
        userInputSettings = new AdditionalHeaderSetting[HEADER_FIELDS.length];
        for (int i = 0; i < HEADER_FIELDS.length; i++) {
            String headerField = HEADER_FIELDS[i];
            
            AdditionalHeaderSetting headerSetting = new AdditionalHeaderSetting(headerField);
            userInputSettings[i] = headerSetting;
        }
    }

    @Override
    protected void initSettingsArray() {
        
    }
    
    
    @Override
    protected void createDialogComponents() {
        dialogPanel = new JPanel();
        BoxLayout boxLayout = new BoxLayout(dialogPanel,BoxLayout.Y_AXIS);
        dialogPanel.setLayout(boxLayout);
        
        JPanel remarkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel remark = new JLabel("Please press \"Apply\" before you start your adjustments.");
        remark.setForeground(Color.RED);
        remarkPanel.add(remark);
        dialogPanel.add(remarkPanel);
        
        for (UserInputSetting setting : userInputSettings) {
            // The cast holds because initUserInputSettings stores only AdditionalHeaderSetting
            // instances.
            AdditionalHeaderSetting headerSetting = (AdditionalHeaderSetting) setting;
            
            // add text field + optionally drop down menu
            JPanel settingsPanel = getSettingsPanel(headerSetting);
            dialogPanel.add(settingsPanel);
        }
    }
    
    
    private JPanel getSettingsPanel(final AdditionalHeaderSetting headerSetting) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        JPanel textFieldPanel = headerSetting.getDialogPanel(LABEL_DIMENSION);
        panel.add(textFieldPanel);
        
        // Only the three keys in DROP_DOWN_FIELDS get a combo box; other headers have just the
        // text field.
        if (DROP_DOWN_FIELDS.containsKey(headerSetting.getHeaderFieldName())) {
            panel.add(createDropDownPanel(headerSetting));
        }
        
        return panel;
    }
    
    
    /**
     * Fills a raw JComboBox, hence the suppressed unchecked warning, with the header's values in
     * array order; get cannot return null here because getSettingsPanel calls this only after
     * containsKey.
     */
    @SuppressWarnings("unchecked")
    private JPanel createDropDownPanel(final AdditionalHeaderSetting setting) {
        JPanel cbPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final JComboBox cb = new JComboBox();
        cb.setPreferredSize(COMBOBOX_DIMENSION);
        for (String cbItem : DROP_DOWN_FIELDS.get(setting.getHeaderFieldName())) {
            cb.addItem(cbItem);
        }
        cbPanel.add(cb);
        
        JButton btn = new JButton("Add");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String currentValue = setting.getValue();
                String cbValue = (String) cb.getSelectedItem();
                String newValue = null;
                // Null or empty starts the list without a separator; otherwise the choice is
                // appended after ",", e.g. "gzip" then "deflate" gives "gzip,deflate".
                if (currentValue == null || currentValue.length() < 1) {
                    newValue = cbValue;
                }
                else {
                    newValue = currentValue + "," + cbValue;
                }
                // Choosing the same item twice appends it twice, e.g. "gzip,gzip"; nothing removes
                // entries here.
                setting.setValue(newValue);
            }
        });
        cbPanel.add(btn);
        
        return cbPanel;
    }
    
    
    /**
     * Adds the active headers to the REST request
     */
    @Override
    public ClientRequest.Builder configureRequestBuilder(
            ClientRequest.Builder builder) {
        for (UserInputSetting setting : userInputSettings) {
            AdditionalHeaderSetting headerSetting = (AdditionalHeaderSetting) setting;
            // Inactive headers are left out; an active one is sent with its stored value as is,
            // including any ","-joined entries.
            if (headerSetting.isActive()) {
                String value = headerSetting.getValue();
                builder.header(headerSetting.getHeaderFieldName(), value);
            }
        }
        // Returns the same builder it received, now carrying the active headers.
        return builder;
    }

}
