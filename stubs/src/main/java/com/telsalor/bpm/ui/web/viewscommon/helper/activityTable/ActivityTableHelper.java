// Stand-in for the portal's activity table helper and its table.
package com.telsalor.bpm.ui.web.viewscommon.helper.activityTable;

import ag.carnot.workflow.runtime.ActivityInstance;

import com.telsalor.bpm.portal.common.table.IUserObjectBuilder;
import com.telsalor.bpm.ui.web.viewscommon.common.table.IppSearchHandler;
import com.telsalor.bpm.ui.web.viewscommon.dialogs.ICallbackHandler;

import java.util.ArrayList;
import java.util.List;

public class ActivityTableHelper {
    private ActivityTable<ActivityInstance, ActivityInstanceWithPrioTableEntry> activityTable;
    private ICallbackHandler callbackHandler;

    public void initActivityTable(IUserObjectBuilder<ActivityInstanceWithPrioTableEntry> userObjectBuilder) {
        activityTable = new ActivityTable<>(userObjectBuilder);
    }

    public void setCallbackHandler(ICallbackHandler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /** The stand-in engine has no performers, so no activity is stranded. */
    public void setStrandedActivityView(boolean strandedActivityView) {
    }

    public ActivityTable<ActivityInstance, ActivityInstanceWithPrioTableEntry> getActivityTable() {
        return activityTable;
    }

    public void refreshActivityTable() {
        callbackHandler.handleEvent(ICallbackHandler.EventType.APPLY);
    }

    public static class ActivityTable<T, U> {
        private final IUserObjectBuilder<U> userObjectBuilder;
        private IppSearchHandler<T> searchHandler;
        private List<U> currentList;

        ActivityTable(IUserObjectBuilder<U> userObjectBuilder) {
            this.userObjectBuilder = userObjectBuilder;
        }

        public void initialize() {
            currentList = new ArrayList<>();
        }

        public void setISearchHandler(IppSearchHandler<T> searchHandler) {
            this.searchHandler = searchHandler;
        }

        /** The stand-in has no paging to reset. */
        public void refresh(boolean resetPaging) {
            List<U> rows = new ArrayList<>();
            for (T resultRow : searchHandler.performSearch(searchHandler.createQuery())) {
                rows.add(userObjectBuilder.createUserObject(resultRow));
            }
            currentList = rows;
        }

        public List<U> getCurrentList() {
            return currentList;
        }
    }
}
