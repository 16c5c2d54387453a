// Stand-in for the workflow engine's runtime: one in-memory engine per JVM holding the deployed models, users and instances.
package ag.carnot.workflow.runtime.beans;

import ag.carnot.config.PropertyProvider;
import ag.carnot.config.TimestampProvider;
import ag.carnot.workflow.model.Activity;
import ag.carnot.workflow.model.ImplementationType;
import ag.carnot.workflow.model.ProcessDefinition;
import ag.carnot.workflow.query.Query;
import ag.carnot.workflow.runtime.ActivityInstance;
import ag.carnot.workflow.runtime.DeploymentInfo;
import ag.carnot.workflow.runtime.ProcessInstance;
import ag.carnot.workflow.runtime.User;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Engine {
    public static final Map<Long, List<ProcessDefinition>> models = new LinkedHashMap<Long, List<ProcessDefinition>>();
    public static final List<ProcessInstance> processInstances = new ArrayList<ProcessInstance>();
    public static final List<ActivityInstance> activityInstances = new ArrayList<ActivityInstance>();
    public static final Map<String, User> users = new HashMap<String, User>(
        Map.of("motu", new User("motu", "motu", Set.of("Administrator"))));

    private static final TimestampProvider clock = findClock();
    private static long lastOID;

    /**
     * The clock is the TimestampProvider named under Carnot.Engine.RuntimeTimestampProvider by a
     * registered PropertyProvider; without one the system time is used.
     */
    private static TimestampProvider findClock() {
        for (PropertyProvider provider : ServiceLoader.load(PropertyProvider.class)) {
            Object className = provider.getProperties().get("Carnot.Engine.RuntimeTimestampProvider");
            if (className != null) {
                try {
                    return (TimestampProvider) Class.forName((String) className, true,
                        provider.getClass().getClassLoader()).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    public static Date now() {
        return clock == null ? new Date() : clock.getTimestamp();
    }

    public static String format(Date time) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS").format(time);
    }

    public static synchronized long nextOID() {
        return ++lastOID;
    }

    /** Processes are read from the XPDL with their activities in document order; an activity naming a tool is an application activity. */
    public static DeploymentInfo deploy(String xpdl) {
        long modelOID = nextOID();
        List<String> errors = new ArrayList<String>();
        List<ProcessDefinition> processes = new ArrayList<ProcessDefinition>();
        String id = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xpdl)));
            id = document.getDocumentElement().getAttribute("Id");
            NodeList processNodes = document.getElementsByTagNameNS("*", "WorkflowProcess");
            for (int i = 0; i < processNodes.getLength(); i++) {
                Element processNode = (Element) processNodes.item(i);
                ProcessDefinition process = new ProcessDefinition(processNode.getAttribute("Id"), modelOID);
                // Activities are read in document order, including any nested deeper under the
                // process, and Transition elements are never read. XPDL defines the flow between
                // activities by its transitions, but this stub ignores them.
                NodeList activityNodes = processNode.getElementsByTagNameNS("*", "Activity");
                for (int j = 0; j < activityNodes.getLength(); j++) {
                    Element activityNode = (Element) activityNodes.item(j);
                    process.getAllActivities().add(new Activity(activityNode.getAttribute("Id"),
                        activityNode.getElementsByTagNameNS("*", "Tool").getLength() > 0
                            ? ImplementationType.Application : ImplementationType.Manual));
                }
                processes.add(process);
            }
            if (processes.isEmpty()) {
                errors.add("The model defines no process.");
            }
        } catch (Exception e) {
            errors.add("Cannot read model: " + e.getMessage());
        }
        if (errors.isEmpty()) {
            models.put(modelOID, processes);
        }
        return new DeploymentInfo(id, modelOID, errors);
    }

    /** Looks the process up in the active model, the one deployed last. */
    public static ProcessDefinition getProcessDefinition(String id) {
        List<List<ProcessDefinition>> deployed = new ArrayList<List<ProcessDefinition>>(models.values());
        if (!deployed.isEmpty()) {
            for (ProcessDefinition process : deployed.get(deployed.size() - 1)) {
                if (process.getId().equals(id)) {
                    return process;
                }
            }
        }
        throw new IllegalArgumentException("No process definition " + id + " in the active model.");
    }

    public static ProcessInstance getProcessInstance(long oid) {
        for (ProcessInstance processInstance : processInstances) {
            if (processInstance.getOID() == oid) {
                return processInstance;
            }
        }
        throw new IllegalArgumentException("No process instance with OID " + oid);
    }

    public static ActivityInstance getActivityInstance(long oid) {
        for (ActivityInstance activityInstance : activityInstances) {
            if (activityInstance.getOID() == oid) {
                return activityInstance;
            }
        }
        throw new IllegalArgumentException("No activity instance with OID " + oid);
    }

    public static ActivityInstance createActivityInstance(ProcessInstance processInstance, Activity activity, Date time) {
        ActivityInstance activityInstance = new ActivityInstance(nextOID(), activity, processInstance, time);
        activityInstances.add(activityInstance);
        return activityInstance;
    }

    public static <T, R extends List<T>> R select(List<T> instances, Query query, R result) {
        for (T instance : instances) {
            if (query.getFilter().accept(instance)) {
                result.add(instance);
            }
        }
        return result;
    }
}
