// Stand-in for the workflow engine's process instance query.
package ag.carnot.workflow.query;

public class ProcessInstanceQuery extends Query {
    public static ProcessInstanceQuery findAll() {
        return new ProcessInstanceQuery();
    }

    public static ProcessInstanceQuery findForProcess(String processId) {
        ProcessInstanceQuery query = new ProcessInstanceQuery();
        query.where(instance -> FilterCriterion.processInstanceOf(instance).getProcessID().equals(processId));
        return query;
    }
}
