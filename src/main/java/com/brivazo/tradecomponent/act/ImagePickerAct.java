/*
 * Lets the user pick images up to a set count and returns the chosen file paths to the caller as
 * an activity result. The cap comes from the launching intent, or from saved state after
 * recreation, and is handed to the base picker. Confirming with nothing selected shows a toast and
 * keeps the screen open.
 */
package com.brivazo.tradecomponent.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.tradecomponent.R;
import com.brivazo.transformer.gallery.ImagePickerBase;

public class ImagePickerAct extends ImagePickerBase {

    // 最多选择的图片数量
    private static final int DEFAULT_IMAGE_COUNT_LIMIT = 1;

    public static final String IMAGE_COUNT_LIMIT_FLAG = "image_count_limit_flag";

    public static final String SELECTED_IMAGE_PATH = "selected_image_path";

    private int mImageLimitCount = DEFAULT_IMAGE_COUNT_LIMIT;

    /**
     * The saved bundle is checked before the intent so that a recreated screen keeps the cap it
     * started with. Both sources fall back to 1 when the extra is absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mImageLimitCount = savedInstanceState.getInt(IMAGE_COUNT_LIMIT_FLAG, 1);
        } else {
            Intent intent = getIntent();
            mImageLimitCount = intent.getIntExtra(IMAGE_COUNT_LIMIT_FLAG, 1);
        }

        setSelectionCntMax(mImageLimitCount);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(IMAGE_COUNT_LIMIT_FLAG, mImageLimitCount);
    }

    protected void onCloseButtonClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    protected void onCameraTake() {
    }

    protected void onNextStepButtonClick() {
        onJump();
    }

    /**
     * The current maximum from the base picker is formatted into the message, so a cap of 3 puts 3
     * into the shown text.
     */
    protected void onReachSelectionCntMax() {
        PinkToast.makeText(ImagePickerAct.this, getString(R.string.trade_too_many_photo,
                        getSelectionCntMax()), Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * Only a non-empty selection finishes with RESULT_OK and a String[] extra under
     * SELECTED_IMAGE_PATH. Otherwise checkSelection has already shown a toast and the screen stays
     * open.
     */
    protected void onJump() {
        final String[] selectedImageFiles = getSelectedImagePath();
        if (checkSelection(selectedImageFiles)) {

            Intent data = new Intent();
            data.putExtra(SELECTED_IMAGE_PATH, selectedImageFiles);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private boolean checkSelection(String[] selectedImageFiles){
        boolean checkPass = true;
        if (selectedImageFiles == null || selectedImageFiles.length == 0) {
            checkPass = false;
            PinkToast.makeText(this, getString(R.string.trade_select_photo), Toast.LENGTH_SHORT).show();
        }

        return checkPass;
    }
}
