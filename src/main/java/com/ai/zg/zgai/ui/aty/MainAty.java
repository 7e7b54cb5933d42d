/*
 * Runs the main three-tab screen: a ViewPager over three FrameLayout containers, driven by a
 * TabButtonGroup, where each tab's view holder is built the first time its page is selected.
 * loadPageData creates the holder, records it in mViewHolders and in homeVH, jinVH or meVH, and
 * marks it selected, while onPageSelected deselects the others. loadData stores two preset strings
 * in SpUtil and asks any holder that already exists to reload, and it refreshes the user's profile
 * when logged in; a LoginEvent from EventBus does the same refresh. onResume checks any pending
 * WeChat order saved in SpUtil, refreshes VIP state on success, reports the result and clears the
 * saved keys. The public View-taking handlers report analytics and route to login or to other
 * screens.
 */
package com.ai.zg.zgai.ui.aty;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import cn.elrivia.common.RouteUtils;
import cn.elrivia.common.base.AbsViewHolder;
import cn.elrivia.common.base.BaseActivity;
import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.http.ApiSubscribe;
import cn.elrivia.common.http.ObserverOnNextListener;
import cn.elrivia.common.ui.adapter.ViewPagerAdapter;
import cn.elrivia.common.ui.widget.TabButtonGroup;
import cn.elrivia.common.utils.BundleUtils;
import cn.elrivia.common.utils.SpUtil;
import cn.elrivia.common.utils.ToastUtil;

import com.ai.zg.zgai.R;
import com.ai.zg.zgai.WXUtils;
import com.ai.zg.zgai.event.EventUtil;
import com.ai.zg.zgai.eventBus.LoginEvent;
import com.ai.zg.zgai.http.api.ApiMethods;
import com.ai.zg.zgai.login.OneKeyLoginActivity;
import com.ai.zg.zgai.ui.dialog.BuyVipEndDialog;
import com.ai.zg.zgai.ui.vh.HomeVH;
import com.ai.zg.zgai.ui.vh.JinVH;
import com.ai.zg.zgai.ui.vh.MeVH;
import com.ai.zg.zgai.user.UserInfo;
import com.ai.zg.zgai.user.UserInfoConfig;
import com.ai.zg.zgai.user.UserinfoRepo;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = RouteUtils.MAIN_MAIN)
public class MainAty extends BaseActivity {


    TabButtonGroup mTabButtonGroup;
    ViewPager mViewPager;

    private List<FrameLayout> mViewList;
    private AbsViewHolder[] mViewHolders;
    private long mLastClickBackTime;

    HomeVH homeVH;
    JinVH jinVH;
    MeVH meVH;

    @Override
    protected int getLayout() {
        // The window pans instead of resizing when the soft keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.aty_main;
    }

    @Override
    protected void init() {
        // Needed for onLoginEvent to receive LoginEvent posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);



        new WXUtils().regToWx(this);
        mTabButtonGroup = findViewById(R.id.tab_group);
        mViewPager = findViewById(R.id.viewPager);

        // One FrameLayout container per tab, matching the three slots of mViewHolders, so the
        // pager and tab group stay in step with the holder array.
        mViewPager.setOffscreenPageLimit(4);
        mViewList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewList.add(frameLayout);
        }

        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Passing false means a first visit creates the holder, which loads its data once,
                // and later visits only reselect it without reloading.
                loadPageData(position, false);
                // Only the other holders are deselected here, because loadPageData has already
                // marked the current one selected.
                if (mViewHolders != null) {
                    for (int i = 0, length = mViewHolders.length; i < length; i++) {
                        AbsViewHolder vh = mViewHolders[i];
                        if (vh != null) {
                            if (i != position) {
                                vh.setSelected(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabButtonGroup.setViewPager(mViewPager);
        mTabButtonGroup.setListener(new TabButtonGroup.Listener() {
            @Override
            public boolean canClick(int position) {
                // Every tab is always clickable, and onClick adds nothing, so switching pages is
                // left to the pager link.
                return true;
            }

            @Override
            public void onClick(int position) {

            }
        });

        // Must exist before any loadPageData call does work, since that method returns early while
        // the array is null. Its size of 3 matches the container count.
        mViewHolders = new AbsViewHolder[3];//和导航栏数量对应


        // Tab 0 loads twice at startup: creating HomeVH calls loadData, then forceload=true calls
        // it again after setSelected(true).
        loadPageData(0, true);
    }




    @Override
    protected void loadData() {
        // The profile is fetched only for a logged-in user; a guest keeps the local UserInfo as
        // is.
        if (UserInfoConfig.getInstance().getUserInfo().isLogin()){
            getUserInfo();
        }

        // Preset type 1 is stored under "HomePresetData". The home holder reloads only if it has
        // already been built; otherwise the value just stays in SpUtil.
        ApiSubscribe.baseSubscribe(ApiMethods.presetData(1), new ObserverOnNextListener() {
            @Override
            protected void onNext(BaseEntity baseEntity) {
                String data = (String) baseEntity.getData();
                SpUtil.getInstance().setStringValue("HomePresetData",data);
                if(homeVH!=null){
                    homeVH.loadData();
                }
            }
        });

        // Preset type 2 is stored under "SkillPresetData", and jinVH reloads only if it exists.
        ApiSubscribe.baseSubscribe(ApiMethods.presetData(2), new ObserverOnNextListener() {
            @Override
            protected void onNext(BaseEntity baseEntity) {
                String data = (String) baseEntity.getData();
                SpUtil.getInstance().setStringValue("SkillPresetData",data);
                if(jinVH!=null){
                    jinVH.loadData();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Exit needs two presses more than nothing but at most 2000 ms apart. For example, a press
        // at t=10000 with the field still 0 only shows the toast and stores 10000; a second press
        // at 11500 gives 1500, which is not above 2000, so the activity exits.
        if (currentTime - mLastClickBackTime > 2 * 1000) {
            mLastClickBackTime = currentTime;
            ToastUtil.show(com.zalroren.reslib.R.string.main_click_next_exit);
            return;
        }
        super.onBackPressed();
        exit();
    }

    /**
     * Precondition: position must be 0–2, since mViewHolders is indexed before the container
     * bounds check. The method returns without effect when the array is null, the container is
     * missing or null, or no holder class matches.
     */
    private void loadPageData(int position, boolean forceload) {
        if (mViewHolders == null) {
            return;
        }
        AbsViewHolder vh = mViewHolders[position];
        if (vh == null) {
            FrameLayout container;
            if (mViewList != null && position < mViewList.size()) {
                container = mViewList.get(position);
            } else {
                return;
            }
            if (container == null) {
                return;
            }
            if (position == 0) {
                // The holder is also kept in its named field so the preset callbacks in loadData
                // can reach it.
                vh = homeVH = new HomeVH(mContext, container);
            } else if (position == 1) {
                vh = jinVH = new JinVH(mContext, container);
            } else if (position == 2) {
                vh = meVH = new MeVH(mContext, container);
            }
            if (vh == null) {
                return;
            }
            // Order on creation: the holder is recorded, attached to its container, tied to the
            // activity lifecycle, then loaded once.
            mViewHolders[position] = vh;
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
            vh.loadData();
        }
        vh.setSelected(true);
        // forceload reloads even a holder created a moment ago.
        if (forceload && vh != null) {
            vh.loadData();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to every holder created so far; slots for tabs never visited are skipped.
        for (AbsViewHolder vhItem : mViewHolders) {
            if (vhItem != null) {
                vhItem.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 去购买VIP事件与上报
     */
    public void ToBuyVipClick(View v){
        // spid stays 0 for any other view. The home buy button gives 1, and either "me" VIP button
        // gives 3. A logged-in user goes to SubscriptionAty with that spid; anyone else goes to
        // one-key login.
        int spid = 0;
        if(v.getId()== R.id.btn_home_buy){
            EventUtil.getInstance().report("chateva_homepage_act", new BundleUtils().put("act",3).bundle());
            spid = 1;
        }
        if(v.getId()==R.id.btn_to_buy_vip_me_1){
            EventUtil.getInstance().report("chateva_about_act", new BundleUtils().put("act",1).bundle());
            spid = 3;
        }

        if(v.getId()==R.id.btn_to_buy_vip_me_2){
            EventUtil.getInstance().report("chateva_about_act", new BundleUtils().put("act",2).bundle());
            spid = 3;
        }
        if(UserInfoConfig.getInstance().getUserInfo().isLogin()){
            jumpPage(SubscriptionAty.class,new BundleUtils().put("spid",spid).bundle());
        }else{
            jumpPage(OneKeyLoginActivity.class);
        }
    }

    /**
     * 发起微信支付
     */
    public void ToWxPayClick(View v){
        // The order check in onResume only runs once "wx_pay_order_no" holds a non-empty value in
        // SpUtil.
        new WXUtils().pay();
    }

    public void ToGRZXClick(View v){
        if(UserInfoConfig.getInstance().getUserInfo().isLogin()){
            jumpPage(GRZXAty.class);
        }else{
            jumpPage(OneKeyLoginActivity.class);
        }
        // The report with act 3 is sent after the jump, whether or not the user is logged in.
        EventUtil.getInstance().report("chateva_about_act", new BundleUtils().put("act",3).bundle());



    }

    /**
     * Act values of "chateva_about_act": 1 and 2 for the two VIP buttons, 3 for ToGRZXClick, 4
     * here and 5 for ToAboutClick.
     */
    public void ToFeedBackClick(View v){
        jumpPage(FeedBackAty.class);
        EventUtil.getInstance().report("chateva_about_act", new BundleUtils().put("act",4).bundle());

    }

    public void ToAboutClick(View v){
        jumpPage(AboutAty.class);
        EventUtil.getInstance().report("chateva_about_act", new BundleUtils().put("act",5).bundle());

    }

    /**
     * PhoneLoginCodeAty posts this after a successful login, so the profile is fetched again on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event){
        getUserInfo();
    }

    /**
     * Only nickname, the VIP flag and the VIP start and end times are merged into the current
     * UserInfo, and any other fields are kept. The result is set on UserInfoConfig and then
     * persisted through UserinfoRepo.
     */
    private void getUserInfo() {
        ApiSubscribe.baseSubscribe(ApiMethods.getUserInfo(), new ObserverOnNextListener() {
            @Override
            protected void onNext(BaseEntity baseEntity) {
                // The round trip through Gson JSON turns whatever object getData returns into a
                // typed UserInfo.
                UserInfo u= new Gson().fromJson(new Gson().toJson(baseEntity.getData()), UserInfo.class);
                // Assumes a current UserInfo exists to merge into.
                UserInfo userinfo = UserInfoConfig.getInstance().getUserInfo();
                userinfo.setNickname(u.getNickname());
                userinfo.setIs_vip(u.getIs_vip());
                userinfo.setVip_start_time(u.getVip_start_time());
                userinfo.setVip_end_time(u.getVip_end_time());
                UserInfoConfig.getInstance().setUserInfo(userinfo);
                new UserinfoRepo().save(userinfo);
            }
            @Override
            public void onError(BaseEntity baseEntity) {
                super.onError(baseEntity);
                // Only error code 8888 shows the server message and clears both the in-memory and
                // the stored user, which leaves the app logged out.
                if(baseEntity.getCode()==8888){
                    ToastUtil.show(baseEntity.getMsg());
                    UserInfoConfig.getInstance().setUserInfo(null);
                    new UserinfoRepo().clear();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both keys are read on every resume. The check runs only when an order number is saved,
        // and pay_spid is passed along only for the report.
        String wx_pay_order_no = SpUtil.getInstance().getStringValue("wx_pay_order_no");
        String pay_spid = SpUtil.getInstance().getStringValue("pay_spid");
        if(!TextUtils.isEmpty(wx_pay_order_no)){
            wxCheckByOrderNo(wx_pay_order_no,pay_spid);
        }
    }

    private void wxCheckByOrderNo(String order_no, String spid){
        ApiSubscribe.baseSubscribe(ApiMethods.wxCheckByOrderNo(order_no), new ObserverOnNextListener() {
            @Override
            protected void onNext(BaseEntity baseEntity) {
                // The response is read as raw maps, and amount.total is cast to Double.
                Map linkedTreeMap = (Map) baseEntity.getData();
                Map amount =(Map) linkedTreeMap.get("amount");
                double total =(Double) amount.get("total");
                // Only the state "SUCCESS" refreshes the profile and shows the VIP end dialog.
                if ("SUCCESS".equals(linkedTreeMap.get("trade_state"))){
                    ApiSubscribe.baseSubscribe(ApiMethods.getUserInfo(), new ObserverOnNextListener() {
                        @Override
                        protected void onNext(BaseEntity baseEntity) {
                            UserInfo u= new Gson().fromJson(new Gson().toJson(baseEntity.getData()), UserInfo.class);
                            UserInfo userinfo = UserInfoConfig.getInstance().getUserInfo();
                            userinfo.setNickname(u.getNickname());
                            userinfo.setIs_vip(u.getIs_vip());
                            userinfo.setVip_start_time(u.getVip_start_time());
                            userinfo.setVip_end_time(u.getVip_end_time());
                            UserInfoConfig.getInstance().setUserInfo(userinfo);
                            new UserinfoRepo().save(userinfo);
                            // The dialog gets the first 10 characters of vip_end_time and
                            // total/100 as text; for example, total 1990.0 becomes "19.9".
                            new BuyVipEndDialog(u.getVip_end_time().substring(0,10),total/100+"").show(getSupportFragmentManager(), "BuyVipEndDialog");
                        }
                    });

                }
                // The result is reported for every trade state, not only for success.
                EventUtil.getInstance().report("chateva_vip_payresult",new BundleUtils().put("order_id", order_no)
                        .put("pay_money", total)
                        .put("pay_way", 1)
                        .put("pay_result", linkedTreeMap.get("trade_state"))
                        .put("show_from", 1)
                        .put("spid", spid).bundle());
                // Clearing both keys after any answer stops the next resume from checking again.
                // If the request fails, onNext is skipped and the keys stay, so the next resume
                // retries.
                SpUtil.getInstance().setStringValue("wx_pay_order_no","");
                SpUtil.getInstance().setStringValue("pay_spid","");
            }
        });
    }
}
