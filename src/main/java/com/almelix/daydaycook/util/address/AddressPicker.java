package com.almelix.daydaycook.util.address;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.almelix.daydaycook.model.area.CityModel;
import com.almelix.daydaycook.model.area.CountryModel;
import com.almelix.daydaycook.model.area.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择: a dialog at the bottom of the screen with a wheel each for province, city and
 * district. The names come from the Province list, the area ids from the ProvinceModel list
 * read from the same data.
 */
public class AddressPicker {

    /**
     * One province of assets/city.json, with its cities and their districts.
     */
    public static class Province extends ProvinceModel {
    }

    public interface OnAddressPickListener {
        /**
         * areaId is the district's id (the city's when it has no districts).
         */
        void onAddressPicked(String province, String city, String county, String areaId);
    }

    private Activity activity;
    private ArrayList<Province> data;
    private ArrayList<ProvinceModel> models;
    private boolean hideProvince;
    private int topLineColor = Color.LTGRAY;
    private int submitTextColor = Color.BLACK;
    private int provinceIndex;
    private int cityIndex;
    private int countyIndex;
    private OnAddressPickListener onAddressPickListener;

    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker countyPicker;

    public AddressPicker(Activity activity, ArrayList<Province> data, ArrayList<ProvinceModel> models) {
        this.activity = activity;
        this.data = data;
        this.models = models;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    /**
     * Starts the wheels on these names; a name not in the lists leaves its wheel at the first item.
     */
    public void setSelectedItem(String province, String city, String county) {
        provinceIndex = Math.max(0, indexOf(data, province));
        cityIndex = Math.max(0, indexOf(citiesOf(provinceIndex), city));
        countyIndex = Math.max(0, indexOf(countiesOf(provinceIndex, cityIndex), county));
    }

    public void setOnAddressPickListener(OnAddressPickListener onAddressPickListener) {
        this.onAddressPickListener = onAddressPickListener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = createButton(android.R.string.cancel, Color.GRAY);
        TextView submit = createButton(android.R.string.ok, submitTextColor);
        View space = new View(activity);
        topBar.addView(cancel);
        topBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        topBar.addView(submit);
        root.addView(topBar);

        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        LinearLayout wheels = new LinearLayout(activity);
        provincePicker = createPicker(wheels);
        cityPicker = createPicker(wheels);
        countyPicker = createPicker(wheels);
        provincePicker.setVisibility(hideProvince ? View.GONE : View.VISIBLE);
        root.addView(wheels);

        setValues(provincePicker, names(data), provinceIndex);
        refreshCities();
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                provinceIndex = newVal;
                cityIndex = 0;
                countyIndex = 0;
                refreshCities();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                cityIndex = newVal;
                countyIndex = 0;
                refreshCounties();
            }
        });
        countyPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                countyIndex = newVal;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submit();
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void submit() {
        if (onAddressPickListener == null || data.isEmpty()) {
            return;
        }
        String province = data.get(provinceIndex).areaName;
        String city = "";
        String county = "";
        String areaId = models.get(provinceIndex).areaId;
        List<CityModel> cities = models.get(provinceIndex).cities;
        if (cities != null && cityIndex < cities.size()) {
            city = citiesOf(provinceIndex).get(cityIndex).areaName;
            areaId = cities.get(cityIndex).areaId;
            List<CountryModel> counties = cities.get(cityIndex).counties;
            if (counties != null && countyIndex < counties.size()) {
                county = countiesOf(provinceIndex, cityIndex).get(countyIndex).areaName;
                areaId = counties.get(countyIndex).areaId;
            }
        }
        onAddressPickListener.onAddressPicked(province, city, county, areaId);
    }

    private void refreshCities() {
        setValues(cityPicker, names(citiesOf(provinceIndex)), cityIndex);
        refreshCounties();
    }

    private void refreshCounties() {
        setValues(countyPicker, names(countiesOf(provinceIndex, cityIndex)), countyIndex);
    }

    private List<CityModel> citiesOf(int province) {
        if (province >= data.size() || data.get(province).cities == null) {
            return new ArrayList<>();
        }
        return data.get(province).cities;
    }

    private List<CountryModel> countiesOf(int province, int city) {
        List<CityModel> cities = citiesOf(province);
        if (city >= cities.size() || cities.get(city).counties == null) {
            return new ArrayList<>();
        }
        return cities.get(city).counties;
    }

    private static String[] names(List<?> areas) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            Object area = areas.get(i);
            if (area instanceof ProvinceModel) {
                names[i] = ((ProvinceModel) area).areaName;
            } else if (area instanceof CityModel) {
                names[i] = ((CityModel) area).areaName;
            } else {
                names[i] = ((CountryModel) area).areaName;
            }
        }
        return names;
    }

    private static int indexOf(List<?> areas, String name) {
        String[] names = names(areas);
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null && names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An empty list shows a single blank row.
     */
    private static void setValues(NumberPicker picker, String[] names, int selected) {
        if (names.length == 0) {
            names = new String[]{""};
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(Math.min(selected, names.length - 1));
    }

    private NumberPicker createPicker(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private TextView createButton(int text, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        return button;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
