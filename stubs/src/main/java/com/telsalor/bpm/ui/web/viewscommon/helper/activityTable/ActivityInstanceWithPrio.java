// Stand-in for the portal's activity instance with its process instance.
package com.telsalor.bpm.ui.web.viewscommon.helper.activityTable;

import ag.carnot.workflow.runtime.ActivityInstance;
import ag.carnot.workflow.runtime.ProcessInstance;

public class ActivityInstanceWithPrio {
    private final ActivityInstance activityInstance;
    private final ProcessInstance processInstance;

    public ActivityInstanceWithPrio(ActivityInstance activityInstance, ProcessInstance processInstance) {
        this.activityInstance = activityInstance;
        this.processInstance = processInstance;
    }

    public ActivityInstance getActivityInstance() {
        return activityInstance;
    }

    public ProcessInstance getProcessInstance() {
        return processInstance;
    }
}
