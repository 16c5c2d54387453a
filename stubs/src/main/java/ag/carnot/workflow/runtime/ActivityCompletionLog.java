// Stand-in for the result of completing an activity instance.
package ag.carnot.workflow.runtime;

public class ActivityCompletionLog {
    private final ActivityInstance nextForUser;

    public ActivityCompletionLog(ActivityInstance nextForUser) {
        this.nextForUser = nextForUser;
    }

    /** The next activity instance, activated for the user; null if none was activated. */
    public ActivityInstance getNextForUser() {
        return nextForUser;
    }
}
