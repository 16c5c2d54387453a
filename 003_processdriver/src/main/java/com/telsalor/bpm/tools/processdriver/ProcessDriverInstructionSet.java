/*
 * Holds one batch of work for IPPProcessDriver: the process to start, how many instances to start,
 * the clock value at their start, how many activities to complete in each, the delays between
 * those steps and the data passed to each start. The driver fills it from a file row, or callers
 * build it directly.
 */
package com.telsalor.bpm.tools.processdriver;

import com.telsalor.bpm.util.KeyValueList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProcessDriverInstructionSet {
    private String processId;
    private int numberOfProcesses;
    private Date startTime;
    private int completedActivities;
    private long activityCompletionDelay;
    private long activityActivationDelay;
    private KeyValueList processData;

    /**
     * Day, month, year and 24-hour time, the format file rows must use for their start time.
     */
    static final String DATE_FORMAT_PATTERN = "dd.MM.yyyy HH:mm:ss";
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public int getNumberOfProcesses() {
        return numberOfProcesses;
    }

    public void setNumberOfProcesses(int numberOfProcesses) {
        this.numberOfProcesses = numberOfProcesses;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * A string that does not parse is printed and replaced by the current time, so a bad start
     * time never stops the run. Text after a parsable date is ignored by DateFormat.parse.
     */
    public void setStartTimeAsString(String startTime) {
        try {
            this.startTime = dateFormat.parse(startTime);
        } catch (ParseException e) {
            System.out.println("Could not parse date string: '" + startTime
                + "'. Using current time.");
            this.startTime = new Date();
        }
    }

    public int getCompletedActivities() {
        return completedActivities;
    }

    public void setCompletedActivities(int completedActivities) {
        this.completedActivities = completedActivities;
    }

    public long getActivityCompletionDelay() {
        return activityCompletionDelay;
    }

    public void setActivityCompletionDelay(long activityCompletionDelay) {
        this.activityCompletionDelay = activityCompletionDelay;
    }

    public long getActivityActivationDelay() {
        return activityActivationDelay;
    }

    public void setActivityActivationDelay(long activityActivationDelay) {
        this.activityActivationDelay = activityActivationDelay;
    }

    public KeyValueList getProcessData() {
        return processData;
    }

    public void setProcessData(KeyValueList processData) {
        this.processData = processData;
    }

}
