// Stand-in for the workflow engine's activity instance query results.
package ag.carnot.workflow.query;

import ag.carnot.workflow.runtime.ActivityInstance;

public class ActivityInstances extends QueryResult<ActivityInstance> {
}
