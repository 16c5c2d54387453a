// Stand-in for the formatting library's entry point: hands out the SWIFT data handler.
package com.sungard.kmaster.formatting.usageapi;

public class DataHandlerFactory
{
   public static DataHandler getDataHandler()
   {
      return new DataHandler();
   }
}
