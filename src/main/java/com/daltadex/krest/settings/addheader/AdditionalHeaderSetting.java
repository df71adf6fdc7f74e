/*
 * Holds one optional request-header value: the settings key is the upper-cased header name plus
 * "_KEY" (e.g. "User-Agent" gives "USER-AGENT_KEY"), it starts inactive, and its label is the name
 * with a colon.
 */
package com.daltadex.krest.settings.addheader;

import com.daltadex.krest.settings.UserInputSettingOptionalString;

public class AdditionalHeaderSetting extends UserInputSettingOptionalString {
    
    private static final boolean ACTIVE_BY_DEFAULT = false;
    
    public String headerFieldName;
    
    public AdditionalHeaderSetting(String headerField) {
        super(headerField.toUpperCase() + "_KEY", ACTIVE_BY_DEFAULT);
        headerFieldName = headerField;
        dialogLabel = headerFieldName + ":";
    }
    
    public String getHeaderFieldName() {
        return headerFieldName;
    }

}
