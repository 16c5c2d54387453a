/*
 * Deploys a three-activity XPDL model once and clears the runtime before each test, so every count
 * starts from zero. It then drives the process driver through Run.main, through the
 * IPPProcessDriver bean and through instruction sets built in code. Further tests cover the engine
 * clock read from TimestampPersistor, the fallback for an unparseable start time, and KeyValueList
 * typing. countFor counts TestProcess instances whose data at the given path equals the value, so
 * the value's Java type (Long, not Integer) must match.
 */
package com.telsalor.bpm.tools.processdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ag.carnot.workflow.query.ActivityInstanceQuery;
import ag.carnot.workflow.query.DataFilter;
import ag.carnot.workflow.query.ProcessInstanceQuery;
import ag.carnot.workflow.runtime.ActivityInstance;
import ag.carnot.workflow.runtime.ProcessInstance;
import ag.carnot.workflow.runtime.QueryService;
import ag.carnot.workflow.runtime.ServiceFactory;
import ag.carnot.workflow.runtime.ServiceFactoryLocator;

import com.telsalor.bpm.util.KeyValueList;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class IPPProcessDriverTest {
    private static final String MODEL = "<Package xmlns='http://www.wfmc.org/2002/XPDL1.0' Id='DriverModel'>"
        + "<WorkflowProcesses><WorkflowProcess Id='TestProcess'><Activities><Activity Id='Activity_1'/>"
        + "<Activity Id='Activity_2'/><Activity Id='Activity_3'/></Activities></WorkflowProcess></WorkflowProcesses></Package>";

    private static ServiceFactory sf;
    private QueryService qService;

    @BeforeClass
    public static void deployModel() {
        sf = ServiceFactoryLocator.get("motu", "motu");
        assertTrue(sf.getAdministrationService().deployModel(MODEL, 0).getErrors().isEmpty());
    }

    @Before
    public void cleanupRuntime() {
        // Wiping all instances before each test keeps the absolute counts below independent of
        // test order.
        sf.getAdministrationService().cleanupRuntime(true);
        qService = sf.getQueryService();
    }

    private long countFor(String dataId, String path, Object value) {
        ProcessInstanceQuery query = ProcessInstanceQuery.findForProcess("TestProcess");
        query.where(DataFilter.isEqual(dataId, path, value));
        return qService.getProcessInstancesCount(query);
    }

    @Test
    public void runStartsFileOrdersAtTheirSimulatedTimesAndSkipsMalformedLines() throws Exception {
        File orders = File.createTempFile("orders", ".txt");
        // The second line has six columns instead of seven and is expected to be skipped. The
        // first line starts 2 instances and the third starts 3, giving the 5 counted below.
        Files.write(orders.toPath(), Arrays.asList("TestProcess,2,02.05.2009 08:00:00,1,480,180,DataSet1",
            "TestProcess,4,02.05.2009 08:00:00,1,480,180", "TestProcess,3,03.05.2009 09:30:00,2,960,500,DataSet2"));

        Run.main(new String[] {"process-driver-spring-context.xml", orders.getPath()});

        assertEquals(5, qService.getProcessInstancesCount(ProcessInstanceQuery.findForProcess("TestProcess")));
        // Only two of the five instances carry Customer id 12345, so the data sets named by the
        // two lines must give different ids.
        assertEquals(2, countFor("Customer", "id", 12345L));
        // Following the assertions, the two instances of the first line stay at Activity_2, and
        // the three of the last line stay at Activity_3.
        assertEquals(2, qService.getActivityInstancesCount(ActivityInstanceQuery.findAlive("TestProcess", "Activity_2")));
        assertEquals(3, qService.getActivityInstancesCount(ActivityInstanceQuery.findAlive("TestProcess", "Activity_3")));
        // The start is parsed with the same pattern the instruction set uses, so it equals the
        // simulated start time of the first line.
        long start = new SimpleDateFormat(ProcessDriverInstructionSet.DATE_FORMAT_PATTERN).parse("02.05.2009 08:00:00").getTime();
        for (ActivityInstance ai : qService.getAllActivityInstances(ActivityInstanceQuery.findAll())) {
            ProcessInstance pi = ai.getProcessInstance();
            // The Miller instances must start at the simulated time, not at wall-clock time. Their
            // Activity_1 must be modified exactly 480 ms later, matching the 480 column of the
            // first line.
            if ("Miller".equals(((Map) pi.getData().get("Customer")).get("name"))) {
                assertEquals(start, pi.getStartTime().getTime());
                if (ai.getActivity().getId().equals("Activity_1")) {
                    assertEquals("completed after the completion delay", start + 480, ai.getLastModificationTime().getTime());
                }
            }
        }
    }

    @Test
    public void missingOrdersFileStartsNothing() {
        // A missing orders file must neither start anything nor throw out of Run.main.
        Run.main(new String[] {"process-driver-spring-context.xml", "no-such-orders.txt"});

        assertEquals(0, qService.getProcessInstancesCount(ProcessInstanceQuery.findAll()));
    }

    @Test
    public void runDrivesInstructionSetsOfTheContextAndOfCode() {
        IPPProcessDriver driver = (IPPProcessDriver) new ClassPathXmlApplicationContext("process-driver-spring-context.xml")
            .getBean("IPPProcessDriver");
        // run() drives the instruction sets configured in the context; run(instructions) then
        // drives one set built in code.
        driver.run();
        ProcessDriverInstructionSet instructions = new ProcessDriverInstructionSet();
        instructions.setProcessId("TestProcess");
        instructions.setNumberOfProcesses(2);
        instructions.setStartTimeAsString("05.05.2009 12:00:00");
        // KeyValueList.getTypedMap turns "Customer/id=7" into Customer -> {id -> 7L}, which is why
        // countFor below looks for 7L.
        instructions.setProcessData(new KeyValueList(Arrays.asList("Customer/id=7")));
        driver.run(instructions);

        // The counts of 4 and 6 come only from the context's instruction sets, because the
        // code-built set uses id 7.
        assertEquals(4, countFor("Customer", "id", 12345L));
        assertEquals(6, countFor("Customer", "id", 67890L));
        assertEquals(2, countFor("Customer", "id", 7L));
        assertEquals(2, qService.getActivityInstancesCount(ActivityInstanceQuery.findAlive("TestProcess", "Activity_1")));
    }

    @Test
    public void engineTakesItsTimeFromThePersistedTimestampOrElseTheSystemClock() throws Exception {
        // java.io.tmpdir is redirected to a fresh directory, and the finally block restores it so
        // other tests see the original value.
        String tmpDirectory = System.getProperty("java.io.tmpdir");
        File dir = Files.createTempDirectory("clock").toFile();
        System.setProperty("java.io.tmpdir", dir.getPath());
        try {
            TimestampPersistor.persistTimestamp(1000L);
            // The persisted timestamp is written as timestamp.properties in java.io.tmpdir.
            assertTrue(new File(dir, "timestamp.properties").isFile());
            // With 1000 persisted, the engine's clock reads 1000 ms after the epoch, and the new
            // instance starts there.
            assertEquals(1000L, sf.getWorkflowService().startProcess("TestProcess", null, true).getStartTime().getTime());

            // Persisting 0 makes the engine fall back to the system clock, so the start time is
            // not before now.
            TimestampPersistor.persistTimestamp(0);
            long now = System.currentTimeMillis();
            assertTrue(sf.getWorkflowService().startProcess("TestProcess", null, true).getStartTime().getTime() >= now);
        } finally {
            System.setProperty("java.io.tmpdir", tmpDirectory);
        }
    }

    @Test
    public void unparseableStartTimeFallsBackToNow() {
        ProcessDriverInstructionSet instructions = new ProcessDriverInstructionSet();
        long now = System.currentTimeMillis();
        // This text does not match the instruction set's date pattern, so getStartTime gives the
        // current time instead of failing.
        instructions.setStartTimeAsString("2009-05-02 08:00");
        assertTrue(instructions.getStartTime().getTime() >= now);
    }

    @Test
    public void typedMapNestsPathsAndTypesWholeNumbersAsLong() {
        // "Customer/id" and "Customer/name" share one nested map through computeIfAbsent. "-2"
        // matches -?\d+ and becomes -2L, while "Miller" stays a String.
        Map<String, Object> map = new KeyValueList(Arrays.asList("Customer/id=12345", "Customer/name=Miller", "Priority=-2"))
            .getTypedMap();
        assertEquals(Map.of("id", 12345L, "name", "Miller"), map.get("Customer"));
        assertEquals(-2L, map.get("Priority"));
    }
}
