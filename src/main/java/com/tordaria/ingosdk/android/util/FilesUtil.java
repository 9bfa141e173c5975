/*
 * Stores and retrieves capture data as files in the app's private internal storage. It handles
 * image bytes under fixed names, one serialized A2iAOutputWrapper object, and card art blobs kept
 * in a card_art subfolder under caller-supplied names. Fixed-name files go through
 * Context.openFileOutput, openFileInput and deleteFile, so writing a name again replaces its
 * earlier content. Card art uses plain File streams under getFilesDir()/card_art; createArtFolder
 * must create that folder before writeCardArt can succeed, and cleanCardArtDirectory later prunes
 * it. Most failures are logged and reported as false, null or an empty array, while the stream
 * getters throw IOException to the caller.
 */
package com.tordaria.ingosdk.android.util;

import android.content.Context;

import com.tordaria.ingosdk.android.asynctask.model.A2iAOutputWrapper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class FilesUtil {

	private final static Logger logger = new Logger(FilesUtil.class);
	
	private static final String FRONT_CHECK_FILE_NAME = "front";
	private static final String BACK_CHECK_FILE_NAME = "back";
	private static final String FRONT_ID_FILE_NAME = "front_id";
	private static final String BACK_ID_FILE_NAME = "back_id";
	private static final String A2IA_OUTPUT_FILE_NAME = "a2ia_output";
	private static final String VOID_FILE_NAME = "void";
	private static final String SELFIE_FILE_NAME = "selfie";
	public static final String CARD_FOLDER = "card_art";
	
	/**
	 * Builds the same path that openFileOutput writes to for this name, so a File made from it
	 * points at the bytes stored by writeFrontCheckBytes.
	 */
	public static String getFrontCheckFileName(Context context) {
		return context.getFilesDir() + File.separator + FRONT_CHECK_FILE_NAME;
	}
	
	public static File getFrontCheckFile(Context context) {
		return new File(getFrontCheckFileName(context));
	}
	
	public static String getBackCheckFileName(Context context) {
		return context.getFilesDir() + File.separator + BACK_CHECK_FILE_NAME;
	}
	
	public static File getBackCheckFile(Context context) {
		return new File(getBackCheckFileName(context));
	}
	
	/**
	 * Uses Java serialization and returns false on IOException. The object stream is closed before
	 * the file stream so its buffered bytes reach the file first.
	 */
	public static boolean writeA2iaOutputWrapper(Context context, A2iAOutputWrapper obj) {
		FileOutputStream fileOs = null;
		ObjectOutputStream out = null;
		try {
			fileOs = context.openFileOutput(A2IA_OUTPUT_FILE_NAME, Context.MODE_PRIVATE);
			out = new ObjectOutputStream(fileOs);
			out.writeObject(obj);
			
			return true;
		} catch (IOException e) {
			logger.error("IOException Writing A2IA Output", e);
			return false;
		} finally {
			IOUtils.safeClose(out);
			IOUtils.safeClose(fileOs);
		}
	}
	
	/**
	 * Returns null when the file has not been written (FileNotFoundException is an IOException) or
	 * the stored class cannot be resolved, so callers must check for null.
	 */
	public static A2iAOutputWrapper readA2iaOutputWrapper(Context context) {
		FileInputStream fis = null;
		ObjectInputStream in = null;
		
		try {
			fis = context.openFileInput(A2IA_OUTPUT_FILE_NAME);
			in = new ObjectInputStream(fis);
			A2iAOutputWrapper result = (A2iAOutputWrapper) in.readObject();
			
			return result;
		} catch (IOException e) {
			logger.error("IOException Reading A2IA Output", e);
		} catch (ClassNotFoundException e) {
			logger.error("ClassNotFoundException Reading A2IA Output", e);
		} finally {
			IOUtils.safeClose(in);
			IOUtils.safeClose(fis);
		}
		
		return null;
	}
	
	public static boolean writeFrontCheckBytes(Context context, byte[] frontBytes) {
		return writeByteFile(context, FRONT_CHECK_FILE_NAME, frontBytes);
	}
	
	public static boolean writeSelfieBytes(Context context, byte[] selfieBytes) {
		return writeByteFile(context, SELFIE_FILE_NAME, selfieBytes);
	}

	
	public static boolean writeBackCheckBytes(Context context, byte[] backBytes) {
		return writeByteFile(context, BACK_CHECK_FILE_NAME, backBytes);
	}
	
	public static boolean writeFrontIdBytes(Context context, byte[] frontBytes) {
		return writeByteFile(context, FRONT_ID_FILE_NAME, frontBytes);
	}
	
	public static boolean writeBackIdBytes(Context context, byte[] backBytes) {
		return writeByteFile(context, BACK_ID_FILE_NAME, backBytes);
	}
	
	public static boolean writeVoidBytes(Context context, byte[] backBytes) {
		return writeByteFile(context, VOID_FILE_NAME, backBytes);
	}

	/**
	 * The name is used verbatim as the file name inside card_art. If that folder is missing,
	 * FileOutputStream throws, the error is only logged, and nothing is written or reported to the
	 * caller.
	 */
	public static void writeCardArt(Context context, String cardArtId, byte[] fileBytes) {
		BufferedOutputStream bos = null;
		try {
			File cardArtFile = new File(getCardArtFileName(context, cardArtId));
			bos = new BufferedOutputStream(new FileOutputStream(cardArtFile));
			bos.write(fileBytes);
			bos.flush();
			// close() here is reached only on success; the finally block closes the stream on every path.
			bos.close();
		} catch (Exception ex) {
			logger.error("Error caching card art", ex);
		} finally {
			IOUtils.safeClose(bos);
		}
	}
	
	private static String getCardArtFileName(Context context, String cardArtFileName) {
		return context.getFilesDir().getAbsolutePath() + File.separator + CARD_FOLDER + File.separator + cardArtFileName;
	}

	/**
	 * Checks only that the file exists, not its content. A null context or name, or an absent
	 * file, gives false.
	 */
	public static boolean isCardArtCached(Context context, String cardArtFileName) {
		if (context != null && cardArtFileName != null) {
			File cardArtFile = new File(getCardArtFileName(context, cardArtFileName));
			if (cardArtFile.exists()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Deletes every file whose name is not in desiredFiles. For example, a folder holding a and b
	 * with desiredFiles [a] keeps only a, while an empty list deletes everything. Null arguments
	 * or a missing folder do nothing, and delete results are ignored.
	 */
	public static void cleanCardArtDirectory(Context context, List<String> desiredFiles) {
		if (context != null && desiredFiles != null) {
			File cardArtDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + CARD_FOLDER);
			if (cardArtDir.exists()) {
				for (File file : cardArtDir.listFiles()) {
					if (!desiredFiles.contains(file.getName())) {
						file.delete();
					}
				}
			}
		}
	}
	
	/**
	 * Never returns null: null arguments, a missing file or a read error all yield an empty array,
	 * which callers cannot tell apart from an empty file.
	 */
	public static byte[] loadCardArt(Context context, String cardArtFileName) {
		byte[] result = null;
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		
		try {
			if (context != null && cardArtFileName != null) {
				File cardArtFile = new File(getCardArtFileName(context, cardArtFileName));
				if (cardArtFile.exists()) {
					fis = new FileInputStream(cardArtFile);
					bos = new ByteArrayOutputStream();
					
					byte[] buf = new byte[4096];
					int read = 0;
					// read returns -1 at end of stream and only real counts are appended. For
					// example, a 10000-byte file is copied in reads of 4096, 4096 and 1808 bytes
					// before -1 ends the loop.
					do {
						read = fis.read(buf);
						if (read != -1) {
							bos.write(buf, 0, read);
						}
					} while (read != -1);
					
					result = bos.toByteArray();
				} else {
					logger.error("Trying to load card art " + cardArtFileName + ", but file doesnt exist");
					result = new byte[0];
				}
			} else {
				logger.error("Trying to load card art, but the context or hash id was null");
				result = new byte[0];
			}
		} catch (Exception ex) {
			logger.error("Exception when loading card art!", ex);
			result = new byte[0];
		} finally {
			IOUtils.safeClose(fis);
			IOUtils.safeClose(bos);
		}
		
		return result;
	}

	/**
	 * Returns true when the folder already exists or mkdir succeeds. mkdir creates only the last
	 * level, which is enough because getFilesDir already exists.
	 */
	public static boolean createArtFolder(Context context) {
		boolean result = true;
		
		File cardArtFolder = new File(context.getFilesDir().getAbsolutePath() + File.separator + CARD_FOLDER);
		if (!cardArtFolder.exists()) {
			result = cardArtFolder.mkdir();
		}
		
		return result;
	}
	
	/**
	 * MODE_PRIVATE truncates any existing file of this name. The method returns true only after
	 * the bytes are written and flushed, and false on IOException.
	 */
	public static boolean writeByteFile(Context context, String filename, byte[] fileBytes) {
		FileOutputStream fileOs = null;
		try {
			fileOs = context.openFileOutput(filename, Context.MODE_PRIVATE);
			fileOs.write(fileBytes);
			fileOs.flush();
			
			return true;
		} catch (IOException e) {
			logger.error("IOException Writing Check Bytes", e);
			return false;
		} finally {
			IOUtils.safeClose(fileOs);
		}
	}
	
	/**
	 * deleteFile returns false when no file of that name exists.
	 */
	public static boolean deleteFrontCheckFile(Context context) {
		return context.deleteFile(FRONT_CHECK_FILE_NAME);
	}
	
	public static boolean deleteBackCheckFile(Context context) {
		return context.deleteFile(BACK_CHECK_FILE_NAME);
	}
	
	public static boolean deleteFrontIdFile(Context context) {
		return context.deleteFile(FRONT_ID_FILE_NAME);
	}
	
	public static boolean deleteBackIdFile(Context context) {
		return context.deleteFile(BACK_ID_FILE_NAME);
	}
	
	/**
	 * The caller owns the returned stream and must close it. It throws FileNotFoundException if
	 * the front image was never written.
	 */
	public static InputStream getFrontJpgInputStream(Context context) throws IOException {
		return context.openFileInput(FRONT_CHECK_FILE_NAME);
	}
	
	public static InputStream getBackJpgInputStream(Context context) throws IOException {
		return context.openFileInput(BACK_CHECK_FILE_NAME);
	}
	
	public static InputStream getVoidJpgInputStream(Context context) throws IOException {
		return context.openFileInput(VOID_FILE_NAME);
	}
	
	/**
	 * Takes the file name before the context, unlike the other helpers. bos is created before the
	 * file is opened, so a missing file yields an empty array and a failure partway through yields
	 * the bytes read so far.
	 */
	public static byte[] readBytes(String fileName, Context context) {
		byte[] buf = null;
		
		ByteArrayOutputStream bos = null;
		InputStream is = null;
		try {
			buf = new byte[4096];
			bos = new ByteArrayOutputStream();
			is = context.openFileInput(fileName);
			
			int read = 0;
			do {
				read = is.read(buf);
				if (read != -1) {
					bos.write(buf, 0, read);
				}
			} while (read != -1);
		} catch (IOException e) {
			logger.error("IOException Reading Check Bytes", e);
		} finally {
			IOUtils.safeClose(bos);
			IOUtils.safeClose(is);
		}
		
		// Calling toByteArray after the finally block still works, because closing a
		// ByteArrayOutputStream has no effect on its contents.
		return (bos == null) ? new byte[0] : bos.toByteArray();
	}
	
	public static byte[] getFrontCheckBytes(Context context) {
		return readBytes(FRONT_CHECK_FILE_NAME, context);
	}
	
	public static byte[] getBackCheckBytes(Context context) {
		return readBytes(BACK_CHECK_FILE_NAME, context);
	}

	public static byte[] getFrontIdBytes(Context context) {
		return readBytes(FRONT_ID_FILE_NAME, context);
	}

	public static byte[] getBackIdBytes(Context context) {
		return readBytes(BACK_ID_FILE_NAME, context);
	}

	public static byte[] getVoidBytes(Context context) {
		return readBytes(VOID_FILE_NAME, context);
	}
	
	/**
	 * Returns false when no serialized output has been stored.
	 */
	public static boolean deleteA2iaOutput(Context context) {
		return context.deleteFile(A2IA_OUTPUT_FILE_NAME);
	}

}
