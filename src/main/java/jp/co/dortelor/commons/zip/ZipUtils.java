/*
 * Builds and extracts zip archives with Apache Ant's zip classes, which let entry names be written
 * in a chosen charset (Windows-31J unless one is given). Each zip overload funnels into one of two
 * stream-based methods. One walks a file or directory tree; the other takes an explicit file list
 * that must sit under a root. Both name each entry by cutting the root prefix, measured by
 * getRootPathLength, off the absolute path inside addTargetFile. The unzip methods extract every
 * entry, or one entry or subtree located by findEntry, passing each name through toUnzipFile so
 * output stays under the target directory.
 */
package jp.co.dortelor.commons.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ZipUtils {

	protected static final int EOF = -1;
	
	private static final Log LOG = LogFactory.getLog(ZipUtils.class);

	public static final void zip(final File rootFile, final File outFile) {
		// Windows-31J here sets how entry names are encoded, not file contents.
		zip(rootFile, outFile, "Windows-31J");
	}

	public static final void zip(final File rootFile, final File outFile, final String encode) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("File zipping start " + "rootFile[" + rootFile.getAbsolutePath() + "], " + "toFile[" + outFile.getAbsolutePath() + "]");
		}
		try {
			// The stream opened here is closed by the overload it is passed to, in that method's
			// finally block.
			zip(rootFile, new FileOutputStream(outFile), encode);
		} catch (FileNotFoundException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Failed to create FileOutputStream of file[" + outFile.getAbsolutePath() + "] : " + e.getMessage());
			}
			throw new ZipFileException("Failed to create FileOutputStream", e);
		}
	}

	public static final void zip(final File rootFile, final OutputStream output) {
		// FileFileFilter.FILE accepts regular files, so by default every file found under the root
		// is zipped.
		zip(rootFile, output, FileFileFilter.FILE, "Windows-31J");
	}

	public static final void zip(final File rootFile, final OutputStream output, final String encode) {
		zip(rootFile, output, FileFileFilter.FILE, encode);
	}

	public static final void zip(final File rootFile, final OutputStream output, final IOFileFilter fileFilter) {
		zip(rootFile, output, fileFilter, "Windows-31J");
	}

	/**
	 * If rootFile is neither a file nor a directory, no entries are added but finish still runs,
	 * so the output becomes an empty archive.
	 */
	public static final void zip(final File rootFile, final OutputStream output, final IOFileFilter fileFilter, final String encode) {
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(output);
			// Must be set before the first putNextEntry so every entry name uses the same charset.
			zos.setEncoding(encode);

			if (rootFile.isFile()) {
				// For a single file the root is its parent folder, so the entry name is the file name.
				addTargetFile(zos, rootFile, getRootPathLength(rootFile.getAbsoluteFile().getParent()));
			} else if (rootFile.isDirectory()) {
				// For example, root "/data/in" gives 9, so "/data/in/a/b.txt" is stored as
				// "a/b.txt".
				final int rootPathLength = getRootPathLength(rootFile.getAbsolutePath());
				addDirectoryFiles(zos, rootFile, rootPathLength, fileFilter);
			}
			// Writes the central directory; the archive is incomplete until this runs.
			zos.finish();
		} catch (IOException e) {
			throw new ZipFileException("Failed to finish zip", e);
		} finally {
			// Closing the zip stream also closes the caller's OutputStream.
			IOUtils.closeQuietly(zos);
		}
	}

	/**
	 * Recurses depth first; an empty or unreadable directory (listFiles null) is still written as
	 * its own entry so it survives the round trip, while non-empty directories get no entry of
	 * their own. The root has no name in the archive, so an empty root gives an empty archive.
	 */
	private static void addDirectoryFiles(final ZipOutputStream zos, final File dir, final int rootPathLength, final IOFileFilter fileFilter) {
		final File[] files = dir.listFiles();
		if (files == null || files.length == 0) {
			// The root's own path is one character shorter than rootPathLength, or equal when it
			// ends in a separator, so this test is what keeps the root itself out of the archive.
			if (dir.getAbsolutePath().length() > rootPathLength) {
				addTargetFile(zos, dir, rootPathLength);
			}
			return;
		}
		for (final File file: files) {
			// Directories are always descended; the filter is applied only to non-directories.
			if (file.isDirectory()) {
				addDirectoryFiles(zos, file, rootPathLength, fileFilter);
			} else if (fileFilter.accept(file)) {
				addTargetFile(zos, file, rootPathLength);
			}
		}
	}

	public static final void zip(final File rootFile, final File outFile, final File[] files) {
		zip(rootFile, outFile, files, "Windows-31J");
	}

	public static final void zip(final File rootFile, final File outFile, final File[] files, final String encode) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("File zipping start " + "rootFile[" + rootFile.getAbsolutePath() + "], " + "toFile[" + outFile.getAbsolutePath() + "]");
		}
		try {
			zip(rootFile, new FileOutputStream(outFile), files, encode);
		} catch (FileNotFoundException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Failed to create FileOutputStream of file[" + outFile.getAbsolutePath() + "] : " + e.getMessage());
			}
			throw new ZipFileException("Failed to create FileOutputStream", e);
		}
	}

	public static final void zip(final File rootFile, final OutputStream output, final File[] files) {
		zip(rootFile, output, files, "Windows-31J");
	}

	/**
	 * Each listed file is added as given: a directory in the array gets only its own "name/" entry
	 * and is not recursed.
	 */
	public static final void zip(final File rootFile, final OutputStream output, final File[] files, final String encode) {
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(output);
			zos.setEncoding(encode);

			final String rootPath = rootFile.getAbsolutePath();
			final int rootPathLength = getRootPathLength(rootPath);
			// Appending a separator keeps sibling paths out: root "/data/in" (length 8,
			// rootPathLength 9) gives prefix "/data/in/", so "/data/input/x" is rejected; a root
			// already ending in a separator is used unchanged.
			final String rootPrefix = rootPathLength > rootPath.length() ? rootPath + File.separator : rootPath;

			for (final File file: files) {
				if (!file.getAbsolutePath().startsWith(rootPrefix)) {
					// This exception is not an IOException, so it passes the catch below while
					// finally still closes the stream.
					throw new ZipFileException("file[" + file.getAbsolutePath() + "] is not starts with rootPath[" + rootPath + "]");
				}
				addTargetFile(zos, file, rootPathLength);
			}
			zos.finish();
		} catch (IOException e) {
			throw new ZipFileException("Failed to finish zip", e);
		} finally {
			IOUtils.closeQuietly(zos);
		}
	}

	/**
	 * Returns every file and directory path created; the HashSet keeps duplicate entry names once.
	 */
	public static final Set<File> unzip(final File zipFile, final File toDir) {
		if (zipFile == null) {
			throw new ZipFileException("zip file argument is null");
		}
		if (toDir == null) {
			throw new ZipFileException("unzip to directory argument is null");
		}
		final Set<File> fileSet = new HashSet<File>();
		ZipFile zip = null;
		FileOutputStream os = null;
		InputStream is = null;
		try {
			zip = new ZipFile(zipFile);
			final Enumeration<ZipEntry> enumeration = zip.getEntries();
			while (enumeration.hasMoreElements()) {
				final ZipEntry entry = enumeration.nextElement();
				// A name that would resolve outside toDir throws here; the catch below wraps it in
				// a second ZipFileException.
				final File unzipFile = toUnzipFile(toDir, entry.getName());
				fileSet.add(unzipFile);
				if (LOG.isDebugEnabled()) {
					LOG.debug("ZIP : unzip to file[" + unzipFile.getAbsolutePath() + "], entry [" + entry.getName() + "]");
				}
				if (entry.isDirectory()) {
					unzipFile.mkdirs();
				} else {
					final File parent = unzipFile.getParentFile();
					// Parents are created even when the archive holds no directory entries for
					// them.
					parent.mkdirs();
					os = new FileOutputStream(unzipFile);
					is = zip.getInputStream(entry);
					IOUtils.copy(is, os);
					// Streams are closed per entry so only one pair is open at a time; the finally
					// block covers a failure in the middle of a copy.
					IOUtils.closeQuietly(is);
					IOUtils.closeQuietly(os);
				}
			}
			return fileSet;
		} catch (Exception e) {
			throw new ZipFileException("Failed to unzip file[" + zipFile.getAbsolutePath() + "]", e);
		} finally {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(os);
			closeQuietly(zip);
		}
	}

	public static final Set<File> unzip(final File zipFile, final String path, final File toDir) {
		if (zipFile == null) {
			throw new ZipFileException("zip file argument is null");
		}
		if (toDir == null) {
			throw new ZipFileException("unzip to file argument is null");
		}
		final Set<File> fileSet = new HashSet<File>();
		ZipFile zip = null;
		FileOutputStream os = null;
		InputStream is = null;
		try {
			zip = new ZipFile(zipFile);
			// Lookup is lenient about slashes, so "/docs", "docs//" and "docs" can all find
			// "docs/".
			final ZipEntry target = findEntry(zip, path);
			
			if (target == null) {
				throw new ZipFileException("ZIP File [" + zipFile.getAbsolutePath() + "] has no entry [" + path + "]!");
			}
			
			if (target.isDirectory()) {
				// If directory is unzip target file, copy all child files.
				final String rootName = target.getName();
				final Enumeration<ZipEntry> enumeration = zip.getEntries();
				while (enumeration.hasMoreElements()) {
					final ZipEntry entry = enumeration.nextElement();
					String name = entry.getName();
					// unzip entry is child files of root.
					if (name.startsWith(rootName) && !name.equals(rootName)) {
						final File unzipFile = toUnzipFile(toDir, adjustName(rootName, entry.getName()));
						fileSet.add(unzipFile);
						if (LOG.isDebugEnabled()) {
							LOG.debug("ZIP : unzip file[" + unzipFile.getAbsolutePath() + "]");
						}
						if (entry.isDirectory()) {
							unzipFile.mkdirs();
						} else {
							final File parent = unzipFile.getParentFile();
							parent.mkdirs();
							os = new FileOutputStream(unzipFile);
							is = zip.getInputStream(entry);
							IOUtils.copy(is, os);
							IOUtils.closeQuietly(is);
							IOUtils.closeQuietly(os);
						}
					}
				}
			} else {
				// Simple file to copy to directory
				final String name = target.getName().replace('\\', '/');
				// Only the last name segment is kept, after backslashes become slashes, so
				// "docs\a\b.txt" is written to toDir/b.txt.
				final File unzipFile = toUnzipFile(toDir, name.substring(name.lastIndexOf('/') + 1));
				fileSet.add(unzipFile);
				if (LOG.isDebugEnabled()) {
					LOG.debug("ZIP : unzip file[" + unzipFile.getAbsolutePath() + "]");
				}
				final File parent = unzipFile.getParentFile();
				parent.mkdirs();
				os = new FileOutputStream(unzipFile);
				is = zip.getInputStream(target);
				IOUtils.copy(is, os);
			}
			return fileSet;
		} catch (ZipFileException zfe) {
			throw zfe;
		} catch (Exception e) {
			throw new ZipFileException("Failed to unzip file[" + zipFile.getAbsolutePath() + "]", e);
		} finally {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(os);
			closeQuietly(zip);
		}
	}

	/**
	 * Normalises the path one step per recursion: collapse repeated slashes, then drop a leading
	 * slash, then try the exact name and finally the name with its trailing slash toggled. For
	 * example "//docs" becomes "/docs", then "docs", then "docs/" if "docs" is absent. Returns
	 * null when nothing matches.
	 */
	private static final ZipEntry findEntry(final ZipFile zip, final String path) {
		ZipEntry entry;
		if (path.contains("//")) {
			entry = findEntry(zip, path.replaceAll("/+", "/"));
		} else if (path.startsWith("/")) {
			entry = findEntry(zip, path.substring(1));
		} else {
			entry = zip.getEntry(path);
			if (entry == null) {
				if (path.endsWith("/")) {
					entry = zip.getEntry(path.substring(0, path.length() - 1));
				} else {
					entry = zip.getEntry(path + "/");
				}
			}
		}
		return entry;
	}
	
	private static final String adjustName(final String rootName, final String name) {
		return name.substring(rootName.length());
	}

	private static File toUnzipFile(final File toDir, final String name) throws IOException {
		final File unzipFile = new File(toDir, name);
		// Canonical paths resolve ".." and symbolic links, so with toDir "/out" an entry "../x"
		// canonicalises to "/x" and is rejected.
		final String dirPath = new File(toDir, "").getCanonicalPath();
		final String filePath = unzipFile.getCanonicalPath();
		// Comparing against the path plus a separator stops "/out2/f" from passing as inside
		// "/out"; the equals test still allows a name that resolves to toDir itself.
		final String dirPrefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		if (!filePath.equals(dirPath) && !filePath.startsWith(dirPrefix)) {
			throw new ZipFileException("entry [" + name + "] is outside of directory [" + toDir.getAbsolutePath() + "]");
		}
		return unzipFile;
	}

	/**
	 * Logs instead of throwing so a close failure cannot replace an exception already leaving the
	 * try block.
	 */
	private static final void closeQuietly(final ZipFile zip) {
		try {
			if (zip == null) {
				if (LOG.isWarnEnabled()) {
					LOG.warn("ZipFile could not close! ZipFile is null!");
				}
			} else {
				zip.close();
			}
		} catch (Throwable t) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Failed to close ZipFile!", t);
			}
		}
	}

	/**
	 * Counts the root plus one separator, so stripping this many characters leaves a relative
	 * name. "/data/in" and "/data/in/" both give 9; "C:\" gives 3.
	 */
	protected static int getRootPathLength(final String rootFilePath) {
		int rootPathLength = rootFilePath.length();
		if (!rootFilePath.endsWith("\\") && !rootFilePath.endsWith("/")) {
			rootPathLength++;
		}
		return rootPathLength;
	}

	/**
	 * A path that does not exist is skipped with a warning rather than failing the archive.
	 */
	protected static void addTargetFile(final ZipOutputStream zos, final File file, final int rootPathLength) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("ZIP : zip file[" + file.getAbsolutePath() + "]");
		}
		if (!file.exists()) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("file[" + file.getAbsolutePath() + "] IS NOT EXISTS!");
			}
			return;
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("ZIP : zip file[" + file.getAbsolutePath() + "]");
		}
		BufferedInputStream bis = null;
		FileInputStream fis = null;
		// The remainder keeps the platform separators returned by getAbsolutePath.
		String fileName = file.getAbsolutePath().substring(rootPathLength);
        if (file.isDirectory()){
        	// The trailing slash marks a directory entry, which ZipEntry.isDirectory and both
        	// unzip methods rely on.
        	fileName += "/";
        }
		try {
			try {
				if (file.isFile()) {
					fis = new FileInputStream(file);
					bis = new BufferedInputStream(fis);
					final ZipEntry target = new ZipEntry(fileName);
					zos.putNextEntry(target);
					IOUtils.copy(bis, zos);
				} else {
					final ZipEntry target = new ZipEntry(fileName);
					zos.putNextEntry(target);
				}
			} finally {
				// closeEntry runs even when the copy throws, before the exception is wrapped
				// below.
				zos.closeEntry();
			}
		} catch (FileNotFoundException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Failed to create FileInputStream of file[" + file.getAbsolutePath() + "] : " + e.getMessage());
			}
			throw new ZipFileException("Failed to create FileInputStream", e);
		} catch (ZipException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Failed to Zipping file[" + file.getAbsolutePath() + "] : " + e.getMessage());
			}
			throw new ZipFileException("Failed to Zipping file[" + file.getAbsolutePath() + "]", e);
		} catch (IOException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Failed to Zipping file[" + file.getAbsolutePath() + "] : " + e.getMessage());
			}
			throw new ZipFileException("Failed to Zipping file[" + file.getAbsolutePath() + "]", e);
		} finally {
			IOUtils.closeQuietly(bis);
			IOUtils.closeQuietly(fis);
		}
	}

}
