package jp.co.dortelor.android.file;

import java.io.File;

/**
 * No-op implementation of every callback, so callers can override only the notices they need.
 */
public class SimpleFileManagerCallback implements FileManagerCallback {

    @Override
    public void completeCopy(File src, File dest, boolean addInfo) {}

    @Override
    public void completeRename(File src, File dest, boolean addInfo) {}

    @Override
    public void completeDelete(File deleteOpe, boolean addInfo) {}

    @Override
    public void completeCreateNew(File newFile, boolean addInfo) {}

    @Override
    public void completeSetHome() {}

}
