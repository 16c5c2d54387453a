// Stand-in for the workflow engine's process instance query results.
package ag.carnot.workflow.query;

import ag.carnot.workflow.runtime.ProcessInstance;

public class ProcessInstances extends QueryResult<ProcessInstance> {
}
