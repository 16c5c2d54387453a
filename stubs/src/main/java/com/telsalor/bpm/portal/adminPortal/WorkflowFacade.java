// Stand-in for the admin portal's workflow facade: activity instance counts and lists, read from the engine on each call.
package com.telsalor.bpm.portal.adminPortal;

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

    /** The stand-in caches no data, so there is nothing to reload. */
    public void reset() {
    }

    public ActivityInstances getAllActivitiesEntries(ActivityInstanceQuery query) {
        return queryService.getAllActivityInstances(query);
    }

    public long getTotalActivityInstancesCount() {
        return queryService.getActivityInstancesCount(ActivityInstanceQuery.findAll());
    }

    /** Activated instances. */
    public long getActiveActivityInstancesCount() {
        return count(ActivityInstanceState.Application);
    }

    /** Alive instances waiting to be activated. */
    public long getPendingActivityInstancesCount() {
        return count(ActivityInstanceState.Created, ActivityInstanceState.Suspended, ActivityInstanceState.Interrupted,
            ActivityInstanceState.Hibernated);
    }

    public long getCompletedActivityInstancesCount() {
        return count(ActivityInstanceState.Completed);
    }

    public long getAbortedActivityInstancesCount() {
        return count(ActivityInstanceState.Aborted);
    }

    private long count(ActivityInstanceState... states) {
        ActivityInstanceQuery query = ActivityInstanceQuery.findAll();
        query.getFilter().add(new ActivityStateFilter(states));
        return queryService.getActivityInstancesCount(query);
    }
}
