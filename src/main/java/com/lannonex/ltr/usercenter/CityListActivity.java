package com.lannonex.ltr.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.callback.CityContracts;
import com.lannonex.ltr.presenter.CityListPresenter;
import com.lannonex.ltr.usercenter.bean.CityInfo;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.display.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * City picker of the profile page: the area list from the server as "province city" rows. The
 * picked CityInfo goes back under cityInfoKey.
 */
public class CityListActivity extends BaseActivity implements CityContracts.CityView {

    public static final String cityInfoKey = "city_info";
    // UserInfoActivity.cityRequestCode
    private static final int requestCode = 4;

    private final List<CityInfo> cities = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Activity activity, ActiveLogInfo logInfo) {
        activity.startActivityForResult(new Intent(activity, CityListActivity.class)
                .putExtra("json_log", logInfo), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        ((TextView) findViewById(R.id.tv_title)).setText("选择城市");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_city);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra(cityInfoKey, cities.get(position)));
                finish();
            }
        });
        new CityListPresenter(this).loadCityList();
    }

    @Override
    public void onCityFailed() {
        ToastUtils.show("网络异常，请稍后再试");
    }

    @Override
    public void onCityLoaded(List<CityInfo> cityInfoList, List<String> provinceList) {
        cities.clear();
        names.clear();
        if (cityInfoList != null) {
            for (CityInfo city : cityInfoList) {
                cities.add(city);
                names.add(city.getParentName() + " " + city.getAreaName());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
