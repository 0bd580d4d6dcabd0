/*
 * Supplies the file-manager user interface with its colours, dialog titles and contents, button
 * labels, error messages and operation menu labels, all read from the Android resources of the
 * activity passed to the constructor. Each getter makes a fresh lookup through the cached
 * Resources object, so the returned text reflects that object's configuration at the time of the
 * call. Messages that name a file insert only File.getName(), the last path element, into the
 * format string. Several messages choose between a file and a directory wording, either from a
 * boolean the caller passes or by asking the file system through File.isDirectory().
 */
package jp.co.dortelor.android.upload;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import java.io.File;

import jp.co.dortelor.android.CommonActivity;
import jp.co.dortelor.android.file.FileResourceInterface;

public class FileMangerResource implements FileResourceInterface {

	/**
	 * Returned unchanged by getCommonActivity so callers can reach the activity that owns these
	 * resources.
	 */
	private CommonActivity commonActivity;
	/**
	 * Taken once from the activity in the constructor; every getter below reads through it, so it
	 * must be set before any getter runs.
	 */
	private Resources resource;

	public FileMangerResource(final CommonActivity commonActivity) {

		this.commonActivity = commonActivity;
		resource = commonActivity.getResources();
	}

	@Override
	public CommonActivity getCommonActivity() {

		return commonActivity;
	}

	// ///////////////////////////////
	// ColorStateList
	// ///////////////////////////////
	@Override
	public ColorStateList getMenuTextColor() {

		// Both colour lists are loaded from resources stored under the xml type, and
		// getColorStateList resolves their state-dependent colours; the next method loads a
		// separate list for the off variant.
		return resource.getColorStateList(R.xml.color_dialog_text);
	}

	@Override
	public ColorStateList getMenuTextColorOff() {

		return resource.getColorStateList(R.xml.color_dialog_text_off);
	}

	// ///////////////////////////////
	// CharSequence
	// ///////////////////////////////
	@Override
	public CharSequence getAlertCreateNewTitle() {

		return resource.getString(R.string.confirm_operation_create_new_title);
	}

	@Override
	public CharSequence getAlertCreateNewFileTitle() {

		return resource.getString(R.string.confirm_operation_create_new_file_title);
	}

	@Override
	public CharSequence getAlertCreateNewDirectoryTitle() {

		return resource.getString(R.string.confirm_operation_create_new_directory_title);
	}

	@Override
	public CharSequence getAlertCreateNewDirectoryContent(final File target) {

		return resource.getString(R.string.confirm_operation_create_new_directory_content);
	}

	@Override
	public CharSequence getAlertRenameTitle() {

		return resource.getString(R.string.confirm_operation_rename_title);
	}

	@Override
	public CharSequence getAlertRenameContent(final File target) {

		return resource.getString(R.string.confirm_operation_rename_content);
	}

	@Override
	public CharSequence getAlertCopyOverrideTitle() {

		return resource.getString(R.string.confirm_operation_override_title);
	}

	@Override
	public CharSequence getAlertCopyOverrideContent(final File duplicatedFrom,
			final File duplicatedTo, final boolean isDirectory) {

		// The caller's flag, not the file system, selects the directory or the file wording. Only
		// the destination name is formatted in, so copying a/x.txt onto b/x.txt gives a message
		// that names x.txt, and duplicatedFrom does not appear.
		return resource.getString(
				isDirectory ? R.string.confirm_operation_override_directory_content
						: R.string.confirm_operation_override_file_content, duplicatedTo.getName());
	}

	@Override
	public CharSequence getAlertDeleteTitle() {

		return resource.getString(R.string.confirm_operation_delete_title);
	}

	@Override
	public CharSequence getAlertDeleteContent(final File target, final boolean isDirectory) {

		// Chooses the wording from isDirectory and formats in target.getName(); for a directory
		// /sdcard/photos the message receives photos.
		return resource.getString(
				isDirectory ? R.string.confirm_operation_delete_directory_content
						: R.string.confirm_operation_delete_file_content, target.getName());
	}

	@Override
	public CharSequence getButtonCancel() {

		return resource.getString(R.string.button_cancel);
	}

	@Override
	public CharSequence getButtonNo() {

		return resource.getString(R.string.button_no);
	}

	@Override
	public CharSequence getButtonOk() {

		return resource.getString(R.string.button_ok);
	}

	@Override
	public CharSequence getButtonYes() {

		return resource.getString(R.string.button_yes);
	}

	@Override
	public String getCopyPart() {

		// Unlike most text getters this returns a String, matching the type the interface declares
		// for the copy part.
		return resource.getString(R.string.copy_part);
	}

	@Override
	public CharSequence getErrMsgCreateNoName() {

		return resource.getString(R.string.err_operation_create_new_no_name);
	}

	@Override
	public CharSequence getErrMsgCreateFileExists(final File newFile) {

		// Queries the file system at call time: an existing directory named docs gets the
		// directory wording with docs, while anything else, including a path that does not exist,
		// gets the file wording.
		return newFile.isDirectory() ? resource.getString(
				R.string.err_operation_create_new_exists_directory, newFile.getName())
				: resource.getString(R.string.err_operation_create_new_exists_file,
						newFile.getName());
	}

	@Override
	public CharSequence getErrMsgRenameFailed(final File from, final File to) {

		// Formats two arguments in order, the source name first and the intended new name second.
		return resource.getString(R.string.err_operation_rename, from.getName(), to.getName());
	}

	@Override
	public CharSequence getErrMsgRenameNoName() {

		return resource.getString(R.string.err_operation_rename_no_name);
	}

	@Override
	public CharSequence getErrMsgRenameSameName(final File file) {

		// Uses File.isDirectory on disk to choose the wording; neither string receives the name,
		// so no format arguments are passed.
		return file.isDirectory() ? resource
				.getString(R.string.err_operation_rename_same_name_directory) : resource
				.getString(R.string.err_operation_rename_same_name_file);
	}

	@Override
	public CharSequence getErrMsgRenameFileExists(final File existsFile) {

		return existsFile.isDirectory() ? resource.getString(
				R.string.err_operation_rename_exists_directory, existsFile.getName())
				: resource.getString(R.string.err_operation_rename_exists_file,
						existsFile.getName());
	}

	@Override
	public CharSequence getErrMsgCutSameFile(final File file) {

		return resource.getString(R.string.err_operation_cut_same, file.getName());
	}

	@Override
	public CharSequence getErrMsgCopyFailedTitle() {

		return resource.getString(R.string.err_operation_copy_failed_title);
	}

	@Override
	public CharSequence getErrMsgCopyFailed(final File from, final File to) {

		// The source name is the first format argument and the destination name the second, both
		// without their parent paths.
		return resource.getString(R.string.err_operation_copy_failed, from.getName(), to.getName());
	}

	@Override
	public CharSequence getErrMsgCopyNotDirectory(final File to) {

		return resource.getString(R.string.err_operation_copy_not_directory, to.getName());
	}

	@Override
	public CharSequence getErrMsgCopyNotExists() {

		return resource.getString(R.string.err_operation_copy_not_selected);
	}

	@Override
	public CharSequence getErrMsgCopySameDirectory(final File from) {

		return resource.getString(R.string.err_operation_copy_same_directory);
	}

	@Override
	public CharSequence getErrMsgCopySubDirectory(final File from) {

		// Formats in the name of the source entry only.
		return resource.getString(R.string.err_operation_copy_sub_directory, from.getName());
	}

	@Override
	public CharSequence getErrMsgCopyDirectoryToFile(final File file) {

		return resource.getString(R.string.err_operation_copy_override_directory_to_file,
				file.getName());
	}

	@Override
	public CharSequence getErrMsgCopyFileToDirectory(final File file) {

		return resource.getString(R.string.err_operation_copy_override_file_to_directory,
				file.getName());
	}

	@Override
	public CharSequence getErrMsgDeleteFailed() {

		return resource.getString(R.string.err_operation_not_writable);
	}

	@Override
	public CharSequence getErrMsgNotWritable() {

		return resource.getString(R.string.err_operation_not_writable);
	}

	// ///////////////////////////////
	// Operation menu
	// ///////////////////////////////
	@Override
	public String getOperation() {

		// The menu labels below return String rather than CharSequence, each from a single lookup
		// by string id.
		return resource.getString(R.string.operation);
	}

	@Override
	public String getOperationExecute() {

		return resource.getString(R.string.operation_execute);
	}

	@Override
	public String getOperationCreateNew() {

		return resource.getString(R.string.operation_create_new);
	}

	@Override
	public String getOperationCreateNewDirectory() {

		return resource.getString(R.string.operation_create_new_directory);
	}

	@Override
	public String getOperationCreateNewFile() {

		return resource.getString(R.string.operation_create_new_file);
	}

	@Override
	public String getOperationRename() {

		return resource.getString(R.string.operation_rename);
	}

	@Override
	public String getOperationCopy() {

		return resource.getString(R.string.operation_copy);
	}

	@Override
	public String getOperationCut() {

		return resource.getString(R.string.operation_cut);
	}

	@Override
	public String getOperationDelete() {

		return resource.getString(R.string.operation_delete);
	}

	@Override
	public String getOperationPaste() {

		return resource.getString(R.string.operation_paste);
	}

	@Override
	public String getOperationSetToHome() {

		return resource.getString(R.string.operation_home);
	}

	@Override
	public String getOperationZip() {

		return resource.getString(R.string.operation_zip);
	}

	@Override
	public String getOperationCancel() {

		return resource.getString(R.string.operation_cancel);
	}

}
