/*
 * Shows a newer version's number and notes, both taken from the VersionInfo passed to the
 * constructor, and acts on the download address from the same object.
 */
package com.ai.zg.zgai.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elrivia.common.utils.UploadFileUtils;

import com.ai.zg.zgai.Entity.VersionInfo;
import com.ai.zg.zgai.R;

/**
 * Offers a newer version: its number and notes; update opens the download address (a blank or
 * unopenable address shows an error toast), cancel just closes.
 */
public class VersionDialog extends CenterDialog {
    private final VersionInfo versionInfo;

    public VersionDialog(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_upadata_version;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The number gets a "V" and its own line; for version "1.2" and notes "fixes" the text
        // reads "V1.2\nfixes". A blank version leaves only the notes, and if both are blank the
        // text is empty.
        String text = TextUtils.isEmpty(versionInfo.getVersion()) ? "" : "V" + versionInfo.getVersion() + "\n";
        if (!TextUtils.isEmpty(versionInfo.getContent())) {
            text += versionInfo.getContent();
        }
        ((TextView) findViewById(R.id.version_text_tv)).setText(text);
        findViewById(R.id.version_update_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download is started with the dialog's context before dismiss, so that
                // context is still the one the dialog was shown in.
                UploadFileUtils.downLoadAPK(mContext, versionInfo.getDownloadUrl());
                dismiss();
            }
        });
        findViewById(R.id.version_cancel_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
