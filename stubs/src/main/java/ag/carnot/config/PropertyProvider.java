// Stand-in for the workflow engine's configuration SPI: providers are found with java.util.ServiceLoader.
package ag.carnot.config;

import java.util.Map;

public interface PropertyProvider {
    Map getProperties();
}
