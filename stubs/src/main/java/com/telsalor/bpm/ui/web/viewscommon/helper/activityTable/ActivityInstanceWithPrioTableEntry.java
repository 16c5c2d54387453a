// Stand-in for the portal's activity table entry.
package com.telsalor.bpm.ui.web.viewscommon.helper.activityTable;

import ag.carnot.workflow.runtime.ActivityInstance;
import ag.carnot.workflow.runtime.ProcessInstance;

public class ActivityInstanceWithPrioTableEntry {
    private ActivityInstanceWithPrio activityInstanceWithPrio;
    private boolean loaded;
    private Throwable cause;
    private boolean checkSelection;

    public ActivityInstanceWithPrioTableEntry() {
    }

    public ActivityInstanceWithPrioTableEntry(ActivityInstanceWithPrio activityInstanceWithPrio, boolean loaded) {
        this.activityInstanceWithPrio = activityInstanceWithPrio;
        this.loaded = loaded;
    }

    public ActivityInstance getActivityInstance() {
        return activityInstanceWithPrio.getActivityInstance();
    }

    public ProcessInstance getProcessInstance() {
        return activityInstanceWithPrio.getProcessInstance();
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    public boolean isCheckSelection() {
        return checkSelection;
    }

    public void setCheckSelection(boolean checkSelection) {
        this.checkSelection = checkSelection;
    }
}
