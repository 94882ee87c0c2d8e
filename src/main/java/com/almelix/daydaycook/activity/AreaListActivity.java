/*
 * Reads a JSON array of regions from assets into areaList and shows each display name in a
 * single-choice list. The current region is marked by building a LanguageDataModel with only its
 * code set and finding it with indexOf, which relies on LanguageDataModel.equals. A tap returns
 * the model at that position through setResult.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.LanguageDataModel;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区: the regions of assets/regcode.txt with the current region checked; a tap hands the
 * chosen LanguageDataModel back to SetActivity as "language", which saves its code.
 */
@EActivity(R.layout.activity_area_list)
public class AreaListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = AreaListActivity.class.getName();

    @ViewById
    Toolbar toolbar;
    @ViewById
    ListView areaListView;

    /**
     * Same order as the adapter's name list, so a list position is also an index into this list.
     */
    List<LanguageDataModel> areaList;

    @AfterViews
    void init() {
        try {
            // The toolbar is optional; without it there is no back arrow, only the system back.
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finish();
                    }
                });
            }
            areaList = getAreaList();
            List<String> names = new ArrayList<>();
            for (LanguageDataModel model : areaList) {
                names.add(model.getLanguageDisplay());
            }
            // Single-choice mode is what lets setItemChecked draw the radio mark on the current
            // region.
            areaListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            areaListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
            // 当前地区，未确定时(-1)按 156 处理
            LanguageDataModel current = new LanguageDataModel();
            current.code = "-1".equals(Utils.getCheckModel().regionCode) ? "156" : String.valueOf(Utils.getCheckModel().regionCode);
            // indexOf compares with equals on the probe; when no entry matches, nothing is checked
            // and the list stays at the top.
            int index = areaList.indexOf(current);
            if (index != -1) {
                areaListView.setItemChecked(index, true);
                areaListView.setSelection(index);
            }
            areaListView.setOnItemClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 读取 assets 目录下的地区列表 regcode.txt
     */
    List<LanguageDataModel> getAreaList() {
        try {
            // Lines are joined with no separator, which is fine for JSON because line breaks there
            // are only whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().getAssets().open("regcode.txt"), "utf-8"));
            StringBuffer sb = new StringBuffer("");
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            // The anonymous TypeReference subclass keeps the generic type, and getType hands
            // List<LanguageDataModel> to Gson.
            List<LanguageDataModel> list = new Gson().fromJson(sb.toString(), new TypeReference<List<LanguageDataModel>>() {
            }.getType());
            // Gson returns null for an empty file, which falls through to the empty list.
            if (list != null) {
                return list;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
        // A missing or malformed file gives an empty list, so init shows no rows instead of
        // failing.
        return new ArrayList<>();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        Intent intent = new Intent();
        // position indexes areaList directly because the adapter was built from it in the same
        // order.
        intent.putExtra("language", areaList.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
