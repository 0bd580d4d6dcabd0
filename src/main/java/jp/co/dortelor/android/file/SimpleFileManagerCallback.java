/*
 * Gives every FileManagerCallback method an empty body, so a caller can extend it and override
 * only the completion notices it needs.
 */
package jp.co.dortelor.android.file;

import java.io.File;

public class SimpleFileManagerCallback implements FileManagerCallback {

    @Override
    public void completeCopy(File src, File dest, boolean result) {}

    @Override
    public void completeRename(File src, File dest, boolean result) {}

    @Override
    public void completeDelete(File target, boolean result) {}

    @Override
    public void completeCreateNew(File newFile, boolean result) {}

    @Override
    public void completeSetHome() {}

}
