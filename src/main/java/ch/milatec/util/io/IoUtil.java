package ch.milatec.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility methods that help to read from and write to IO-streams.
 * Exceptions on closing a stream are only logged using commons-logging.
 */
public class IoUtil {

	/**
	 * Platform line separator, e.g. "\n" on Unix-like systems.
	 */
	public static String LINE_SEPARATOR = System.getProperty("line.separator");
	
	private static Log log = LogFactory.getLog(IoUtil.class);		

	/**
	 * Copies a single file, or a whole directory tree by recursion, creating target directories as
	 * needed. If src is neither a file nor a listable directory, listFiles returns null and the
	 * loop throws NullPointerException.
	 */
	public static void copy(File src, File dest) throws Exception {
		if(src.isFile()) {
			InputStream in = new FileInputStream(src);
			OutputStream out;
			try {
				out = new FileOutputStream(dest);
			}
			catch(Exception e) {
				in.close();
				throw e;
			}
			IoUtil.copy(in, out);
		}
		else {
			dest.mkdirs();
			File[] f = src.listFiles();
			for (int i = 0; i < f.length; i++) {
				File subfile = f[i];
				File d = new File(dest, subfile.getName());
				IoUtil.copy(subfile, d);
			}
		}
	}
	
	/**
	 * Copies the data from the input-stream to the output-stream. Both streams are
	 * finally closed.
	 */
	public static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			// Reads and writes one byte per call; neither stream is buffered here.
			int i = in.read();
			while(i > -1) {
				out.write(i);
				i = in.read();
			}
		}
		finally {
			// Each close runs even if the other fails. Close errors are only logged, so a read or
			// write error still reaches the caller but a close error does not.
			try { 
				in.close(); 
			} 
			catch(Exception e) {
				log.error(null, e);
			}
			
			try { 
				out.close(); 
			} 
			catch(Exception e) {
				log.error(null, e);
			}
		}
	}
	
	/**
	 * Reads the content of the given file and returns it as a String. The system's
	 * default charset is used for creating the string value. The input-stream is finally
	 * closed.<br />
	 * <br />
	 * An IOException may occur when closing the input-stream, it is ignored, only a log-message
	 * is written.
	 */
	public static String readToString(File file) throws Exception {
		// A null charset means the platform default.
		return readToString(file, null);
	}

	
	public static String readToString(File file, String charsetName) throws Exception {
		return readToString(new FileInputStream(file), charsetName);
	}
	
	public static void writeString(String string, File file) throws Exception {
		writeString(string, file, null);
	}
	
	public static void writeString(String string, File file, String charsetName) throws Exception {
		writeString(string, new FileOutputStream(file), charsetName);
	}

	public static String readToString(URL url) throws Exception {
		return readToString(url, null);
	}
	
	public static String readToString(URL url, String charsetName) throws Exception {
		return readToString(url.openStream(), charsetName);
	}
	
	public static void writeString(String string, URL url) throws Exception {
		writeString(string, url, null);
	}
	
	public static void writeString(String string, URL url, String charsetName) throws Exception {
		// The URL's connection must support output, otherwise getOutputStream throws.
		writeString(string, url.openConnection().getOutputStream(), charsetName);
	}
	
	/**
	 * Every character is read with a separate call to read().
	 */
	public static String readToString(InputStream in) throws Exception {
		return readToString(in, null);
	}
	
	public static String readToString(InputStream in, String charsetName) throws Exception {
		StringBuffer buf = new StringBuffer();
		Reader r = null;
		try {
			if(charsetName != null) {
				r = new InputStreamReader(in, charsetName);
			}
			else {
				r = new InputStreamReader(in);
			}
			int i = r.read();
			while(i > -1) {
				// A Reader returns one UTF-16 char per call, so the cast loses nothing.
				buf.append((char) i);
				i = r.read();
			}
		}
		finally {
			try { 
				// Closing the reader also closes the underlying stream.
				r.close(); 
			} 
			catch(IOException e) {
				log.error(null, e);
			}
		}
		return buf.toString();
	}
	
	public static void writeString(String string, OutputStream out) throws Exception {
		writeString(string, out, null);
	}
	
	public static void writeString(String string, OutputStream out, String charsetName) throws Exception {
		Writer writer = null;
		try {
			if(charsetName != null) {
				writer = new OutputStreamWriter(out, charsetName);
			}
			else {
				writer = new OutputStreamWriter(out);
			}
			writer.write(string, 0, string.length());
		}
		finally {
			try { 
				// Closing the writer flushes any encoded output still buffered and closes out.
				// Without this the file could stay incomplete, and a failed flush here is only
				// logged.
				writer.close(); 
			} 
			catch(IOException e) {
				log.error(null, e);
			}
		}
	}
	
	/**
	 * Recursively deletes the given file or directory. An exception is thrown if a file could not be
	 * deleted. The method exits silently if the given file or directory does not exist.
	 * 
	 * @param fileOrDir
	 * @throws Exception
	 */
	public static void delete(File fileOrDir) throws Exception {
		// A path that does not exist counts as already deleted.
		if(!fileOrDir.exists()) {
			return;
		}
		else if(fileOrDir.isFile()) {
			if(fileOrDir.delete()) return;
			else throw new Exception("Could not delete file: " + fileOrDir.getAbsolutePath());
		}
		else {
			File[] filesInDir = fileOrDir.listFiles();
			// Contents are removed first because File.delete fails on a non-empty directory.
			for (int i = 0; i < filesInDir.length; i++) {
				File file = filesInDir[i];
				IoUtil.delete(file);
			}
			if(fileOrDir.delete()) return;
			else throw new Exception("Could not delete directory: " + fileOrDir.getAbsolutePath());
		}
	}
}
