/*
 * Shows carrier and wifi data usage for a day, week or month as two pie charts plus a total with a
 * unit label and two percentages. onCreateView saves the current usage through the controller,
 * builds the views and asks for the day totals, and the buttons ask for the week or month totals.
 * The controller replies through a Handler to handleMessage, which sets currentMode from the
 * message type, hides the spinner and passes the result through processDataUsage to initData.
 * currentMode must be set before processDataUsage runs, because both the totals and the rate
 * conversion depend on it.
 */
package com.telsavan.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IDataUsageController;
import com.telsavan.controller.impl.DataUsageController;
import com.telsavan.entities.dto.DataUsageDto;
import com.telsavan.utility.CommonUtils;
import com.telsavan.view.activity.MainActivity;
import com.telsavan.view.chart.PieGraph;
import com.telsavan.view.chart.PieSlice;
import com.fenrotor.activities.BaseFragment;

import java.util.Date;
import java.util.List;

public class DataUsageFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {

    private IDataUsageController dataUsageController;

    private ViewHolder holder;
    private List<DataUsageDto> listDataUsage;
    /**
     * Set only in handleMessage from the reply type; any other message keeps the previous mode.
     */
    private int currentMode;

    private MenuItem menuLoading;
    /**
     * Spinner state remembered so that the menu, once built, can show it.
     */
    private boolean isShowMenuLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_data_usage, container, false);

        setHasOptionsMenu(true);

        // The controller is created first because saveDataUsage and getDataPerDay both call it;
        // holder must exist before a reply reaches initData.
        if (isAdded()) {
            initController();
            saveDataUsage();
            initViews(rootView);
            // Sent before the menu exists, so its spinner call is only kept; onCreateOptionsMenu
            // shows the spinner unless the result has come.
            getDataPerDay();
        }
        ((MainActivity) getActivity()).setTopBarLogoVisible(View.GONE);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_loading, menu);
        menuLoading = menu.findItem(R.id.menuRefresh);
        CommonUtils.createMenuLoadingTopBar(getActivity(), menuLoading);
        // Applies whatever spinner state was recorded before the menu existed.
        showHideMenuLoading(isShowMenuLoading);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_data_usage_day:
                // Each branch disables the tapped button, re-enables the other two, then asks for
                // that period's totals.
                enableAllButtonExcepClick(holder.btnDay);
                getDataPerDay();
                break;

            case R.id.btn_data_usage_week:
                enableAllButtonExcepClick(holder.btnWeek);
                getDataPerWeek();
                break;

            case R.id.btn_data_usage_month:
                enableAllButtonExcepClick(holder.btnMonth);
                getDataPerMonth();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // map the daily / weekly / monthly result messages to a display mode
        switch (message.what) {
            case IDataUsageController.GET_DATA_TOTAL_DAY_SUCCESS:
                currentMode = Constants.DataUsageConfig.DAY_DATA_USAGE;
                break;
            case IDataUsageController.GET_DATA_TOTAL_WEEK_SUCCESS:
                currentMode = Constants.DataUsageConfig.WEEK_DATA_USAGE;
                break;
            case IDataUsageController.GET_DATA_TOTAL_MONTH_SUCCESS:
                currentMode = Constants.DataUsageConfig.MONTH_DATA_USAGE;
                break;
            default:
                break;
        }
        // The spinner is hidden for any message, and msg.obj is processed under whatever mode is
        // now set.
        showHideMenuLoading(false);
        processAfterGetListDataUsage(message.obj);
        return false;
    }

    @SuppressWarnings("unchecked")
    private void processAfterGetListDataUsage(Object data) {
        // A null result leaves the list and the charts as they were.
        if (data != null) {
            listDataUsage = (List<DataUsageDto>) data;
            processDataUsage();// update user interface in this method
        }
    }


    private void saveDataUsage() {
        // save data usage
        dataUsageController.saveDataUsage();
    }

    private void initController() {
        dataUsageController = new DataUsageController(getActivity());
        // The Handler binds to the looper of the thread running onCreateView, so results reach the
        // views on that thread.
        dataUsageController.addHandler(new Handler(this));
    }

    private void initViews(View view) {
        ((MainActivity) getActivity()).setScreenTitle("");

        holder = new ViewHolder();
        holder.pgMobile = (PieGraph) view.findViewById(R.id.grap_carrier_data);
        holder.pgWifi = (PieGraph) view.findViewById(R.id.grap_wifi_data);

        holder.btnDay = (Button) view.findViewById(R.id.btn_data_usage_day);
        holder.btnWeek = (Button) view.findViewById(R.id.btn_data_usage_week);
        holder.btnMonth = (Button) view.findViewById(R.id.btn_data_usage_month);

        holder.tvTotalData = (TextView) view.findViewById(R.id.tv_total_data_usage);
        holder.tvRateLabel = (TextView) view.findViewById(R.id.tv_rate_label);
        holder.tvPercentMobile = (TextView) view.findViewById(R.id.tv_percent_mobile);
        holder.tvPercentWifi = (TextView) view.findViewById(R.id.tv_percent_wifi);

        holder.btnDay.setOnClickListener(this);
        holder.btnWeek.setOnClickListener(this);
        holder.btnMonth.setOnClickListener(this);
        // Day is the period first asked for, so its button starts disabled.
        enableAllButtonExcepClick(holder.btnDay);

        // The action bar title is hidden only when the host is MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void initData(long totalData, long dataMobile, long dataWifi) {
        // Guards getString and getResources, which need an attached fragment, against a reply
        // arriving after detach.
        if (isAdded()) {
            long chartMobile = 0;
            // A zero total leaves mobile at 0 and gives wifi the whole chart, with no division by
            // zero.
            if (totalData > 0) {
                // Example: with total 1000, mobile 300 and MAX_PERCENT_ON_CHART at 100, round(0.3
                // × 100) = 30, and wifi gets 70.
                chartMobile = Math.round((dataMobile / (double) totalData) * Constants.DataUsageConfig.MAX_PERCENT_ON_CHART);
            }
            // Wifi is the remainder, so the two shares always add up to MAX_PERCENT_ON_CHART.
            long chartWifi = Constants.DataUsageConfig.MAX_PERCENT_ON_CHART - chartMobile;
            Object[] rateData = (Object[]) dataUsageController.convertDataToRate(totalData, currentMode);
            // rateData is read as a value followed by a label, and is ignored unless it has at
            // least two elements; a null value shows 0 and a null label shows empty text.
            if (rateData != null && rateData.length > 1) {
                holder.tvTotalData.setText(CommonUtils.formatDecimalNumber(rateData[0] != null ? (double) rateData[0] : 0));
                holder.tvRateLabel.setText(rateData[1] != null ? rateData[1].toString() : "");
            }
            holder.tvPercentMobile.setText(String.format("%s%s", chartMobile, getString(R.string.percent_label)));
            holder.tvPercentWifi.setText(String.format("%s%s", chartWifi, getString(R.string.percent_label)));
            initMobileDataChart(chartMobile, chartWifi);
            // The arguments are swapped, so each chart's first, white slice is its own network's
            // share.
            initWifiDataChart(chartWifi, chartMobile);
        }
    }

    private void initMobileDataChart(long chartMobile, long chartWifi) {
        // clear the slice data
        holder.pgMobile.getSlices().clear();

        Resources res = getResources();

        PieSlice slice = new PieSlice();
        slice.setColor(res.getColor(R.color.white));
        slice.setValue(chartMobile);
        // The first slice is white and carries this chart's share; the second, in the circle
        // color, carries the other network's share.
        holder.pgMobile.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(res.getColor(R.color.color_circle_chart));
        slice.setValue(chartWifi);
        holder.pgMobile.addSlice(slice);
    }

    private void initWifiDataChart(long chartWifi, long chartMobile) {
        // clear the slice data
        holder.pgWifi.getSlices().clear();

        Resources res = getResources();

        PieSlice slice = new PieSlice();
        slice.setColor(res.getColor(R.color.white));
        slice.setValue(chartWifi);
        holder.pgWifi.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(res.getColor(R.color.color_circle_chart));
        slice.setValue(chartMobile);
        holder.pgWifi.addSlice(slice);
    }

    private void getDataPerDay() {
        // Every period request shows the spinner and uses the current date; handleMessage hides it
        // again.
        showHideMenuLoading(true);
        dataUsageController.getDataTotalDay(new Date());
    }

    private void processDataUsage() {
        // init total, carrier and wifi values from list data usage
        long totalData = dataUsageController.getDataTotalByListDataDto(listDataUsage, currentMode);
        long carrierData = dataUsageController.getDataCarrierByListDataDto(listDataUsage, currentMode);
        long wifiData = dataUsageController.getDataWifiByListDataDto(listDataUsage, currentMode);

        initData(totalData, carrierData, wifiData);
    }

    private void getDataPerWeek() {
        showHideMenuLoading(true);
        dataUsageController.getDataTotalWeek(new Date());
    }

    private void getDataPerMonth() {
        showHideMenuLoading(true);
        dataUsageController.getDataTotalMonth(new Date());
    }

    /**
     * Exactly one period button ends up disabled, marking the current period.
     */
    private void enableAllButtonExcepClick(Button btnClick) {
        holder.btnDay.setEnabled(true);
        holder.btnWeek.setEnabled(true);
        holder.btnMonth.setEnabled(true);
        btnClick.setEnabled(false);
    }

    /**
     * Until the options menu has been created, only keeps the state for it.
     */
    private void showHideMenuLoading(boolean isShow) {
        isShowMenuLoading = isShow;
        if (menuLoading != null) {
            if (isShow) {
                menuLoading.setVisible(true);
            } else {
                menuLoading.setVisible(false);
            }
        }
    }

    /**
     * Views looked up once in initViews and used by the chart and text updates.
     */
    private static class ViewHolder {
        PieGraph pgMobile;
        PieGraph pgWifi;
        Button btnDay;
        Button btnWeek;
        Button btnMonth;
        TextView tvTotalData;
        TextView tvRateLabel;
        TextView tvPercentMobile;
        TextView tvPercentWifi;
    }
}
