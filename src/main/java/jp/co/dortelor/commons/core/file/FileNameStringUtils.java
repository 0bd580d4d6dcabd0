/*
 * Splits file names into name and extension and checks or replaces characters not allowed in file
 * names. The last dot decides the split, and a dot at index 0 is not treated as a separator, so
 * .profile has no extension. For a.tar.gz, getExtentionPart gives .gz, getSimpleExtentionPart
 * gives gz and getNamePart gives a.tar.
 */
package jp.co.dortelor.commons.core.file;

import java.util.regex.Pattern;

import jp.co.dortelor.commons.core.regex.PatternFactory;

public class FileNameStringUtils {

    private static final Pattern EXTENTION_PATTERN = PatternFactory.getExtentionPattern();

    public static final String getExtentionPart(String fileName) {
        String ext;
        if (fileName.endsWith(".")) {
            ext = "";
        } else {
            int lastIndex = fileName.lastIndexOf(".");
            if (lastIndex <= 0) {
                ext = "";
            } else {
                ext = fileName.substring(lastIndex);
                // The dot-prefixed part is kept only if it matches the pattern from
                // PatternFactory; otherwise the empty string is returned.
                if (EXTENTION_PATTERN.matcher(ext).matches()) {
                    return ext;
                }
                ext = "";
            }
        }
        return ext;
    }

    public static final String getSimpleExtentionPart(String fileName) {
        String ext;
        // Unlike getExtentionPart, this returns null rather than an empty string and does not
        // check the pattern.
        if (fileName.endsWith(".")) {
            ext = null;
        } else {
            int lastIndex = fileName.lastIndexOf(".");
            if (lastIndex <= 0) {
                ext = null;
            } else {
                ext = fileName.substring(lastIndex + 1);
            }
        }
        return ext;
    }

    public static final String getNamePart(String fileName) {
        int lastIndex = fileName.lastIndexOf(".");
        if (lastIndex <= 0) {
            return fileName;
        } else {
            return fileName.substring(0, lastIndex);
        }
    }

    public static final boolean isValidForFileName(String fileName) {
        return fileName.indexOf('\\') == -1
                && fileName.indexOf('/') == -1
                && fileName.indexOf(':') == -1
                && fileName.indexOf('*') == -1
                && fileName.indexOf('?') == -1
                && fileName.indexOf('"') == -1
                && fileName.indexOf('<') == -1
                && fileName.indexOf('>') == -1
                && fileName.indexOf('|') == -1;
    }

    /**
     * Replaces the same characters that isValidForFileName rejects, so the result passes that
     * check unless to is itself one of them.
     */
    public static final String adjustInvalidWord(String fileName, char to) {
        return fileName.replace('\\', to)
                .replace('/', to)
                .replace('/', to)
                .replace(':', to)
                .replace('*', to)
                .replace('?', to)
                .replace('"', to)
                .replace('<', to)
                .replace('>', to)
                .replace('|', to);
    }

}
