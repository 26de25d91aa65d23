/*
 * Shows the device's stored position as a labelled marker on a Baidu map centred on it.
 * onActivityCreated reads the "Location" text and sn from the "data" preferences, parses the text
 * into longitude and latitude, or falls back to fixed coordinates when it is empty or "null", then
 * adds the marker and moves the camera there. The lifecycle overrides forward to the MapView.
 */
package com.example.administrator.jarol;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class DeviceLocationFragment extends Fragment{

    TextView locations;
    MapView mMapView;
    BaiduMap mBaiduMap;
    String jingdu,weidu;
    double jingdu_dou=0,weidu_dou=0;
    private LocationClient mLocationClient = null;
    private BDLocationListener mBDLocationListener = null;
    LinearLayout layoutTop;
    String jingweidu;
    private final String TAG = "MainActivity";
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // The Baidu SDK must be initialized before a layout containing a MapView is inflated, so
        // this call comes first.
        SDKInitializer.initialize(getActivity().getApplicationContext());

        View rootView = inflater.inflate(R.layout.devicelocation, container,false);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String location = sharedPreferences.getString("Location", "");
        String sn = sharedPreferences.getString("sn", "");
        // Strips the label prefix, leaving text of the form "longitude,latitude".
        jingweidu = location.replace("位置:","");
        mMapView=(MapView) getActivity().findViewById(R.id.bmapView);
        // Both an empty value and the literal text "null" fall back to the same default
        // coordinates.
        if(jingweidu.isEmpty()){
            jingdu_dou= 120.861843;
            weidu_dou= 30.504664;
        }else{
            if(jingweidu.equals("null")){
                jingdu_dou= 120.861843;
                weidu_dou= 30.504664;
            }else{
                // Splits at the first comma: "120.5,30.2" gives jingdu "120.5" (longitude) and
                // weidu "30.2" (latitude).
                weidu = jingweidu.substring(jingweidu.indexOf(",") + 1);
                jingdu = jingweidu.substring(0, jingweidu.indexOf(","));
                jingdu_dou = Double.parseDouble(jingdu);
                weidu_dou = Double.parseDouble(weidu);
            }
        }
        // The marker icon is rendered from this inflated view, whose label shows the device sn.
        View view = View.inflate(getActivity(), R.layout.map_scenic_maker, null);
        ImageView image = (ImageView) view.findViewById(R.id.maker_icon);
        TextView name_txt = (TextView) view.findViewById(R.id.maker_name);
        name_txt.setText(sn);
        BaiduMap mBaidumap = mMapView.getMap();
        // LatLng takes latitude first, so weidu_dou leads even though the stored text lists
        // longitude first.
        LatLng cenpt = new LatLng(weidu_dou, jingdu_dou);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromView(view);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(cenpt).icon(bitmap);
        //在地图上添加Marker，并显示
        mBaidumap.addOverlay(option);
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaidumap.setMapStatus(mMapStatusUpdate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView has to receive the fragment's onResume, onPause and onDestroy so the map can
        // start, pause and release its resources.
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }
}
