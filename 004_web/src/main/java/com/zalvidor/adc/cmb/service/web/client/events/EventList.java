/*
 * Shows a server-paged, server-sorted grid of events with download and clear buttons. An async
 * data provider holds only the current page. A range change, a sort change or a changed event
 * count each issue a getEvents query with page size, start, sort column and direction. The reply
 * replaces the page at its start offset. The sort key is the clicked column's data store name, and
 * the grid starts sorted by date, descending. Render re-fires the current sort to force a fresh
 * query.
 */
package com.zalvidor.adc.cmb.service.web.client.events;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.zalvidor.adc.cmb.service.web.client.common.BaseWebServiceAsync;
import com.zalvidor.adc.cmb.service.web.client.common.CmbSimplePager;
import com.zalvidor.adc.cmb.service.web.shared.SharedDownloadUtils;
import com.zalvidor.adc.cmb.service.web.shared.SharedEvent;

import java.util.ArrayList;
import java.util.List;

public class EventList extends Composite {

    @UiField DataGrid<SharedEvent> dataGrid;
    @UiField CmbSimplePager pager;
    @UiField Button btnDownloadAll;
    @UiField Button btnClearAll;

    BaseWebServiceAsync webService;

    private class SharedEventDataProvider extends AsyncDataProvider<SharedEvent> {
        /**
         * Holds only the rows of the last page received, not the whole event set.
         */
        protected List<SharedEvent> eventData = new ArrayList<SharedEvent>();
        /**
         * The last count pushed to the grid; it is used to skip work when the count has not
         * changed.
         */
        protected int rowCount = 0;
        protected String sortByColumn = "timestamp";
        protected boolean sortAscending = false;

        public List<SharedEvent> getList() {
            return eventData;
        }

        /**
         * Rows are copied into eventData, so later changes to the passed list do not reach the
         * grid. start places them at the right offset, for example 25 for the second page of 25
         * rows.
         */
        public void setEventData(List<SharedEvent> events, int start) {
            eventData.clear();
            eventData.addAll(events);
            this.updateRowData(start, eventData);
        }

        @Override
        public void updateRowCount(int size, boolean exact) {
            // The pager is hidden when there are no events.
            pager.setVisible(size != 0);
            // A count of zero always passes, so an emptied event store still re-queries and clears
            // the grid. For example, the counts 40, 40, 41 trigger a query on the first and third
            // call only.
            if (rowCount != size || size == 0) {
                rowCount = size;
                super.updateRowCount(size, exact);
                // Query for new events
                queryEvents(pager.getPageSize(), pager.getPageStart(), sortByColumn, sortAscending);
            }
        }

        protected void onRangeChanged(HasData<SharedEvent> display) {
            // Page length and start come from the display's new visible range.
            queryEvents(display.getVisibleRange().getLength(), display.getVisibleRange().getStart(), sortByColumn, sortAscending);
        }

        public void setSortByColumn(String sortByColumn, boolean sortAscending) {
            this.sortAscending = sortAscending;
            this.sortByColumn = sortByColumn;
            // A sort change re-queries the current page at once with the new order.
            queryEvents(pager.getPageSize(), pager.getPageStart(), sortByColumn, sortAscending);
        }

        protected void queryEvents(int pageSize, int start, String sortByColumn, boolean ascending) {
            webService.getEvents(pageSize, start, sortByColumn, ascending, new AsyncCallback<List<SharedEvent>>() {
                @Override
                public void onFailure(Throwable caught) {
                    // A failed query is only logged, and the grid keeps its previous rows.
                    GWT.log("queryEvents.onFailure()");
                }

                @Override
                public void onSuccess(List<SharedEvent> events) {
                    // start is the offset this query asked for, captured by the callback, so the
                    // reply lands at that offset even if the range has changed since.
                    setEventData(events, start);
                }
            });
        }
    };

    SharedEventDataProvider dataSource = new SharedEventDataProvider();

    protected void clearEvents() {
        // The button stays disabled while the request is pending and is re-enabled on either
        // outcome, so a second clear cannot start meanwhile.
        btnClearAll.setEnabled(false);
        webService.clearEvents(new AsyncCallback<Integer>() {
            @Override
            public void onFailure(Throwable caught) {
                btnClearAll.setEnabled(true);
                GWT.log("clearEvents.onFailure()");
            }

            @Override
            public void onSuccess(Integer result) {
                // The grid is not touched here; it updates when a later count change or query
                // arrives.
                btnClearAll.setEnabled(true);
            }
        });
    }

    protected class SortHandler implements ColumnSortEvent.Handler {
        SharedEventDataProvider dataSource;

        public SortHandler(SharedEventDataProvider dataSource) {
            this.dataSource = dataSource;
        }

        @Override
        public void onColumnSort(ColumnSortEvent event) {
            // The column's data store name, such as Events.timestamp, becomes the sort column sent
            // to the server.
            dataSource.setSortByColumn(event.getColumn().getDataStoreName(), event.isSortAscending());
        }
    };

    public EventList(BaseWebServiceAsync webService) {
        this.webService = webService;
        initWidget(ourUiBinder.createAndBindUi(this));

        // Don't configure datagrid for keyboard operation.
        dataGrid.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);

        TextColumn<SharedEvent> columnDate = new TextColumn<SharedEvent>() {
            @Override
            public String getValue(SharedEvent object) {
                return object.date;
            }
        };
        columnDate.setSortable(true);
        columnDate.setDataStoreName("Events.timestamp");
        dataGrid.addColumn(columnDate, "Date");
        dataGrid.setColumnWidth(columnDate, 250, Style.Unit.PX);

        TextColumn<SharedEvent> columnName = new TextColumn<SharedEvent>() {
            @Override
            public String getValue(SharedEvent object) {
                return object.typeName;
            }
        };
        columnName.setSortable(true);
        columnName.setDataStoreName("EventTypes.type");
        dataGrid.addColumn(columnName, "Name");
        dataGrid.setColumnWidth(columnName, 150, Style.Unit.PX);

        TextColumn<SharedEvent> columnMessage = new TextColumn<SharedEvent>() {
            @Override
            public String getValue(SharedEvent object) {
                return object.message;
            }
        };
        columnMessage.setSortable(true);
        columnMessage.setDataStoreName("Events.message");

        dataGrid.addColumn(columnMessage, "Message");
        
        // Setup sorting.
        dataGrid.addColumnSortHandler(new SortHandler(dataSource));

        // Set sort by column to date so that it is reflected in the header.
        dataGrid.getColumnSortList().push(columnDate);

        // Push again to get descending order. 
        dataGrid.getColumnSortList().push(columnDate);

        // The provider and the pager both attach to the grid, so a page change from the pager
        // raises onRangeChanged.
        dataSource.addDataDisplay(dataGrid);
        pager.setDisplay(dataGrid);
    }

    /**
     * Called with the updated number of events.
     * @param eventsCount
     */
    public void UpdateEventCount(int eventsCount) {
        // The count is reported as exact, so the pager shows a true total.
        dataSource.updateRowCount(eventsCount, true);
    }

    @UiHandler("btnDownloadAll")
    void onClickDownloadAll(ClickEvent event) {
        // Sends the browser to the URL built for downloading all events.
        Window.Location.assign(SharedDownloadUtils.GetUrl("events", "all"));
    }

    @UiHandler("btnClearAll")
    void onClickClearAll(ClickEvent event) {
        // Clearing starts only after the user confirms the browser dialog.
        if (Window.confirm("Do you want to clear all events?")) {
            clearEvents();
        }
    }

    public void Render() {
        // Trigger sort which causes a query for the current event data.
        ColumnSortEvent.fire(dataGrid, dataGrid.getColumnSortList());
    }

    private static EventListUiBinder ourUiBinder = GWT.create(EventListUiBinder.class);
    interface EventListUiBinder extends UiBinder<VerticalPanel, EventList> { }
}
