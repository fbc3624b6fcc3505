/*
 * Presents a bottom-sheet dialog with three chained NumberPickers: province, city and area, filled
 * from AreaBean data given through setAreas. Changing the province refills the cities, and
 * changing the city refills the areas. Each refill resets the lower pickers and their selected
 * indexes to 0, so the three indexes always point into the current lists. Done builds an
 * AuthorInfo from the selected names, posts it on the default EventBus and closes. Cancel just
 * closes.
 */
package com.app.view.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.beans.event.EventBusType;
import com.app.beans.me.AreaBean;
import com.app.beans.me.AuthorInfo;
import com.app.utils.DensityUtils2;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AreaPickerDialog extends DialogFragment {
    MaterialNumberPicker cityPicker;
    MaterialNumberPicker areaPicker;
    MaterialNumberPicker provincePicker;
    TextView doneButton, cancelButton;
    List<String> areaNames = new ArrayList<>();
    List<String> cityNames = new ArrayList<>();
    List<String> provinceNames = new ArrayList<>();
    List<AreaBean> areaBeans = new ArrayList<>();
    /**
     * These indexes mirror the picker values and are read by confirmSelection.
     */
    int selectedProvinceIndex, selectedCityIndex, selectedAreaIndex;

    private void onCityChanged(NumberPicker picker, int oldVal, int newVal) {
        selectedCityIndex = newVal;
        updateAreaPicker(selectedCityIndex);
    }

    /**
     * All three fields receive names from the data, not indexes. Any failure during the lookup,
     * such as an empty data list, is caught: the dialog then closes without posting.
     */
    private void confirmSelection() {
        try {
            AuthorInfo mAuthorInfo = new AuthorInfo();
            mAuthorInfo.setProvinceid(areaBeans.get(selectedProvinceIndex).getName());
            mAuthorInfo.setCityid(areaBeans.get(selectedProvinceIndex).getCity().get(selectedCityIndex).getName() );
            mAuthorInfo.setArea(areaBeans.get(selectedProvinceIndex).getCity().get(selectedCityIndex).getArea().get(selectedAreaIndex));
            EventBus.getDefault().post(new EventBusType(196644, mAuthorInfo));
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }

    }

    private void updateAreaPicker(int selectedCityIndex) {
        areaNames.clear();
        // The province is read from the picker's current value, which matches
        // selectedProvinceIndex after every change.
        areaNames.addAll(areaBeans.get(provincePicker.getValue()).getCity().get(selectedCityIndex).getArea());
        String[] areaNamesArray;
        areaNamesArray = areaNames.toArray(new String[areaNames.size()]);
        // The displayed values are cleared before the range changes, so the picker never indexes
        // the old, possibly shorter array against the new range.
        areaPicker.setDisplayedValues(null);
        areaPicker.setMinValue(0);
        // A list of n names gives the range 0..n-1.
        areaPicker.setMaxValue(areaNamesArray.length - 1);
        areaPicker.setDisplayedValues(areaNamesArray);
        areaPicker.setValue(0);
        selectedAreaIndex = 0;
        // The listener is set again on every refill. Each call replaces the previous one.
        areaPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onAreaChanged(picker, oldVal, newVal));
    }

    /**
     * Starts the cascade: the provinces are filled, then updateCityPicker fills the cities, and
     * that fills the areas, all at index 0.
     */
    private void initProvincePicker() {
        provinceNames.clear();
        for (int index = 0; index < areaBeans.size(); index++) {
            provinceNames.add(areaBeans.get(index).getName());
        }
        String[] provinceNamesArray;
        provinceNamesArray = provinceNames.toArray(new String[provinceNames.size()]);
        provincePicker.setDisplayedValues(provinceNamesArray);
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinceNamesArray.length - 1);
        provincePicker.setValue(0);
        selectedProvinceIndex = 0;
        provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onProvinceChanged(picker, oldVal, newVal));

        updateCityPicker(provincePicker.getValue());
    }

    private void updateCityPicker(int selectedProvinceIndex) {
        cityNames.clear();
        for (int index = 0; index < areaBeans.get(selectedProvinceIndex).getCity().size(); index++) {
            cityNames.add(areaBeans.get(selectedProvinceIndex).getCity().get(index).getName());
        }
        String[] cityNamesArray;
        cityNamesArray = cityNames.toArray(new String[cityNames.size()]);
        // The same clear-then-resize order as in updateAreaPicker, needed because each province
        // has its own city count.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(cityNamesArray.length - 1);
        cityPicker.setDisplayedValues(cityNamesArray);
        cityPicker.setValue(0);
        selectedCityIndex = 0;
        cityPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onCityChanged(picker, oldVal, newVal));

        // The areas are refilled for city 0, because the city picker has just been reset.
        updateAreaPicker(cityPicker.getValue());
    }

    private void onProvinceChanged(NumberPicker picker, int oldVal, int newVal) {
        selectedProvinceIndex = newVal;
        updateCityPicker(selectedProvinceIndex);
    }

    private void onDoneClicked(View view) {
        confirmSelection();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onAreaChanged(NumberPicker picker, int oldVal, int newVal) {
        selectedAreaIndex = newVal;
    }

    /**
     * A null or empty list is ignored and the previous data is kept. The pickers read this list
     * only in onCreateView, so this must be called before the view is created.
     */
    public void setAreas(List<AreaBean> areas) {
        if (areas != null && areas.size() > 0) {
            this.areaBeans = areas;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_area_picker, container, false);
        doneButton = view.findViewById(R.id.done);
        cancelButton = view.findViewById(R.id.cancel);
        areaPicker = view.findViewById(R.id.area_picker);
        cityPicker = view.findViewById(R.id.city_picker);
        provincePicker = view.findViewById(R.id.province_picker);
        // setSelectionDividerHeight exists only from API 29, so older versions keep the default
        // divider.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            areaPicker.setSelectionDividerHeight(DensityUtils2.dpToPx(0.5f));
            cityPicker.setSelectionDividerHeight(DensityUtils2.dpToPx(0.5f));
            provincePicker.setSelectionDividerHeight(DensityUtils2.dpToPx(0.5f));
        }
        doneButton.setOnClickListener(view1 -> onDoneClicked(view1));
        cancelButton.setOnClickListener(view1 -> onCancelClicked(view1));

        //设置Dialog背景透明，并在底部全宽显示
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.mystyle);
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Without data the pickers stay empty, and pressing Done just closes through the catch in
        // confirmSelection.
        if (areaBeans != null && areaBeans.size() > 0) {
            initProvincePicker();
        }

        return view;
    }
}
