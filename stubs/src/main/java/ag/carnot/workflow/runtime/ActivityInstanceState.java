// Stand-in for the workflow engine's activity instance states.
package ag.carnot.workflow.runtime;

public enum ActivityInstanceState {
    Created, Application, Completed, Interrupted, Aborted, Suspended, Hibernated
}
