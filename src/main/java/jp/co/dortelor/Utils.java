/*
 * Turns byte counts, times and file flags into display text, shows short toasts, and creates a
 * file together with its folders. The size formatters share two steps: getUnit picks the largest
 * unit the value reaches by dividing by 1024 again and again, and toUnit divides once by 1024 to
 * that power and rounds. formatUploadFileSize takes the unit from the total, so both figures read
 * in the same unit. Only constants are kept, so no call depends on an earlier one.
 */
package jp.co.dortelor;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers for toasts, size, date and permission texts, and file preparation.
 */
public class Utils {

    /** サイズ単位。1024毎に一つ上の単位になる。 */
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Divisor between neighbouring units, shared by getUnit and toUnit.
     */
    private static final BigDecimal KILO = new BigDecimal(1024);

    /** 一覧表示用の日時書式 */
    private static final String FORMAT_DATE = "yyyy/MM/dd HH:mm";

    /** 詳細表示用の日時書式 */
    private static final String FORMAT_DATE_DETAIL = "yyyy/MM/dd HH:mm:ss";

    private Utils() {
        super();
    }

    /**
     * 短時間のトーストを表示します。
     */
    public static void toast(final Context context, final CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 文字列リソースのトーストを表示します。
     */
    public static void toast(final Context context, final int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static String formatFileSize(final File file) {
        // A file that does not exist has length 0 and shows as "0B".
        return formatFileSize(file.length());
    }

    public static String formatFileSize(final long size) {
        return formatFileSize(new BigDecimal(size));
    }

    /**
     * The size is shown in the largest unit it reaches, bytes without decimals and the others
     * with 3, e.g. 1536 gives "1.500KB".
     */
    public static String formatFileSize(final BigDecimal size) {
        final int unit = getUnit(size);
        return toUnit(size, unit) + SIZE_UNITS[unit];
    }

    public static String formatUploadFileSize(final long uploaded, final long total) {
        return formatUploadFileSize(new BigDecimal(uploaded), new BigDecimal(total));
    }

    /**
     * Both sizes are shown in the unit of the total, e.g. "0.023/384.844MB".
     */
    public static String formatUploadFileSize(final BigDecimal uploaded, final BigDecimal total) {
        // E.g. 512 uploaded of 2048: the total reaches KB, so the text is "0.500/2.000KB".
        final int unit = getUnit(total);
        return toUnit(uploaded, unit) + "/" + toUnit(total, unit) + SIZE_UNITS[unit];
    }

    /**
     * 指定サイズが到達する最大の単位の添字を返します。
     */
    private static int getUnit(final BigDecimal size) {
        int unit = 0;
        BigDecimal value = size;
        // The index stops at TB, so 2^50 bytes gives "1024.000TB"; a negative size never reaches
        // 1024 and stays in bytes.
        while (unit < SIZE_UNITS.length - 1 && value.compareTo(KILO) >= 0) {
            // Dividing by 1024 always ends in a finite decimal, so this exact divide needs no
            // scale.
            value = value.divide(KILO);
            unit++;
        }
        return unit;
    }

    private static String toUnit(final BigDecimal size, final int unit) {
        // toPlainString keeps the text free of exponent notation; e.g. 1048575 bytes is
        // 1023.9990234375 KB and rounds half up to "1023.999".
        return size.divide(KILO.pow(unit), unit == 0 ? 0 : 3, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String formatDate(final long time) {
        // A new formatter per call, in the default time zone, so no SimpleDateFormat is shared
        // between threads.
        return new SimpleDateFormat(FORMAT_DATE).format(new Date(time));
    }

    public static String formatDateDetail(final long time) {
        return new SimpleDateFormat(FORMAT_DATE_DETAIL).format(new Date(time));
    }

    /**
     * 種別と読み書き権限を "drw" の形式で返します。該当しない桁は "-" になります。
     */
    public static String getPermissionString(final File file) {
        // E.g. a readable folder that cannot be written gives "dr-".
        return new StringBuilder(file.isDirectory() ? "d" : "-")
                .append(file.canRead() ? "r" : "-")
                .append(file.canWrite() ? "w" : "-").toString();
    }

    /**
     * ログ用のメモリ使用状況文字列を返します。
     */
    public static String getMemoryString() {
        final Runtime runtime = Runtime.getRuntime();
        return new StringBuilder("MEMORY[FREE:").append(formatFileSize(runtime.freeMemory()))
                .append(" TOTAL:").append(formatFileSize(runtime.totalMemory()))
                .append(" MAX:").append(formatFileSize(runtime.maxMemory())).append("]").toString();
    }

    public static Display getDisplay(final Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }

    /**
     * Creates the parent folders and the file when they are missing; an existing file is kept as
     * it is.
     */
    public static void prepareFile(final File file) throws IOException {
        final File parent = file.getParentFile();
        // parent is null for a bare relative name such as "a.txt", and then no folder is made.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("FAILED TO CREATE DIRECTORY[" + parent.getAbsolutePath() + "]");
        }
        // The exists check comes first because createNewFile reports false for a file already
        // there, which would otherwise throw.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("FAILED TO CREATE FILE[" + file.getAbsolutePath() + "]");
        }
    }
}
