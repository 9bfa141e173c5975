/*
 * Unpacks a zip stream under path/parms, replacing each entry's top-level folder with 'parms' and
 * refusing entries that resolve outside it. Once every entry is written, a packageName.ok marker
 * is created there. While the marker exists, extract returns at once without reading the stream.
 * Any IOException, including a rejected entry, stops extraction, skips the marker and yields null.
 */
package com.tordaria.ingosdk.android.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Utility class for extracting zip and determining what zip has been already extracted.
 */
public final class ExtractZipFileUtil {

	private static final int OUT_BUFFER_SIZE = 2048;

	private static final Logger logger = new Logger(ExtractZipFileUtil.class);

	/**
	 * Extract a Zip File.
	 * 
	 * @param packageZipFile the packageZipFile to extract
	 * @param path
	 *            the path where the package will be extracted
	 * @param packageName
	 *            the name of the package
	 * @param overwrite
	 *            overwrite packages already existing
	 * @return the return extraction path name if successful or null if not
	 *         successful
	 */
	public static String extract(InputStream packageZipFile, final String path,
			final String packageName, final boolean overwrite) {
		String returnExtractionPath = path + File.separator + "parms" + File.separator;

		File zipExtractionOkMarker = new File(returnExtractionPath + packageName + ".ok");
		if (zipExtractionOkMarker.exists()) {
			return returnExtractionPath;
		}

		ZipInputStream inputStream = null;
		try {
			inputStream = new ZipInputStream(packageZipFile);
			for (ZipEntry entry = inputStream.getNextEntry(); entry != null; entry = inputStream
					.getNextEntry()) {
				extractZipEntry(inputStream, entry, path, overwrite);
			}
			// Reached only when every entry succeeded, so a partial extraction is redone in full
			// on the next call.
			createZipExtractionOkMarker(returnExtractionPath, packageName);
		} catch (IOException e) {
			logger.error("Received an IOException while trying to extract the zip file at "
					+ packageZipFile, e);
			returnExtractionPath = null;
		} finally {
			IOUtils.safeClose(inputStream);
		}
		return returnExtractionPath;
	}

	private static void extractZipEntry(ZipInputStream inputStream, final ZipEntry entry,
			final String path, final boolean overwrite) throws IOException {
		try {
			String zipEntryName = entry.getName();
			// The first path segment is replaced by "parms", e.g. "pkg/a/b.txt" becomes
			// "parms/a/b.txt". An entry with no "/" is rejected.
			int indexToRootName = zipEntryName.indexOf("/");
			if (indexToRootName < 0) {
				throw new IOException("Zip entry is outside of the target directory: "
						+ entry.getName());
			}
			zipEntryName = "parms"
					+ zipEntryName.substring(indexToRootName);
			String newFileName = path + File.separator + zipEntryName;
			File newFile = new File(newFileName);
			// Canonical paths resolve '..' segments: 'pkg/../../x' becomes 'parms/../../x', which
			// lies outside and is rejected. Requiring a separator after the base rejects siblings
			// whose names merely begin with 'parms'.
			String baseDirPath = new File(path + File.separator + "parms").getCanonicalPath();
			String newFilePath = newFile.getCanonicalPath();
			if (!newFilePath.equals(baseDirPath)
					&& !newFilePath.startsWith(baseDirPath + File.separator)) {
				throw new IOException("Zip entry is outside of the target directory: "
						+ entry.getName());
			}
			if (entry.isDirectory()) {
				if (newFile.exists()) {
					// Without overwrite, the entry is skipped, and the finally block still closes
					// it so the stream moves to the next entry.
					if (overwrite) {
						newFile.delete();
					} else {
						return;
					}
				}

				// Checked again because delete fails on a non-empty folder, which is then kept.
				if (!newFile.exists()) {
					newFile.mkdirs();
				}
			} else {
				// Parent folders are created because a file's entry can come before its folder's
				// entry, or without one.
				if (newFile.getParentFile().exists() == false) {
					newFile.getParentFile().mkdirs();
				}

				if (newFile.exists()) {
					if (overwrite) {
						newFile.delete();
					} else {
						return;
					}
				}

				OutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(newFileName);
					outputStream = new BufferedOutputStream(outputStream, OUT_BUFFER_SIZE);
					byte[] data = new byte[OUT_BUFFER_SIZE];
					int count;
					// Reads return -1 at the end of the current entry, so this copies one entry in
					// 2048-byte chunks.
					while ((count = inputStream.read(data, 0, OUT_BUFFER_SIZE)) != -1) {
						outputStream.write(data, 0, count);
					}
					outputStream.flush();
				} finally {
					IOUtils.safeClose(outputStream);
				}
			}
		} finally {
			IOUtils.safeCloseEntry(inputStream);
		}
	}

	private static void createZipExtractionOkMarker(String returnExtractionPath,
			String packageName) {
		String path = returnExtractionPath + packageName + ".ok";
		FileWriter writer = null;
		try {
			File zipExtractionOkMarker = new File(path);
			// A failure here is only logged, so extract still returns the path, but the next call
			// extracts again.
			zipExtractionOkMarker.createNewFile();
			writer = new FileWriter(zipExtractionOkMarker, true);
			writer.write("initialized");
			IOUtils.safeFlush(writer);
		} catch (IOException e) {
			logger.warn("Received an IOException while trying to the zipExtractionOkMarker file to "
					+ path, e);
		} finally {
			IOUtils.safeClose(writer);
		}
	}
}
