// Stand-in for the workflow engine's message transformation SPI: a document that cannot be serialized.
package com.telsalor.bpm.messaging.format;

public class SerializationException extends Exception
{
}
