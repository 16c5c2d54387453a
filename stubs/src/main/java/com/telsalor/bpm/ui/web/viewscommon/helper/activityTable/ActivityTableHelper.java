// Stand-in for the portal's activity table helper: holds the view's activity table and calls the view back to refresh it.
package com.telsalor.bpm.ui.web.viewscommon.helper.activityTable;

import ag.carnot.workflow.runtime.ActivityInstance;

import com.telsalor.bpm.portal.common.table.IUserObjectBuilder;
import com.telsalor.bpm.ui.web.viewscommon.common.table.SearchTable;
import com.telsalor.bpm.ui.web.viewscommon.dialogs.ICallbackHandler;

public class ActivityTableHelper {
    private SearchTable<ActivityInstance, ActivityInstanceWithPrioTableEntry> activityTable;
    private ICallbackHandler callbackHandler;

    public void initActivityTable(IUserObjectBuilder<ActivityInstanceWithPrioTableEntry> userObjectBuilder) {
        activityTable = new SearchTable<ActivityInstance, ActivityInstanceWithPrioTableEntry>(userObjectBuilder);
    }

    public void setCallbackHandler(ICallbackHandler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /** The stand-in engine assigns no performers, so no activity is stranded and both views list the same. */
    public void setStrandedActivityView(boolean strandedActivityView) {
    }

    public SearchTable<ActivityInstance, ActivityInstanceWithPrioTableEntry> getActivityTable() {
        return activityTable;
    }

    /** The view reloads its data and table when called back. */
    public void refreshActivityTable() {
        callbackHandler.handleEvent(ICallbackHandler.EventType.APPLY);
    }
}
