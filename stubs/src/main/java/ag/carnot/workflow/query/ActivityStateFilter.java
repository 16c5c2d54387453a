// Stand-in for the workflow engine's filter on activity instance states.
package ag.carnot.workflow.query;

import ag.carnot.workflow.runtime.ActivityInstance;
import ag.carnot.workflow.runtime.ActivityInstanceState;

import java.util.Arrays;

public class ActivityStateFilter implements FilterCriterion {
    private final ActivityInstanceState[] states;

    public ActivityStateFilter(ActivityInstanceState[] states) {
        this.states = states;
    }

    public boolean accept(Object instance) {
        return Arrays.asList(states).contains(((ActivityInstance) instance).getState());
    }
}
