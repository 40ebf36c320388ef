/*
 * Drop-down of the six log level names in rank order, with each option's text colored by
 * DebugLevel.
 */
package com.zalvidor.adc.cmb.service.web.client.livelog;

import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.OptionElement;
import com.google.gwt.dom.client.SelectElement;
import com.google.gwt.user.client.ui.ListBox;

public class DebugLevelListBox extends ListBox {
    public DebugLevelListBox() {
        // This order makes the selected index equal the rank in DebugLevel: 0 for LowLevelDebug up
        // to 5 for Error. LiveLog sends that index as the level.
        addItem("LowLevelDebug");
        addItem("Debug");
        addItem("Info");
        addItem("Notice");
        addItem("Warning");
        addItem("Error");

        setVisibleItemCount(1);

        addStyleName("LogLevel-List");

        NodeList<OptionElement> itemList = SelectElement.as(getElement()).getOptions();
        for (int i = 0; i < itemList.getLength(); i++)
            itemList.getItem(i).getStyle().setColor(DebugLevel.GetDebugLevelColor(
                    itemList.getItem(i).getText()));
    }
}
