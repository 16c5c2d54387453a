// Stand-in for the workflow engine's runtime clock SPI.
package ag.carnot.config;

import java.util.Date;

public interface TimestampProvider {
    Date getTimestamp();
}
