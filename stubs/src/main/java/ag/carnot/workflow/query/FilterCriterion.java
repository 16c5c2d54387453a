// Stand-in for the workflow engine's query filter: decides whether an instance matches.
package ag.carnot.workflow.query;

import ag.carnot.workflow.runtime.ActivityInstance;
import ag.carnot.workflow.runtime.ProcessInstance;

public interface FilterCriterion {
    boolean accept(Object instance);

    /** The process instance itself, or the one an activity instance belongs to. */
    static ProcessInstance processInstanceOf(Object instance) {
        return instance instanceof ActivityInstance
            ? ((ActivityInstance) instance).getProcessInstance()
            : (ProcessInstance) instance;
    }
}
