// Stand-in for the workflow engine's message transformation SPI: a message that cannot be parsed.
package com.telsalor.bpm.messaging.format;

public class ParsingException extends Exception
{
}
