// Stand-in for the workflow engine's message transformation SPI: a message format and its factory.
package com.telsalor.bpm.messaging.format;

import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;

public interface IMessageFormat
{
   Document parse(InputStream inputStream, Object schemaDocument) throws ParsingException;

   void serialize(Document document, OutputStream outputStream, Object serializationHint) throws SerializationException;

   interface Factory
   {
      IMessageFormat getMessageFormat(String typeId);
   }
}
