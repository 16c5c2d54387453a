/*
 * Feeds the persisted clock to the engine: getProperties maps
 * Carnot.Engine.RuntimeTimestampProvider to this class's name, and getTimestamp returns the value
 * TimestampPersistor last stored, or the current time when reading fails.
 */
package com.telsalor.bpm.tools.processdriver;

import ag.carnot.config.PropertyProvider;
import ag.carnot.config.TimestampProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimestampProviderImpl implements PropertyProvider, TimestampProvider {
    public Map getProperties() {
        Map properties = new HashMap();

        properties.put("Carnot.Engine.RuntimeTimestampProvider", this.getClass().getName());

        return properties;
    }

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
