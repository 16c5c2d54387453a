/*
 * Takes the path of an MT515 text file as args[0]. It finds a SWIFT format through the registered
 * factories and parses the file against the MT515 model. It prints the resulting DOM, serializes
 * it back and reports whether the text equals the file. It then lists the model repository and
 * prints the runtime dependency URLs obtained through PlatformHost.
 */
package com.telsalor.bpm.examples;

import com.telsalor.bpm.messaging.format.IMessageFormat;
import com.telsalor.bpm.messaging.swift.SWIFTMessageDependencyProvider;
import com.telsalor.bpm.messaging.swift.SWIFTMessageFormat;
import com.telsalor.bpm.platform.PlatformHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ServiceLoader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

// The engine's part: find the SWIFT format, parse and serialize an MT515 file, list the models, print the runtime dependencies.
public class SwiftExample
{
   public static void main(String[] args) throws Exception
   {
      IMessageFormat format = null;
      for (IMessageFormat.Factory factory : ServiceLoader.load(IMessageFormat.Factory.class))
      {
         // Every factory is asked, but only the first non-null answer is kept. If none answers,
         // format stays null and the next line throws NullPointerException.
         format = format != null ? format : factory.getMessageFormat("SWIFT");
      }
      System.out.println("Format found for \"SWIFT\": " + format.getClass().getName());

      Document model = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(SWIFTMessageFormat.getModelFormatFileByRelativePath("MT515"));
      Document message = format.parse(new FileInputStream(args[0]), model);
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      // Indentation only affects the printed XML, not the document passed to serialize.
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      System.out.println("Parsed XML:");
      transformer.transform(new DOMSource(message), new StreamResult(System.out));

      ByteArrayOutputStream text = new ByteArrayOutputStream();
      // The model passed to serialize must be the same one the message was parsed with, as in
      // SWIFTMessageFormatTest.
      format.serialize(message, text, model);
      System.out.println("Serialized text (equal to the input: "
            + text.toString().equals(Files.readString(Path.of(args[0]))) + "):\n" + text);

      System.out.println("Model files in " + SWIFTMessageFormat.getModelRepositoryDirPath() + ":");
      // getModelFormatFiles gives untyped elements, which are cast to File for the path helpers.
      for (Object file : SWIFTMessageFormat.getModelFormatFiles())
      {
         System.out.println("  " + SWIFTMessageFormat.getRelativePathOfModelFormatFile((File) file) + " ("
               + SWIFTMessageFormat.getRelativePathOfModelFormatFileWithExtension((File) file) + ")");
      }

      System.out.println("Runtime dependencies:");
      // Called through PlatformHost, as in SWIFTMessageFormatTest, where the URLs carry the
      // bundleentry protocol.
      for (URL url : PlatformHost.run(() -> new SWIFTMessageDependencyProvider().getRuntimeDependencies()))
      {
         System.out.println("  " + url);
      }
   }
}
