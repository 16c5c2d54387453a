// Stand-in for the workflow engine's query service over the in-memory instances.
package ag.carnot.workflow.runtime;

import ag.carnot.workflow.query.ActivityInstanceQuery;
import ag.carnot.workflow.query.ActivityInstances;
import ag.carnot.workflow.query.ProcessInstanceQuery;
import ag.carnot.workflow.query.ProcessInstances;
import ag.carnot.workflow.runtime.beans.Engine;

public class QueryService {
    public ProcessInstances getAllProcessInstances(ProcessInstanceQuery query) {
        return Engine.select(Engine.processInstances, query, new ProcessInstances());
    }

    public long getProcessInstancesCount(ProcessInstanceQuery query) {
        return getAllProcessInstances(query).size();
    }

    public ActivityInstances getAllActivityInstances(ActivityInstanceQuery query) {
        return Engine.select(Engine.activityInstances, query, new ActivityInstances());
    }

    public long getActivityInstancesCount(ActivityInstanceQuery query) {
        return getAllActivityInstances(query).size();
    }
}
