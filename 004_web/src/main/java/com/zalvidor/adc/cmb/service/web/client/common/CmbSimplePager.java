package com.zalvidor.adc.cmb.service.web.client.common;

import com.google.gwt.uibinder.client.UiConstructor;
import com.google.gwt.user.cellview.client.SimplePager;

/**
 * Subclass SimplePager so we can specify the uiConstructor necessary to configure
 * it from a UiBinder file.
 *
 */
public class CmbSimplePager extends SimplePager {
    /**
     * Lets a ui.xml file pass location and the two button flags as attributes when it creates the
     * pager.
     */
    @UiConstructor
    public CmbSimplePager(SimplePager.TextLocation location, boolean showFastForwardButton, boolean showLastPageButton) {
        super(location, showFastForwardButton, showLastPageButton);
    }
}
