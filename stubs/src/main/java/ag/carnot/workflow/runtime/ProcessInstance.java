// Stand-in for a process instance of the in-memory workflow engine.
package ag.carnot.workflow.runtime;

import ag.carnot.workflow.model.ProcessDefinition;

import java.util.Date;
import java.util.Map;

public class ProcessInstance {
    private final long oid;
    private final ProcessDefinition processDefinition;
    private final Map data;
    private final Date startTime;
    private Date terminationTime;

    public ProcessInstance(long oid, ProcessDefinition processDefinition, Map data, Date startTime) {
        this.oid = oid;
        this.processDefinition = processDefinition;
        this.data = data;
        this.startTime = startTime;
    }

    public long getOID() {
        return oid;
    }

    public long getModelOID() {
        return processDefinition.getModelOID();
    }

    public String getProcessID() {
        return processDefinition.getId();
    }

    public ProcessDefinition getProcessDefinition() {
        return processDefinition;
    }

    public Map getData() {
        return data;
    }

    public Date getStartTime() {
        return startTime;
    }

    /** Null while the instance is alive. */
    public Date getTerminationTime() {
        return terminationTime;
    }

    public void terminate(Date time) {
        this.terminationTime = time;
    }
}
