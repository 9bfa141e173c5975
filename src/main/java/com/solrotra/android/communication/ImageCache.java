package com.solrotra.android.communication;

import android.content.Context;
import android.net.Uri;

import com.solrotra.android.communication.exception.SolrotraException;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;

/*
 * caches images (plastic cards, contacts, login banners) in the
 * application's cache directory.
 */
public class ImageCache {
	
	private static final String TAG = "ImageCache";
	public static final String CACHE_PLASTIC = "PlasticImages";
	public static final String CACHE_CONTACT = "ContactImages";
	public static final String CACHE_LOGIN = "LoginBanner";
	/**
	 * Fallback name used when resourceId is null or a fetch fails; if null too there is no
	 * fallback.
	 */
	public String DefaultResourceId = null;
	
	private String _cacheType;
	
	/**
	 * Creates an instance of this class with the specified cache type.
	 * 
	 * Supported values are <code>ImageCache.CACHE_PLASTIC</code>,
	 * <code>ImageCache.CACHE_CONTACT</code> and <code>ImageCache.CACHE_LOGIN</code>.
	 *  
	 * @param cacheType The type of image expected to be cached.
	 */
	public ImageCache(String cacheType) {
		_cacheType = cacheType;
	}
	
	/**
	 * Returns the cached image, retrieving it from the server and storing it
	 * in the cache if it is not cached yet. If the requested image must be
	 * retrieved from the server, then this method will not return until the
	 * request completes.
	 * 
	 * If the image cannot be retrieved from the server, then the exception is 
	 * consumed, and this method will return the image for 
	 * <code>DefaultResourceId</code>, or null if none is set.
	 * 
	 * @param context A reference to a valid <code>Context</code> object.
	 * @param resourceId The name of the file to use to associate an image with 
	 * the resource. If null, the <code>DefaultResourceId</code> value is used.
	 * @param identityToken A valid <code>IdentityToken</code> for the user to 
	 * login to the server and make the request.
	 * @return The <code>Uri</code> of the cached image on the local filesystem. 
	 */
	public Uri getImageUri(Context context, String resourceId, IdentityToken identityToken) {
		Uri holder = null;
		File cacheDir = getCacheDirectory(context);
		// A null resourceId falls back to DefaultResourceId; if both are null the file is named
		// "null.gif".
		resourceId = (resourceId == null && DefaultResourceId != null) ? DefaultResourceId : resourceId;
		File file = new File(cacheDir, getFileName(resourceId));
		
		try {
			
			// An existing file counts as a hit with no freshness check; it is fetched and written
			// only when absent.
			if (!file.exists()) {
				retrieveImage(context, file, resourceId, identityToken);
			}
			
			holder = Uri.parse(file.toString());
			
		} catch (SolrotraException e) {
			Log.e(TAG, "failed to retrieve image type " + _cacheType + ":" + resourceId, e);
			// Retries once with the default image; the inequality check stops recursion when the
			// default itself fails, and then null is returned.
			if (DefaultResourceId != null && !DefaultResourceId.equals(resourceId))
				holder = getImageUri(context, DefaultResourceId, identityToken);
		}
			
		return holder;
	}
	
	private void retrieveImage(Context context, File file, String resourceId, IdentityToken identityToken) throws SolrotraException {
		RequestHandler rHandler = new RequestHandler();
		// An unrecognised cache type writes nothing, yet getImageUri still returns a Uri for the
		// missing file.
		if (_cacheType.equals(CACHE_PLASTIC)) {
			byte[] image = rHandler.retrievePlasticImage(resourceId);
			persistImage(file, image);
		} else if (_cacheType.equals(CACHE_CONTACT)) {
			byte[] image = rHandler.retrieveContactImage(resourceId);
			persistImage(file, image);
		} else if (_cacheType.equals(CACHE_LOGIN)) {
			byte[] image;
			
			// The login cache uses the login-banner call only for the id "Default" and the general
			// banner call for others.
			if (resourceId.equals("Default")){
				image = rHandler.retrieveLoginBannerImage(resourceId);
			} else {
				image = rHandler.retrieveBannerImage(resourceId);
			}
			persistImage(file, image);
		}
	}
	
	private void persistImage(File file, byte[] image) {
		FileOutputStream fos = null;
		try {
			// Write errors are logged and the partial file is removed, so it is not later taken as a cache hit.
			fos = new FileOutputStream(file);
			fos.write(image);
			fos.flush();
			fos.close();
			fos = null;
		} catch (IOException e) {
			Log.e(TAG, "failed to write image type " + _cacheType + ":" + file.getName(), e);
			file.delete();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.e(TAG, "failed to close image file " + file.getName(), e);
				}
				file.delete();
			}
		}
		
	}
	
	private String getFileName(String resourceId) {
		// Every cached file gets a .gif suffix whatever the server sends, e.g. id "42" is stored
		// as "42.gif".
		return String.format("%s.gif", resourceId);
	}
	
	private File getCacheDirectory(Context context) {
		// Each cache type has its own subfolder under the app cache dir, so equal ids of different
		// types do not collide.
		File cacheDir = new File(context.getCacheDir(), _cacheType);
		if (!cacheDir.exists())
			cacheDir.mkdir();
		// Throws when the path exists as a file or mkdir failed.
		if (!cacheDir.isDirectory())
			throw new InvalidParameterException();
		return cacheDir;
	}
	
	/**
	 * Removes a single file from the cache, if it exists, based on the file 
	 * name.
	 * 
	 * @param context The application context to access the filesystem.
	 * @param resourceId The name of the file in the cache to delete.
	 */
	public void clearCacheItem(Context context, String resourceId) {
		File cacheDir = getCacheDirectory(context);
		// Uses the same null fallback as getImageUri so the same file is removed.
		resourceId = (resourceId == null && DefaultResourceId != null) ? DefaultResourceId : resourceId;
		File file = new File(cacheDir, getFileName(resourceId));
		if (file.exists())
			file.delete();
	}
}
