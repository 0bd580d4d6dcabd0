/*
 * Maps file extensions to content types from a property set held in PROPERTY_UTILS, and answers
 * whether a file, extension or content type is image, video, audio or zip. At class load, in
 * textual order, the property keys are copied into KEYS and three extension sets are built by
 * content-type prefix; PROPERTY_UTILS must be declared first because these later initializers read
 * it. Extension checks use those sets, while content-type checks test the string's prefix
 * directly.
 */
package jp.co.dortelor.commons.core.file;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.co.dortelor.commons.core.resource.PropertyUtils;

public class ContentTypeUtils {

    public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

    private static final String CONTENT_HEADER_IMAGE = "image/";

    private static final String CONTENT_HEADER_VIDEO = "video/";

    private static final String CONTENT_HEADER_AUDIO = "audio/";

    private static final PropertyUtils PROPERTY_UTILS = new PropertyUtils(
            "jp.co.dortelor.commons.core.file.content-type");

    private static final String[] KEYS;

    static {
        // Copies the key set once into an array so getExtensions can hand out copies without
        // touching the map.
        Set<String> keys = PROPERTY_UTILS.getMap().keySet();
        KEYS = new String[keys.size()];
        int i = 0;
        for (String key : keys) {
            KEYS[i] = key;
            i++;
        }
    }

    private static final Set<String> IMAGE_SET = toSet(CONTENT_HEADER_IMAGE);

    private static final Set<String> VIDEO_SET = toSet(CONTENT_HEADER_VIDEO);

    private static final Set<String> AUDIO_SET = toSet(CONTENT_HEADER_AUDIO);

    /**
     * Collects each extension whose mapped type begins with the prefix; for example, an entry
     * mapping png to image/png puts png in the image set. Null values are skipped.
     */
    private static Set<String> toSet(String contentHeader) {
        Set<String> result = new HashSet<String>();
        Map<String, String> map = PROPERTY_UTILS.getMap();
        for (String key : map.keySet()) {
            String contentType = map.get(key);
            if (contentType != null && contentType.startsWith(contentHeader)) {
                result.add(key);
            }
        }
        return result;
    }

    public static final String toContentType(String extension) {
        return PROPERTY_UTILS.getValue(extension);
    }

    public static final String[] getExtensions() {
        // Returns a fresh array each call so callers cannot alter KEYS.
        String[] ret = new String[KEYS.length];
        for (int i = 0, n = ret.length; i < n; i++) {
            ret[i] = KEYS[i];
        }
        return ret;
    }

    public static final String getContentType(File file) {
        return getContentType(file.getName());
    }

    public static final String getContentType(String fileName) {
        String ext = FileNameStringUtils.getSimpleExtentionPart(fileName);
        // No extension, or a name ending in a dot, gives null; otherwise the extension is
        // lowercased before lookup, so Photo.JPG looks up jpg.
        return ext == null || "".equals(ext) ? null : ContentTypeUtils.toContentType(ext.toLowerCase());
    }

    public static final boolean isContentTypeImage(File file) {
        String ext = FileNameStringUtils.getSimpleExtentionPart(file.getName());
        // Unlike getContentType, the extension is not lowercased here, so it must match a key's
        // case exactly.
        return ext == null ? false : isExtensionImage(ext);
    }

    public static final boolean isContentTypeImage(String contentType) {
        return contentType == null ? false : contentType.startsWith(CONTENT_HEADER_IMAGE);
    }

    public static final boolean isExtensionImage(String extension) {
        return IMAGE_SET.contains(extension);
    }

    public static final boolean isContentTypeVideo(File file) {
        String ext = FileNameStringUtils.getSimpleExtentionPart(file.getName());
        return ext == null ? false : isExtensionVideo(ext);
    }

    public static final boolean isContentTypeVideo(String contentType) {
        return contentType == null ? false : contentType.startsWith(CONTENT_HEADER_VIDEO);
    }

    public static final boolean isExtensionVideo(String extension) {
        return VIDEO_SET.contains(extension);
    }

    public static final boolean isContentTypeAudio(File file) {
        String ext = FileNameStringUtils.getSimpleExtentionPart(file.getName());
        return ext == null ? false : isExtensionAudio(ext);
    }

    public static final boolean isContentTypeAudio(String contentType) {
        return contentType == null ? false : contentType.startsWith(CONTENT_HEADER_AUDIO);
    }

    public static final boolean isExtensionAudio(String extension) {
        return AUDIO_SET.contains(extension);
    }

    public static final boolean isContentTypeZip(File file) {
        // Compares the lowercased name, so A.ZIP counts, whereas isExtensionZip accepts only the
        // exact string zip.
        return file.getName().toLowerCase().endsWith(".zip");
    }

    public static final boolean isExtensionZip(String extension) {
        return "zip".equals(extension);
    }
}
