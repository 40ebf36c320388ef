/*
 * Table of known services, one row per service id, showing name, system key, network id, version
 * and a Running or Stopped status derived from how long ago each service was last seen. Callers
 * pass records through UpdateServiceInfo, which merges them by id into the list behind the grid,
 * then call Render, which drops rows unseen for over a minute and redraws. Status is computed
 * whenever a row is drawn.
 */
package com.zalvidor.adc.cmb.service.web.client.home;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.SimpleLayoutPanel;
import com.google.gwt.view.client.ListDataProvider;
import com.zalvidor.adc.cmb.service.web.shared.SharedServiceInfo;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class VersionsInfo extends Composite {
    interface VersionsInfoUiBinder extends UiBinder<SimpleLayoutPanel, VersionsInfo> {}

    /**
     * Both ages are compared against now minus lastSeen, in ms. Above 10000 a row shows Stopped,
     * and above 60000 Render removes it; for example, a service last seen 15000 ms ago shows
     * Stopped but stays listed.
     */
    private static final long SERVICE_TIMEOUT_MS = 10000;
    private static final long SERVICE_GONE_MS = 60000;

    @UiField DataGrid<SharedServiceInfo> dataGrid;

    private class ServiceDataProvider extends ListDataProvider<SharedServiceInfo>
    {
        /**
         * The first row whose serviceId is equal (Objects.equals, so two null ids also match) is
         * passed the new record through CopyFrom and keeps its place. Otherwise the caller's own
         * object is appended.
         */
        public void add(SharedServiceInfo serviceInfo) {
            Optional<SharedServiceInfo> existingInfo = getList().stream().filter(info -> Objects.equals(info.serviceId, serviceInfo.serviceId)).findFirst();
            if (existingInfo.isPresent())
                existingInfo.get().CopyFrom(serviceInfo);
            else
                getList().add(serviceInfo);
        }

        /**
         * Render passes objects it took from this same list.
         */
        public void removeAll(Collection<SharedServiceInfo> serviceInfos) {
            getList().removeAll(serviceInfos);
        }
    }
    ServiceDataProvider dataSource = new ServiceDataProvider();

    private static VersionsInfoUiBinder ourUiBinder = GWT.create(VersionsInfoUiBinder.class);

    /**
     * Writes to the browser console through JSNI; this class uses it for trace lines.
     */
    protected static native void console (String text)
    /*-{
        console.log( text );
    }-*/;

    public VersionsInfo() {
        initWidget(ourUiBinder.createAndBindUi(this));

        dataGrid.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);

        dataGrid.addColumn(new TextColumn<SharedServiceInfo>() {
            @Override
            public String getValue(SharedServiceInfo object) {
                return object.serviceName;
            }
        }, "Component");
        dataGrid.addColumn(new TextColumn<SharedServiceInfo>() {
            @Override
            public String getValue(SharedServiceInfo object) {
                if (object.isSystemManager)
                    return Long.toString(object.systemKey);

                return "";
            }
        }, "System Key");
        dataGrid.addColumn(new TextColumn<SharedServiceInfo>() {
            @Override
            public String getValue(SharedServiceInfo object) {
                // The null check comes first, so a missing systemId yields a blank cell instead of
                // a call on null; non-managers also get a blank cell.
                if (object.isSystemManager && object.systemId != null && object.systemId.length() > 0)
                    return Long.toString(object.networkId);

                return "";
            }
        }, "Network ID");
        dataGrid.addColumn(new TextColumn<SharedServiceInfo>() {
            @Override
            public String getValue(SharedServiceInfo object) {
                return object.serviceVersion;
            }
        }, "Version");
        dataGrid.addColumn(new TextColumn<SharedServiceInfo>() {
            @Override
            public String getValue(SharedServiceInfo object) {
                // Evaluated at draw time. With lastSeen 12000 ms before now, 12000 > 10000 gives
                // Stopped and a console line; exactly 10000 still shows Running.
                Date dateNow = new Date();
                long timeGoneMs = dateNow.getTime() - object.lastSeen;
                if (timeGoneMs > SERVICE_TIMEOUT_MS)
                {
                    VersionsInfo.console("Marking " + object.serviceName + " stopped because it has been " + timeGoneMs + "ms since it's been seen.");
                    return "Stopped";
                }
                else
                    return "Running";
            }
        }, "Status");

        dataSource.addDataDisplay(dataGrid);
    }

    /**
     * The elapsed time is only logged and does not affect the merge.
     */
    public void UpdateServiceInfo(SharedServiceInfo serviceInfo) {
        Date dateNow = new Date();
        long timeGoneMs = dateNow.getTime() - serviceInfo.lastSeen;
        console("Updating info about " + serviceInfo.serviceName + ".  It has been " + timeGoneMs + "ms since it's been seen.");

        dataSource.add(serviceInfo);
    }

    /**
     * Expired rows are collected first and removed after the loop, so the list is not changed
     * while forEach walks it. Refresh then pushes the pruned list to the grid.
     */
    public void Render() {
        Date dateNow = new Date();
        List<SharedServiceInfo> removeInfos = new LinkedList<>();
        dataSource.getList().forEach(info -> {
            long timeGoneMs = dateNow.getTime() - info.lastSeen;
            if (timeGoneMs > SERVICE_GONE_MS)
            {
                console("Removing " + info.serviceName + " because it has been " + timeGoneMs + "ms since it's been seen.");
                removeInfos.add(info);
            }
        });

        dataSource.removeAll(removeInfos);

        dataSource.refresh();
    }
}
