/*
 * Builds the operation dialogs for a file browser, choosing one of three menus: one reached from
 * the options menu, one for a directory, or one for a file. Each dialog is an AlertDialog backed
 * by a FileMenuAdapter of FileMenu entries, each carrying a boolean computed from the target's
 * writability and from whether FileManager reports a pending copy. A click reads the entry's
 * Operation and dispatches to a static FileManager method, passing the shared callback for
 * operations that change files or the home setting. The edit choice builds and shows a second,
 * nested dialog from inside the first one's click handler.
 */
package jp.co.dortelor.android.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;

import jp.co.dortelor.android.ImageUtils;
import jp.co.dortelor.android.upload.R;
import jp.co.dortelor.android.upload.configuration.Configuration;
import jp.co.dortelor.android.upload.item.FileItemManager;

/**
 * Holds no per-dialog state; everything a dialog needs is captured as final locals by its
 * anonymous click listeners.
 */
public class FileOperationMenu {
	private static final String LOGTAG = FileOperationMenu.class.getSimpleName();
	
	/**
	 * Supplied once at construction and handed to createNew, paste, setHome, delete and rename;
	 * setCopy, execute and detail are called without it.
	 */
	private FileManagerCallback callback;
	
	public FileOperationMenu(FileManagerCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * fromMenu wins over the target's type, so an options-menu call always gets the create and
	 * paste dialog even for a file.
	 */
	public void showMenu(final FileResourceInterface resource, final File target, final boolean fromMenu) {
		if(fromMenu) {
			showMenuFromMenu(resource, target);
			return;
		}
		
		if(target.isDirectory()) {
			// YES DIR
			showDirectoryMenu(resource, target);
		} else {
			// SEEMS NO DIR BUT OPEN FILE MENU
			if (Log.isLoggable(LOGTAG, Log.ERROR)) {
				Log.e(LOGTAG, "FROM MENU OPEN, TARGET MUST BE DIRECTORY! OPEN FILE MENU!");
			}
			// File.isDirectory is false for a path that does not exist as well as for a regular
			// file, so both cases fall through to the file menu.
			showFileMenu(resource, target);
		}	
	}
	
	/**
	 * Treats target as a destination folder, offering only actions that put something into it.
	 */
	private void showMenuFromMenu(final FileResourceInterface resource, final File target) {
		final Activity activity = resource.getCommonActivity();
		final Resources res = activity.getResources();
		
		final FileMenuAdapter adapter = new FileMenuAdapter(resource.getCommonActivity());
		// The boolean comes straight from File.canWrite, so a read-only directory yields false for
		// CREATE_NEW.
		adapter.add(new FileMenu(resource, FileMenu.Operation.CREATE_NEW, resource.getOperationCreateNew(), target.canWrite()));
		// Both conditions must hold: a writable directory with nothing cut or copied yet gives
		// false, as does a pending copy with a read-only target.
		adapter.add(new FileMenu(resource, FileMenu.Operation.PASTE, resource.getOperationPaste(),
				target.canWrite() && FileManager.isCopyExists()));
		// CANCEL maps to the empty default branch; a list-item click closes an AlertDialog built
		// with setAdapter, so doing nothing simply dismisses it.
		adapter.add(new FileMenu(resource, FileMenu.Operation.CANCEL, resource.getOperationCancel(), true));
		
		final AlertDialog.Builder dlg = new AlertDialog.Builder(resource.getCommonActivity());
		dlg.setIcon(res.getDrawable(R.drawable.menu_file));
		dlg.setTitle(res.getString(R.string.menu_operation));
		dlg.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the adapter position, so dispatch depends on the order the entries were
				// added above.
				final FileMenu menu = adapter.getItem(which);
				switch(menu.getOperation()) {
				case CREATE_NEW:
					FileManager.createNew(resource, target, callback);
					break;
				case PASTE:
					FileManager.paste(resource, target, callback);
					break;
				default:
					break;
				}		
			}
		});
		dlg.show();
	}
	
	private void showDirectoryMenu(final FileResourceInterface resource, final File target) {
		final Activity activity = resource.getCommonActivity();
		final Resources res = resource.getCommonActivity().getResources();
		
		final FileMenuAdapter adapter = new FileMenuAdapter(resource.getCommonActivity());
		// The boolean is false only when target equals the configured home directory; File.equals
		// compares pathnames, so another spelling of the same path counts as different.
		adapter.add(new FileMenu(resource, FileMenu.Operation.HOME, resource.getOperationSetToHome(), 
				!target.equals(Configuration.getHomeDirectoryFile(resource.getCommonActivity()))));
		adapter.add(new FileMenu(resource, FileMenu.Operation.EDIT_FILE, res.getString(R.string.operation_edit_file), true));
		adapter.add(new FileMenu(resource, FileMenu.Operation.DETAIL, res.getString(R.string.operation_detail), true));
		adapter.add(new FileMenu(resource, FileMenu.Operation.CANCEL, resource.getOperationCancel(), true));
		
		final AlertDialog.Builder dlg = new AlertDialog.Builder(resource.getCommonActivity());
		// The dialog icon is the target's own FileItem image, shrunk by ImageUtils to dialog size.
		dlg.setIcon(ImageUtils.resizeToDialogIcon(activity, FileItemManager.getFileItem(activity, target).
				getImage()));
		dlg.setTitle(resource.getOperation());
		dlg.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final FileMenu menu = adapter.getItem(which);
				switch(menu.getOperation()) {
				case HOME:
					// Uses the adapter's context rather than the resource, unlike the other
					// FileManager calls here.
					FileManager.setHome(adapter.getContext(), target, callback);
					break;
				case EDIT_FILE:
				{
					// The nested dialog is created at click time, so its booleans reflect
					// writability and copy state at that moment rather than when the outer menu
					// opened.
					final FileMenuAdapter adapter1 = new FileMenuAdapter(resource.getCommonActivity());
					adapter1.add(new FileMenu(resource, FileMenu.Operation.CUT, resource.getOperationCut(),
							target.canWrite()));
					adapter1.add(new FileMenu(resource, FileMenu.Operation.COPY, resource.getOperationCopy(),
							true));
					// Pasting here puts the pending item into this directory; the file menu's edit
					// dialog has no PASTE entry.
					adapter1.add(new FileMenu(resource, FileMenu.Operation.PASTE,
							resource.getOperationPaste(), target.canWrite() &&
							FileManager.isCopyExists()));
					adapter1.add(new FileMenu(resource, FileMenu.Operation.DELETE, resource.getOperationDelete(),
							target.canWrite()));
					adapter1.add(new FileMenu(resource, FileMenu.Operation.RENAME, resource.getOperationRename(),
							target.canWrite()));
					adapter1.add(new FileMenu(resource, FileMenu.Operation.CANCEL, resource.getOperationCancel(), true));
					
					final AlertDialog.Builder dlg = new AlertDialog.Builder(resource.getCommonActivity());
					dlg.setIcon(ImageUtils.resizeToDialogIcon(activity, FileItemManager.getFileItem(activity, target).
							getImage()));
					dlg.setTitle(resource.getOperation());
					dlg.setAdapter(adapter1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final FileMenu menu = adapter1.getItem(which);
							switch(menu.getOperation()) {
							case CUT:
								// The third argument is true for CUT and false for COPY; no
								// callback is passed, and the recorded target is what later PASTE
								// choices and isCopyExists refer to.
								FileManager.setCopy(resource, target, true);
								break;
							case COPY:
								FileManager.setCopy(resource, target, false);
								break;
							case PASTE:
								FileManager.paste(resource, target, callback);
								break;
							case DELETE:
								FileManager.delete(resource, target, callback);
								break;
							case RENAME:
								FileManager.rename(resource, target, callback);
								break;
							default:
								break;
							}
						}
					});
					dlg.show();
					}
					break;
				case DETAIL:
					// detail receives the Activity directly and no callback.
					FileManager.detail(activity, target);
					break;
				default:
					break;
				}
			}
		});
		dlg.show();
	}
	
	/**
	 * Mirrors the directory menu, but OPEN replaces HOME, and the nested edit dialog lacks PASTE.
	 */
	private void showFileMenu(final FileResourceInterface resource, final File target) {
		final Activity activity = resource.getCommonActivity();
		final Resources res = resource.getCommonActivity().getResources();
		
		final FileMenuAdapter adapter = new FileMenuAdapter(resource.getCommonActivity());
		// OPEN's boolean is always true, whatever the file's permissions.
		adapter.add(new FileMenu(resource, FileMenu.Operation.OPEN, resource.getOperationExecute(), true));
		adapter.add(new FileMenu(resource, FileMenu.Operation.EDIT_FILE, res.getString(R.string.operation_edit_file), true));
		adapter.add(new FileMenu(resource, FileMenu.Operation.DETAIL, res.getString(R.string.operation_detail), true));
		adapter.add(new FileMenu(resource, FileMenu.Operation.CANCEL, resource.getOperationCancel(), true));
		
		final AlertDialog.Builder dlg = new AlertDialog.Builder(resource.getCommonActivity());
		dlg.setIcon(ImageUtils.resizeToDialogIcon(activity, FileItemManager.getFileItem(activity, target).
				getImage()));
		dlg.setTitle(resource.getOperation());
		dlg.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final FileMenu menu = adapter.getItem(which);
				switch(menu.getOperation()) {
				case OPEN:
					// execute gets no callback, as opening a file does not change the listing this
					// class reports through.
					FileManager.execute(resource, target);
					break;
				case EDIT_FILE:
				{
					final FileMenuAdapter adapter1 = new FileMenuAdapter(resource.getCommonActivity());
					// CUT, DELETE and RENAME depend on the file's own canWrite; COPY is always
					// true because copying only reads the source.
					adapter1.add(new FileMenu(resource, FileMenu.Operation.CUT, resource.getOperationCut(),
							target.canWrite()));
					adapter1.add(new FileMenu(resource, FileMenu.Operation.COPY, resource.getOperationCopy(),
							true));
					adapter1.add(new FileMenu(resource, FileMenu.Operation.DELETE, resource.getOperationDelete(),
							target.canWrite()));
					adapter1.add(new FileMenu(resource, FileMenu.Operation.RENAME, resource.getOperationRename(),
							target.canWrite()));
					adapter1.add(new FileMenu(resource, FileMenu.Operation.CANCEL, resource.getOperationCancel(), true));
				
					final AlertDialog.Builder dlg = new AlertDialog.Builder(resource.getCommonActivity());
					dlg.setIcon(ImageUtils.resizeToDialogIcon(activity, FileItemManager.getFileItem(activity, target).
							getImage()));
					dlg.setTitle(resource.getOperation());
					dlg.setAdapter(adapter1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final FileMenu menu = adapter1.getItem(which);
							switch(menu.getOperation()) {
							case CUT:
								FileManager.setCopy(resource, target, true);
								break;
							case COPY:
								FileManager.setCopy(resource, target, false);
								break;
							case DELETE:
								FileManager.delete(resource, target, callback);
								break;
							case RENAME:
								FileManager.rename(resource, target, callback);
								break;
							default:
								break;
							}
						}
					});
					dlg.show();
				}
				// This break ends the EDIT_FILE case, after the nested dialog has been shown.
				break;
				case DETAIL:
					FileManager.detail(activity, target);
					break;
				default:
					break;
				}
			}
		});
		dlg.show();
	}
}
