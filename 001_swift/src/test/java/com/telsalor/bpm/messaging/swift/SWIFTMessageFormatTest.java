/*
 * Checks the SWIFT message format end to end: the factory is found through ServiceLoader, the
 * MT515 text is parsed against the MT515 model document, and the result is serialized back. The
 * model repository listing and the runtime dependency URLs are checked as well. Every test shares
 * one format instance per test object, since JUnit builds a new object for each test method. The
 * parse helper always reads the MT515 constant, and every caller passes a model freshly built by
 * model().
 */
package com.telsalor.bpm.messaging.swift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telsalor.bpm.messaging.format.IMessageFormat;
import com.telsalor.bpm.platform.PlatformHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.ServiceLoader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SWIFTMessageFormatTest
{
   /**
    * The message has five CRLF-separated lines. The fourth, "(9 X 35x)", has no leading tag, so
    * the assertions expect it to be folded into the 70E field, giving 4 fields: 16R, 20C, 70E and
    * 16S.
    */
   private static final String MT515 = ":16R:GENL\r\n:20C::SEME//01274\r\n:70E::DECL//35X\r\n(9 X 35x)\r\n:16S:GENL";

   private final SWIFTMessageFormat format = new SWIFTMessageFormat();

   private Document parse(Document model) throws Exception
   {
      // getBytes() uses the platform charset, which gives the same bytes here because the constant
      // is plain ASCII.
      return format.parse(new ByteArrayInputStream(MT515.getBytes()), model);
   }

   private static Document model() throws Exception
   {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(SWIFTMessageFormat.getModelFormatFileByRelativePath("MT515"));
   }

   @Test
   public void registeredFactoryGivesFormatForSwiftOnly()
   {
      // Only the first registered factory is used, and next() throws NoSuchElementException if
      // none is registered.
      IMessageFormat.Factory factory = ServiceLoader.load(IMessageFormat.Factory.class).iterator().next();
      assertTrue(factory.getMessageFormat("SWIFT") instanceof SWIFTMessageFormat);
      assertNull(factory.getMessageFormat("XML"));
   }

   @Test
   public void parsesOneElementPerFieldUnderModelRootJoiningContinuationLines() throws Exception
   {
      Element root = parse(model()).getDocumentElement();
      NodeList fields = root.getElementsByTagName("Field");
      assertEquals("MT515", root.getTagName());
      assertEquals(4, fields.getLength());
      assertEquals("70E", ((Element) fields.item(2)).getAttribute("tag"));
      // The joined field keeps the text after the tag's closing colon and separates the
      // continuation line with "\n", not the CRLF of the input.
      assertEquals(":DECL//35X\n(9 X 35x)", fields.item(2).getTextContent());
   }

   @Test
   public void serializesParsedMessageToSameText() throws Exception
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // A second, fresh model document is passed to serialize; the parsed document's own model is
      // not reused.
      format.serialize(parse(model()), out, model());
      // The round trip must restore the CRLF separators exactly, even though the parsed field text
      // holds "\n".
      assertEquals(MT515, out.toString());
   }

   @Test
   public void listsModelFilesOfRepositoryWithRelativePaths()
   {
      File file = SWIFTMessageFormat.getModelFormatFileByRelativePath("settlement/MT540");
      // The repository must hold exactly two model files, one of them in the subfolder settlement.
      assertEquals(2, SWIFTMessageFormat.getModelFormatFiles().size());
      assertTrue(SWIFTMessageFormat.getModelFormatFiles().contains(file));
      assertEquals("settlement/MT540", SWIFTMessageFormat.getRelativePathOfModelFormatFile(file));
      assertEquals("settlement/MT540.FormatModel", SWIFTMessageFormat.getRelativePathOfModelFormatFileWithExtension(file));
   }

   @Test
   public void runtimeDependenciesAreEntriesOfPlatformBundles() throws Exception
   {
      // The provider is run through PlatformHost. Only the first three URLs are checked, by
      // protocol and by path inside their bundle, in this order.
      URL[] urls = PlatformHost.run(() -> new SWIFTMessageDependencyProvider().getRuntimeDependencies());
      String[] entries = {"/jdom-1.0.jar", "/swift-rt.jar", "/lib/formatting.jar"};
      for (int i = 0; i < entries.length; i++)
      {
         assertEquals("bundleentry", urls[i].getProtocol());
         assertEquals(entries[i], urls[i].getPath());
      }
   }
}
