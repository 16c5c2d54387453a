/*
 * Creates a SWIFT message format for the exact, case-sensitive type id "SWIFT", and returns null
 * for any other id, including null.
 */
package com.telsalor.bpm.messaging.swift;

import com.telsalor.bpm.messaging.format.IMessageFormat;

public class SwiftMessageFormatFactory implements IMessageFormat.Factory
{

   public IMessageFormat getMessageFormat(String typeId)
   {
      if ("SWIFT".equals(typeId))
         return new SWIFTMessageFormat();
      else
         return null;
   }

}
