/*
 * Shows the VIP subscription screen: the user's membership state, a three-column grid of SKUs
 * loaded from the server, and a looping ticker of randomly generated purchase messages. Tapping
 * buy, once the agreement box is ticked, requests a WeChat Pay order for the selected SKU, stores
 * its order number in SpUtil and hands the order to WXUtils. Each onResume picks up a stored order
 * number, asks the server for its trade state, refreshes the cached user info on success, reports
 * the result and clears the stored number. Analytics events mark showing (act 1), buying (act 2)
 * and closing (act 4) the screen, each tagged with spid.
 */
package com.ai.zg.zgai.ui.aty;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrivia.common.base.AppConfig;
import cn.elrivia.common.base.BaseActivity;
import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.http.ApiSubscribe;
import cn.elrivia.common.http.ObserverOnNextListener;
import cn.elrivia.common.ui.WebViewActivity;
import cn.elrivia.common.utils.BundleUtils;
import cn.elrivia.common.utils.DpUtil;
import cn.elrivia.common.utils.ImgLoader;
import cn.elrivia.common.utils.SpUtil;
import cn.elrivia.common.utils.ToastUtil;
import cn.elrivia.common.utils.ViewUtils;

import com.ai.zg.zgai.Constant;
import com.ai.zg.zgai.Entity.SkuEntity;
import com.ai.zg.zgai.Entity.WxPayEntity;
import com.ai.zg.zgai.R;
import com.ai.zg.zgai.WXUtils;
import com.ai.zg.zgai.event.EventUtil;
import com.ai.zg.zgai.eventBus.WXPayEvent;
import com.ai.zg.zgai.http.api.ApiMethods;
import com.ai.zg.zgai.ui.adapter.SkuAdapter;
import com.ai.zg.zgai.ui.dialog.BuyVipEndDialog;
import com.ai.zg.zgai.ui.dialog.CloseVipDialog;
import com.ai.zg.zgai.user.UserInfo;
import com.ai.zg.zgai.user.UserInfoConfig;
import com.ai.zg.zgai.user.UserinfoRepo;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscriptionAty extends BaseActivity {

    RecyclerView rv_vip_sku_list;
    SkuAdapter skuAdapter;

    TextView tv_buy_user_msg;
    View ov_buy_user_msg;

    /**
     * Source id used in analytics and passed to the close dialog; read from the intent in init
     * with a default of 1, and also persisted under pay_spid when an order is created.
     */
    int spid;

    @Override
    protected int getLayout() {
        return R.layout.aty_subscription;
    }

    @Override
    protected void init() {
        spid = getIntent().getIntExtra("spid", 1);
        // act 1 reports that the screen was shown.
        EventUtil.getInstance().report("chateva_vip_payshow", new BundleUtils()
                .put("act", 1)
                .put("show_from", 1)
                .put("spid", spid)
                .bundle());
        // Registered here and unregistered in onDestroy; EventBus requires a registered class to
        // declare at least one @Subscribe method, which onWXPayEvent provides.
        EventBus.getDefault().register(this);
        setTitleText("订阅中心");
        rv_vip_sku_list = findViewById(R.id.rv_vip_sku_list);
        rv_vip_sku_list.setLayoutManager(new GridLayoutManager(mContext, 3));
        skuAdapter = new SkuAdapter();
        rv_vip_sku_list.setAdapter(skuAdapter);
        rv_vip_sku_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Column index in the three-wide grid, e.g. adapter position 7 gives 1, the middle
                // column. The left column gets 4dp on its right, the middle 4dp on each side and
                // the right 4dp on its left, so neighbouring columns sit 8dp apart.
                int position = parent.getChildAdapterPosition(view) % 3;
                if (position == 0) {
                    outRect.right = DpUtil.dp2px(4);
                } else if (position == 1) {
                    outRect.left = DpUtil.dp2px(4);
                    outRect.right = DpUtil.dp2px(4);
                } else if (position == 2) {
                    outRect.left = DpUtil.dp2px(4);
                }
            }
        });

        // Non-VIPs see a prompt and lifetime VIPs a lifetime label. Other VIPs see the first ten
        // characters of vip_end_time followed by the expiry word. The same text is rebuilt after a
        // successful payment.
        ViewUtils.setText(mActivity, R.id.tv_vip_time
                , UserInfoConfig.getInstance().getUserInfo().getIs_vip() == 1 ? UserInfoConfig.getInstance().getUserInfo().is_forever_vip() ? "终身会员" : "VIP会员：" + UserInfoConfig.getInstance().getUserInfo().getVip_end_time().substring(0, 10) + "到期"
                        : "您暂时还不是会员");

        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getUserInfo().getIcon())) {
            ImgLoader.display(mContext, UserInfoConfig.getInstance().getUserInfo().getIcon(), findViewById(R.id.iv_icon));
        }
        ((TextView) findViewById(R.id.tv_user_name)).setText(UserInfoConfig.getInstance().getUserInfo().getNickname());

        CheckBox cb_huiyuan = findViewById(R.id.cb_huiyuan);
        findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An order is created only after the membership agreement checkbox is ticked;
                // otherwise a toast asks for consent and no event is reported.
                if (!cb_huiyuan.isChecked()) {
                    ToastUtil.show("请先同意会员协议");
                    return;
                }
                EventUtil.getInstance().report("chateva_vip_payshow", new BundleUtils()
                        .put("act", 2)
                        .put("show_from", 1)
                        .put("spid", spid)
                        .bundle());
                // The order uses the id and price of the SKU currently selected in the adapter.
                ApiSubscribe.baseSubscribe(ApiMethods.wxPay(skuAdapter.getSelect().id, skuAdapter.getSelect().price), new ObserverOnNextListener<WxPayEntity>() {
                    @Override
                    protected void onNext(BaseEntity<WxPayEntity> baseEntity) {
                        WxPayEntity wxPayEntity = baseEntity.getData();
                        // The order number is saved before WeChat Pay is launched so that
                        // onResume, which runs when the user comes back from the payment app, can
                        // look up its result.
                        SpUtil.getInstance().setStringValue("wx_pay_order_no", wxPayEntity.order_no);
                        SpUtil.getInstance().setStringValue("pay_spid", spid+"");
                        new WXUtils().pay(baseEntity.getData());
                    }
                });
            }
        });


        ov_buy_user_msg = findViewById(R.id.ov_buy_user_msg);
        tv_buy_user_msg = findViewById(R.id.tv_buy_user_msg);
        // Posted so the ticker starts after layout, when the views have the non-zero widths that
        // showUserBuyMsg needs.
        ov_buy_user_msg.post(new Runnable() {
            @Override
            public void run() {
                showUserBuyMsg();
            }
        });

        findViewById(R.id.tv_huiyuanxieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.forward(mContext, AppConfig.HOST + Constant.HTML_HUIYUAN);
            }
        });

    }

    /**
     * 产生随机消息
     */
    private void showUserBuyMsg() {
        int width = ov_buy_user_msg.getWidth();
        int parentWidth = ((ViewGroup) ov_buy_user_msg.getParent()).getWidth();
        // Widths are zero before layout; in that case the method exits without scheduling another
        // pass.
        if (width <=0 || parentWidth <= 0) {
            return;
        }

        // The user number falls between 1000 and 8999 and the minutes between 10 and 69, because
        // the int casts truncate the ranges [1000, 9000) and [10, 70).
        tv_buy_user_msg.setText("用户****"+((int) (Math.random() * 8000 + 1000)) + "于"+(int) (Math.random() * 60 + 10) +"分钟前开通会员");
        // Translation runs from the parent's width to minus the view's width, so the message
        // enters at the right edge and leaves fully past the left. For example, a 1080px parent
        // and a 600px view animate from 1080 to -600 over 4 seconds.
        ValueAnimator animator = ValueAnimator.ofInt(parentWidth, -width);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int value = (int) animator.getAnimatedValue();
                ov_buy_user_msg.setTranslationX(value);
            }
        });
        animator.setDuration(4000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                ov_buy_user_msg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                ov_buy_user_msg.setVisibility(View.INVISIBLE);
                // Each end hides the view and starts a new pass with fresh random text, so the
                // ticker repeats indefinitely.
                showUserBuyMsg();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    protected void loadData() {
        // Fetches the SKU list and replaces the adapter contents with it; getCacheKey supplies
        // sku_list for this request.
        ApiSubscribe.baseSubscribe(ApiMethods.vipProduct(), new ObserverOnNextListener<List<SkuEntity>>() {
            @Override
            protected void onListNext(BaseEntity<List<SkuEntity>> baseEntity, int total) {
                List<SkuEntity> list = baseEntity.getData();
                skuAdapter.submitList(list);
            }

            @Override
            public String getCacheKey() {
                return "sku_list";
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only lifetime VIPs leave directly. Everyone else, including VIPs with an end date, gets
        // a CloseVipDialog built with spid instead of the screen closing.
        if (!UserInfoConfig.getInstance().getUserInfo().is_forever_vip()) {
            CloseVipDialog fragment = new CloseVipDialog(spid);
            fragment.show(getSupportFragmentManager(), CloseVipDialog.class.getName());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Receives WXPayEvent on the main thread and ignores it; payment results are read through
     * onResume instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayEvent(WXPayEvent payEvent) {
    }

    private void wxCheckByOrderNo(String order_no) {
        // Looks up the trade state of a stored order; the response data is handled as a generic
        // map that contains a nested amount map.
        ApiSubscribe.baseSubscribe(ApiMethods.wxCheckByOrderNo(order_no), new ObserverOnNextListener() {

            @Override
            protected void onNext(BaseEntity baseEntity) {
                Map<String, Object> map = (Map<String, Object>) baseEntity.getData();
                Map<String, Object> amount = (Map<String, Object>) map.get("amount");
                // amount.total is divided by 100 for the dialog, e.g. 2990 is shown as 29.9, while
                // the raw value is reported as pay_money.
                double total = (double) amount.get("total");
                // Only a SUCCESS trade state refreshes the user. Other states still fall through
                // to reporting and clearing.
                if ("SUCCESS".equals(map.get("trade_state"))) {
                    ApiSubscribe.baseSubscribe(ApiMethods.getUserInfo(), new ObserverOnNextListener() {
                        @Override
                        protected void onNext(BaseEntity baseEntity) {
                            Gson gson = new Gson();
                            // The untyped response is round-tripped through JSON to get a
                            // UserInfo. Only the nickname and the VIP fields are copied onto the
                            // current user object, so its other cached fields are kept. The object
                            // is then set in UserInfoConfig and saved through UserinfoRepo.
                            UserInfo userInfo = gson.fromJson(gson.toJson(baseEntity.getData()), UserInfo.class);
                            UserInfo currentUserInfo = UserInfoConfig.getInstance().getUserInfo();
                            currentUserInfo.setNickname(userInfo.getNickname());
                            currentUserInfo.setIs_vip(userInfo.getIs_vip());
                            currentUserInfo.setVip_start_time(userInfo.getVip_start_time());
                            currentUserInfo.setVip_end_time(userInfo.getVip_end_time());
                            UserInfoConfig.getInstance().setUserInfo(currentUserInfo);
                            new UserinfoRepo().save(currentUserInfo);
                            BuyVipEndDialog fragment = new BuyVipEndDialog(userInfo.getVip_end_time().substring(0, 10), (total / 100d) + "");
                            fragment.show(getSupportFragmentManager(), "BuyVipEndDialog");
                            ViewUtils.setText(mActivity, R.id.tv_vip_time
                                    , UserInfoConfig.getInstance().getUserInfo().getIs_vip() == 1 ? UserInfoConfig.getInstance().getUserInfo().is_forever_vip() ? "永久会员" : "VIP会员：" + UserInfoConfig.getInstance().getUserInfo().getVip_end_time().substring(0, 10) + "到期"
                                : "您暂时还不是会员");
                        }
                    });
                }
                // Reported for every checked order, with the raw trade_state as pay_result.
                EventUtil.getInstance().report("chateva_vip_payresult", new BundleUtils()
                        .put("order_id", order_no)
                        .put("pay_money", total)
                        .put("pay_way", 1)
                        .put("pay_result", map.get("trade_state"))
                        .put("show_from", 1)
                        .put("spid", spid)
                        .bundle());
                // Cleared after any answer, so each order is checked once and a later onResume
                // does not query it again.
                SpUtil.getInstance().setStringValue("wx_pay_order_no", "");
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Non-empty only when a pay order was created and has not yet been checked.
        String wx_pay_order_no = SpUtil.getInstance().getStringValue("wx_pay_order_no");
        if (!TextUtils.isEmpty(wx_pay_order_no)) {
            wxCheckByOrderNo(wx_pay_order_no);
        }
    }

    @Override
    public void finish() {
        // act 4 marks leaving the screen and covers every path that calls finish.
        EventUtil.getInstance().report("chateva_vip_payshow", new BundleUtils()
                .put("act", 4)
                .put("show_from", 1)
                .put("spid", spid)
                .bundle());
        super.finish();
    }
}
