/*
 * Derives a file's extension from its name and looks up its MIME type through Android's
 * MimeTypeMap.
 */
package com.velridex.android.base.util;

import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {

	private static MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

	public static String getFileExtension(File f) {
		String fileExtension = "";
		// Takes the text after the last dot: "a.tar.gz" gives "gz", and a name with no dot yields
		// the whole name.
		String[] strArray = f.getName().split("\\.");
		if (NullUtils.isNotEmpty(strArray)) {
			fileExtension = strArray[strArray.length - 1];
		}
		return fileExtension;
	}

	public static String getFileMimeType(File f) {
		String extension = getFileExtension(f);
		String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
		// Falls back to application/octet-stream when the lookup returns nothing.
		if (!NullUtils.isNotEmpty(mimeType)) {
			mimeType = "application/octet-stream";
		}
		return mimeType;
	}

}
