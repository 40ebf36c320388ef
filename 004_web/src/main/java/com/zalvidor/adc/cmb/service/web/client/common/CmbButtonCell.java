/*
 * Renders a table button that is enabled or disabled for each row. The row key is checked against
 * a given class, and when it matches, a subclass decides through GetDisabled.
 */
package com.zalvidor.adc.cmb.service.web.client.common;

import com.google.gwt.cell.client.ButtonCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

public abstract class CmbButtonCell<T> extends ButtonCell {
    Class<? extends T> objectClass;

    public CmbButtonCell(Class<? extends T> theClass) {
        super();
        objectClass = theClass;
    }

    /**
     * Get a Boolean representing whether the button should be disabled.
     */
    public abstract boolean GetDisabled(T object);

    @Override
    public void render(Cell.Context context, SafeHtml data, SafeHtmlBuilder sb) {
        boolean enabled = false;
        T object = null;
        // Only a key whose runtime class equals objectClass exactly is used; a subclass instance
        // or any other key leaves object null, and the button is drawn disabled.
        if (context.getKey().getClass().equals(objectClass)) {
            object = (T)context.getKey();
        }
        if (object != null && !GetDisabled(object)) {
            sb.appendHtmlConstant("<button type=\"button\" tabindex=\"-1\">");
        }
        else {
            sb.appendHtmlConstant("<button type=\"button\" disabled=\"disabled\" tabindex=\"-1\">");
        }
        // A null data value still produces an empty button.
        if (data != null) {
            sb.append(data);
        }
        sb.appendHtmlConstant("</button>");
    }
}
