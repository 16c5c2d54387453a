/*
 * Drives a workflow engine through simulated runs by starting batches of process instances and
 * completing a set number of their activities while moving a shared clock forward. Instruction
 * sets come from a comma-separated file, which only run() reads through init(), or from callers
 * through addInstructionSet, setInstructionSets or run(ProcessDriverInstructionSet). The clock is
 * written through TimestampPersistor before each start, activation and completion, and the
 * timestamp providers read that same file. The file path and the process data map must both be set
 * before run() reads the file.
 */
package com.telsalor.bpm.tools.processdriver;

import ag.carnot.base.StringUtils;
import ag.carnot.base.log.LogManager;
import ag.carnot.base.log.Logger;
import ag.carnot.workflow.runtime.ActivityCompletionLog;
import ag.carnot.workflow.runtime.ActivityInstance;
import ag.carnot.workflow.runtime.AdministrationService;
import ag.carnot.workflow.runtime.ProcessInstance;
import ag.carnot.workflow.runtime.ServiceFactoryLocator;
import ag.carnot.workflow.runtime.User;
import ag.carnot.workflow.runtime.UserService;
import ag.carnot.workflow.runtime.WorkflowService;

import com.telsalor.bpm.util.KeyValueList;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * This is the main process driver. The driver needs a properties file path and
 * a Map<String, KeyValueList> as input. It then starts and completes
 * process/activity instances according to the data in the properties file.
 * 
 * To run the driver, provide a <code>ProcessDriverInstructionSet</code> for
 * each run OR use the comma-separated properties file.
 * 
 */
public class IPPProcessDriver {
    private static final Logger logger = LogManager.getLogger(IPPProcessDriver.class);

    private String propertiesFilePath;

    // define required roles, in case of failure adjust properties accordingly
    private String[] requiredRoles = new String[] {};

    /**
     * Each file line must split into exactly this many fields, matching the indices 0 to 6 read in
     * createInstructionsFromFile.
     */
    private static final int NUMBER_OF_PARAMETERS = 7;

    /**
     * Named process data sets, looked up by the seventh field of a file line.
     */
    private Map<String, KeyValueList> processData;

    /**
     * Never null, because the setter rejects null, so the loop in run() can always iterate it.
     */
    private List<ProcessDriverInstructionSet> instructionSets = new ArrayList<ProcessDriverInstructionSet>();

    //
    // Public API
    //
    /**
     * Run the IPP Process Driver using the properties file to create the
     * instruction sets.
     */
    public void run() {
        // Reads the file rows when a path is set and adds grants before any process is started.
        init();

        WorkflowService wService = getWorkflowService("motu", "motu");

        int startedProcesses = 0;

        for (ProcessDriverInstructionSet params : instructionSets) {
            startedProcesses += startAndCompleteProcessInstance(params, wService);
        }

        logger.info("Result: Created " + startedProcesses + " process instances for a total of "
            + instructionSets.size() + " instruction sets.");
    }

    /**
     * Run the IPP Process Driver using the provided instruction set.
     * 
     * @param params
     */
    public void run(ProcessDriverInstructionSet params) {
        // Unlike run(), this skips init(), so no file is read and the user keeps its current
        // grants.
        WorkflowService wService = getWorkflowService("motu", "motu");

        int startedProcesses = startAndCompleteProcessInstance(params, wService);

        logger.info("Result: Created " + startedProcesses
            + " process instances for a single instruction set.");

    }

    //
    // Private API
    //
    private void init() {
        // If a file path was given, add all parameters read from it
        if (!StringUtils.isEmpty(propertiesFilePath)) {
            // Replaces any sets added earlier instead of appending to them.
            instructionSets = createInstructionsFromFile();
        }

        UserService uService = getUserService("motu", "motu");

        // add required roles to the specified user
        // TODO let this be handled NOT here
        User user = uService.getUser();
        // The Administrator grant is added on every init() call, on top of requiredRoles.
        user.addGrant("Administrator");

        for (String grant : requiredRoles) {
            user.addGrant(grant);
        }

        uService.modifyUser(user);
    }

    /**
     * Numeric fields go through Integer.parseInt and Long.parseLong, so a non-numeric value throws
     * NumberFormatException out of run(). An unparsable start time falls back to the current time
     * instead. For example, the row 'P1,3,<start>,2,500,200,dataA' gives three instances of P1
     * with two completed activities each, completion delay 500, activation delay 200 and the data
     * named dataA.
     */
    private List<ProcessDriverInstructionSet> createInstructionsFromFile() {
        List<String[]> paramData = loadDataFromFile();

        List<ProcessDriverInstructionSet> instructions = new ArrayList<ProcessDriverInstructionSet>(
            paramData.size());
        for (String[] row : paramData) {
            ProcessDriverInstructionSet instructionSet = new ProcessDriverInstructionSet();

            instructionSet.setProcessId(row[0]);
            instructionSet.setNumberOfProcesses(Integer.parseInt(row[1]));
            instructionSet.setStartTimeAsString(row[2]);
            instructionSet.setCompletedActivities(Integer.parseInt(row[3]));
            instructionSet.setActivityCompletionDelay(Long.parseLong(row[4]));
            instructionSet.setActivityActivationDelay(Long.parseLong(row[5]));
            // An unknown key gives the set null process data, yet every start in
            // startAndCompleteProcessInstance reads that set's typed map.
            instructionSet.setProcessData(processData.get(row[6]));

            instructions.add(instructionSet);
        }

        return instructions;
    }

    /**
     * Returns the number of instances started. An exception from startProcess propagates and skips
     * the remaining instances and sets, and a count of zero or less starts nothing.
     */
    private int startAndCompleteProcessInstance(ProcessDriverInstructionSet params,
        WorkflowService wService) {
        int counter = 0;
        for (int i = 0; i < params.getNumberOfProcesses(); i++) {
            // update runtime clock
            TimestampPersistor.persistTimestamp(params.getStartTime().getTime());

            // start process instance
            // TODO - decide for sync vs. async start
            ProcessInstance pInstance = wService.startProcess(params.getProcessId(),
                params.getProcessData().getTypedMap(), true);

            // if required, complete the requested number of activities
            if (params.getCompletedActivities() > 0) {
                completeActivityInstances(params.getCompletedActivities(), pInstance.getOID(),
                    params.getActivityCompletionDelay(), params.getActivityActivationDelay(),
                    wService);
            }

            counter++;
        }
        return counter;
    }

    /**
     * Both delays are millisecond offsets from the clock value read at the start of a step, not
     * from each other. With clock 1000, actDelay 200 and compDelay 500, the first activity is
     * activated at 1200 and completed at 1500; the next step rereads 1500, so it activates at 1700
     * and completes at 2000. At the end the clock is set to the last value read, which is 1000
     * after one step and 1500 after two.
     */
    private void completeActivityInstances(int numSteps, long pOID, long compDelay, long actDelay,
        WorkflowService wService) {
        ActivityInstance aInstance = null;

        ActivityCompletionLog log = null;

        int step = 0;

        try {
            long timestamp = TimestampPersistor.readTimestamp();
            if (numSteps > 0) {
                // first activity activated through process instance
                // wait activity activation time steps
                TimestampPersistor.persistTimestamp(timestamp + actDelay);
                aInstance = wService.activateNextActivityInstanceForProcessInstance(pOID);

                // wait activity completion time steps
                TimestampPersistor.persistTimestamp(timestamp + compDelay);
                log = complete(aInstance, wService);
                step++;
            }

            // Later activities come from each completion log's next activity for the user rather
            // than from a new activation call.
            if (numSteps > 1 && log != null && log.getNextForUser() != null) {
                // subsequent activities handled through results
                // wait activity activation time steps
                while (step < numSteps) {
                    timestamp = TimestampPersistor.readTimestamp();
                    TimestampPersistor.persistTimestamp(timestamp + actDelay);
                    aInstance = log.getNextForUser();

                    // wait activity completion time steps
                    TimestampPersistor.persistTimestamp(timestamp + compDelay);
                    log = complete(aInstance, wService);
                    step++;
                }

            }

            // and set the timestamp back to the original value
            TimestampPersistor.persistTimestamp(timestamp);

        } catch (Exception e) {
            // Any exception ends only this instance's remaining steps, and the caller still counts
            // the instance as started.
            logger.error("Error while completing activity instances for process instance with OID "
                + pOID, e);
        }
    }

    /**
     * Returning null for a null activity makes the caller's null checks stop the chain without
     * calling the engine.
     */
    private ActivityCompletionLog complete(ActivityInstance aInstance, WorkflowService wService) {
        if (aInstance != null) {
            return wService.complete(aInstance.getOID(), "default", null, 1);

        } else {
            return null;
        }
    }

    /**
     * Lines that do not split into exactly seven fields are logged and skipped. Because
     * String.split drops trailing empty strings, a line with an empty seventh field counts as six
     * fields. A read error is logged and the rows collected so far are returned, so a missing file
     * gives an empty list and run() starts nothing.
     */
    private List<String[]> loadDataFromFile() {
        List<String[]> parameters = new ArrayList<String[]>();
        FileInputStream fstream = null;
        DataInputStream in = null;
        BufferedReader br = null;

        try {
            fstream = new FileInputStream(propertiesFilePath);
            in = new DataInputStream(fstream);
            br = new BufferedReader(new InputStreamReader(in));

            String strLine;
            String[] params;

            int counter = 0;

            // read the file line by line, each being an instruction set
            while ((strLine = br.readLine()) != null) {
                params = strLine.split(",");

                if (params != null && params.length == NUMBER_OF_PARAMETERS) {
                    parameters.add(counter, params);
                    counter++;
                } else {
                    logger.error("Line ignored due to wrong format: " + strLine);
                }
            }
        } catch (Exception e) {
            logger.error(e);
        } finally {
            // Each stream is closed separately and close failures are ignored, so one failing
            // close does not stop the others.
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException e) {
                }
                fstream = null;
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
                in = null;
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
                br = null;
            }
        }

        return parameters;
    }

    private AdministrationService getAdministrationService(String username, String password) {
        return ServiceFactoryLocator.get(username, password).getAdministrationService();
    }

    private WorkflowService getWorkflowService(String username, String password) {
        return ServiceFactoryLocator.get(username, password).getWorkflowService();
    }

    private UserService getUserService(String username, String password) {
        return ServiceFactoryLocator.get(username, password).getUserService();
    }

    //
    // Getter/Setter
    //
    public Map<String, KeyValueList> getProcessData() {
        return processData;
    }

    public void setProcessData(Map<String, KeyValueList> processData) {
        this.processData = processData;
    }

    public String getPropertiesFilePath() {
        return propertiesFilePath;
    }

    public void setPropertiesFilePath(String propertiesFilePath) {
        this.propertiesFilePath = propertiesFilePath;
    }

    public String[] getRequiredRoles() {
        return requiredRoles;
    }

    public void setRequiredRoles(String[] requiredRoles) {
        this.requiredRoles = requiredRoles;
    }

    public void addInstructionSet(ProcessDriverInstructionSet instructions) {
        if (instructions == null) {
            throw new IllegalArgumentException("NULL not allowed for instructions.");
        }

        this.instructionSets.add(instructions);
    }

    public List<ProcessDriverInstructionSet> getInstructionSets() {
        return instructionSets;
    }

    public void setInstructionSets(List<ProcessDriverInstructionSet> instructionSets) {
        if (instructionSets == null) {
            throw new IllegalArgumentException("NULL not allowed for instructionSets.");
        }

        this.instructionSets = instructionSets;
    }

}
