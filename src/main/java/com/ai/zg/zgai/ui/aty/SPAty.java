package com.ai.zg.zgai.ui.aty;

import cn.elrivia.common.base.AppContext;
import cn.elrivia.common.base.BaseActivity;
import cn.elrivia.common.utils.RxTime;
import cn.elrivia.common.utils.SpUtil;
import cn.elrivia.common.utils.VersionUtil;

import com.ai.zg.zgai.R;
import com.ai.zg.zgai.ui.dialog.ProtocolDialog;
import com.ai.zg.zgai.user.UserInfo;
import com.ai.zg.zgai.user.UserInfoConfig;
import com.ai.zg.zgai.user.UserinfoRepo;
import com.umeng.commonsdk.UMConfigure;

/**
 * Is the splash screen. Until "agreementProtocol" is true in SpUtil it shows ProtocolDialog, and
 * only onYES continues; otherwise it continues at once. Continuing means initialising UMConfigure,
 * then opening MainAty and finishing after a 300-unit RxTime timer. Only the returning-user path
 * loads the stored UserInfo into UserInfoConfig.
 */
public class SPAty extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.aty_sp;
    }

    @Override
    protected void init() {
        if (!SpUtil.getInstance().getBooleanValue("agreementProtocol")) {
            ProtocolDialog dialog = new ProtocolDialog();
            dialog.setCallBack(new ProtocolDialog.CallBack() {
                @Override
                public void onYES() {
                    // Analytics starts only after the user agrees, never before.
                    UMConfigure.init(AppContext.sInstance, "YOUR_UMENG_APP_KEY", VersionUtil.getVersion(), UMConfigure.DEVICE_TYPE_PHONE, null);
                    new RxTime().timer(300, new RxTime.RxAction() {
                        @Override
                        public void action(long number) {
                            jumpPage(MainAty.class);
                            finish();
                        }
                    });
                }
            });
            dialog.show(getSupportFragmentManager(), ProtocolDialog.class.getName());
        } else {
            UMConfigure.init(AppContext.sInstance, "YOUR_UMENG_APP_KEY", VersionUtil.getVersion(), UMConfigure.DEVICE_TYPE_PHONE, null);
            new RxTime().timer(300, new RxTime.RxAction() {
                @Override
                public void action(long number) {
                    jumpPage(MainAty.class);
                    finish();
                }
            });
            // This runs right after the timer is scheduled, so the stored user is already set when
            // MainAty opens.
            UserInfo userinfo = new UserinfoRepo().getUserinfo();

            UserInfoConfig.getInstance().setUserInfo(userinfo);

        }
    }
}
