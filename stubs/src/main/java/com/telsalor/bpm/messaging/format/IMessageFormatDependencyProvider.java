// Stand-in for the workflow engine's message transformation SPI: runtime dependencies of a format.
package com.telsalor.bpm.messaging.format;

import java.net.URL;

public interface IMessageFormatDependencyProvider
{
   URL[] getRuntimeDependencies();
}
