package com.telsalor.bpm.tools.processdriver;

import ag.carnot.config.PropertyProvider;
import ag.carnot.config.TimestampProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Timestamp provider that reads the time from the persisted timestamp resource
 * and falls back to the current system time if that fails.
 * 
 */
public class SystemPropertyTimestampProvider implements PropertyProvider, TimestampProvider {
    /**
     * Registers this class as the engine runtime timestamp provider by its class name.
     */
    public Map getProperties() {
        Map properties = new HashMap();

        properties.put("Carnot.Engine.RuntimeTimestampProvider", this.getClass().getName());

        return properties;
    }

    /**
     * Returns the simulated time from the shared timestamp file, or real time if it cannot be
     * read.
     */
    public Date getTimestamp() {
        try {
            long currentTime = TimestampPersistor.readTimestamp();

            return new Date(currentTime);
        } catch (Exception e) {
            System.err.println("Error reading timestamp from resource: " + e.getMessage());
        }

        return new Date();
    }
}
