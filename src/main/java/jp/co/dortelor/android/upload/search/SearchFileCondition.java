/*
 * Holds one file search's settings (root directory, file type, name text and case sensitivity) and
 * turns them at construction into two Matcher objects, one for the type and one for the name.
 * isMatch accepts a file only when both matchers do, and lowercases the name once for both. getKey
 * joins the four settings with tabs into the string that SearchFileResult uses as its map key. The
 * condition and its matchers are Serializable, so a condition can travel inside a result.
 */
package jp.co.dortelor.android.upload.search;

import android.widget.AdapterView;
import android.widget.Spinner;

import java.io.File;
import java.io.Serializable;

import jp.co.dortelor.commons.core.exception.ApplicationException;
import jp.co.dortelor.commons.core.file.ContentTypeUtils;
import jp.co.dortelor.commons.core.file.FileNameStringUtils;

public class SearchFileCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	private File roodDirectory;

	private SearchFileType type;

	private String fileName;

	private boolean caseSensitivity;

	private Matcher typeMatcher;

	private Matcher fileNameMatcher;

	public SearchFileCondition(File roodDirectory,
	                                      SearchFileType type, String fileName, boolean caseSensitivity) {
		this.roodDirectory = roodDirectory;
		this.type = type;
		this.caseSensitivity = caseSensitivity;

		// A null name is taken as empty and matches every file; surrounding spaces don't count.
		if (fileName == null) {
			fileName = "";
		} else {
			fileName = fileName.trim();
		}
		this.fileName = fileName;

		// Any type without a case here is refused at construction, and a null type throws
		// NullPointerException on the switch itself.
		switch (type) {
		  case ALL:
			  typeMatcher = new AllMatcher();
			  break;
		  case IMAGE_PHOTO:
			  typeMatcher = new TypeImageMatcher();
			  break;
		  case VIDEO:
			  typeMatcher = new TypeVideoMatcher();
			  break;
		  case AUDIO:
			  typeMatcher = new TypeAudioMatcher();
			  break;
		  case ZIP:
			  typeMatcher = new TypeZipMatcher();
			  break;
		  default:
			  throw new ApplicationException(type + " is not supported!");
		}

		// An empty name after trimming turns off name filtering, so type ZIP with name "" accepts
		// every file the ZIP matcher accepts.
		if ("".equals(fileName)) {
			fileNameMatcher = new AllMatcher();
		} else {
			fileNameMatcher = new FileNameMatcher(fileName, caseSensitivity);
		}
	}

	public boolean isMatch(File file) {
		String name = file.getName();
		// The lowercased name is computed once here and shared by both matchers.
		String lCaseName = name.toLowerCase();

		return typeMatcher.isMatch(file, name, lCaseName)
		       && fileNameMatcher.isMatch(file, name, lCaseName);
	}

	public boolean isCaseSensitivity() {
		return caseSensitivity;
	}

	public String getKey() {
		// Example: root /sdcard, type ALL, name "abc", case off gives "/sdcard\tALL\tabc\tfalse";
		// because the trimmed name is used, " abc " yields the same key.
		return roodDirectory + "\t" + type + "\t" +
			   fileName + "\t" + caseSensitivity;
	}

	private interface Matcher extends Serializable {

		/**
		 * Each matcher gets the name and its lowercase form, so case-insensitive checks need no
		 * conversion of their own.
		 */
		boolean isMatch(File file, String name, String lCaseName);

	}

	private static class AllMatcher implements Matcher {

		private static final long serialVersionUID = 1L;

		public boolean isMatch(File file, String name, String lCaseName) {
			return true;
		}

	}

	private static class FileNameMatcher implements Matcher {

		private static final long serialVersionUID = 1L;

		private String fileName;

		private boolean caseSensitivity;

		public FileNameMatcher(String fileName, boolean caseSensitivity) {
			// With case off, the wanted text is lowercased once here and searched within lCaseName
			// as a substring: "Img" matches "photo_IMG1.jpg" because "img" occurs in
			// "photo_img1.jpg".
			this.fileName = caseSensitivity ? fileName : fileName.toLowerCase();
			this.caseSensitivity = caseSensitivity;
		}

		public boolean isMatch(File file, String name, String lCaseName) {
			return (caseSensitivity ? name.contains(fileName)
			        : lCaseName.contains(fileName));
		}

	}

	private static class TypeImageMatcher implements Matcher {

		private static final long serialVersionUID = 1L;

		public boolean isMatch(File file, String name, String lCaseName) {
			// The type matchers pass what getSimpleExtentionPart takes from the lowercased name to
			// ContentTypeUtils, so the name's case does not matter and the file's content is never
			// read.
			return ContentTypeUtils.isExtensionImage(FileNameStringUtils
					.getSimpleExtentionPart(lCaseName));
		}

	}

	private static class TypeAudioMatcher implements Matcher {

		private static final long serialVersionUID = 1L;

		public boolean isMatch(File file, String name, String lCaseName) {
			return ContentTypeUtils.isExtensionAudio(FileNameStringUtils
					.getSimpleExtentionPart(lCaseName));
		}

	}

	private static class TypeVideoMatcher implements Matcher {

		private static final long serialVersionUID = 1L;

		public boolean isMatch(File file, String name, String lCaseName) {
			return ContentTypeUtils.isExtensionVideo(FileNameStringUtils
					.getSimpleExtentionPart(lCaseName));
		}

	}

	private static class TypeZipMatcher implements Matcher {

		private static final long serialVersionUID = 1L;

		public boolean isMatch(File file, String name, String lCaseName) {
			return ContentTypeUtils.isExtensionZip(FileNameStringUtils
					.getSimpleExtentionPart(lCaseName));
		}

	}

	public enum SearchFileType implements Serializable {

		ALL, IMAGE_PHOTO, VIDEO, AUDIO, ZIP;

		/**
		 * Array order is the spinner position mapping (position 0 is ALL, 4 is ZIP), so the
		 * spinner's entries must stay in this order.
		 */
		private static final SearchFileType[] TYPES = { ALL, IMAGE_PHOTO,
		                                                VIDEO, AUDIO, ZIP };

		public static final SearchFileType getFileTypeFromIndex(Spinner type) {
			int position = type.getSelectedItemPosition();
			// With nothing selected (INVALID_POSITION), ALL is used.
			return TYPES[position == AdapterView.INVALID_POSITION ? 0 : position];
		}

		public static final SearchFileType getByString(String str) {
			// Null or an unrecognized string gives ALL, and a constant's name such as "VIDEO"
			// gives that constant.
			return null == str ? ALL
			        : ALL.toString().equals(str) ? ALL
			                : IMAGE_PHOTO.toString().equals(str) ? IMAGE_PHOTO
			                        : VIDEO.toString().equals(str) ? VIDEO
			                                : AUDIO.toString().equals(str) ? AUDIO
			                                        : ZIP.toString().equals(str) ? ZIP
			                                                : IMAGE_PHOTO
			                                                        .toString().equals(
			                                                                str) ? IMAGE_PHOTO
			                                                        : IMAGE_PHOTO
			                                                                .toString()
			                                                                .equals(
			                                                                        str) ? IMAGE_PHOTO
			                                                                : ALL;
		}

		public void setSelected(Spinner type) {
			// Selects this constant's index in TYPES, the reverse of getFileTypeFromIndex.
			for (int i = 0, n = TYPES.length; i < n; i++) {
				if (TYPES[i] == this) {
					type.setSelection(i);
					return;
				}
			}

			type.setSelection(0);
		}

	}

	public File getRoodDirectory() {
		return roodDirectory;
	}

	public SearchFileType getType() {
		return type;
	}

	public String getFileName() {
		return fileName;
	}

}
