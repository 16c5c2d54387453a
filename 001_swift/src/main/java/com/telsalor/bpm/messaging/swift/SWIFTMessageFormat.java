/*
 * Converts between raw non-XML message text and W3C DOM documents through a formatting library's
 * DataHandler, and indexes a model repository of .FormatModel files on disk. When the class loads,
 * a properties file on the classpath names the repository directory, and that directory is walked
 * recursively to fill one shared static list. All the static path helpers work relative to that
 * same property. parse reads the whole stream into a string before parsing it against a schema
 * document, and serialize renders a document as text and prints it to the caller's stream.
 */
package com.telsalor.bpm.messaging.swift;

import com.telsalor.bpm.messaging.format.IMessageFormat;
import com.telsalor.bpm.messaging.format.ParsingException;
import com.telsalor.bpm.messaging.format.SerializationException;
import com.sungard.kmaster.formatting.usageapi.DataHandler;
import com.sungard.kmaster.formatting.usageapi.DataHandlerFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;

public class SWIFTMessageFormat implements IMessageFormat
{
   public static final String MINT_PROPERTIES_FILE_NAME = "mint-knowledgemaster.properties";
   public static final String FORMAT_MODEL_FILE_EXTENSION = ".FormatModel";
   /**
    * Key looked up in the loaded properties to find the root directory of the model repository.
    */
   public static final String MODEL_REPOSITORY_FILE_PATH = "modelRepository.filePath";
   
   /**
    * Static state shared by every instance; it is filled once by the static initializer and never
    * reloaded, so model files added to disk later are not seen.
    */
   private static Properties mintProperties;
   private static List /* <File> */ modelFormatFiles;

   /**
    * Properties must be loaded before the scan, because getModelRepositoryDirPath reads
    * mintProperties to find the directory to walk.
    */
   static
   {
      try
      {
         mintProperties = new Properties();
         mintProperties.load(SWIFTMessageFormat.class.getClassLoader().getResourceAsStream(MINT_PROPERTIES_FILE_NAME));
         modelFormatFiles = new ArrayList();
         addModelFiles(new File(getModelRepositoryDirPath()), modelFormatFiles);
      }
      catch (IOException e)
      {
         // A read failure here makes class initialization fail, so the class cannot be used at
         // all.
         throw new ExceptionInInitializerError(e);
      }
   }

   /**
    * Each instance obtains its own handler from the factory when it is constructed.
    */
   private DataHandler dataHandler = DataHandlerFactory.getDataHandler();
   
   /**
    * schemaDocument must be a DOM Document, or the cast throws ClassCastException. The whole
    * stream is buffered into a string first, because the parser takes the message as a string.
    */
   public Document parse(InputStream inputStream, Object schemaDocument) throws ParsingException
   {
       Document sourceDoc = (Document) schemaDocument;
       String message =  readStringFromInputStream(inputStream);       
       
       return dataHandler.getParser().parseToDomObject(message, sourceDoc);
   }

   /**
    * serializationHint is cast to Document just as the schema is in parse. The library returns the
    * non-XML text, which is then printed to outputStream without closing it.
    */
   public void serialize(Document document, OutputStream outputStream,
         Object serializationHint) throws SerializationException
   {
      writeStringToOutputStream(outputStream, dataHandler.getSerializer().serializerDomObjectToNonXML(document, (Document) serializationHint));
   }

 /**
  * Returns null when the properties file has no modelRepository.filePath entry.
  */
 public static String getModelRepositoryDirPath()
   {
      return mintProperties.getProperty(MODEL_REPOSITORY_FILE_PATH);
   }

   /**
    * Depth-first walk: subdirectories are entered recursively, and a plain file is kept only if
    * its path ends with .FormatModel. Matches are appended to the caller's list in the order
    * listFiles returns them.
    */
   private static void addModelFiles(File dir, List /* <File> */ list)
   {
      File[] files = dir.listFiles();
      for (int n = 0; n < files.length; n++)
      {
         if (files[n].isDirectory())
         {
            addModelFiles(files[n], list);
         }
         else if (files[n].getPath().endsWith(FORMAT_MODEL_FILE_EXTENSION))
         {
            list.add(files[n]);
         }
      }
   }

   /**
    * Returns the shared static list itself, so a caller that changes it changes it for every other
    * user of this class.
    */
   public static List /* <File> */ getModelFormatFiles()
   {
      return modelFormatFiles;
   }

   /**
    * Inverse of getRelativePathOfModelFormatFile. For example, with the repository at /models,
    * "mt/515" becomes /models/mt/515.FormatModel. A null path gives null, and the file's existence
    * is not checked.
    */
   public static File getModelFormatFileByRelativePath(String relativePath)
   {
      if (relativePath != null)
      {
         return new File(getModelRepositoryDirPath() + "/"
               + relativePath + FORMAT_MODEL_FILE_EXTENSION);
      }
      return null;
   }
   
   /**
    * Expects the file's path to start with the repository path followed by one separator. Example:
    * with repository /models and file /models/mt/515.FormatModel, substring(8) gives
    * "mt/515.FormatModel", and dropping the 12 extension characters gives "mt/515". Backslashes
    * become slashes, so Windows paths produce the same form.
    */
   public static String getRelativePathOfModelFormatFile(File file)
   {
      String relativePath = file.getPath().substring(getModelRepositoryDirPath().length() + 1);
      return relativePath.substring(0, relativePath.length() - FORMAT_MODEL_FILE_EXTENSION.length()).replace('\\', '/');
   }

   public static String getRelativePathOfModelFormatFileWithExtension(File file)
   {
      return getRelativePathOfModelFormatFile(file) + FORMAT_MODEL_FILE_EXTENSION;
   }

   /**
    * Reads one byte per call until end of stream and leaves the stream open for the caller. An
    * IOException is rethrown unchecked.
    */
   private String readStringFromInputStream(InputStream in) 
   {                
       byte[] chunk = new byte[1];       
       
       ByteArrayOutputStream buffer = new ByteArrayOutputStream();
       
       try {
           int len;
           while ((len = in.read(chunk)) != -1) {
    
                   buffer.write(chunk, 0, len);
           
           }
    
           // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
           return buffer.toString();
       }
       catch (IOException ie) {
           throw new RuntimeException("Cannot read stream.", ie);
       }
       
   }

   /**
    * Prints str with the platform default charset and does not close out, which stays owned by the
    * caller.
    */
   public void writeStringToOutputStream(OutputStream out, String str) 
   {                		   
       PrintStream printStream = new PrintStream(out);
       
       printStream.print(str);
       // PrintStream swallows IOExceptions, so checkError, which also flushes the stream, is the
       // only way a write failure shows up.
       if (printStream.checkError())
       {
           throw new RuntimeException("Cannot write stream.");
       }
   }
   
   private static String mt515 = ":16R:GENL\r\n:20C::SEME//01274\r\n:23G:CANC/CODU\r\n:98A::PREP//19991231\r\n:22F::TRTR//BASK\r\n:16R:LINK\r\n:13A::LINK//518\r\n:20C::PREV//x\r\n:16S:LINK\r\n:16S:GENL\r\n:16R:PAFILL\r\n:36B::PAFI//UNIT/1,34\r\n:90A::DEAL//DISC/1,34\r\n:22F::PRIC//NDIS\r\n:98C::TRAD//19991231232359\r\n:94B::TRAD//EXCH/30X\r\n:16S:PAFILL\r\n:16R:PAFILL\r\n:36B::PAFI//UNIT/1,34\r\n:90A::DEAL//DISC/1,34\r\n:22F::PRIC//NDIS\r\n:98C::TRAD//19991231232359\r\n:94B::TRAD//EXCH/30X\r\n:16S:PAFILL\r\n:16R:PAFILL\r\n:36B::PAFI//UNIT/1,34\r\n:90A::DEAL//DISC/1,34\r\n:22F::PRIC//NDIS\r\n:98C::TRAD//19991231232359\r\n:94B::TRAD//EXCH/30X\r\n:16S:PAFILL\r\n:16R:CONFDET\r\n:98C::TRAD//19991231232359\r\n:98C::SETT//19991231232359\r\n:90A::DEAL//DISC/1,34\r\n:90A::MADW//DISC/1,34\r\n:99A::DAAC//N123\r\n:94B::TRAD//EXCH/30X\r\n:19A::SETT//NUSD1,34\r\n:22H::BUSE//SWIT\r\n:22F::PRIC//AVER\r\n:22F::PROC//CLOP\r\n:22F::RPOR//EXCH\r\n:22F::RPOR//EXCH\r\n:22F::PRIR//0001\r\n:22F::SETG//GENS\r\n:22F::TTCO//BLKO\r\n:22F::TTCO//BLKO\r\n:22F::COST//CLDI\r\n:22H::PAYM//APMT\r\n:16R:CONFPRTY\r\n:95Q::INVE//x\r\n:95S::ALTE//ARNU/US/X\r\n:97A::SAFE//x\r\n:97A::CASH//x\r\n:98A::PROC//19991231\r\n:20C::PROC//16x\r\n:70E::DECL//35X\r\n(9 X 35x)\r\n:22F::TRCA//AGEN\r\n:16S:CONFPRTY\r\n:16R:CONFPRTY\r\n:95R::RQBR/DSS12345/35x\r\n:16S:CONFPRTY\r\n:36B::CONF//UNIT/1,34\r\n:35B:ISIN 123456ABCDEF\r\n(4 X 35x)\r\n:16R:FIA\r\n:94B::PLIS//OTCO\r\n:22F::MICO/A2C4E6G8/A001\r\n:22F::FORM/A2C4E6G8/BEAR\r\n:22F::PFRE/A2C4E6G8/ANNU\r\n:22F::PREF/A2C4E6G8/ORDN\r\n:22F::PAYS/A2C4E6G8/FULL\r\n:12A::CLAS/A2C4E6G8/A2C4\r\n:12B::OPST/A2C4E6G8/AMER\r\n:12B::OPTI/A2C4E6G8/CALL\r\n:11A::DENO//USD\r\n:98A::COUP//19991231\r\n:98A::EXPI//19991231\r\n:98A::FRNR//19991231\r\n:98A::MATU//19991231\r\n:98A::ISSU//19991231\r\n:98A::CALD//19991231\r\n:98A::CONV//19991231\r\n:98A::PUTT//19991231\r\n:98A::DDTE//19991231\r\n:92A::PRFC//N1,3456789012345\r\n:92A::CUFC//N1,3456789012345\r\n:92A::NWFC//N1,3456789012345\r\n:92A::INTR//N1,3456789012345\r\n:92A::NXRT//N1,3456789012345\r\n:13A::COUP//A2C\r\n:13A::POOL//A2C\r\n:13A::LOTS//A2C\r\n:13A::VERN//A2C\r\n:17B::CONV//Y\r\n:17B::FRNF//Y\r\n:17B::COVE//Y\r\n:17B::CALL//Y\r\n:17B::PUTT//Y\r\n:90A::MRKT//DISC/1,3456789012345\r\n:90A::EXER//DISC/1,3456789012345\r\n:36B::MINO//UNIT/1,3456789012345\r\n:36B::MIEX//UNIT/1,3456789012345\r\n:36B::MILT//UNIT/1,3456789012345\r\n:35B:ISIN US3456789012\r\n(4 X 35x)\r\n:70E::FIAN//x\r\n:16S:FIA\r\n:13B::CERT//30x\r\n:13B::CERT//30x\r\n:16S:CONFDET\r\n:16R:SETDET\r\n:22F::SETR//COLL\r\n:22F::STCO//FRCL\r\n:22F::STCO//FRCL\r\n:22F::LEOG/A123456B/A123\r\n:22F::SETS//NSET\r\n:22F::REST/A2C4E6G8/FIXE\r\n:16R:SETPRTY\r\n:95R::REAG/A2C4E6G8/34x\r\n:95S::ALTE//ARNU/US/30X\r\n:97A::SAFE//35x\r\n:98A::PROC//19991231\r\n:20C::PROC//x\r\n:70D::REGI//35x\r\n(5 X 35x)\r\n:70C::PACO//35x\r\n(3 X 35x)\r\n:16S:SETPRTY\r\n:16R:SETPRTY\r\n:95R::BUYR/A2C4E6G8/34x\r\n:97B::SAFE//ABRD/35X\r\n:98C::PROC//19991231232359\r\n:16S:SETPRTY\r\n:16R:SETPRTY\r\n:95R::RECU/A2C4E6G8/34x\r\n:97A::SAFE//35x\r\n:98A::PROC//19991231\r\n:16S:SETPRTY\r\n:16R:SETPRTY\r\n:95R::REI1/A2C4E6G8/34x\r\n:16S:SETPRTY\r\n:16R:SETPRTY\r\n:95R::REI2/A2C4E6G8/34x\r\n:16S:SETPRTY\r\n:16R:SETPRTY\r\n:95R::DEAG/A2C4E6G8/34x\r\n:16S:SETPRTY\r\n:16R:SETPRTY\r\n:95R::SELL/A2C4E6G8/34x\r\n:16S:SETPRTY\r\n:16R:SETPRTY\r\n:95R::DECU/A2C4E6G8/34x\r\n:16S:SETPRTY\r\n:16R:SETPRTY\r\n:95R::DEI1/A2C4E6G8/34x\r\n:16S:SETPRTY\r\n:16R:SETPRTY\r\n:95R::DEI2/A2C4E6G8/34x\r\n:16S:SETPRTY\r\n:16R:SETPRTY\r\n:95P::PSET//TESTDEVT\r\n:16S:SETPRTY\r\n:16R:CSHPRTY\r\n:95R::ACCW/A2C4E6G8/34x\r\n:95S::ALTE//ARNU/US/30X\r\n:97A::CASH//35x\r\n:97A::CHAR//35x\r\n:97A::COMM//35x\r\n:97A::TAXE//35x\r\n:70C::PACO//35x\r\n:16S:CSHPRTY\r\n:16R:CSHPRTY\r\n:95R::BENM/A2C4E6G8/34x\r\n:97A::CASH//35x\r\n:97A::CHAR//35x\r\n:97A::COMM//35x\r\n:97A::TAXE//35x\r\n:16S:CSHPRTY\r\n:16R:CSHPRTY\r\n:95R::PAYE/A2C4E6G8/34x\r\n:97A::CASH//35x\r\n:97A::CHAR//35x\r\n:97A::COMM//35x\r\n:97A::TAXE//35x\r\n:16S:CSHPRTY\r\n:16R:AMT\r\n:19A::ACRU//NUSD1,34\r\n:19A::RESU//NUSD1,34\r\n:98A::VALU//19991231\r\n:92B::EXCH//USD/EUR/1,34\r\n:16S:AMT\r\n:16S:SETDET\r\n:16R:OTHRPRTY\r\n:95R::INPA/A2C4E6G8/34x\r\n:97A::SAFE//35x\r\n:97A::CASH//35x\r\n:70C::PACO//35x\r\n(3 X 35x)\r\n:20C::PROC//x\r\n:16S:OTHRPRTY\r\n:16R:OTHRPRTY\r\n:95R::MEOR/A2C4E6G8/34x\r\n:97B::SAFE//ABRD/35X\r\n:97A::CASH//35x\r\n:16S:OTHRPRTY\r\n:16R:OTHRPRTY\r\n:95R::MERE/A2C4E6G8/34x\r\n:97A::SAFE//35x\r\n:97A::CASH//35x\r\n:16S:OTHRPRTY\r\n:16R:OTHRPRTY\r\n:95R::TRRE/A2C4E6G8/34x\r\n:16S:OTHRPRTY\r\n:16R:REPO\r\n:98C::TERM//20030731232359\r\n:22F::RERT/A2C4E6G8/FIXE\r\n:22F::MICO/A2C4E6G8/A001\r\n:20C::SECO//x\r\n:92C::VASU/A2C4E6G8/x\r\n:92A::REPO//N1,3456789012345\r\n:92F::RSPR//USD1,3456789012345\r\n:99B::CADE//123\r\n:19A::FORF//NUSD1,34\r\n:19A::REPA//NUSD1,34\r\n:19A::REPP//NUSD1,34\r\n:70C::REPO//x\r\n:16S:REPO";

   /**
    * Reads the whole file into an array sized from file.length(). An empty file yields a
    * zero-length array, because the loop body never runs.
    */
   public byte[] getBytesFromFile(File file) throws IOException
   {
      InputStream is = new FileInputStream(file);
      try
      {
         // Get the size of the file
         long length = file.length();
         // Create the byte array to hold the data
         byte[] bytes = new byte[(int)length];
         // Read in the bytes
         int offset = 0;
         int numRead = 0;
         // read may return fewer bytes than asked for, so the loop keeps advancing offset until
         // the array is full or read returns -1.
         while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)
         {
            offset += numRead;
         }
         // Ensure all the bytes have been read in
         if (offset < bytes.length)
         {
            // Reached when end of stream comes before file.length() bytes, for example if the file
            // shrank after its length was taken.
            throw new IOException("Could not completely read file " + file.getName());
         }
         return bytes;
      }
      finally
      {
         // Closes the file stream whether the read succeeded or threw.
         is.close();
      }
   }
   
   
   /**
    * Reads line by line and closes the input stream afterward, even if reading fails.
    */
   public String convertStreamToString(InputStream is)
   {
       BufferedReader reader = new BufferedReader(new InputStreamReader(is));
       StringBuilder sb = new StringBuilder();

       String line = null;
       try {
           while ((line = reader.readLine()) != null) {
               // readLine strips the terminators and none are added back, so "a\r\nb" becomes
               // "ab".
               sb.append(line);
           }
       } catch (IOException e) {
           throw new RuntimeException("Cannot read stream.", e);
       } finally {
           try {
               // A failure on close is only printed, so it never replaces the result or an earlier
               // read exception.
               is.close();
           } catch (IOException e) {
               e.printStackTrace();
           }
       }
       return sb.toString();
   }
   
   
   /**
    * Reads in 4096-byte chunks until end of stream and does not close in. Each chunk is decoded on
    * its own with the platform default charset.
    */
   public String slurp (InputStream in) throws IOException 
   {
       StringBuffer out = new StringBuffer();
       byte[] b = new byte[4096];
       for (int n; (n = in.read(b)) != -1;) {
           out.append(new String(b, 0, n));
       }
       return out.toString();
   }
   
   
}
