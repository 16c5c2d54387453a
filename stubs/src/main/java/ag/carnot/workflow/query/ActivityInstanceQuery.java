// Stand-in for the workflow engine's activity instance query.
package ag.carnot.workflow.query;

import ag.carnot.workflow.runtime.ActivityInstance;
import ag.carnot.workflow.runtime.ActivityInstanceState;

public class ActivityInstanceQuery extends Query {
    public static ActivityInstanceQuery findAll() {
        return new ActivityInstanceQuery();
    }

    /** Instances of the activity in that process that are neither completed nor aborted. */
    public static ActivityInstanceQuery findAlive(String processId, String activityId) {
        ActivityInstanceQuery query = new ActivityInstanceQuery();
        query.where(instance -> FilterCriterion.processInstanceOf(instance).getProcessID().equals(processId)
            && ((ActivityInstance) instance).getActivity().getId().equals(activityId))
            .add(new ActivityStateFilter(new ActivityInstanceState[] {ActivityInstanceState.Created,
                ActivityInstanceState.Application, ActivityInstanceState.Interrupted,
                ActivityInstanceState.Suspended, ActivityInstanceState.Hibernated}));
        return query;
    }
}
