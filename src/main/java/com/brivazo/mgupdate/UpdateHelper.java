package com.brivazo.mgupdate;

import android.content.Context;

import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.mgupdate.callback.CompleteCallback;

/**
 * Offers the update that the init config announces: a confirm dialog, then the download with its
 * progress and the install. An urgent update has no "later" button. The callback runs once the
 * new package has downloaded, before its install starts.
 */
public class UpdateHelper {

    public static void showUpdateDialog(Context context, CompleteCallback callback) {
        MGInitConfig config = MGInitConfig.getInstance();
        if (!config.needUpdate()) {
            return;
        }
        UpdateDialogManager.UpdateDialogBuilder builder = new UpdateDialogManager.UpdateDialogBuilder(context)
                .setTitle(context.getString(R.string.mgupdate_title))
                .setMessage(context.getString(R.string.mgupdate_message))
                .setPositiveButton(context.getString(R.string.mgupdate_confirm))
                .setUrl(config.getUpdateUrl())
                .setNewMd5(config.getUpdateFileMd5());
        if (!config.isUrgencyUpdate()) {
            builder.setNegativeButton(context.getString(R.string.mgupdate_later));
        }
        UpdateDialogManager manager = builder.build();
        manager.setUpdateCallback(callback);
        manager.show();
    }
}
