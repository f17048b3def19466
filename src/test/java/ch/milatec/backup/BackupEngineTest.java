/*
 * Runs BackupEngine on real folders under a JUnit temporary folder and checks its end state,
 * counters and the resulting target tree. Each run is started asynchronously, so every test waits
 * in waitFor before reading results; the second test also covers refusing an overlapping start and
 * cancelling.
 */
package ch.milatec.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import ch.milatec.util.io.IoUtil;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BackupEngineTest
{
	/**
	 * Base timestamp; the files get times as offsets from it, so the comparison does not depend on
	 * when they were written.
	 */
	private static final long TIME = 1500000000000L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(File dir, String name, String content, long time) throws Exception
	{
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		IoUtil.writeString(content, file);
		file.setLastModified(time);
		return file;
	}

	private static void waitFor(BackupEngine engine) throws Exception
	{
		// Polls every 10 ms and fails after a little over 1000 polls, about ten seconds, so a hung
		// run ends the test.
		for (int i = 0; engine.isRunning(); i++)
		{
			if (i > 1000)
			{
				fail("Backup did not end");
			}
			Thread.sleep(10);
		}
	}

	@Test
	public void mirrorsNewModifiedUnchangedAndDeletedEntries() throws Exception
	{
		File from = tmp.newFolder("from");
		File to = tmp.newFolder("to");
		File newFile = write(from, "sub/new.txt", "abc", TIME);
		// size.txt differs in length (5 against 3 bytes), time.txt has equal length but a target
		// 5000 ms newer, and same.txt has equal length with a target only 800 ms newer; the
		// assertions expect the first two counted as modified and the third left alone.
		write(from, "size.txt", "12345", TIME);
		write(to, "size.txt", "123", TIME);
		write(from, "time.txt", "1234", TIME);
		write(to, "time.txt", "abcd", TIME + 5000);
		write(from, "same.txt", "123456", TIME);
		write(to, "same.txt", "abcdef", TIME + 800);
		// A file and a folder that exist only in the target must both be removed.
		write(to, "old.txt", "x", TIME);
		write(to, "olddir/x.txt", "x", TIME);

		BackupEngine engine = new BackupEngine();
		engine.startBackup(from, to);
		waitFor(engine);

		assertEquals(BackupEngine.State.DONE, engine.getState());
		assertEquals(1, engine.getNewFilesCount());
		assertEquals(3, engine.getNewDataBytes());
		assertEquals(2, engine.getModifiedFilesCount());
		// Modified bytes are source sizes, 5 from size.txt plus 4 from time.txt; the totals add to
		// 3 + 9 + 6 = 18 bytes over 4 files.
		assertEquals(9, engine.getModifiedDataBytes());
		assertEquals(1, engine.getNotModifiedFilesCount());
		assertEquals(6, engine.getNotModifiedDataBytes());
		assertEquals(4, engine.getTotalFilesCount());
		assertEquals(18, engine.getTotalDataBytes());

		assertEquals("abc", IoUtil.readToString(new File(to, "sub/new.txt")));
		assertEquals(newFile.lastModified(), new File(to, "sub/new.txt").lastModified());
		assertEquals("12345", IoUtil.readToString(new File(to, "size.txt")));
		assertEquals("1234", IoUtil.readToString(new File(to, "time.txt")));
		assertEquals("abcdef", IoUtil.readToString(new File(to, "same.txt")));
		assertFalse(new File(to, "old.txt").exists());
		assertFalse(new File(to, "olddir").exists());
		assertArrayEquals(new String[] { "same.txt", "size.txt", "sub", "time.txt" }, sortedNames(to));
	}

	private static String[] sortedNames(File dir)
	{
		String[] names = dir.list();
		Arrays.sort(names);
		return names;
	}

	@Test
	public void secondStartIsRefusedAndCancelEndsFailed() throws Exception
	{
		File from = tmp.newFolder("from");
		// Many files give the first run enough work to still be busy when the second start and the
		// cancel arrive.
		for (int i = 0; i < 500; i++)
		{
			write(from, "f" + i, "content " + i, TIME);
		}
		BackupEngine engine = new BackupEngine();
		engine.startBackup(from, tmp.newFolder("to"));
		try
		{
			engine.startBackup(from, tmp.newFolder("other"));
			fail("A second start must be refused");
		} catch (Exception e)
		{
			assertEquals("Backup already running.", e.getMessage());
		}
		engine.cancelBackup();
		waitFor(engine);
		assertEquals(BackupEngine.State.FAILED, engine.getState());

		// A cancel does not carry over into the next run.
		engine.startBackup(from, tmp.newFolder("again"));
		waitFor(engine);
		assertEquals(BackupEngine.State.DONE, engine.getState());
		// A fresh target gets all 500 files as new, so the counters start over with each run.
		assertEquals(500, engine.getNewFilesCount());
	}
}
