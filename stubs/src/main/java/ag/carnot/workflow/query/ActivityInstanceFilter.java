// Stand-in for the workflow engine's filter on one activity instance OID.
package ag.carnot.workflow.query;

import ag.carnot.workflow.runtime.ActivityInstance;

public class ActivityInstanceFilter implements FilterCriterion {
    private final long oid;

    public ActivityInstanceFilter(long oid) {
        this.oid = oid;
    }

    public boolean accept(Object instance) {
        return ((ActivityInstance) instance).getOID() == oid;
    }
}
