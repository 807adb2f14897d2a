/*
 * Fills a list with one row per pending request to share the Wi-Fi network, each row showing the
 * requester's name and three buttons. Rows are inflated once and reused: a ViewHolder stored in
 * the row's tag keeps the looked-up widgets. Every button sends the same APPROVE_SHARE message to
 * the controller, with the request id as a string and a decision word (Agree, Later or Never)
 * telling the choices apart.
 */
package com.telsavan.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telsavan.R;
import com.telsavan.controller.IWifiHomeShareController;
import com.telsavan.controller.impl.WifiHomeShareController;
import com.telsavan.entities.models.WifiGetAllRequestToWifiResponseModel;

import java.util.List;

/**
 * adapter List wifi dialog allow connect
 *
 */

public class WifiListRequestAdapter extends BaseAdapter {

    private Activity mContext;
    private List<WifiGetAllRequestToWifiResponseModel> listData;
    private WifiHomeShareController wifiHomeShareController;
    /**
     * Init constructor
     * @param cont
     * @param listData
     * @param wifiHomeShareController
     */
    public WifiListRequestAdapter(Activity cont, List<WifiGetAllRequestToWifiResponseModel> listData, WifiHomeShareController wifiHomeShareController) {
        this.mContext = cont;
        // The list is kept as given, not copied, and every method reads it directly, so it must
        // not be null.
        this.listData = listData;
        this.wifiHomeShareController = wifiHomeShareController;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; the position is the only key.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no row is free for reuse, so one is inflated and its widgets
        // looked up once; otherwise the holder saved in the tag is taken back.
        if(convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.activity_wifi_home_share_list_request_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.btnAccept = (Button) convertView.findViewById(R.id.btnAccept);
            holder.btnLater = (Button) convertView.findViewById(R.id.btnLater);
            holder.btnNever = (Button) convertView.findViewById(R.id.btnNever);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text and listeners are set again on every call because a reused row may have shown
        // another position before.
        holder.tvName.setText(listData.get(position).getRequester());
        holder.btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 holds the request id and index 1 the decision word; the id is read from
                // the list at click time, not when the row was bound.
                Object[] data = new Object[2];
                data[0] = String.valueOf(listData.get(position).getId());
                data[1] = "Agree";
                wifiHomeShareController.handleMessage(IWifiHomeShareController.APPROVE_SHARE, data);
            }
        });
        holder.btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object[] data = new Object[2];
                data[0] = String.valueOf(listData.get(position).getId());
                data[1] = "Later";
                wifiHomeShareController.handleMessage(IWifiHomeShareController.APPROVE_SHARE, data);
            }
        });
        holder.btnNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object[] data = new Object[2];
                data[0] = String.valueOf(listData.get(position).getId());
                data[1] = "Never";
                wifiHomeShareController.handleMessage(IWifiHomeShareController.APPROVE_SHARE, data);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        Button btnAccept;
        Button btnLater;
        Button btnNever;
    }
}
