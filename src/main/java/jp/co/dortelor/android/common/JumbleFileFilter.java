/*
 * Filters directory listings by file name, rejecting names that start with a dot unless the
 * hidden-file display setting is on; that setting is read from Configuration once, when the filter
 * is constructed.
 */
package jp.co.dortelor.android.common;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;

import jp.co.dortelor.android.upload.configuration.Configuration;

public class JumbleFileFilter implements FilenameFilter {
    private boolean hiddenFile;
    public JumbleFileFilter(Context context) {
        this.hiddenFile = Configuration.isHiddenFileDisplay(context);
    }
    
    public boolean accept(File dir, String filename) {
        if(this.hiddenFile) {
            return true;
        }
        if(filename.startsWith(".")) {
            return false;
        }
        return true;
    }
}
