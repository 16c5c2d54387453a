// Stand-in for the result of completing an activity instance.
package ag.carnot.workflow.runtime;

public class ActivityCompletionLog {
    private final ActivityInstance completedActivity;
    private final ActivityInstance nextForUser;

    public ActivityCompletionLog(ActivityInstance completedActivity, ActivityInstance nextForUser) {
        this.completedActivity = completedActivity;
        this.nextForUser = nextForUser;
    }

    public ActivityInstance getCompletedActivity() {
        return completedActivity;
    }

    /** The next activity instance, activated for the user; null if none was activated. */
    public ActivityInstance getNextForUser() {
        return nextForUser;
    }
}
