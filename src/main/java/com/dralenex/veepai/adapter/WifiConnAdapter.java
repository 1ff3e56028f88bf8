/*
 * Shows one row per WifiVo with its SSID, an encryption icon and a signal-level icon. getView
 * recycles rows through a tagged ViewHolder and reads the list on every call. The SSID stored with
 * setSSID marks the matching row in a highlight colour, and setListWifiVos swaps in a new list;
 * both take effect only when rows are next drawn.
 */
package com.dralenex.veepai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenor.ipai.R;
import com.dralenex.veepai.vo.WifiVo;

import java.util.ArrayList;

public class WifiConnAdapter extends BaseAdapter {
    /**
     * Must be set to a non-null list before the adapter is attached, since getCount calls size()
     * on it directly.
     */
    private ArrayList<WifiVo> listWifiVos = null;
    /**
     * Stays null until setSSID is called; while null no row is highlighted.
     */
    private String cSSID = null;
    
    private Context mContext;
    /**
     * 网络连接适配器
     * @param mContext
     * @param listWifiVos
     */
    public WifiConnAdapter(Context mContext, ArrayList<WifiVo> listWifiVos) {
        super();
        this.mContext = mContext;
        this.listWifiVos = listWifiVos;
    }
    
    @Override
    public int getCount() {
        return listWifiVos.size();
    }
    
    @Override
    public WifiVo getItem(int position) {
        return listWifiVos.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wifi_conn, null);
            holder = new ViewHolder();
            holder.iwc_ssid_tv = (TextView) convertView.findViewById(R.id.iwc_ssid_tv);
            holder.iwc_encryption_igview = (ImageView) convertView.findViewById(R.id.iwc_encryption_igview);
            holder.iwc_level_igview = (ImageView) convertView.findViewById(R.id.iwc_level_igview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        WifiVo wifiVo = getItem(position);
        holder.iwc_ssid_tv.setText(wifiVo.wSSID);
        
        // A wType of 1 hides the encryption icon but keeps its space, so SSIDs stay aligned; any
        // other value shows it.
        if (wifiVo.wType == 1) {
            holder.iwc_encryption_igview.setVisibility(View.INVISIBLE);
        } else {
            holder.iwc_encryption_igview.setVisibility(View.VISIBLE);
        }
        
        // Compared by exact string equality, so an SSID differing only in case or quotes is not
        // highlighted.
        if (cSSID != null && cSSID.equals(wifiVo.wSSID)) {
            holder.iwc_ssid_tv.setTextColor(mContext.getResources().getColor(R.color.tc_eaa005));
        } else {
            holder.iwc_ssid_tv.setTextColor(mContext.getResources().getColor(R.color.tc_5d));
        }
        
        // Uses the drawable as the view background rather than as the image source.
        holder.iwc_level_igview.setBackgroundResource(getWifiLevelDraw(wifiVo.wLevel));
        
        return convertView;
    }
    
    /**
     * Maps a level to one of five drawables: 0–19 gives level_0, 20–59 level_1, 60–79 level_2,
     * 80–99 level_3, and anything else, including 100 or higher and negative values, level_4. For
     * example, 45 gives level_1 and 100 gives level_4.
     */
    public int getWifiLevelDraw(int wifiLevel) {
        
        int res = R.drawable.ic_wifi_level_1;
        if (wifiLevel >= 0 && wifiLevel < 20) {
            res = R.drawable.ic_wifi_level_0;
        } else if ((wifiLevel >= 20 && wifiLevel < 40) || (wifiLevel >= 40 && wifiLevel < 60)) {
            res = R.drawable.ic_wifi_level_1;
        } else if (wifiLevel >= 60 && wifiLevel < 80) {
            res = R.drawable.ic_wifi_level_2;
        } else if (wifiLevel >= 80 && wifiLevel < 100) {
            res = R.drawable.ic_wifi_level_3;
        } else {
            res = R.drawable.ic_wifi_level_4;
        }
        
        return res;
    }
    
    public void setSSID(String ssid) {
        this.cSSID = ssid;
    }
    
    public String getSSID() {
        return this.cSSID;
    }
    
    /**
     * Only replaces the reference; the old list is not modified.
     */
    public void setListWifiVos(ArrayList<WifiVo> listWifiVos) {
        this.listWifiVos = listWifiVos;
    }
    
    private class ViewHolder {
        TextView iwc_ssid_tv;
        ImageView iwc_encryption_igview;
        ImageView iwc_level_igview;
    }
    
}
