/*
 * Table widget for migration services, showing a Generate button, the connection status, progress,
 * and download links for the subscriber and group migration files. UpdateServiceInfo inserts or
 * updates rows keyed by serviceId for services of systemType 1, and Render drops rows not seen for
 * over a minute and redraws. Several columns read only the first entry of connectionStates, which
 * must not be empty. The Generate button hands the row to the consumer passed to the constructor,
 * and only when no migration is running and that first connection is Connected.
 */
package com.zalvidor.adc.cmb.service.web.client.sacmigration;

import com.google.gwt.cell.client.SafeHtmlCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.SimpleLayoutPanel;
import com.google.gwt.view.client.ListDataProvider;
import com.zalvidor.adc.cmb.service.web.client.common.CmbButtonCell;
import com.zalvidor.adc.cmb.service.web.shared.SharedDownloadUtils;
import com.zalvidor.adc.cmb.service.web.shared.SharedServiceInfo;
import com.zalvidor.adc.cmb.service.web.shared.SharedSystemConnectionState;
import com.zalvidor.adc.cmb.service.web.shared.enums.MigrationState;
import com.zalvidor.adc.cmb.service.web.shared.enums.SystemConnectionStatus;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

public class SacMigrationInfo extends Composite {

    interface SacMigrationInfoUiBinder extends UiBinder<SimpleLayoutPanel, SacMigrationInfo> {
    }

    /**
     * Upserts by serviceId using a null-tolerant comparison; unlike the log file list, it keeps
     * arrival order and never sorts.
     */
    private class MigrationInfoDataProvider extends ListDataProvider<SharedServiceInfo> {
        public void add(SharedServiceInfo serviceInfo) {
            final Optional<SharedServiceInfo> existingInfo = getList().stream().filter(info -> Objects.equals(info.serviceId, serviceInfo.serviceId)).findFirst();
            if (existingInfo.isPresent()) {
                // Update in place
                existingInfo.get().CopyFrom(serviceInfo);
            } else {
                getList().add(serviceInfo);
            }
        }
        public void removeAll(final Collection<SharedServiceInfo> migrationInfos) {
            getList().removeAll(migrationInfos);
        }
    }

    /**
     * Render removes rows whose lastSeen is more than this many milliseconds before the browser's
     * current time.
     */
    private final static long SERVICE_GONE_MS = 60000;

    @UiField
    DataGrid<SharedServiceInfo> dataGrid;
    MigrationInfoDataProvider dataSource = new MigrationInfoDataProvider();

    private static SacMigrationInfoUiBinder ourUiBinder = GWT.create(SacMigrationInfoUiBinder.class);

    public SacMigrationInfo(Consumer<SharedServiceInfo> onGenerateClick) {
        // Must run first, because createAndBindUi fills the dataGrid field used below.
        initWidget(ourUiBinder.createAndBindUi(this));

        dataGrid.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);

        // Add columns
        Column<SharedServiceInfo, String> columnGenerate = new Column<SharedServiceInfo, String>(new CmbButtonCell<SharedServiceInfo>(SharedServiceInfo.class) {
            @Override
            public boolean GetDisabled(SharedServiceInfo object) {
                final Iterator<SharedSystemConnectionState> iter = object.connectionStates.iterator();
                // Disabled while a migration is running (any state other than Unknown or Done) or
                // when the first connection state is not Connected. The || short-circuits, so the
                // iterator is read only when no migration is running.
                return  (object.migrationState != MigrationState.Unknown && object.migrationState != MigrationState.Done) ||
                        (iter.next().state != SystemConnectionStatus.Connected);
            }

        }) {
            @Override
            public String getValue(SharedServiceInfo object) {
                return "Generate";
            }
        };
        // The same check is repeated here, so a click starts a migration only when the row's
        // current data would enable the button.
        columnGenerate.setFieldUpdater((index, object, value) -> {
            final Iterator<SharedSystemConnectionState> iter = object.connectionStates.iterator();
            if ((object.migrationState == MigrationState.Unknown || object.migrationState == MigrationState.Done) &&
                (iter.next().state == SystemConnectionStatus.Connected))
                    onGenerateClick.accept(object);
        });
        dataGrid.addColumn(columnGenerate);
        dataGrid.setColumnWidth(columnGenerate, 100.0, Style.Unit.PX);

        Column<SharedServiceInfo, String> columnStatus = new TextColumn<SharedServiceInfo>() {
            @Override
            public String getValue(SharedServiceInfo object) {
                // Shows the name of the first connection state; an empty connectionStates makes
                // next() throw NoSuchElementException.
                final Iterator<SharedSystemConnectionState> iter = object.connectionStates.iterator();
                return iter.next().state.toString();
            }
        };
        dataGrid.addColumn(columnStatus, "Status");
        dataGrid.setColumnWidth(columnStatus, 175.0, Style.Unit.PX);

        Column<SharedServiceInfo, String> columnProgress = new TextColumn<SharedServiceInfo>() {
            @Override
            public String getValue(SharedServiceInfo object) {
                String ret = null;
                // For Done, a Cancelled result shows its name, any of the three error results
                // shows Error, and other results leave the cell empty. Unknown leaves the cell
                // empty. Every other state shows the percentage, so a migrationProgress of 42
                // gives 42%.
                switch (object.migrationState) {
                    case Done:
                        switch (object.migrationResult) {
                            case Cancelled:
                                ret = object.migrationResult.toString();
                                break;

                            case Error_Timeout:
                            case Error_Nak:
                            case Error_Exception:
                                ret = "Error";
                                break;
                        }
                        break;

                    case Unknown:
                        break;

                    default:
                        ret = object.migrationProgress + "%";
                        break;
                }
                return ret;
            }
        };
        dataGrid.addColumn(columnProgress, "Progress");
        dataGrid.setColumnWidth(columnProgress, 75.0, Style.Unit.PX);

        Column<SharedServiceInfo, SafeHtml> columnSuMigrationFile = new Column<SharedServiceInfo, SafeHtml>(new SafeHtmlCell()) {
            @Override
            public SafeHtml getValue(SharedServiceInfo object) {
                SafeHtmlBuilder sb = new SafeHtmlBuilder();
                String migrationSuFilename = null;
                // A file link is picked only when no migration is running (Done or Unknown);
                // during a run migrationSuFilename stays null.
                switch (object.migrationState) {
                    case Done:
                    case Unknown:
                        migrationSuFilename = object.migrationSuFilename;
                        break;
                    default:
                        break;
                }
                Anchor anchor = new Anchor(migrationSuFilename);
                // The URL is built from systemKey as decimal text (17 becomes "17"), the fixed
                // segment sac, and the file name.
                anchor.setHref(SharedDownloadUtils.GetUrl(Long.toString(object.systemKey), "sac", migrationSuFilename));
                sb.appendHtmlConstant(anchor.toString());
                // The modified time is appended only when a file name was picked, so rows with a
                // running migration show no timestamp.
                if (migrationSuFilename != null )
                    sb.appendHtmlConstant(" - " + object.migrationSuFileModified);
                return sb.toSafeHtml();
            }
        };
        dataGrid.addColumn(columnSuMigrationFile, "Subscribers");

        Column<SharedServiceInfo, SafeHtml> columnGroupMigrationFile = new Column<SharedServiceInfo, SafeHtml>(new SafeHtmlCell()) {
            @Override
            public SafeHtml getValue(SharedServiceInfo object) {
                SafeHtmlBuilder sb = new SafeHtmlBuilder();
                String migrationGroupFilename = null;
                // Same rules as the Subscribers column, applied to the group file fields.
                switch (object.migrationState) {
                    case Done:
                    case Unknown:
                        migrationGroupFilename = object.migrationGroupFilename;
                        break;
                    default:
                        break;
                }
                Anchor anchor = new Anchor(migrationGroupFilename);
                anchor.setHref(SharedDownloadUtils.GetUrl(Long.toString(object.systemKey), "sac", migrationGroupFilename));
                sb.appendHtmlConstant(anchor.toString());
                if (migrationGroupFilename != null )
                    sb.appendHtmlConstant(" - " + object.migrationGroupFileModified);
                return sb.toSafeHtml();
            }
        };
        dataGrid.addColumn(columnGroupMigrationFile, "Groups");

        dataSource.addDataDisplay(dataGrid);
    }

    public void UpdateServiceInfo(SharedServiceInfo serviceInfo) {
        // Only systemType 1 is listed; a row with any other value is dropped, and it does not
        // update or remove a row already present.
        if (serviceInfo.systemType == 1)
            dataSource.add(serviceInfo);
    }

    public void Render() {
        final Date dateNow = new Date();
        // Stale rows are collected first and removed after the loop, because removing from the
        // list inside forEach would break the iteration.
        List<SharedServiceInfo> removeInfos = new LinkedList<>();
        dataSource.getList().forEach((info)->{
            // Example: with SERVICE_GONE_MS at 60000, a row last seen 61000 ms ago is removed,
            // while one seen 59000 ms ago stays.
            if (dateNow.getTime() - info.lastSeen > SERVICE_GONE_MS) {
                removeInfos.add(info);
            }
        });
        dataSource.removeAll(removeInfos);

        // refresh redraws the grid so that field changes made in place through CopyFrom, which do
        // not alter the list itself, become visible.
        dataSource.refresh();
    }

}
