/*
 * Runs the About screen: it sets the title, prints the app version, and wires three buttons. Two
 * of them open the privacy and user agreement pages in WebViewActivity by joining AppConfig.HOST
 * with a path constant. The third asks the server for version info through ApiSubscribe. It then
 * either shows a toast saying the app is current or opens VersionDialog with the returned data.
 */
package com.ai.zg.zgai.ui.aty;

import android.view.View;

import cn.elrivia.common.base.AppConfig;
import cn.elrivia.common.base.BaseActivity;
import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.http.ApiSubscribe;
import cn.elrivia.common.http.ObserverOnNextListener;
import cn.elrivia.common.ui.WebViewActivity;
import cn.elrivia.common.utils.ToastUtil;
import cn.elrivia.common.utils.VersionUtil;
import cn.elrivia.common.utils.ViewUtils;

import com.ai.zg.zgai.Constant;
import com.ai.zg.zgai.Entity.VersionInfo;
import com.ai.zg.zgai.R;
import com.ai.zg.zgai.http.api.ApiMethods;
import com.ai.zg.zgai.ui.dialog.VersionDialog;

public class AboutAty extends BaseActivity {
    @Override
    protected int getLayout() {
        return R.layout.aty_version;
    }

    @Override
    protected void init() {
        setTitleText("关于");
        ViewUtils.setText(mActivity, R.id.tv_version, "version " + VersionUtil.getVersion());

        findViewById(R.id.btn_private_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.forward(mContext, AppConfig.HOST + Constant.HTML_PRIVACY);
            }
        });

        findViewById(R.id.btn_user_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.forward(mContext, AppConfig.HOST + Constant.HTML_CONTRACT);
            }
        });

        findViewById(R.id.btn_check_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply arrives in onNext wrapped in BaseEntity, and getData supplies the
                // VersionInfo that decides which branch runs.
                ApiSubscribe.baseSubscribe(ApiMethods.checkVersion(), new ObserverOnNextListener<VersionInfo>() {
                    @Override
                    protected void onNext(BaseEntity<VersionInfo> vo) {
                        VersionInfo versionInfo = vo.getData();
                        // An updateInstall of 2 is the only value that gives the up-to-date toast;
                        // any other value opens the dialog, which receives the whole VersionInfo.
                        if (versionInfo.getUpdateInstall() == 2) {
                            ToastUtil.show("当前是最新版本");
                        } else {
                            new VersionDialog(versionInfo).show(getSupportFragmentManager());
                        }
                    }
                });
            }
        });
    }
}
