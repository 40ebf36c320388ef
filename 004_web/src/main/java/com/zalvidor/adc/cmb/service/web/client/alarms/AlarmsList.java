/*
 * GWT widget that shows active alarms in a two-column DataGrid of alarm type name and date. Events
 * passed to UpdateEvents go one at a time into AlarmsDataProvider, which remembers the newest
 * event for each alarm type and keeps the displayed list limited to types whose newest event is
 * on. Because the grid is bound to the provider, changes to its list show up in the grid.
 */
package com.zalvidor.adc.cmb.service.web.client.alarms;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.SimpleLayoutPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.ListDataProvider;
import com.zalvidor.adc.cmb.service.web.shared.SharedEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmsList extends Composite {


    interface AlarmsListUiBinder extends UiBinder<SimpleLayoutPanel, AlarmsList> {
    }

    private class AlarmsDataProvider extends ListDataProvider<SharedEvent> {
        /**
         * Keyed by event.type and holding the latest event seen for each type, on or off, so an
         * older event arriving later can be recognised and dropped.
         */
        Map<Integer,SharedEvent> alarmsMap = new HashMap<>();

        // Keeps only the newest event per alarm type; it is listed only while the alarm is on.
        public void add(SharedEvent event) {
            SharedEvent oldEvent = alarmsMap.get(event.type);
            boolean isNew = false;
            if (oldEvent != null) {
                // Example: type 5 on at epoch 100 is listed; type 5 off at 200 removes it and is
                // stored; a late type 5 on at 150 is ignored because 200 is not less than 150, and
                // equal timestamps are ignored too.
                if (oldEvent.dateEpoch < event.dateEpoch) {
                    isNew = true;
                    // Removal relies on SharedEvent equality; when the stored event was off it was
                    // never listed and nothing is removed.
                    getList().remove(oldEvent);
                    if (event.isOn) {
                        getList().add(event);
                    }
                }
            } else {
                isNew = true;
                if (event.isOn) {
                    getList().add(event);
                }
            }

            if (isNew) {
                alarmsMap.put(event.type,event);
            }
        }

        /**
         * Removes events only from the displayed list; alarmsMap keeps them, so those types still
         * reject older events.
         */
        public void removeAll(Collection<SharedEvent> events) {
            getList().removeAll(events);
        }

    }

    @UiField DataGrid<SharedEvent> dataGrid;
    AlarmsDataProvider dataSource = new AlarmsDataProvider();

    private static AlarmsListUiBinder ourUiBinder = GWT.create(AlarmsListUiBinder.class);

    public AlarmsList() {
        initWidget(ourUiBinder.createAndBindUi(this));

        // Rows cannot be selected or focused with the keyboard.
        dataGrid.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);


        dataGrid.addColumn(new TextColumn<SharedEvent>() {
            @Override public String getValue(SharedEvent object) {
                return object.typeName;
            }
        }, "Alarm");
        dataGrid.addColumn(new TextColumn<SharedEvent>() {
            @Override public String getValue(SharedEvent object) {
                return object.date;
            }
        }, "Date");

        // Binding the provider makes the grid redraw whenever the provider's list changes.
        dataSource.addDataDisplay(dataGrid);
    }

    /**
     * Events are applied in list order, each passing through the newest-per-type check.
     */
    public void UpdateEvents(List<SharedEvent> events) {
        for (SharedEvent e : events) {
            dataSource.add(e);
        }

    }



}
