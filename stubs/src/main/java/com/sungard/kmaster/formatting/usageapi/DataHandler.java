// Stand-in for the formatting library's data handler: SWIFT block-4 text (":TAG:value" fields, continuation lines) to DOM and back.
package com.sungard.kmaster.formatting.usageapi;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataHandler
{
   public Parser getParser()
   {
      return new Parser();
   }

   public Serializer getSerializer()
   {
      return new Serializer();
   }

   public static class Parser
   {
      // the format model's root element names the message's root element, e.g. <FormatModel root="MT515"/>
      public Document parseToDomObject(String message, Document formatModel)
      {
         Document document = formatModel.getImplementation().createDocument(null,
               formatModel.getDocumentElement().getAttribute("root"), null);
         Element field = null;
         for (String line : message.split("\r?\n"))
         {
            if (line.startsWith(":"))
            {
               int end = line.indexOf(':', 1);
               field = document.createElement("Field");
               field.setAttribute("tag", line.substring(1, end));
               field.setTextContent(line.substring(end + 1));
               document.getDocumentElement().appendChild(field);
            }
            else
            {
               field.setTextContent(field.getTextContent() + "\n" + line);
            }
         }
         return document;
      }
   }

   public static class Serializer
   {
      /**
       * The format model argument is ignored here: fields are written back in DOM order as
       * ":tag:text", joined by CRLF, with no formatting rules drawn from the model.
       */
      public String serializerDomObjectToNonXML(Document document, Document formatModel)
      {
         StringBuilder text = new StringBuilder();
         NodeList fields = document.getDocumentElement().getElementsByTagName("Field");
         for (int i = 0; i < fields.getLength(); i++)
         {
            Element field = (Element) fields.item(i);
            text.append(i == 0 ? ":" : "\r\n:").append(field.getAttribute("tag")).append(':')
                  .append(field.getTextContent().replace("\n", "\r\n"));
         }
         return text.toString();
      }
   }
}
