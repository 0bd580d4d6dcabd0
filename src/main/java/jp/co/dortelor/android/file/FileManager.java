/*
 * Static helpers for a file browser: open a file with a matching app, keep a shared clipboard of
 * copied or cut files, paste it with validation and overwrite prompts, and delete, rename, create
 * or inspect files. Most operations show an AlertDialog built from labels supplied by
 * FileResourceInterface and report their outcome through FileManagerCallback. The clipboard lives
 * in the static fields copies and cut: setCopy fills them, and paste reads them through
 * validatePaste and then pasteFile. Write permission is checked by checkWriteAuth, which shows its
 * own toast and returns false, so callers simply return.
 */
package jp.co.dortelor.android.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.dortelor.Utils;
import jp.co.dortelor.android.CommonActivity;
import jp.co.dortelor.android.CommonUtils;
import jp.co.dortelor.android.ImageUtils;
import jp.co.dortelor.android.custom.MarqueeView;
import jp.co.dortelor.android.upload.R;
import jp.co.dortelor.android.upload.configuration.Configuration;
import jp.co.dortelor.android.upload.item.FileItemManager;
import jp.co.dortelor.commons.core.file.ContentTypeUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * ファイルの操作を行います。
 */
public class FileManager {

	/**
	 * Tag for every log call here; each call is guarded by Log.isLoggable, so messages appear only
	 * when that level is enabled for this tag.
	 */
	private static final String LOGTAG =
			FileManager.class.getSimpleName();

	/**
	 * Clipboard shared by all callers for the life of the process. setCopy replaces its whole
	 * contents, and nothing shown here empties it after a paste.
	 */
	private static final List<File> copies = new ArrayList<File>();

	/**
	 * True when the clipboard entries are to be moved by renaming rather than copied. It is read
	 * by isCutCopy, validatePaste and both pasteFile methods.
	 */
	private static boolean cut;

	/**
	 * デフォルトコンストラクタです。
	 */
	private FileManager() {
		// The class has only static members, so it is never instantiated.
		super();
	}

	/**
	 * 指定されたファイルに対し、ファイルの種類より最適なアプリ
	 * ケーションを選択してファイルのオープンを試みます。
	 * @param resource
	 * @param target
	 */
	public static void execute(FileResourceInterface resource, final File target) {

		// The activity supplies resources, resolves intents and starts the viewer.
		final Activity activity =
				resource.getCommonActivity();

		Resources res =
				activity.getResources();

		try {

			// A VIEW intent on a file URI. Android picks the handler from the data URI and the
			// optional MIME type.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);

			//MimeTypeを取得(未対応の場合はnull)
			String mime =
					ContentTypeUtils.getContentType(target);

			// With no known content type only the URI is set, so resolution depends on the URI
			// alone.
			if (mime == null) {

				//MimeTypeが見つからない場合

				intent.setData(Uri.fromFile(target));

			} else {

				intent.setDataAndType(Uri.fromFile(target), mime);

			}

			// Checked before startActivity so a missing handler leads to the fallback below rather
			// than an exception.
			if (isIntentAvailable(activity, intent)) {

				activity.startActivity(intent);

			} else {

				// Only files of unknown type get the manual viewer menu. Files of a known type
				// with no handler get just a toast.
				if (mime == null) {

					// Offers four viewer categories plus cancel. The choice forces a wildcard MIME
					// type in the listener below.
					final FileMenuAdapter adapter =
							new FileMenuAdapter(
									resource.getCommonActivity());

					adapter.add(new FileMenu(resource,
							FileMenu.Operation.OPEN_TEXT,
							res.getString(R.string.operation_open_text), true));

					adapter.add(new FileMenu(resource,
							FileMenu.Operation.OPEN_PHOTO,
							res.getString(R.string.operation_open_photo), true));

					adapter.add(new FileMenu(resource,
							FileMenu.Operation.OPEN_VIDEO,
							res.getString(R.string.operation_open_video), true));

					adapter.add(new FileMenu(resource,
							FileMenu.Operation.OPEN_AUDIO,
							res.getString(R.string.operation_open_audio), true));

					adapter.add(new FileMenu(resource,
							FileMenu.Operation.CANCEL,
							res.getString(R.string.operation_cancel), true));

					AlertDialog.Builder dlg =
							new AlertDialog.Builder(resource.getCommonActivity());

					dlg.setIcon(ImageUtils.resizeToDialogIcon(activity,
							FileItemManager.getFileItem(activity, target).getImage()));

					dlg.setTitle(resource.getOperation());

					dlg.setAdapter(adapter, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							FileMenu item =
									adapter.getItem(which);

							String mime = null;

							switch (item.getOperation()) {
							case OPEN_TEXT:
								mime = "text/*";
								break;
							case OPEN_PHOTO:
								mime = "image/*";
								break;
							case OPEN_VIDEO:
								mime = "video/*";
								break;
							case OPEN_AUDIO:
								mime = "audio/*";
								break;
							default:
								break;
							}

							// Cancel needs no action; the dialog has already closed on the tap.
							if (mime == null) {
								return;
							}

							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);

							intent.setDataAndType(Uri.fromFile(target), mime);

							// The forced type may still match no app, so it is checked again
							// before starting.
							if (isIntentAvailable(activity, intent)) {

								activity.startActivity(intent);

							} else {

								String msg = activity.getString(R.string.toast_no_application);
								Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

							}

						}
					});

					dlg.show();

				} else {

					Toast.makeText(activity, activity.getString(R.string.toast_no_application), Toast.LENGTH_SHORT).show();

				}

			}

		} catch (Exception e) {

			// Any failure here, including one while building the dialog, is only logged. The user
			// sees no message.
			if (Log.isLoggable(LOGTAG, Log.ERROR)) {
				Log.e(LOGTAG, "FAILED TO START ACTIVITY!");
			}

		}
	}

	/**
	 * 指定された対象が実行可能なIntentかを判断します。
	 * @param context
	 * @param intent
	 * @return
	 */
	private static boolean isIntentAvailable(Context context, Intent intent) {

		// Asks the package manager which activities would accept this intent.
		final PackageManager packageManager = context.getPackageManager();

		// MATCH_DEFAULT_ONLY limits the result to activities in the default category, which are
		// the ones an implicit startActivity can reach.
		List<?> list = packageManager.queryIntentActivities(intent,
			PackageManager.MATCH_DEFAULT_ONLY);

		// One matching activity is enough.
		return list.size() > 0;

	}

	/**
	 * 指定のディレクトリをホームディレクトリに変更します。
	 * @param context
	 * @param target
	 * @param callback
	 */
	public static void setHome(Context context,
			File target, FileManagerCallback callback) {

		// Stores the directory through Configuration. The callback then runs unconditionally,
		// since no result is checked.
		Configuration.setHomeDirectory(context, target, true);
		callback.completeSetHome();

	}

	/**
	 * ファイルもしくはディレクトリがコピーキャッシュされているかを返します。
	 * @return
	 */
	public static boolean isCopyExists() {

		// True when the last setCopy stored at least one entry.
		return copies.size() > 0;

	}

	/**
	 * 現在キャッシュされているファイルがカットキャッシュかを判断します。
	 * @return
	 */
	public static boolean isCutCopy() {

		// The cut flag keeps its last value even after the list is emptied, so it counts only
		// together with a non-empty clipboard.
		return isCopyExists() && cut;

	}

	/**
	 * 指定のファイルをコピーキャッシュに設定します。
	 * @param file
	 * @param cut
	 */
	public static void setCopy(FileResourceInterface resource,
			File file, boolean cut) {

		if (Log.isLoggable(LOGTAG, Log.INFO)) {
			Log.i(LOGTAG, "COPY FILE [" + file.getAbsolutePath() + "] CASHED! CUT[" + cut + "]");
		}

		// A cut renames the source on paste, so the source itself must be writable. On failure
		// checkWriteAuth has already shown a toast, and the previous clipboard is left unchanged.
		if (cut) {

			if (!checkWriteAuth(resource.getCommonActivity(), file)) {
				return;
			}

		}

		// The flag is set together with the list, so both always describe the same clipboard. The
		// previous entries are discarded.
		FileManager.cut = cut;

		copies.clear();
		copies.add(file);

	}

	/**
	 * 指定のファイルリストをコピーキャッシュに設定します。
	 * @param resource
	 * @param copies
	 * @param cut
	 */
	public static void setCopy(FileResourceInterface resource,
			List<File> copies, boolean cut) {

		if (Log.isLoggable(LOGTAG, Log.INFO)) {
			for (File file : copies) {
				Log.i(LOGTAG, "COPY FILE [" + file.getAbsolutePath() + "] CASHED! CUT[" + cut + "]");
			}
		}

		// One unwritable file rejects the whole list, and the earlier clipboard stays as it was.
		if (cut) {

			Context context = resource.getCommonActivity();

			for (File file : copies) {

				if (!checkWriteAuth(context, file)) {
					return;
				}

			}

		}

		// The field is qualified because the parameter named copies shadows it. An empty list here
		// clears the clipboard, so isCopyExists then returns false.
		FileManager.cut = cut;

		FileManager.copies.clear();
		// addAll copies the references into the shared list, so later changes to the caller's list
		// do not alter the clipboard.
		FileManager.copies.addAll(copies);

	}

	/**
	 * 指定のディレクトリへファイルの貼り付けを行います。
	 * @param toDir
	 */
	public static void paste(FileResourceInterface resource,
			File toDir, FileManagerCallback callback) {

		//権限のチェック
		if (!checkWriteAuth(resource.getCommonActivity(), toDir)) {

			// An unwritable destination stops the paste before validation. The toast comes from
			// checkWriteAuth.
			return;

		}

		if (Log.isLoggable(LOGTAG, Log.INFO)) {

			Log.i(LOGTAG, "PASTE START TO [" + toDir.getAbsolutePath() + "]");

			for (File copyFile : copies) {
				Log.i(LOGTAG, "TARGET FILE [" + copyFile.getAbsolutePath() + "]");
			}

		}

		// validatePaste shows its own toast for the first problem it finds, so only a log line is
		// added here.
		if (!validatePaste(resource, toDir, callback)) {

			if (Log.isLoggable(LOGTAG, Log.INFO)) {
				Log.i(LOGTAG, "PASTE VALIDATION ERROR!");
			}

		} else {

			// May return while an overwrite dialog is still open, so the completion log below can
			// come before the user answers it.
			pasteFile(resource, copies, toDir, callback);

			if (Log.isLoggable(LOGTAG, Log.INFO)) {
				Log.i(LOGTAG, "PASTE COMPLETE!");
			}

		}

	}

	/**
	 * 内部メソッドです（実行はパブリックメソッドから呼ばれます）
	 * @param resource
	 * @param fromFiles
	 * @param toDir
	 * @param callback
	 */
	private static void pasteFile(final FileResourceInterface resource,
			final List<File> fromFiles, final File toDir,
			final FileManagerCallback callback) {

		// Only the first name clash of a pass is held here. Later files wait in pendings until the
		// user answers.
		File duplicateFrom = null;

		File duplicateTo = null;

		// Files that come after the clash, handled by a recursive call from the dialog buttons.
		final List<File> pendings = new ArrayList<File>();

		for (File fromFile : fromFiles) {

			File toFile = null;

			// After a clash every remaining file is deferred unchecked, so the clipboard order
			// decides which files are pasted before the dialog.
			if (duplicateFrom != null) {

				//すでに重複ファイルが存在する場合

				pendings.add(fromFile);

			} else {

				// The target keeps the source's name inside the destination directory.
				toFile = new File(toDir, fromFile.getName());

				if (toFile.exists()) {

					// File.equals compares paths. An equal path means a copy into the file's own
					// directory, which gets a free name instead of a prompt. validatePaste already
					// rejects a cut into the same parent.
					if (!toFile.equals(fromFile)) {

						//コピー先に同名ファイルが存在する場合は
						//キャッシュしユーザ操作を待つ
						duplicateFrom = fromFile;
						duplicateTo = toFile;
						continue;

					} else {

						//同名ファイルの場合にもかかわらず同じパスの
						//ファイルの場合は、同名のファイルを複製する
						toFile = findFreeName(resource, toDir, fromFile.getName());

					}

				}

				if (Log.isLoggable(LOGTAG, Log.INFO)) {
					Log.i(LOGTAG, "COPY FILE [" + fromFile.getAbsolutePath() + "] TO [" + toFile.getAbsolutePath() + "], CUT [" + cut + "]");
				}

				// Passes the static cut flag, so the whole clipboard is either moved or copied.
				boolean succ = pasteFile(resource,
						fromFile, toFile, callback, cut);

				// A failure can only happen while no clash is pending, because once one is found
				// the later files skip this branch. After the break no overwrite dialog follows,
				// and the remaining files are dropped.
				if (!succ) {

					AlertDialog.Builder dlg =
							new AlertDialog.Builder(resource.getCommonActivity());

					dlg.setIcon(android.R.drawable.ic_dialog_alert);
					dlg.setTitle(resource.getErrMsgCopyFailedTitle());
					dlg.setMessage(resource.getErrMsgCopyFailed(fromFile, toFile));
					dlg.setPositiveButton(resource.getButtonYes(), null);
					dlg.show();

					break;

				}

			}

		}

		// Example: with a clipboard of [a, b, c] and b already in the destination, a is pasted, b
		// is held and c is pending. Yes overwrites b and then continues with c. No skips b and
		// continues with c. Cancel drops b and c.
		if (duplicateFrom != null) {

			if (Log.isLoggable(LOGTAG, Log.INFO)) {
				Log.i(LOGTAG, "DUPLICATE FILE IS EXISTS!");
			}

			final File from = duplicateFrom;
			final File to = duplicateTo;

			AlertDialog.Builder dlg =
					new AlertDialog.Builder(resource.getCommonActivity());

			dlg.setIcon(android.R.drawable.ic_dialog_alert);
			dlg.setTitle(resource.getAlertCopyOverrideTitle());
			dlg.setMessage(resource.getAlertCopyOverrideContent(
					duplicateFrom, duplicateTo, duplicateFrom.isDirectory()));

			//同名ファイル時の対応
			dlg.setPositiveButton(resource.getButtonYes(),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// The target exists, so pasteFile skips creating it and copies over it. The
					// boolean result is ignored, so a failure shows no error dialog.
					pasteFile(resource,
							from, to, callback, cut);

					// The recursive call handles the deferred files and may raise another prompt
					// for the next clash.
					pasteFile(resource,
							pendings, toDir, callback);

				}

			});

			dlg.setNeutralButton(resource.getButtonNo(),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Skips the conflicting file and continues with the deferred ones.
					pasteFile(resource,
							pendings, toDir, callback);

				}

			});

			// Cancel leaves both the conflicting file and every pending file unpasted.
			dlg.setNegativeButton(resource.getButtonCancel(), null);

			dlg.show();

		}

	}

	/**
	 * 実際のファイルコピーを行います。
	 * (コピー後に対応するコールバックメソッドをコールします)
	 * @param resource
	 * @param fromFile
	 * @param toFile
	 * @param callback
	 * @param cut
	 * @return
	 */
	private static boolean pasteFile(
			FileResourceInterface resource,
			File fromFile, File toFile,
			FileManagerCallback callback, boolean cut) {

		final File actualFile = fromFile;

		// A source that vanished since setCopy fails without any callback.
		if (!actualFile.exists()) {

			if (Log.isLoggable(LOGTAG, Log.WARN)) {
				Log.w(LOGTAG, "THERE IS NOT COPY FROM FILE [" + actualFile.getAbsolutePath() + "]");
			}

			return false;

		} else {

			if (cut) {

				// renameTo moves without copying data. It can fail, for example across storage
				// volumes, and no copy is attempted as a fallback then.
				if (!actualFile.renameTo(toFile)) {

					callback.completeRename(fromFile, toFile, false);
					return false;

				} else {

					// After a successful rename the code falls through, so a cut reports
					// completeRename and also completeCopy with true.
					callback.completeRename(fromFile, toFile, true);

				}

			} else {

				try {

					// An existing target is overwritten below, so it is not recreated here.
					if (!toFile.exists()) {

						// Creates any missing parent directories of the target before copying.
						if (!toFile.getParentFile().exists()) {
							if (!toFile.getParentFile().mkdirs()) {

								if (Log.isLoggable(LOGTAG, Log.WARN)) {
									Log.w(LOGTAG, "FAILED TO CREATE DIR [" + toFile.getAbsolutePath() + "]");
								}

								callback.completeCopy(fromFile, toFile, false);
								return false;

							}
						}

						// Only a plain file gets an empty placeholder first. A directory target is
						// created by copyDirectory.
						if (actualFile.isFile()) {
							if (!toFile.createNewFile()) {

								if (Log.isLoggable(LOGTAG, Log.WARN)) {
									Log.w(LOGTAG, "FAILED TO CREATE NEW FILE[" + toFile.getAbsolutePath() + "]");
								}

								callback.completeCopy(fromFile, toFile, false);
								return false;

							}
						}

					}

				} catch (IOException e) {

					if (Log.isLoggable(LOGTAG, Log.ERROR)) {
						Log.e(LOGTAG, "FAILED TO PREPARE NEW FILE[" + toFile.getAbsolutePath() + "]", e);
					}

					callback.completeCopy(fromFile, toFile, false);
					return false;

				}

				try {

					if (actualFile.isDirectory()) {
						// The true argument keeps the source's last-modified dates on the copies.
						FileUtils.copyDirectory(actualFile, toFile, true);
					} else {
						FileUtils.copyFile(actualFile, toFile, true);
					}

				} catch (IOException e) {

					if (Log.isLoggable(LOGTAG, Log.ERROR)) {
						Log.e(LOGTAG, "FAILED TO COPY FILE [" + actualFile.getAbsolutePath() + "] TO [" + toFile.getAbsolutePath() + "]", e);
					}

					callback.completeCopy(fromFile, toFile, false);
					return false;

				}

			}

			callback.completeCopy(fromFile, toFile, true);

			return true;

		}

	}

	/**
	 * 指定のディレクトリへのペーストのバリデーションを
	 * 行います。
	 * @param destDir
	 * @return
	 */
	private static boolean validatePaste(FileResourceInterface resource,
			File destDir, FileManagerCallback callback) {

		// The checks run in this order and the first failure shows its toast and returns false:
		// empty clipboard, destination not a directory, destination not writable, cut into a
		// source's own parent.
		if (!isCopyExists()) {

			Utils.toast(resource.getCommonActivity(), resource.getErrMsgCopyNotExists());
			return false;

		} else if (!destDir.isDirectory()) {

			Utils.toast(resource.getCommonActivity(), resource.getErrMsgCopyNotDirectory(destDir));
			return false;

		} else if (!destDir.canWrite()) {

			Utils.toast(resource.getCommonActivity(), resource.getErrMsgNotWritable());
			return false;

		} else if (cut) {

			//カット時のコピー先が移動対象と一緒はエラーとする
			for (File copyFile : copies) {
				// Moving into the directory the file already sits in would rename it onto itself.
				File copyOrig = copyFile.getParentFile();
				if (copyOrig != null && copyOrig.equals(destDir)) {
					Utils.toast(resource.getCommonActivity(), resource.getErrMsgCutSameFile(copyFile));
					return false;
				}
			}

		}

		for (File copyFile : copies) {

			// Applies to directories and also to paths that no longer exist, since both fail
			// isFile.
			if (!copyFile.isFile()) {

				//ディレクトリを同ディレクトリにコピーしようとしたらエラー
				if (copyFile.equals(destDir)) {
					// Copying a directory into itself is rejected with its own message. The
					// ancestor loop below would also match this case, but with a different
					// message.
					Utils.toast(resource.getCommonActivity(), resource.getErrMsgCopySameDirectory(copyFile));
					return false;
				}

				//ペースト対象の親の場合にエラーとする
				File parent = destDir;

				// Walks up from the destination to the root. Example: copying /sd/a to /sd/a/b/c
				// visits /sd/a/b/c, then /sd/a/b, then /sd/a, which matches, so pasting a
				// directory into its own subtree is refused.
				while (parent != null) {

					if (copyFile.equals(parent)) {
						Utils.toast(resource.getCommonActivity(), resource.getErrMsgCopySubDirectory(copyFile));
						return false;
					}

					parent = parent.getParentFile();

				}

			}

		}

		//それぞれのコピーに対して同名のファイルがある場合、種類が違うとエラーとする
		//（ディレクトリ⇔ファイル）
		for (File copyFile : copies) {

			// A same-type clash is allowed here and handled later by pasteFile's overwrite prompt.
			// Only a directory clashing with a file, or a file with a directory, is rejected.
			File eachDestFile = new File(destDir, copyFile.getName());

			if (!eachDestFile.exists()) {
				continue;
			}

			// A missing source is not a directory, so it takes the file branch.
			if (copyFile.isDirectory()) {

				if (!eachDestFile.isDirectory()) {

					Utils.toast(resource.getCommonActivity(), resource.getErrMsgCopyDirectoryToFile(copyFile));
					return false;

				}

			} else {

				if (eachDestFile.isDirectory()) {
					Utils.toast(resource.getCommonActivity(), resource.getErrMsgCopyFileToDirectory(copyFile));
					return false;
				}

			}

		}

		return true;

	}

	/**
	 * 指定のディレクトリに対し、指定の名前をもとに同名が
	 * 存在しないファイル名を生成します。
	 * @param resource
	 * @param toDir
	 * @param orgName
	 * @return
	 */
	private static File findFreeName(FileResourceInterface resource,
			File toDir, String orgName) {

		// Starts at 2 because the first candidate carries no number.
		int i = 2;

		// Everything after the last dot, or blank when there is none.
		String suffix = FilenameUtils.getExtension(orgName);

		if (StringUtils.isBlank(suffix)) {
			suffix = "";
		} else {
			suffix = "." + suffix;
		}

		//拡張子を除くファイル名
		String partName = orgName.substring(0, orgName.length() - suffix.length());

		// First candidate is "report - <copy part>.txt", and after it come "report - <copy part>
		// (2).txt", then (3), and so on until a name is free.
		File file = new File(toDir, partName
				+ " - " + resource.getCopyPart() + suffix);

		while (file.exists()) {

			file = new File(toDir, partName
					+ " - " + resource.getCopyPart() + " (" + i + ")" + suffix);

			i++;

		}

		return file;

	}

	/**
	 * 指定のファイルを削除します。
	 * @param resource
	 * @param target
	 */
	public static void delete(final FileResourceInterface resource,
			final File target,
			final FileManagerCallback callback) {

		// Permission is checked on the item itself before the confirmation is shown.
		if (!checkWriteAuth(resource.getCommonActivity(), target)) {
			return;
		}

		AlertDialog.Builder dlg =
				new AlertDialog.Builder(resource.getCommonActivity());

		dlg.setIcon(android.R.drawable.ic_dialog_alert);
		dlg.setTitle(resource.getAlertDeleteTitle());
		dlg.setMessage(resource.getAlertDeleteContent(
				target, target.isDirectory()));

		//はいの場合
		dlg.setPositiveButton(resource.getButtonYes(),
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {

					// forceDelete removes directories recursively and throws IOException when
					// anything can't be deleted.
					FileUtils.forceDelete(target);

					callback.completeDelete(target, true);

					// Returning here skips the failure toast and the false callback below.
					return;

				} catch (IOException e) {

					if (Log.isLoggable(LOGTAG, Log.ERROR)) {
						Log.e(LOGTAG, "FAILED TO DELETE FILE [" + target.getAbsolutePath() + "]", e);
					}

				}

				Utils.toast(resource.getCommonActivity(), resource.getErrMsgDeleteFailed());

				callback.completeDelete(target, false);

			}

		});

		//いいえの場合
		dlg.setNegativeButton(resource.getButtonNo(), null);

		dlg.show();

	}

	/**
	 * 指定のファイル名をリネームします。
	 * @param resource
	 * @param target
	 * @param callback
	 */
	public static void rename(final FileResourceInterface resource,
			final File target, final FileManagerCallback callback) {

		// Checks canWrite directly and uses the rename-specific not-writable message instead of
		// checkWriteAuth.
		if (!target.canWrite()) {

			Utils.toast(resource.getCommonActivity(), resource.getErrMsgNotWritable());

		} else {

			changeName(resource, target, target.getName(), callback);

		}

	}

	/**
	 * Shows an input dialog prefilled with the current name. On OK it renames the file within its
	 * parent directory and reports the result through completeRename.
	 */
	private static void changeName(final FileResourceInterface resource,
			final File target, String defaultName,
			final FileManagerCallback callback) {

		final Activity activity =
				resource.getCommonActivity();

		AlertDialog.Builder dlg =
				new AlertDialog.Builder(resource.getCommonActivity());

		dlg.setIcon(ImageUtils.resizeToDialogIcon(activity,
				FileItemManager.getFileItem(activity, target).getImage()));

		dlg.setTitle(resource.getAlertRenameTitle());

		final View layout =
				CommonUtils.getInputDialogLayout(resource.getCommonActivity(),
						resource.getAlertRenameContent(target));

		final EditText text =
				CommonUtils.getInputDialogLayoutEditText(layout);

		text.setText(target.getName());

		dlg.setView(layout);

		//OKの場合
		dlg.setPositiveButton(resource.getButtonOk(),
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// AlertDialog buttons close the dialog on tap, so each error below is shown as a
				// toast afterwards and the user has to start the rename again.
				String fileName = text.getText().toString();
				CharSequence errMsg = null;

					if (StringUtils.isBlank(fileName)) {

						errMsg = resource.getErrMsgRenameNoName();

					} else {

						// Trimmed only after the blank check, so surrounding spaces never reach
						// the new name.
						fileName = fileName.trim();

						// The comparison is case-sensitive, so changing only the case passes this
						// check.
						if (target.getName().equals(fileName)) {

							errMsg = resource.getErrMsgRenameSameName(target);

						} else {

							File newFile = new File(target.getParentFile(), fileName);

							if (newFile.exists()) {

								errMsg = resource.getErrMsgRenameFileExists(newFile);

							} else {

								// On failure the user gets a toast, and the callback still
								// receives the intended new file with false.
								if (target.renameTo(newFile)) {

									callback.completeRename(target, newFile, true);

									return;

								} else {

									Utils.toast(resource.getCommonActivity(), resource.getErrMsgRenameFailed(target, newFile));

									callback.completeRename(target, newFile, false);

									return;

								}

							}

						}

					}

				// Reached only when one of the checks above set errMsg.
				Utils.toast(resource.getCommonActivity(), errMsg);

			}
		});

		//キャンセルの場合
		dlg.setNegativeButton(resource.getButtonCancel(), null);

		dlg.show();

	}

	/**
	 * 指定のディレクトリに新規ファイルを作成します。
	 * @param resource
	 * @param target
	 * @param callback
	 */
	public static void createNew(final FileResourceInterface resource,
			final File target, final FileManagerCallback callback) {

		// The target is the directory the new item will go into, so its own write permission is
		// what matters.
		if (!checkWriteAuth(resource.getCommonActivity(), target)) {
			return;
		}

		final Activity activity =
				resource.getCommonActivity();

		Resources res =
				activity.getResources();

		final FileMenuAdapter adapter =
				new FileMenuAdapter(
						resource.getCommonActivity());

		adapter.add(new FileMenu(resource,
				FileMenu.Operation.CREATE_NEW_DIRECTORY,
				resource.getOperationCreateNewDirectory(), true));

		adapter.add(new FileMenu(resource,
				FileMenu.Operation.CREATE_NEW_FILE,
				resource.getOperationCreateNewFile(), true));

		AlertDialog.Builder dlg =
				new AlertDialog.Builder(resource.getCommonActivity());

		dlg.setIcon(res.getDrawable(R.drawable.menu_file));

		dlg.setTitle(resource.getOperationCreateNew());

		dlg.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				FileMenu item =
						adapter.getItem(which);

				// The chosen entry opens a second dialog asking for the name.
				switch (item.getOperation()) {
				case CREATE_NEW_FILE:

					createNewFile(resource, target, callback);

					break;

				case CREATE_NEW_DIRECTORY:

					createNewDirectory(resource, target, callback);

					break;

				default:
					break;
				}

			}
		});

		dlg.show();

	}

	/**
	 * Asks for a name and a type from a spinner, then lets FileCreator.FileType build and create
	 * the file inside target. The result goes to completeCreateNew.
	 */
	private static void createNewFile(
			final FileResourceInterface resource,
			final File target, final FileManagerCallback callback) {

		final CommonActivity activity =
				resource.getCommonActivity();

		Resources res = activity.getResources();

		LayoutInflater factory =
				(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout =
				factory.inflate(R.layout.dialog_input_file,
						(ViewGroup) activity.findViewById(R.id.layout_dialog_input_file));

		final EditText name = (EditText) layout.findViewById(R.id.input_box);

		CommonUtils.setUpEditTextSimple(activity, name);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setIcon(res.getDrawable(R.drawable.file_new_document))
				.setTitle(res.getString(R.string.confirm_operation_create_new_file_title))
				.setView(layout)
				.setPositiveButton(resource.getButtonOk(),
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						EditText fileNameText = (EditText) layout.findViewById(R.id.input_box);
						String fileName = fileNameText.getText().toString();

						CharSequence errMsg = null;

						if (StringUtils.isBlank(fileName)) {

							errMsg = resource.getErrMsgCreateNoName();

						} else {

							// Trimmed only after the blank check, as in the rename dialog.
							fileName = fileName.trim();

							Spinner typeSpinner = (Spinner) layout.findViewById(R.id.create_new_file_type);

							// The type is read from the spinner at the moment OK is tapped.
							FileCreator.FileType type = FileCreator.FileType.getFileTypeFromIndex(typeSpinner);

							// The path is built before creating so the messages below can name it
							// even when creation fails.
							File file = type.toFile(target, fileName);

							try {
								boolean result = type.createNewFile(target, fileName);

								// A false result is shown as a toast and is still passed to the
								// callback with false.
								if (!result) {

									Utils.toast(activity,
											activity.getResources().getString(
													R.string.err_operation_create_new_file, file.getName()));

								}

								callback.completeCreateNew(file, result);

								return;

							} catch (FileCreator.FileExistsException e) {

								// An existing name is not an I/O failure. It falls through to the
								// shared toast below and no callback is sent.
								errMsg = resource.getErrMsgCreateFileExists(file);

							} catch (IOException e) {

								String msg =
										activity.getResources().getString(
												R.string.err_operation_create_new_file, file.getName());

								// An I/O error shows a toast and skips the callback entirely.
								Utils.toast(activity, msg);

								return;

							}

						}

						Utils.toast(resource.getCommonActivity(), errMsg);

					}
				})
				.setNegativeButton(resource.getButtonCancel(), null);

		// The dialog is created and kept so the spinner listener below can change its icon.
		final AlertDialog dialog = builder.create();
		dialog.show();

		final Spinner typeSpinner = (Spinner) layout.findViewById(R.id.create_new_file_type);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {

				FileCreator.FileType type = FileCreator.FileType.getFileTypeFromIndex(typeSpinner);

				// Keeps the dialog icon in step with the selected file type.
				dialog.setIcon(type.getDrawable(activity));

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Asks for a name and creates a single directory inside target, reporting the result through
	 * completeCreateNew.
	 */
	private static void createNewDirectory(
			final FileResourceInterface resource,
			final File target, final FileManagerCallback callback) {

		final Activity activity =
				resource.getCommonActivity();

		Resources res = activity.getResources();

		AlertDialog.Builder dlg =
				new AlertDialog.Builder(resource.getCommonActivity());

		dlg.setIcon(res.getDrawable(R.drawable.file_new_folder));

		dlg.setTitle(resource.getAlertCreateNewDirectoryTitle());

		final View layout =
				CommonUtils.getInputDialogLayout(resource.getCommonActivity(),
						resource.getAlertCreateNewDirectoryContent(target));

		final EditText text =
				CommonUtils.getInputDialogLayoutEditText(layout);

		dlg.setView(layout);

		//OKの場合
		dlg.setPositiveButton(resource.getButtonOk(),
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				String dirName = text.getText().toString();
				CharSequence errMsg = null;

					if (StringUtils.isBlank(dirName)) {

						errMsg = resource.getErrMsgCreateNoName();

					} else {

						dirName = dirName.trim();

							// The name is resolved relative to target.
							File newDir = new File(target, dirName);

							if (newDir.exists()) {

								errMsg = resource.getErrMsgCreateFileExists(newDir);

							} else {

								// mkdir creates one level only, so a name like "x/y" fails when x
								// does not exist.
								if (newDir.mkdir()) {

									callback.completeCreateNew(newDir, true);

									return;

								} else {

									if (Log.isLoggable(LOGTAG, Log.WARN)) {
										Log.w(LOGTAG, "FAILED TO CREATE NEW DIRECTORY[" + newDir.getAbsolutePath() + "]");
									}

									String msg =
											activity.getResources().getString(
													R.string.err_operation_create_new_directory, newDir.getName());

									Utils.toast(activity, msg);

									// Unlike createNewFile, a failed mkdir is also reported to the
									// callback.
									callback.completeCreateNew(newDir, false);

									return;

								}

						}

					}

				Utils.toast(resource.getCommonActivity(), errMsg);

			}
		});

		//キャンセルの場合
		dlg.setNegativeButton(resource.getButtonCancel(), null);

		dlg.show();

	}

	/**
	 * ファイルの詳細を表示します。
	 * @param activity
	 * @param target
	 */
	public static void detail(Activity activity, File target) {

		// Plain files are shown at once. Directories, and any path that is not a plain file, go
		// through FileSizeCalcTask instead.
		if (target.isFile()) {

			showFileDialog(activity, target);

		} else {

			FileSizeCalcTask task = new FileSizeCalcTask(activity, target);

			task.execute();

		}

	}

	/**
	 * Returns the dialog it has already shown, so callers can keep a handle on it.
	 */
	protected static AlertDialog showFileDialog(Activity activity,
			File target) {

		Resources res = activity.getResources();

		LayoutInflater factory =
				(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout =
				factory.inflate(R.layout.dialog_file_detail,
						(ViewGroup) activity.findViewById(R.id.layout_dialog_detail));

		MarqueeView name = (MarqueeView) layout.findViewById(R.id.dialog_detail_file_name);
		name.setText(target.getName());
		name.setOnClickListener(new MarqueeView.DefaultOnClickListener());

		TextView size = (TextView) layout.findViewById(R.id.dialog_detail_file_size);
		// Size, permissions and modified time are all read from the file at the time the dialog is
		// built.
		size.setText(Utils.formatFileSize(target));

		TextView permission = (TextView) layout.findViewById(R.id.dialog_detail_file_permissions);
		permission.setText(Utils.getPermissionString(target));

		TextView modifiedTime = (TextView) layout.findViewById(R.id.dialog_detail_file_modified_time);
		modifiedTime.setText(Utils.formatDateDetail(target.lastModified()));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setIcon(ImageUtils.resizeToDialogIcon(activity,
						FileItemManager.getFileItem(activity, target).getImage()))
				.setTitle(res.getString(R.string.operation_detail))
				.setView(layout)
				.setPositiveButton(res.getString(R.string.button_ok), null);

		AlertDialog dialog = builder.create();
		dialog.show();

		return dialog;

	}

	/**
	 * Uses the same layout as showFileDialog, but the size field stays empty for anything that is
	 * not a plain file.
	 */
	protected static AlertDialog showDirectoryDialog(Activity activity,
			File target) {

		Resources res = activity.getResources();

		LayoutInflater factory =
				(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout =
				factory.inflate(R.layout.dialog_file_detail,
						(ViewGroup) activity.findViewById(R.id.layout_dialog_detail));

		MarqueeView name = (MarqueeView) layout.findViewById(R.id.dialog_detail_file_name);
		name.setText(target.getName());
		name.setOnClickListener(new MarqueeView.DefaultOnClickListener());

		TextView size = (TextView) layout.findViewById(R.id.dialog_detail_file_size);
		if (target.isFile()) {
			size.setText(Utils.formatFileSize(target));
		} else {
			size.setText("");
		}

		TextView permission = (TextView) layout.findViewById(R.id.dialog_detail_file_permissions);
		permission.setText(Utils.getPermissionString(target));

		TextView modifiedTime = (TextView) layout.findViewById(R.id.dialog_detail_file_modified_time);
		modifiedTime.setText(Utils.formatDateDetail(target.lastModified()));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setIcon(ImageUtils.resizeToDialogIcon(activity,
						FileItemManager.getFileItem(activity, target).getImage()))
				.setTitle(res.getString(R.string.operation_detail))
				.setView(layout)
				.setPositiveButton(res.getString(R.string.button_ok), null);

		AlertDialog dialog = builder.create();
		dialog.show();

		return dialog;

	}

	/**
	 * 指定のファイル or ディレクトリに対して更新権限がある
	 * かを判断します。
	 *
	 * @param context
	 * @param target
	 * @return
	 */
	private static boolean checkWriteAuth(
			Context context, File target) {

		// canWrite is also false for a path that does not exist, so a missing target fails this
		// check.
		if (!target.canWrite()) {

			// Always shows the generic not-writable message, whatever the operation.
			Utils.toast(context, context.getResources().getString(R.string.err_operation_not_writable));

			return false;

		}

		return true;

	}

	/**
	 * ディレクトリに対する新規作成の操作項目です。
	 */
	public enum CreateNewOperation {

		CREATE_NEW_FILE,

		CREATE_NEW_DIRECTORY;

	}

}
