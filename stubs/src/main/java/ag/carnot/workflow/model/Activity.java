// Stand-in for an activity of a deployed process definition.
package ag.carnot.workflow.model;

public class Activity {
    private final String id;
    private final ImplementationType implementationType;

    public Activity(String id, ImplementationType implementationType) {
        this.id = id;
        this.implementationType = implementationType;
    }

    public String getId() {
        return id;
    }

    public ImplementationType getImplementationType() {
        return implementationType;
    }
}
