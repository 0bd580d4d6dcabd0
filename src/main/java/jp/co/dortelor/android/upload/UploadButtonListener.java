/*
 * Starts the upload through the service's current activity whenever the button it is attached to
 * is clicked.
 */
package jp.co.dortelor.android.upload;

import android.view.View;

/**
 * アップロードボタン用リスナ
 */
public class UploadButtonListener implements View.OnClickListener {
    private UploadFilesService service;

    public UploadButtonListener(UploadFilesService service) {
        this.service = service;
    }

    public void onClick(View v) {
        // アップロード開始処理
        service.getActivity().upload();
    }
}
