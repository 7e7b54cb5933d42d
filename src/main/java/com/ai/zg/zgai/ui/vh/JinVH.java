/*
 * Shows the skill-center tab: a vertical list of preset skills read from the JSON saved under
 * "SkillPresetData", where tapping a skill opens ChatAty with that skill's title, first question
 * and first answer. init must run before loadData so the adapter exists, and showing and leaving
 * the tab are reported as analytics events.
 */
package com.ai.zg.zgai.ui.vh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrivia.common.base.AbsViewHolder;
import cn.elrivia.common.utils.BundleUtils;
import cn.elrivia.common.utils.SpUtil;

import com.ai.zg.zgai.Entity.DefaultQEntity;
import com.ai.zg.zgai.R;
import com.ai.zg.zgai.event.EventUtil;
import com.ai.zg.zgai.ui.adapter.JinAdapter;
import com.ai.zg.zgai.ui.aty.ChatAty;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JinVH extends AbsViewHolder {
    RecyclerView rv_jin_list;
    JinAdapter jinAdapter;

    public JinVH(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vh_jin;
    }

    @Override
    public void init() {
        rv_jin_list = findViewById(R.id.rv_jin_list);
        rv_jin_list.setLayoutManager(new LinearLayoutManager(mContext));
        jinAdapter = new JinAdapter();
        rv_jin_list.setAdapter(jinAdapter);
        jinAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<DefaultQEntity>() {
            @Override
            public void onClick(BaseQuickAdapter<DefaultQEntity, ?> adapter, View view, int position) {
                // Only the first entry of the skill's item list is passed, as "question" and
                // "context", so the list must hold at least one entry; the title goes as "type"
                // and is reported with act 1.
                DefaultQEntity defaultQEntity = adapter.getItem(position);
                jumpPage(ChatAty.class, new BundleUtils()
                        .put("type", defaultQEntity.title)
                        .put("question", defaultQEntity.item.get(0).question)
                        .put("context", defaultQEntity.item.get(0).answer)
                        .bundle());

                EventUtil.getInstance().report("chateva_skillcenter_act", new BundleUtils().put("act", 1).put("act_title", defaultQEntity.title).bundle());
            }
        });


    }

    @Override
    public void loadData() {
        // A missing or empty saved string, a null parse result or an empty list leaves the skill
        // list unchanged; the TypeToken lets Gson parse into a generic List.
        String presetData = SpUtil.getInstance().getStringValue("SkillPresetData");
        if (!TextUtils.isEmpty(presetData)) {
            List<DefaultQEntity> list = new Gson().fromJson(presetData, new TypeToken<List<DefaultQEntity>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                jinAdapter.submitList(list);
            }
        }
    }

    @Override
    public void onSelect() {
        super.onSelect();
        // act 1 marks the tab shown; act 2 on leaving adds the inherited remain value as
        // stay_time.
        EventUtil.getInstance().report("chateva_skillcenter_show",new BundleUtils().put("act",1).bundle());
    }

    @Override
    public void onNotSelect() {
        super.onNotSelect();
        EventUtil.getInstance().report("chateva_skillcenter_show",new BundleUtils().put("act",2).put("stay_time",remain).bundle());
    }
}
