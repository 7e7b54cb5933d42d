/*
 * Shows the current user's icon, nickname and id, and logs the user out by clearing both the
 * in-memory and the stored user info.
 */
package com.ai.zg.zgai.ui.aty;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrivia.common.base.BaseActivity;
import cn.elrivia.common.utils.ImgLoader;

import com.ai.zg.zgai.R;
import com.ai.zg.zgai.user.UserInfo;
import com.ai.zg.zgai.user.UserInfoConfig;
import com.ai.zg.zgai.user.UserinfoRepo;

public class GRZXAty extends BaseActivity {
    ImageView iv_icon;
    TextView tv_user_name, tv_user_id, tv_user_type;

    @Override
    protected int getLayout() {
        return R.layout.aty_grzx;
    }

    @Override
    protected void init() {
        setTitleText("个人中心");
        iv_icon = findViewById(R.id.iv_icon);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_id = findViewById(R.id.tv_user_id);
        tv_user_type = findViewById(R.id.tv_user_type);
        UserInfo userInfo = UserInfoConfig.getInstance().getUserInfo();
        // The icon is loaded only when a non-empty URL is set; otherwise the view keeps what the
        // layout gives it.
        if (!TextUtils.isEmpty(userInfo.getIcon()))
            ImgLoader.display(mContext, userInfo.getIcon(), iv_icon);
        // Concatenating "" turns each value into a String for setText.
        tv_user_name.setText(userInfo.getNickname() + "");
        tv_user_id.setText(userInfo.getUserId() + "");
        // The account type is shown as a fixed label, not read from the user info.
        tv_user_type.setText("手机号");
    }

    public void LogoutClick(View view) {
        // The in-memory user is set to null before the stored copy is cleared, and then the screen
        // closes.
        UserInfoConfig.getInstance().setUserInfo(null);
        new UserinfoRepo().clear();
        finish();
    }
}
