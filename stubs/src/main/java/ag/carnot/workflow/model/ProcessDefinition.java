// Stand-in for a process definition of a deployed model: its activities in document order.
package ag.carnot.workflow.model;

import java.util.ArrayList;
import java.util.List;

public class ProcessDefinition {
    private final String id;
    private final long modelOID;
    private final List<Activity> activities = new ArrayList<Activity>();

    public ProcessDefinition(String id, long modelOID) {
        this.id = id;
        this.modelOID = modelOID;
    }

    public String getId() {
        return id;
    }

    public long getModelOID() {
        return modelOID;
    }

    public List<Activity> getAllActivities() {
        return activities;
    }
}
