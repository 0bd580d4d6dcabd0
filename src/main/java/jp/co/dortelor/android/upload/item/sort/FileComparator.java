/*
 * Base of a chain of file comparators: directories always sort before files, files are compared by
 * the subclass's checkFile with the direction applied, and ties pass to the child. Directories are
 * compared down the chain until a subclass overrides checkDirectory, as FileNameComparator does;
 * otherwise they are compared by ascending name at the end of the chain. setChild removes
 * comparators of the same class from the attached chain, and equals compares classes, so each
 * class appears at most once. getString writes the chain as "ClassName-A,ClassName-D" and
 * getFileComparator rebuilds it from that form.
 */
package jp.co.dortelor.android.upload.item.sort;

import android.util.Log;

import java.util.Comparator;

import jp.co.dortelor.android.upload.item.FileItem;

/**
 * ソート基底クラス
 * 
 */
public abstract class FileComparator implements Comparator<FileItem> {
    
    private static final String LOGTAG = FileComparator.class.getSimpleName();
    
    /** Adjust */
    protected int adjust;
    
    /** Child */
    private FileComparator child;
    
    /**
     * Constructor
     * @param ascend 昇順かどうか
     */
    public FileComparator(boolean ascend) {
        this.adjust = ascend ? 1:-1;
    }
    
    @Override
    public final int compare(FileItem o1, FileItem o2) {
        
        // The folder-before-file order ignores adjust, so a descending sort still lists folders
        // first.
        if (o1.isDirectory()) {
            // フォルダ
            if (o2.isDirectory()) {
                // フォルダ
                return checkDirectory(o1, o2);
                
            } else {
                // ファイル
                return -1;
            }
        } else {
            // ファイル
            if (o2.isDirectory()) {
                // フォルダ
                return 1;
                
            } else {
                // ファイル
                return checkFileLoop(o1, o2);
            }
        }
    }
    
    /**
     * ファイルチェックをループ実行する
     * @param o1
     * @param o2
     * @return
     */
    private int checkFileLoop(FileItem o1, FileItem o2) {
        
        // Descending size with 10 and 20 bytes: checkFile gives -1, and -1 times -1 is 1, so the
        // 10-byte file sorts after. Each child applies its own adjust in its own call.
        int result = checkFile(o1, o2) * adjust;
        
        if (result == 0 && child != null) {
            result = child.checkFileLoop(o1, o2);
        }
        
        return result;
    }
    
    /**
     * ディレクトリチェック
     * 
     * @param o1
     * @param o2
     * @return
     */
    protected int checkDirectory(FileItem o1, FileItem o2) {
        return child != null ? child.checkDirectory(o1, o2):compareByName(o1, o2);
    }
    
    /**
     * ファイルチェック
     * @param o1
     * @param o2
     * @return
     */
    protected abstract int checkFile(FileItem o1, FileItem o2);
    
    /**
     * name同士を比較する
     * @return
     */
    protected final int compareByName(FileItem o1, FileItem o2) {
        
        // getFileName breaks ties left by getLowerName, so names equal there still get a fixed
        // order.
        int result = o1.getLowerName().compareTo(o2.getLowerName());
        
        if (result == 0) {
            result = o1.getFileName().compareTo(o2.getFileName());
        }
        
        return result;
    }
    
    /**
     * 子を設定する
     * @param comparator
     */
    public void setChild(FileComparator comparator) {
        // Example: this is a SizeComparator and the given chain is Name→Size→Type; the Size entry
        // is dropped and the child becomes Name→Type. If the given head is itself a
        // SizeComparator, its pruned child chain is used instead.
        this.child = comparator.remove(this);
    }
    
    /**
     * 同じ種類の比較クラスをチェーンから取り除く
     * @param removeTarget
     */
    private FileComparator remove(FileComparator removeTarget) {
        
        if (this.equals(removeTarget)) {
            // Remove child
            return this.child == null ? null : this.child.remove(removeTarget);
            
        } else {
            // Not contain
            if (this.child != null) {
                this.child = this.child.remove(removeTarget);
            }
            
            return this;
        }
    }
    
    /**
     * 優先順位で同値は扱わないようにするため全く同じでも同一とみなす
     */
    @Override
    public boolean equals(Object obj) {
        // Two comparators are equal when their classes match, whatever their direction or child.
        return this.getClass().equals(obj.getClass());
    }
    
    /**
     * 設定保存用の文字列を取得する
     * @return
     */
    public String getString() {
        return addString(new StringBuilder(), true).toString();
    }
    
    private StringBuilder addString(StringBuilder builder, boolean top) {
        
        if (!top) {
            builder.append(",");
        }
        
        // newComparator matches this simple class name when the string is read back.
        builder.append(this.getClass().getSimpleName());
        builder.append("-");
        builder.append(adjust == -1 ? "D":"A");
        
        if (child != null) {
            child.addString(builder, false);
        }
        
        return builder;
    }
    
    /**
     * 設定文字列から比較クラスを生成する
     * @param str
     * @return
     */
    public static FileComparator getFileComparator(String str) {
        
        // Logging
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "CREATE FileComparator from [" + str + "]");
        }
        
        FileComparator result;
        
        if (str != null) {
            
            String[] strings = str.split(",");
            
            // セットする
            FileComparator comparator;
            FileComparator parent = null;
            // Walking from the last entry lets each new comparator take the chain built so far as
            // its child, so the first entry becomes the head. For example,
            // "SizeComparator-D,FileNameComparator-A" gives size descending, then name ascending.
            for (int i = strings.length - 1; i >= 0; i--) {
                
                String string = strings[i];
                String[] values = string.split("-");
                
                // フォーマットが異なる場合は無視する
                if (values.length != 2) {
                    
                    if (Log.isLoggable(LOGTAG, Log.INFO)) {
                        Log.i(LOGTAG, "VALUE[" + string + "] IS INVALID!");
                    }
                    
                    continue;
                }
                
                comparator = newComparator(values[0], values[1]);
                
                if (comparator == null) {
                    
                    if (Log.isLoggable(LOGTAG, Log.INFO)) {
                        Log.i(LOGTAG, "VALUE[" + string + "] IS INVALID!");
                    }
                    
                    continue;
                    
                } else {
                    
                    if (parent != null) {
                        // Because setChild removes same-class comparators, an earlier duplicate
                        // entry wins. For example,
                        // "SizeComparator-A,FileNameComparator-A,SizeComparator-D" becomes size
                        // ascending followed by name.
                        comparator.setChild(parent);
                    }
                    
                    parent = comparator;
                }
            }
            
            // If init is failed
            if (parent == null) {
                // Set default
                result = new FileNameComparator(true);
                
            } else {
                result = parent;
                
                if (Log.isLoggable(LOGTAG, Log.INFO)) {
                    Log.i(LOGTAG, "CREATED FileComparator's string is [" + parent.getString() + "]");
                }
            }
            
        } else {
            // Set default
            result = new FileNameComparator(true);
        }
        
        return result;
    }
    
    private static FileComparator newComparator(String name, String ascDesc) {
        
        FileComparator comparator = null;
        
        // Any value other than "A" reads as descending.
        boolean ascend = "A".equals(ascDesc);
        
        if (FileNameComparator.class.getSimpleName().equals(name)) {
            comparator = new FileNameComparator(ascend);
            
        } else if (FileTypeComparator.class.getSimpleName().equals(name)) {
            comparator = new FileTypeComparator(ascend);
            
        } else if (ModifiedTimeComparator.class.getSimpleName().equals(name)) {
            comparator = new ModifiedTimeComparator(ascend);
            
        } else if (SizeComparator.class.getSimpleName().equals(name)) {
            comparator = new SizeComparator(ascend);
        }
        
        return comparator;
    }

    /**
     * 昇順(true)、降順(false)かチェックする
     * @return
     */
    public boolean isAscend() {
        return adjust == 1;
    }
}
