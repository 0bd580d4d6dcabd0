package jp.co.dortelor.commons.core.resource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class ResourceUtils {

	public static final InputStream getResourceAsStream(String name) {
		return ResourceUtils.class.getClassLoader().getResourceAsStream(name);
	}

	public static final URL getResourceAsUrl(String name) {
		return ResourceUtils.class.getClassLoader().getResource(name);
	}

	public static final File getResourceAsFile(String name) {
		// The result is only a usable path for resources on the file system, not inside a jar.
		return FileUtils.toFile(getResourceAsUrl(name));
	}
}
