package ch.milatec.backup;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BackupEngine
{
	public static enum State
	{
		NOT_STARTED, SKIPPING_NOT_MODIFIED, COPYING_NEW, COPYING_MODIFIED, DELETING, DONE, FAILED
	}

	private final static long ONE_SECOND = 1000;

	private Log log = LogFactory.getLog(getClass());

	private Thread backupThread = null;

	/**
	 * One direct buffer of 4 * 1048576 + 720 * 1024 = 4931584 bytes is reused for every copy. The
	 * single backup thread is its only user.
	 */
	private ByteBuffer buffer = ByteBuffer.allocateDirect(1024 * 1024 * 4 + 720 * 1024);

	private State state = State.NOT_STARTED;

	private volatile boolean isCancelled;

	private long startTime;

	// The path of the current file that is being backed up
	private File currentPath;

	// The current filesize that is being backed up
	private long currentFileSize;

	// The current bytes of the file being backed up that are copied
	private long currentFileBytesCopied;

	// Number of new files that are backed up
	private long newFilesCount;

	// Number of modified files that are backed up
	private long modifiedFilesCount;

	// Number of files that are not modified and thus skipped
	private long notModifiedFilesCount;

	// Total number of files that are looked at
	private long totalFilesCount;

	// The bytes of the new data copied
	private long newDataBytes;

	// The bytes of the modified data copied
	private long modifiedDataBytes;

	// The size in bytes of the files that are not modified and skipped
	private long notModifiedDataBytes;

	// The size in bytes of all data looked at (copied and skipped)
	private long totalDataBytes;

	/**
	 * Starts the backup in a separate thread
	 * 
	 * @param fromDir the source directory
	 * @param toDir the destination directory
	 * @throws Exception if a backup is already running
	 */
	public void startBackup(final File fromDir, final File toDir) throws Exception
	{
		if (backupThread != null)
		{
			throw new Exception("Backup already running.");
		}
		backupThread = new Thread()
		{
			public void run()
			{
				try
				{
					backup(fromDir, toDir);
				} finally
				{
					// Clearing the thread in finally lets isRunning report false and allows a new
					// start, even when the backup ends by an exception.
					backupThread = null;
				}
			}
		};
		backupThread.setName("Backup");
		// The flag is reset before the thread starts, so an earlier cancel does not stop the new
		// run.
		isCancelled = false;
		backupThread.start();
	}

	/**
	 * Cancels the currently running backup
	 */
	public void cancelBackup()
	{
		isCancelled = true;
	}

	/**
	 * Returns whether backup is running
	 * 
	 * @return true while the backup thread is active
	 */
	public boolean isRunning()
	{
		return backupThread != null;
	}

	protected void backup(File fromDir, File toDir)
	{
		try
		{
			log.info("Backup started.");
			// All counters are reset at the start of each run, so the getters report only the
			// current backup.
			startTime = System.currentTimeMillis();
			currentPath = null;
			currentFileSize = 0;
			currentFileBytesCopied = 0;
			newFilesCount = 0;
			modifiedFilesCount = 0;
			notModifiedFilesCount = 0;
			totalFilesCount = 0;
			newDataBytes = 0;
			modifiedDataBytes = 0;
			notModifiedDataBytes = 0;
			totalDataBytes = 0;
			synchronizeRecursive(fromDir, toDir);
			// Every file lands in exactly one of the three categories, and its bytes in the
			// matching byte counter, so these sums must agree.
			if (totalFilesCount != notModifiedFilesCount + modifiedFilesCount + newFilesCount)
			{
				throw new Exception("File counts do not match.");
			}
			if (totalDataBytes != notModifiedDataBytes + modifiedDataBytes + newDataBytes)
			{
				throw new Exception("Data bytes do not match.");
			}
			currentPath = null;
			currentFileSize = 0;
			currentFileBytesCopied = 0;
			if (isCancelled)
			{
				state = State.FAILED;
				log.info("Backup cancelled");
			} else
			{
				state = State.DONE;
				log.info("Backup finished successfully.");
			}
		} catch (Exception e)
		{
			state = State.FAILED;
			log.error("Backup failed.", e);
		}
	}

	private void synchronizeRecursive(File fromDir, File toDir) throws Exception
	{
		// A cancel stops the walk without error; backup() then reports FAILED because the flag is
		// still set.
		if (isCancelled)
		{
			return;
		}
		currentPath = fromDir;
		currentFileSize = 0;
		currentFileBytesCopied = 0;

		// If toDir (Destination directory) does not exist, create it
		try
		{
			// The directory is treated as ready if it already exists or if mkdirs succeeds;
			// otherwise this whole subtree is skipped.
			if (!toDir.exists() && !toDir.mkdirs())
			{
				log.error("Could not create destination dir: " + toDir.getAbsolutePath() + " (No Exception)");
				return;
			}
		} catch (Exception e)
		{
			log.error("Could not create destination dir: " + toDir.getAbsolutePath(), e);
			return;
		}

		// Delete files/dirs that are in the destination but not in the source
		// directory
		try
		{
			HashSet<String> srcNameSet = new HashSet<String>(Arrays.asList(fromDir.list()));
			HashSet<String> destNameSet = new HashSet<String>(Arrays.asList(toDir.list()));
			// What remains are names present only in the destination. These are deleted before any
			// copying starts.
			destNameSet.removeAll(srcNameSet);
			for (String destNameToDelete : destNameSet)
			{
				if (isCancelled)
				{
					return;
				}
				try
				{
					File destToDelete = new File(toDir, destNameToDelete);
					if (!deleteRecursively(destToDelete) && !isCancelled)
					{
						log.error("Could not delete: " + destToDelete.getAbsolutePath() + " (No Exception)");
					}
				} catch (Exception e)
				{
					log.error("Could not delete: " + currentPath.getAbsolutePath(), e);
				}
			}
		} catch (Exception e)
		{
			log.error("Could not delete: " + fromDir.getAbsolutePath(), e);
			return;
		}

		// Synchronize files in the fromDir directory (Files)
		File[] srcFiles = fromDir.listFiles(new FileFilter()
		{
			public boolean accept(File file)
			{
				return file.isFile();
			}
		});
		// A failure on one file is logged and the loop moves on to the rest.
		for (File srcFile : srcFiles)
		{
			try
			{
				if (isCancelled)
				{
					return;
				}
				synchFile(srcFile, toDir);
			} catch (Exception e)
			{
				log.error("Could not backup file: " + currentPath.getAbsolutePath(), e);
			}
		}

		// Synchronize the directories recursively (Directories)
		File[] srcDirs = fromDir.listFiles(new FileFilter()
		{
			public boolean accept(File file)
			{
				return file.isDirectory();
			}
		});
		for (File srcDir : srcDirs)
		{
			File destDir = new File(toDir, srcDir.getName());
			synchronizeRecursive(srcDir, destDir);
		}

		// The directory timestamp is set last, after its files and subdirectories are done,
		// because creating or deleting entries changes it again.
		if (!toDir.setLastModified(fromDir.lastModified()))
		{
			log.error("Could not adjust the modified date for: " + toDir.getAbsolutePath());
		}
	}

	protected void synchFile(File srcFile, File toDir) throws Exception
	{
		currentPath = srcFile;
		currentFileSize = srcFile.length();
		currentFileBytesCopied = 0;
		File destFile = new File(toDir, srcFile.getName());
		if (destFile.exists())
		{
			// The file exists, check if it was changed
			if (Math.abs(srcFile.lastModified() - destFile.lastModified()) <= ONE_SECOND
					&& srcFile.length() == destFile.length())
			{
				// The file was not modified, skip it
				state = State.SKIPPING_NOT_MODIFIED;
				notModifiedFilesCount++;
				// Skipped bytes are counted toward the total here; copied bytes are counted chunk
				// by chunk in copyFile.
				notModifiedDataBytes += destFile.length();
				totalDataBytes += destFile.length();
			} else
			{
				// The file exists and was modified
				state = State.COPYING_MODIFIED;
				copyFile(srcFile, destFile);
				modifiedFilesCount++;
			}
		} else
		{
			// The file does not exist, add to dest
			state = State.COPYING_NEW;
			copyFile(srcFile, destFile);
			newFilesCount++;
		}
		totalFilesCount++;
	}

	protected void copyFile(File srcFile, File destFile) throws Exception
	{
		FileChannel srcChannel = null;
		FileChannel destChannel = null;
		try
		{
			srcChannel = new FileInputStream(srcFile).getChannel();
			destChannel = new FileOutputStream(destFile).getChannel();
			buffer.clear();
			while (srcChannel.read(buffer) != -1)
			{
				if (isCancelled)
				{
					return;
				}
				buffer.flip();
				while (buffer.hasRemaining())
				{
					destChannel.write(buffer);
				}
				// Update statistics
				int writtenBytes = buffer.limit();
				// copyFile relies on the caller having set the state to COPYING_NEW or
				// COPYING_MODIFIED first; any other state throws, which synchFile logs for that
				// file.
				if (state == State.COPYING_NEW)
				{
					newDataBytes += writtenBytes;
				} else if (state == State.COPYING_MODIFIED)
				{
					modifiedDataBytes += writtenBytes;
				} else
				{
					throw new IllegalStateException("Illegal state: " + state);
				}
				currentFileBytesCopied += writtenBytes;
				totalDataBytes += writtenBytes;
				buffer.clear();
			}
		} finally
		{
			if (srcChannel != null)
			{
				try
				{
					srcChannel.close();
				} catch (Exception e)
				{
					log.error(e);
				}
			}
			if (destChannel != null)
			{
				try
				{
					destChannel.close();
				} catch (Exception e)
				{
					log.error(e);
				}
			}
		}
		// Copy the last modified timestamp of the source file to the
		// destination file
		if (!destFile.setLastModified(srcFile.lastModified()))
		{
			log.error("Could not adjust the modified date for: " + destFile.getAbsolutePath());
		}
	}

	/**
	 * Deletes the file or directory recursively
	 * 
	 * @param file the file or directory to delete
	 * @return True if the deletion was successful
	 * @throws Exception
	 */
	protected boolean deleteRecursively(File file) throws Exception
	{
		if (isCancelled)
		{
			return false;
		}
		currentPath = file;
		state = State.DELETING;
		if (file.isFile())
		{
			return file.delete();
		} else
		{
			// Children are removed before the directory itself, since a directory must be empty to
			// delete. Their return values are not checked.
			for (File child : file.listFiles())
			{
				deleteRecursively(child);
			}
			return file.delete();
		}
	}

	public long getCurrentFileBytesCopied()
	{
		return currentFileBytesCopied;
	}

	public long getCurrentFileSize()
	{
		return currentFileSize;
	}

	public File getCurrentPath()
	{
		return currentPath;
	}

	public long getModifiedDataBytes()
	{
		return modifiedDataBytes;
	}

	public long getModifiedFilesCount()
	{
		return modifiedFilesCount;
	}

	public long getNewDataBytes()
	{
		return newDataBytes;
	}

	public long getNewFilesCount()
	{
		return newFilesCount;
	}

	public long getNotModifiedDataBytes()
	{
		return notModifiedDataBytes;
	}

	public long getNotModifiedFilesCount()
	{
		return notModifiedFilesCount;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public State getState()
	{
		return state;
	}

	protected void setState(State state)
	{
		this.state = state;
	}

	public long getTotalDataBytes()
	{
		return totalDataBytes;
	}

	public long getTotalFilesCount()
	{
		return totalFilesCount;
	}
}
