/*
 * Lists Bluetooth health devices found through BluetoothDeviceService, lets the user start or stop
 * scanning from the title bar's right icon, and on back reports the connection state and leaves.
 * onCreate restarts and binds the service for the chosen device type and registers ScanReceiver
 * for the actions built by createScanFilter; onDestroy unbinds and unregisters them. onCreateView
 * builds the list with a hidden header, a footer with hidden tips and an adapter that reads the
 * shared devices list. The scanning flag, the devices list and the connected flag are shared by
 * the title-bar handler, the list and the back action.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.scan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.device.BluetoothDeviceService;
import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice;
import com.ralsadex.mhs.phone.healthcenter.device.controller.DeviceController;
import com.ralsadex.mhs.phone.healthcenter.ui.FragmentHelper;
import com.ralsadex.mhs.phone.healthcenter.ui.bloodpressure.BloodPressureFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.bp.BpResultFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.fat.FatTestFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.glucose.GlucoseTestFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.heartrate.HeartRateFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.sport.SportFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.steps.StepsFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.temp.TempFragment;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.ui.WrapperActivity;
import com.ralsadex.mhs.phone.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备扫描页面
 */
public class DeviceListFragment extends FragmentHelper implements View.OnClickListener {
    /**
     * Told on back whether a device is connected, as one of two fixed state strings.
     */
    public interface DeviceSelectedListener {
        void onDeviceSelected(String state);
    }

    /**
     * Scan targets for device types other than blood sugar; onClick uses singleDevice when it is
     * set and otherwise falls back to every entry here.
     */
    List<BluetoothLeDevice> healthDevices;
    BluetoothLeDevice singleDevice;
    /**
     * Read by onBackAction to choose the state it reports; it starts false, so going back before
     * any connection reports not connected.
     */
    boolean connected = false;
    private RefreshListView deviceListView = null;
    /**
     * Backing data for DeviceAdapter, which reads it directly; after a change, the adapter must be
     * notified for the list to redraw.
     */
    List<DeviceBean> devices = new ArrayList<DeviceBean>();
    DeviceAdapter adapter = null;
    private TextView footTip = null;
    View emptyTip = null;
    View headView = null;
    private DeviceSelectedListener stateListener = null;
    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler();
    /**
     * When true, onScanStopped leaves the empty-list tip hidden.
     */
    boolean scanFinished = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, the same lifecycle as the service
     * binding.
     */
    private final BroadcastReceiver receiver = new ScanReceiver(this);


    /**
     * Chosen in onCreate from the activity intent or from the fragment arguments and passed on to
     * the service; BLOOD_SUGAR switches scanning over to deviceController.
     */
    int deviceType = -1;
    /**
     * Taken from the activity intent's item extra; onBackAction reads its itemType when enterType
     * is 1, so the extra must be present in that case.
     */
    ListItem healthItem;
    /**
     * With 1 or 2, deviceType comes from the activity intent and back finishes the activity; any
     * other value, including the default -1, makes back pop the fragment instead.
     */
    private int enterType = -1;
    /**
     * Kept from onAttach and used by onBackAction to finish the activity or to pop the fragment.
     */
    private Activity activity;

    public void setStateListener(DeviceSelectedListener stateListener) {
        this.stateListener = stateListener;
    }

    public DeviceListFragment() {
        tag = DeviceListFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * 启动轮询线程
     */
    final void startScanThread() {
        // Each call starts a separate PollThread; nothing here keeps track of or stops threads
        // started earlier.
        new PollThread(this).start();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackAction();
        }
        // Returns true for every key, so all key events are consumed, although only back triggers
        // onBackAction.
        return true;
    }

    // 与设备通信的后台服务的链接
    private final ServiceConnection serviceConnection = new DeviceServiceConnection(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(getActivity(), BluetoothDeviceService.class);
        // Any running instance of the service is stopped before it is started again below with
        // this fragment's deviceType extra.
        getActivity().stopService(intent);

        // 注册广播接收器
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, createScanFilter());

        // This intent is built after the receiver is registered, so the broadcasts the started
        // service sends are received from the first one onward.
        intent = new Intent(getActivity(), BluetoothDeviceService.class);

        // 获取设备类型
        enterType = getActivity().getIntent().getIntExtra("enterType", -1);
        // With enterType 1 or 2, the type comes from the activity intent, defaulting to -1;
        // otherwise the fragment must carry arguments holding fragment_arg, or getArguments
        // returns null and this throws.
        if (enterType == 1 || enterType == 2)
            deviceType = getActivity().getIntent().getIntExtra("deviceType", -1);
        else
            deviceType = getArguments().getInt("fragment_arg");

        healthItem = (ListItem) getActivity().getIntent().getSerializableExtra("item");

        // 设置设备类型
        intent.putExtra("deviceType", deviceType);
        // 启动服务
        getActivity().startService(intent);
        // 绑定服务
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_device_setup, container, false);
        initViews(); // 初始化部分界面
        initAdapter(); // 初始化设备列表
        return rootView;
    }

    private void initViews() {
        deviceListView = (RefreshListView) rootView.findViewById(R.id.device_listview);
        // The header is added as a non-selectable row and starts hidden; onScanStopped hides it
        // again.
        headView = LayoutInflater.from(context).inflate(R.layout.view_device_list_head, null);
        headLabel = (TextView) headView.findViewById(R.id.head_lable);
        deviceListView.addHeaderView(headView, null, false);

        headView.setVisibility(View.GONE);

        View footView = LayoutInflater.from(context).inflate(R.layout.view_device_list_foot, null);
        // The footer carries two tips, and both start hidden.
        deviceListView.addFooterView(footView, null, false);

        footTip = (TextView) footView.findViewById(R.id.foot_tip);
        footTip.setVisibility(View.GONE);

        emptyTip = footView.findViewById(R.id.empty_device_list_tip);
        emptyTip.setVisibility(View.GONE);
        // foot_button is looked up in rootView, not in the footer; ShowDisconnectReasonClick
        // handles its taps.
        TextView lastLinkInput = (TextView) rootView.findViewById(R.id.foot_button);
        lastLinkInput.setOnClickListener(new ShowDisconnectReasonClick(this));
    }

    private void initAdapter() {
        TitleBarHelper.setTitle(rootView, R.string.menu_item_devices);
        // The title bar's back control goes to ScanRetryClick, while the hardware back key goes
        // through handleKeyEvent.
        TitleBarHelper.setBackListener(rootView, new ScanRetryClick(this));

        adapter = new DeviceAdapter(context);
        deviceListView.setAdapter(adapter);
        deviceListView.setOnItemClickListener(new DeviceItemClickListener(this));
    }

    // 扫描状态
    private boolean scanning = false;

    /**
     * 设置扫描状态
     *
     * @param scanning 正在扫描
     */
    protected void setScanning(boolean scanning) {
        // Besides swapping the icon, each call passes this fragment as the icon's click listener,
        // and onClick receives those taps under title_bar_right_iv1.
        int iconId;
        if (scanning) {
            iconId = R.drawable.cancel_device_list_refresh_white;
            this.scanning = true;
        } else {
            this.scanning = false;
            iconId = R.drawable.device_list_refresh_white;
        }

        TitleBarHelper.setRightIcon(rootView, iconId, this);
    }

    private static IntentFilter createScanFilter() {
        final IntentFilter filter = new IntentFilter();

        filter.addAction("com.ralsadex.bluetooth.ble.CONNECT_FAILURE"); // 连接失败
        filter.addAction("com.ralsadex.bluetooth.ble.CONNECT_SUCCESS"); // 连接成功
        filter.addAction("com.ralsadex.bluetooth.ble.SERVICE_DISCOVERED"); // 服务被发现
        filter.addAction("com.ralsadex.bluetooth.ble.NOT_SUPPORT_BLUETOOTHLE"); // 不支持低功耗蓝牙
        filter.addAction("com.ralsadex.bluetooth.ble.DEVICE_FOUNDED"); // 发现设备
        filter.addAction("com.ralsadex.bluetooth.ble.START_SCANNING"); // 扫描开始
        filter.addAction("com.ralsadex.bluetooth.ble.DEVICE_NOT_FOUNDED"); // 未找到设备
        filter.addAction("com.ralsadex.bluetooth.ble.FINISH_SCANNING"); // 扫描结束
        return filter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what onCreate acquired, in reverse order: first the binding, then the receiver.
        getActivity().unbindService(serviceConnection);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * 停止扫描动作。用于显示一些界面。
     */
    final void onScanStopped() {
        headView.setVisibility(View.GONE);

        // Whether the empty tip shows depends only on scanFinished, not on how many devices are
        // listed.
        if (!scanFinished) {
            emptyTip.setVisibility(View.VISIBLE);
        }

        // The title bar is forced visible, and the icon is switched back to the start-scan image.
        TitleBarHelper.setTitleBarVisibility(getActivity(), View.VISIBLE);
        setScanning(false);
    }


    /**
     * Resolves the class by name, puts the Class object into an extra for WrapperActivity and
     * starts it for a result under requestCode. If the name cannot be resolved, the stack trace is
     * printed and nothing is started.
     */
    private void openDeviceActivity(Context context, String className, int requestCode, String connState, int type, ListItem listItem) {
        try {
            Class<?> clazz = Class.forName(className);
            Intent intent = new Intent(context, WrapperActivity.class);
            intent.putExtra(ExtraKeys.classKey, clazz);
            intent.putExtra("type" ,type);
            intent.putExtra("connState", connState);
            intent.putExtra("item", listItem);
            startActivityForResult(intent, requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击右上角的扫描按钮执行扫描动作
     *
     * @param view 当前View对象
     */
    @Override
    public void onClick(View view) {
        // Only the right title-bar icon is handled, and the scanning flag decides between stopping
        // and starting.
        if (view.getId() == R.id.title_bar_right_iv1) {
            if (scanning) {
                // Blood sugar devices scan through deviceController; other types use singleDevice
                // when it is set, or else each entry of healthDevices. When all of these are null,
                // no scan is stopped, but the screen still resets.
                if (deviceType != DeviceConstants.DeviceType.BLOOD_SUGAR) {
                    if (singleDevice != null) {
                        singleDevice.stopScan();
                    } else if (healthDevices != null) {
                        for (int i = 0; i < healthDevices.size(); i++) {
                            healthDevices.get(i).stopScan();
                        }
                    }
                } else {
                    if (deviceController != null)
                        deviceController.stopScan();
                }
                onScanStopped();
            } else {
                // The icon flips to cancel before any scan starts, so the screen shows scanning
                // even if no device object exists yet.
                setScanning(true);
                if (deviceType != DeviceConstants.DeviceType.BLOOD_SUGAR) {
                    if (singleDevice != null) {
                        singleDevice.startScan();
                    } else if (healthDevices != null) {
                        for (int i = 0; i < healthDevices.size(); i++) {
                            healthDevices.get(i).startScan();
                        }
                    }
                } else {

                    if (deviceController != null)
                        deviceController.startScan();
                }

            }
        }
    }

    /**
     * Reports the state to stateListener first, then leaves in the way enterType selects.
     */
    final void onBackAction() {
        if (stateListener != null) {
            Log.d("debug", "jin");

            if (connected) {
                stateListener.onDeviceSelected("设备已连接");
            } else {
                stateListener.onDeviceSelected("设备未连接");
            }
        }

        String state;
        // enterType 1 finishes the host activity and opens the screen for healthItem.itemType,
        // using that itemType as the request code and passing type 0. For example, itemType 4
        // opens BpResultFragment, and any value outside 0 to 7 opens nothing.
        if (enterType == 1) {
            if (activity != null)
                activity.finish();
            // 判断是否连接成功
            if (connected) {
                state = "设备已连接";
            } else {
                state = "设备未连接";
            }

            switch (healthItem.itemType) {
                case 0:
                    openDeviceActivity(context, StepsFragment.class.getName(), healthItem.itemType, state, 0, healthItem);
                    break;
                case 1:
                    openDeviceActivity(context, SportFragment.class.getName(), healthItem.itemType, state, 0, healthItem);
                    break;
                case 2:
                    openDeviceActivity(context, BloodPressureFragment.class.getName(), healthItem.itemType, state, 0, healthItem);
                    break;
                case 3:
                    openDeviceActivity(context, TempFragment.class.getName(), healthItem.itemType, state, 0, healthItem);
                    break;
                case 4:
                    openDeviceActivity(context, BpResultFragment.class.getName(), healthItem.itemType, state, 0, healthItem);
                    break;
                case 5:
                    openDeviceActivity(context, GlucoseTestFragment.class.getName(), healthItem.itemType, state, 0, healthItem);
                    break;
                case 6:
                    openDeviceActivity(context, HeartRateFragment.class.getName(), healthItem.itemType, state, 0, healthItem);
                    break;
                case 7:
                    openDeviceActivity(context, FatTestFragment.class.getName(), healthItem.itemType, state, 0, healthItem);
                    break;
                default:
                    break;
            }
        } else if (enterType == 2) {
            // enterType 2 only finishes the host activity.
            if (activity != null)
                activity.finish();
        } else {
            // Any other enterType pops this fragment from the activity kept in onAttach; if the
            // fragment was never attached, nothing happens.
            if (activity != null) {
                popFragment(activity);
            }
        }

    }

    /**
     * Caches a row's two TextViews in the row's tag, so that recycled rows skip findViewById.
     */
    public final class ItemViewHolder {
        public TextView nameView;
        public TextView stateView;
    }

    TextView headLabel;
    /**
     * Scanner used only for BLOOD_SUGAR; onClick checks it for null before each use.
     */
    DeviceController deviceController;

    /**
     * Adapts the fragment's devices list, reading both the count and the items from it at the
     * moment the list asks.
     */
    class DeviceAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public DeviceAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int id) {
            // The row position serves as the item id, so ids move whenever entries are inserted or
            // removed.
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;

            // A new row is inflated only when no recycled view is offered; otherwise the row's
            // holder is taken from its tag.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.item_buletooth_device1, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tvDeviceName);
                holder.stateView = (TextView) convertView.findViewById(R.id.tvDeviceConnecttingState);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            DeviceBean device = devices.get(position);
            // The state text shows success only for status 0; every other value, including the
            // default -1, shows the failure text.
            holder.nameView.setText(device.getName());

            // 状态0表示连接成功
            if (device.getStatus() == 0)
                holder.stateView.setText("连接成功");
            else
                holder.stateView.setText("连接失败(点击重连)");

            return convertView;
        }
    }
}
