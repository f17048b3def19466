/*
 * Keeps two directory paths as plain text files in a ".backup" folder under the user's home
 * directory, with one file per path and a save/get pair for each that writes or reads it through
 * IoUtil. The static block creates the folder when the class loads. Every failure is logged and
 * swallowed, so a getter returns an empty string when its file is missing or unreadable.
 */
package ch.milatec.backup;

import ch.milatec.util.io.IoUtil;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Configuration-class with static methods to read and write the stored directories.
 */
public class Config {
	private static Log log = LogFactory.getLog(Config.class);
	private static File configDir = new File(System.getProperty("user.home"), ".backup");
	private static File fromDirFile = new File(configDir, "fromDir");
	private static File toDirFile = new File(configDir, "toDir");
	
	static {
		try {
			if (!configDir.exists())
				configDir.mkdirs();
		}
		catch(Exception e) {
			log.error(e);
		}
	}
	
	public static void saveFromDir(String from) {
		// Replaces the file's whole content with the given string, using the default charset.
		try { IoUtil.writeString(from, fromDirFile); }
		catch(Exception e) {
			log.error(e);
		}
	}
	
	public static String getFromDir() {
		// Stays empty when reading fails, for example before saveFromDir has ever been called.
		String s = "";
		try { s = IoUtil.readToString(fromDirFile); }
		catch(Exception e) {
			log.error(e);
		}
		return s;
	}
	
	public static void saveToDir(String to) {
		try { IoUtil.writeString(to, toDirFile); }
		catch(Exception e) {
			log.error(e);
		}
	}
	
	public static String getToDir() {
		String s = "";
		try { s = IoUtil.readToString(toDirFile); }
		catch(Exception e) {
			log.error(e);
		}
		return s;
	}

}
