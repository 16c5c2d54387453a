// Stand-in for the admin portal's workflow facade: counts and lists read from the engine on each call.
package com.telsalor.bpm.portal.adminPortal;

import static ag.carnot.workflow.runtime.ActivityInstanceState.*;

import ag.carnot.workflow.query.ActivityInstanceQuery;
import ag.carnot.workflow.query.ActivityInstances;
import ag.carnot.workflow.query.ActivityStateFilter;
import ag.carnot.workflow.runtime.ActivityInstanceState;
import ag.carnot.workflow.runtime.QueryService;

public class WorkflowFacade {
    private final QueryService queryService;

    public WorkflowFacade(QueryService queryService) {
        this.queryService = queryService;
    }

    /** The stand-in caches nothing. */
    public void reset() {
    }

    public ActivityInstances getAllActivitiesEntries(ActivityInstanceQuery query) {
        return queryService.getAllActivityInstances(query);
    }

    public long getTotalActivityInstancesCount() {
        return count(ActivityInstanceState.values());
    }

    public long getActiveActivityInstancesCount() {
        return count(Application);
    }

    /** Alive, not activated. */
    public long getPendingActivityInstancesCount() {
        return count(Created, Suspended, Interrupted, Hibernated);
    }

    public long getCompletedActivityInstancesCount() {
        return count(Completed);
    }

    public long getAbortedActivityInstancesCount() {
        return count(Aborted);
    }

    private long count(ActivityInstanceState... states) {
        ActivityInstanceQuery query = ActivityInstanceQuery.findAll();
        query.getFilter().add(new ActivityStateFilter(states));
        return queryService.getActivityInstancesCount(query);
    }
}
