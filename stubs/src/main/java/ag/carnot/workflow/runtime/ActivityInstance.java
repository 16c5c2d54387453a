// Stand-in for an activity instance of the in-memory workflow engine.
package ag.carnot.workflow.runtime;

import ag.carnot.workflow.model.Activity;

import java.util.Date;

public class ActivityInstance {
    private final long oid;
    private final Activity activity;
    private final ProcessInstance processInstance;
    private ActivityInstanceState state = ActivityInstanceState.Suspended;
    private Date lastModificationTime;

    public ActivityInstance(long oid, Activity activity, ProcessInstance processInstance, Date startTime) {
        this.oid = oid;
        this.activity = activity;
        this.processInstance = processInstance;
        this.lastModificationTime = startTime;
    }

    public long getOID() {
        return oid;
    }

    public Activity getActivity() {
        return activity;
    }

    public ProcessInstance getProcessInstance() {
        return processInstance;
    }

    public long getProcessInstanceOID() {
        return processInstance.getOID();
    }

    public ActivityInstanceState getState() {
        return state;
    }

    public Date getLastModificationTime() {
        return lastModificationTime;
    }

    public void setState(ActivityInstanceState state, Date time) {
        this.state = state;
        this.lastModificationTime = time;
    }
}
