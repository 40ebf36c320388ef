/*
 * Keeps a grid of system connection states that grows by upsert and shrinks by age. Updates are
 * merged into the backing list by id, so a repeated id overwrites the existing row in place
 * through CopyFrom instead of adding a duplicate. Render then removes every row whose service was
 * last seen more than a minute ago and refreshes the grid.
 */
package com.zalvidor.adc.cmb.service.web.client.connections;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.SimpleLayoutPanel;
import com.google.gwt.view.client.ListDataProvider;
import com.zalvidor.adc.cmb.service.web.shared.SharedSystemConnectionState;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class ConnectionsInfo extends Composite {
    interface ConnectionsInfoUiBinder extends UiBinder<SimpleLayoutPanel, ConnectionsInfo> { }

    /**
     * Time in milliseconds after which a service is considered to be gone if it
     * doesn't register with the web service.
     */
    private static final long SERVICE_GONE_MS = 1000 * 60;

    @UiField
    DataGrid<SharedSystemConnectionState> dataGrid;

    /**
     * An extension of ListDataProvider that enables additions to be added
     * on a per key basis.
     */
    private class SystemConnectionStateDataProvider extends ListDataProvider<SharedSystemConnectionState> {
        public void add(SharedSystemConnectionState connectionState) {
            // Scans the list in order for the first row with the same id; Objects.equals also lets
            // two null ids match.
            Optional<SharedSystemConnectionState> existingInfo = this.getList().stream().filter(state -> Objects.equals(state.id, connectionState.id)).findFirst();
            if( existingInfo.isPresent()) {
                // The existing object is updated in place, so the list keeps its order and size.
                existingInfo.get().CopyFrom(connectionState);
            }
            else {
                this.getList().add(connectionState);
            }
        }

        public void removeAll(Collection<SharedSystemConnectionState> connectionState) {
            // Rows are removed by equals; Render passes rows taken from this same list.
            this.getList().removeAll(connectionState);
        }
    };

    SystemConnectionStateDataProvider dataSource = new SystemConnectionStateDataProvider();

    private static ConnectionsInfoUiBinder ourUiBinder = GWT.create(ConnectionsInfoUiBinder.class);

    public ConnectionsInfo() {
        initWidget(ourUiBinder.createAndBindUi(this));

        // Don't configure datagrid for keyboard operation.
        dataGrid.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);

        dataGrid.addColumn(new TextColumn<SharedSystemConnectionState>() {
            @Override
            public String getValue(SharedSystemConnectionState object) {
                return object.name;
            }
        }, "Connection");

        dataGrid.addColumn(new TextColumn<SharedSystemConnectionState>() {
            @Override
            public String getValue(SharedSystemConnectionState object) {
                // serviceInfo is read without a null check, so every row must carry one.
                return Long.toString(object.serviceInfo.systemKey);
            }
        }, "System Key");

        dataGrid.addColumn(new TextColumn<SharedSystemConnectionState>() {
            @Override
            public String getValue(SharedSystemConnectionState object) {
                // The network id is shown only for a system manager with a non-empty system id;
                // every other row gets an empty cell.
                if( object.serviceInfo.isSystemManager && object.serviceInfo.systemId != null && object.serviceInfo.systemId.length() > 0) {
                    return Long.toString(object.serviceInfo.networkId);
                }
                return "";
            }
        }, "Network ID");

        dataGrid.addColumn(new TextColumn<SharedSystemConnectionState>() {
            @Override
            public String getValue(SharedSystemConnectionState object) {
                return object.state.toString();
            }
        }, "Status");

        // Attaching the grid lets later list changes and refresh calls reach it.
        dataSource.addDataDisplay(dataGrid);
    }

    /**
     * Notification that a system connection state has been updated.
     * @param connectionState The updated values.
     */
    public void UpdateConnectionState(SharedSystemConnectionState connectionState) {
        // Merges one state into the grid's list by id; stale rows are pruned only in Render.
        dataSource.add(connectionState);
    }

    /**
     * Updates the displayed data.
     */
    public void Render() {
        Date dateNow = new Date();

        // Rows are collected first and removed after the loop, because removing them inside
        // forEach would change the list while it is being walked.
        List<SharedSystemConnectionState> removeStates = new LinkedList<SharedSystemConnectionState>();

        // Make list of services that are past pulling age and remove them.
        dataSource.getList().forEach(state -> {
            // lastSeen is compared in milliseconds with the current time. For example, a row last
            // seen 61,000 ms ago exceeds SERVICE_GONE_MS (60,000) and is removed, while one seen
            // exactly 60,000 ms ago stays.
            if(dateNow.getTime() - state.serviceInfo.lastSeen > SERVICE_GONE_MS) {
                removeStates.add(state);
            }
        });
        dataSource.removeAll(removeStates);

        dataSource.refresh();
    }
}
