/*
 * Widget that lists log files in a sortable, paged grid with download links, and lets the user
 * pick and apply a server log level. OnConnect fills the level list box, UpdateLogFileInfo inserts
 * or updates rows by file name, and Render re-applies the grid's current sort after a batch of
 * updates. currentLogLevel mirrors the level reported by the server, and the Apply button is
 * enabled only while the list box selection differs from it. Apply hands the selected index to the
 * consumer set through setOnLogLevelChanged, so that consumer must be set before Apply can be
 * clicked.
 */
package com.zalvidor.adc.cmb.service.web.client.logs;

import com.google.gwt.cell.client.SafeHtmlCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.cellview.client.SimplePager;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.view.client.ListDataProvider;
import com.zalvidor.adc.cmb.service.web.shared.LogConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.LogFileInfo;
import com.zalvidor.adc.cmb.service.web.shared.SharedDownloadUtils;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public class LogFileList extends Composite {

    interface LogFileListUiBinder extends UiBinder<VerticalPanel, LogFileList> {
    }

    /**
     * Keeps one row per file name, using an exact, case-sensitive match; a repeated name
     * overwrites the existing row through CopyFrom, so the grid keeps the same object.
     */
    private class LogFileDataProvider extends ListDataProvider<LogFileInfo> {
        public void add(LogFileInfo fileInfo) {
            final List<LogFileInfo> list = getList();
            final Optional<LogFileInfo> existingInfo = list.stream().filter(info -> info.filename.equals(fileInfo.filename)).findFirst();
            if (existingInfo.isPresent()) {
                // Update in place
                existingInfo.get().CopyFrom(fileInfo);
            } else
                list.add(fileInfo);
            // The list is re-sorted by name, ignoring case, after every add; Render later
            // re-applies whatever sort the grid has selected, so this order is only a starting
            // point.
            list.sort((lhs, rhs)->lhs.filename.compareToIgnoreCase(rhs.filename));
        }
        public void removeAll(final Collection<LogFileInfo> infos) {
            getList().removeAll(infos);
        }
    }

    @UiField
    DataGrid<LogFileInfo> dataGrid;

    @UiField
    SimplePager pager;

    @UiField
    ListBox lbLogLevel;

    @UiField
    Button btnApply;

    @UiField
    Button btnDownloadAll;

    /**
     * Holds the level last reported by the server. It is compared with the list box index, which
     * works because each item's index equals its level value (see OnConnect).
     */
    int currentLogLevel;

    public void OnConnect(LogConnectResults connectResults) {
        SetCurrentLogLevel(connectResults.currentLogLevel);
        for (int i = 0; i < connectResults.logLevelNames.size(); ++i) {
            // Items are added in order, so position i must carry value i; setSelectedIndex and the
            // Apply callback both treat the index as the level value.
            assert i == connectResults.logLevelValues.get(i).intValue() : "Mismatch between indexes and values!";
            // The regex puts a space before each capital that follows another character, so
            // SomeLevel is shown as Some Level; the numeric value is stored as the item value.
            lbLogLevel.addItem(connectResults.logLevelNames.get(i).replaceAll("(.)([A-Z])", "$1 $2"), Integer.toString(connectResults.logLevelValues.get(i)));
        }
        lbLogLevel.setSelectedIndex(connectResults.currentLogLevel);
        UpdateApplyButton();
    }

    @UiHandler("lbLogLevel")
    void OnLogLevelChanged(ChangeEvent changeEvent) {
        GWT.log("Log level changed to:  " + lbLogLevel.getSelectedItemText());
        UpdateApplyButton();
    }

    @UiHandler("btnApply")
    void onClickApply(ClickEvent event) {
        GWT.log("Clicked apply!");
        // Sends the index, not the item value; the two match by the OnConnect invariant. The
        // button stays enabled until a later SetCurrentLogLevel reports the new level.
        onLogLevelChanged.accept(lbLogLevel.getSelectedIndex());
    }

    @UiHandler("btnDownloadAll")
    void onClickDownloadAll(ClickEvent event) {
        GWT.log("Clicked Download all!");
        // Navigates the whole window to the download URL for all logs, leaving this page.
        Window.Location.assign(SharedDownloadUtils.GetUrl("log", "all"));
    }

    public void SetCurrentLogLevel(int currentLogLevel) {
        this.currentLogLevel = currentLogLevel;
        UpdateApplyButton();
    }

    private void UpdateApplyButton() {
        // Example: with a server level of 2, selecting index 3 enables Apply, and selecting index
        // 2 again disables it.
        btnApply.setEnabled(lbLogLevel.getSelectedIndex() != currentLogLevel);
    }

    public void setOnLogLevelChanged(Consumer<Integer> onLogLevelChanged) {
        this.onLogLevelChanged = onLogLevelChanged;
    }

    /**
     * Null until setOnLogLevelChanged is called; onClickApply calls it without a check.
     */
    private Consumer<Integer> onLogLevelChanged;

    LogFileDataProvider dataSource = new LogFileDataProvider();

    private static LogFileListUiBinder ourUiBinder = GWT.create(LogFileListUiBinder.class);

    public LogFileList() {
        // Must run first, because createAndBindUi fills the @UiField widgets used below.
        initWidget(ourUiBinder.createAndBindUi(this));
        dataGrid.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);

        // Add columns
        Column<LogFileInfo, SafeHtml> columnFileName = new Column<LogFileInfo, SafeHtml>(new SafeHtmlCell()) {
            @Override
            public SafeHtml getValue(LogFileInfo object) {
                SafeHtmlBuilder sb = new SafeHtmlBuilder();
                Anchor anchor = new Anchor(object.filename);
                anchor.setHref(SharedDownloadUtils.GetUrl("log", object.filename));
                // The anchor widget's HTML, which links to the per-file download URL, is appended
                // as markup.
                sb.appendHtmlConstant(anchor.toString());
                return sb.toSafeHtml();
            }
        };
        columnFileName.setSortable(true);
        dataGrid.addColumn(columnFileName, "File Name");

        dataGrid.addColumn(new TextColumn<LogFileInfo>() {
            @Override
            public String getValue(LogFileInfo object) {
                return object.size;
            }
        }, "Size");

        Column<LogFileInfo, String> columnLastModified = new TextColumn<LogFileInfo>() {
            @Override
            public String getValue(LogFileInfo object) {
                return object.modifiedDate;
            }
        };
        columnLastModified.setSortable(true);
        dataGrid.addColumn(columnLastModified, "Last Modified");

        // Sorting
        ColumnSortEvent.ListHandler<LogFileInfo> sortHandler = new ColumnSortEvent.ListHandler<LogFileInfo>(dataSource.getList());
        sortHandler.setComparator(columnFileName, (o1, o2) -> o1.filename.compareToIgnoreCase(o2.filename));
        // Sorts by the numeric epoch rather than the displayed date text, so the order is
        // chronological whatever format the text uses.
        sortHandler.setComparator(columnLastModified, (o1, o2) -> new Long(o1.modifiedDateEpoch).compareTo(new Long(o2.modifiedDateEpoch)));
        dataGrid.addColumnSortHandler(sortHandler);

        // Calling push on a column that is already at the front flips its direction, so these two
        // pushes leave Last Modified as the sort column in descending order, newest first.
        dataGrid.getColumnSortList().push(columnLastModified);
        dataGrid.getColumnSortList().push(columnLastModified);

        // Registering the grid makes the provider push its list to it; the pager then pages over
        // that same grid.
        dataSource.addDataDisplay(dataGrid);

        pager.setDisplay(dataGrid);
    }

    public void UpdateLogFileInfo(LogFileInfo info) {
        dataSource.add(info);
    }

    public void Render() {
        // Firing the event with the grid's current sort list makes the sort handler re-sort the
        // list, which keeps the user's chosen column and direction after rows are added or
        // updated.
        ColumnSortEvent.fire(dataGrid, dataGrid.getColumnSortList());
    }
}
