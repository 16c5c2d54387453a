// Stand-in for the portal's data table: its rows are built by the user object builder from the search handler's result.
package com.telsalor.bpm.ui.web.viewscommon.common.table;

import com.telsalor.bpm.portal.common.table.IUserObjectBuilder;

import java.util.ArrayList;
import java.util.List;

public class SearchTable<T, U> {
    private final IUserObjectBuilder<U> userObjectBuilder;
    private IppSearchHandler<T> searchHandler;
    private List<U> currentList;

    public SearchTable(IUserObjectBuilder<U> userObjectBuilder) {
        this.userObjectBuilder = userObjectBuilder;
    }

    public void initialize() {
        currentList = new ArrayList<U>();
    }

    public void setISearchHandler(IppSearchHandler<T> searchHandler) {
        this.searchHandler = searchHandler;
    }

    /** Runs the search again and rebuilds the rows; the stand-in has no paging to reset. */
    public void refresh(boolean resetPaging) {
        List<U> rows = new ArrayList<U>();
        for (T resultRow : searchHandler.performSearch(searchHandler.createQuery())) {
            rows.add(userObjectBuilder.createUserObject(resultRow));
        }
        currentList = rows;
    }

    public List<U> getCurrentList() {
        return currentList;
    }
}
