/*
 * Stores the simulated clock as one long under the key currentTime in an XML properties file,
 * timestamp.properties in java.io.tmpdir, which the driver writes and the timestamp providers
 * read. Each write replaces the whole file. Write failures are only printed, while read failures
 * are thrown to the caller.
 */
package com.telsalor.bpm.tools.processdriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class TimestampPersistor {
    public static void persistTimestamp(long timestamp) {
        OutputStream out = null;

        try {
            Properties props = new Properties();
            props.put("currentTime", timestamp + "");

            String tmpDirectory = System.getProperty("java.io.tmpdir");
            File file = new File(tmpDirectory, "timestamp.properties");
            out = new FileOutputStream(file);

            props.storeToXML(out, "");
            out.flush();
        } catch (Exception e) {
            System.err.println("Cannot write timestamp to resource.");
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
            } catch (IOException ioe) {
            }
        }
    }

    public static long readTimestamp() throws Exception {
        InputStream ins = null;

        try {
            String tmpDirectory = System.getProperty("java.io.tmpdir");
            File file = new File(tmpDirectory, "timestamp.properties");

            ins = new FileInputStream(file);
            Properties props = new Properties();
            props.loadFromXML(ins);

            String stringifiedLong = props.getProperty("currentTime");
            // A missing key or the value 0 means no simulated time is set, so the real current
            // time is returned.
            if (stringifiedLong == null || "0".equals(stringifiedLong)) {
                return System.currentTimeMillis();
            } else {
                return new Long(stringifiedLong);
            }
        } catch (Exception e) {
            // The original cause is dropped, so callers see only this message.
            throw new Exception("Cannot read timestamp from resource.");
        } finally {
            try {
                if (null != ins) {
                    ins.close();
                }
            } catch (IOException ioe) {
            }
        }
    }
}
