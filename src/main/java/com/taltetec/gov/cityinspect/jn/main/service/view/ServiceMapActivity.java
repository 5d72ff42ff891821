/*
 * Shows convenience service places on a Baidu map, grouped by type. Startup posts a request for
 * the type list; its result fills the horizontal tab list and loads the places of the first type.
 * Each place becomes a marker whose z-index equals its position in the response, and that index
 * links a tapped marker back to listData for the bottom detail panel. Tapping a tab or blank map
 * hides the panel, and tapping a marker shows it and highlights that marker. The response
 * callbacks write types, optionsList and listData, and the overlay manager reads them.
 */
package com.taltetec.gov.cityinspect.jn.main.service.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.taltetec.eframe.exception.HttpException;
import com.taltetec.eframe.net.HttpRequest;
import com.taltetec.eframe.net.http.HttpHandler;
import com.taltetec.eframe.net.http.ResponseInfo;
import com.taltetec.eframe.net.http.client.HttpCustomRequest;
import com.taltetec.eframe.net.http.listener.RequestListener;
import com.taltetec.eframe.utils.LOG;
import com.taltetec.eframe.view.ViewInjectUtils;
import com.taltetec.eframe.view.annotation.ViewInject;
import com.taltetec.gov.cityinspect.jn.R;
import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.main.service.adapter.ServiceMapAdapter;
import com.taltetec.gov.cityinspect.jn.main.service.bean.ConvenienceListBean;
import com.taltetec.gov.cityinspect.jn.main.service.bean.ConvenienceTypesBean;
import com.taltetec.gov.cityinspect.jn.net.HttpCustomParam;
import com.taltetec.gov.cityinspect.jn.net.data.ResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民服务-地图
 *
 * @see CustomActivity
 * @see ServiceMapAdapter.OnItemClickListener
 * @see BaiduMap.OnMapClickListener
 */
public class ServiceMapActivity extends CustomActivity
        implements ServiceMapAdapter.OnItemClickListener, BaiduMap.OnMapClickListener {
    @ViewInject(R.id.mv_content)
    private MapView contentMv;
    @ViewInject(R.id.rv_content)
    private RecyclerView contentRv;
    @ViewInject(R.id.sv_bottom)
    private ScrollView bottomSv;
    @ViewInject(R.id.tv_name)
    private TextView nameTv;
    @ViewInject(R.id.tv_address)
    private TextView addressTv;
    @ViewInject(R.id.tv_detail)
    private TextView detailTv;

    private ServiceMapAdapter adapter;
    private BaiduMap map;
    private LocationClient client;
    /**
     * Tab data; loadItem looks up the type id here by tab position.
     */
    private ArrayList<ConvenienceTypesBean> types;
    /**
     * Marker options for the current type, in the same order as listData, so index i in both lists
     * is the same place.
     */
    private List<OverlayOptions> optionsList;
    /**
     * Places of the current type, indexed by marker z-index in onMarkerClick.
     */
    private List<ConvenienceListBean> listData;
    /**
     * Draws optionsList on the map and handles marker taps.
     */
    private MyOverLayManager overLayManager;
    /**
     * Handles kept so destroyTasks can cancel pending requests.
     */
    private HttpHandler tabHandler;
    private HttpHandler itemHandler;

    @Override
    protected int loadLayout() {
        return R.layout.activity_service_map;
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
        contentRv.setVisibility(View.GONE);
        bottomSv.setVisibility(View.GONE);
        // The map is set here and used by initViewsListener and initData, so this method must run
        // before them.
        map = contentMv.getMap();

        types = new ArrayList<>();
        adapter = new ServiceMapAdapter(this, types);
        contentRv.setAdapter(adapter);
    }

    @Override
    protected void initViewsListener() {
        map.setOnMapClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        setBaseTitle(R.string.menu_service);
        contentMv.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        contentRv.setLayoutManager(manager);

        optionsList = new ArrayList<>();
        listData = new ArrayList<>();
        overLayManager = new MyOverLayManager(map);
        initRequst();
    }

    /**
     * Both callbacks dismiss the dialog. A null result or null data leaves the tab list hidden,
     * because only fillData makes it visible.
     */
    private void initRequst() {
        showProgressDialog();
        tabHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST,
                HttpCustomParam.getConvenienceTypesParam(),
                new RequestListener<ResultData<List<ConvenienceTypesBean>>>() {
            @Override
            public void onSuccess(ResponseInfo<ResultData<List<ConvenienceTypesBean>>> responseInfo, Object o) {
                dismissProgressDialog();
                ResultData<List<ConvenienceTypesBean>> resultData =
                        (ResultData<List<ConvenienceTypesBean>>) o;
                if (resultData != null && resultData.getData() != null) {
                    fillData(resultData.getData());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                LOG.i("onFailure", s);
            }
        });

    }

    private void fillData(List<ConvenienceTypesBean> data) {
        // This cast assumes the response list is an ArrayList. From here on, types is the list
        // that loadItem indexes by tab position.
        types = (ArrayList<ConvenienceTypesBean>) data;
        contentRv.setVisibility(View.VISIBLE);
        adapter.setDatas(data);
        // The first type is loaded right away, if there is one.
        if (!data.isEmpty()) {
            loadItem(0);
        }
    }

    @Override
    protected void destroyTasks() {
        // Cancels only handlers that exist and are not already cancelled, then destroys the map
        // view.
        if (tabHandler != null && !tabHandler.isCancelled()) {
            tabHandler.cancel();
        }
        if (itemHandler != null && !itemHandler.isCancelled()) {
            itemHandler.cancel();
        }
        contentMv.onDestroy();
    }

    @Override
    protected void onPause() {
        // Forwards the activity lifecycle to the MapView.
        contentMv.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        contentMv.onResume();
        super.onResume();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The open panel shows a place of the previous type, so it is hidden before the new type
        // loads.
        bottomSv.setVisibility(View.GONE);
        loadItem(position);
    }

    /**
     * The position must be a valid index into types. Each call overwrites itemHandler, so
     * destroyTasks can only cancel the latest item request.
     */
    private void loadItem(int position) {
        showProgressDialog();
        itemHandler = new HttpRequest().request(HttpCustomRequest.HttpMethod.POST,
                HttpCustomParam.getConvenienceListParam(types.get(position).getTypeId()),
                new RequestListener<ResultData<List<ConvenienceListBean>>>() {
                    @Override
                    public void onSuccess(ResponseInfo<ResultData<List<ConvenienceListBean>>> responseInfo,
                                          Object o) {
                        dismissProgressDialog();
                        ResultData<List<ConvenienceListBean>> resultData =
                                (ResultData<List<ConvenienceListBean>>) o;
                        if (resultData != null && resultData.getData() != null) {
                            fillItemData(resultData.getData());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dismissProgressDialog();
                        LOG.i("onFailure", s);
                    }
                });
    }

    private void fillItemData(List<ConvenienceListBean> data) {
        // Empties optionsList before the rebuild, so the map shows only the markers of the new
        // type.
        optionsList.clear();
        listData.clear();
        // listData now refers to the response list itself. Clearing it on the next run
        // clears the previous response, not a copy.
        listData = data;
        // 改变点
        for (int i = 0; i < data.size(); i++) {
            ConvenienceListBean bean = data.get(i);
            // Latitude and longitude are strings that must parse as doubles; a bad value throws
            // NumberFormatException and ends the rebuild.
            LatLng point = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_unselector);
            // The z-index i is the place's index in listData and optionsList; onMarkerClick reads
            // it back to find the tapped place.
            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(i).draggable(false);
            optionsList.add(option);
        }
        // addToMap draws whatever getOverlayOptions returns, which is optionsList, and zoomToSpan
        // fits the view to those markers.
        overLayManager.addToMap();
        overLayManager.zoomToSpan();
        // The listener is set again on each load, always to the same manager.
        map.setOnMarkerClickListener(overLayManager);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on blank map closes the detail panel.
        bottomSv.setVisibility(View.GONE);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {

        // Returns false, so POI taps get no handling here.
        return false;
    }

    /**
     * Gives the map the activity's shared optionsList as its overlay set, so any change to that
     * list appears on the next addToMap.
     */
    private class MyOverLayManager extends OverlayManager {
        MyOverLayManager(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            return optionsList;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            bottomSv.setVisibility(View.VISIBLE);
            // The z-index was set to the place's list position in fillItemData.
            int position = marker.getZIndex();
            nameTv.setText(listData.get(position).getConvenienceName());
            addressTv.setText(listData.get(position).getAddress());
            detailTv.setText(listData.get(position).getConvenienceDesc());
            BitmapDescriptor unseleBt = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_unselector);
            BitmapDescriptor seleBt = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_selector);
            // Example: tapping the marker with z-index 2 fills the panel from listData item 2,
            // gives option 2 the selected icon and gives every other option the unselected icon.
            for (int i = 0; i < optionsList.size(); i++) {
                ((MarkerOptions) optionsList.get(i)).icon(unseleBt);
                if (i == marker.getZIndex()) {
                    ((MarkerOptions) optionsList.get(i)).icon(seleBt);
                }
            }
            // Redraws the markers so the changed icons show.
            addToMap();
            return false;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            // Shows the panel without changing its text, so it shows the last tapped place.
            bottomSv.setVisibility(View.VISIBLE);
            return false;
        }
    }
}
