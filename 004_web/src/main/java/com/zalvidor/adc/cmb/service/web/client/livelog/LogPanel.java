/*
 * One log tab: a level picker docked 3 em tall at the top, over a scrolling table. LiveLog appends
 * one row per message to the table and reads both parts through the package-visible fields.
 */
package com.zalvidor.adc.cmb.service.web.client.livelog;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.ScrollPanel;

public class LogPanel extends DockLayoutPanel {
    ListBox debugLevelList;
    FlexTable table;

    public LogPanel() {
        super(Style.Unit.EM);

        table = new FlexTable();
        table.addStyleName("cw-FlexTable");
        table.setWidth("100%");
        table.setCellSpacing(5);
        table.setCellPadding(3);

        debugLevelList = new DebugLevelListBox();

        ScrollPanel tableContainer = new ScrollPanel();
        tableContainer.setWidget(table);

        addStyleName("LogPanel");
        // The north widget is added before add(), because DockLayoutPanel requires the center
        // widget to be added last.
        addNorth(debugLevelList, 3);
        add(tableContainer);

    }

}
