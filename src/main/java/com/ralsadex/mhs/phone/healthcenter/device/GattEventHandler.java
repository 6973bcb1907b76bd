/*
 * Receives GATT events for a BluetoothLeDevice connection and turns them into local broadcasts and
 * receive-thread messages. A connect starts service discovery, whose success sets up notifications
 * on the characteristic and descriptor chosen by the notify indices; notified and read values are
 * then posted as MSG_RECEIVE through postReceive. A disconnect reports CONNECT_FAILURE. Only the
 * new state is examined, not the connection status code.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice.BleBroadcaster;

class GattEventHandler extends BluetoothGattCallback {
    final BluetoothLeDevice outer;

    GattEventHandler(BluetoothLeDevice device) {
        outer = device;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // outer.gatt is assigned only after connectGatt returns in LeScanListener, so it is
            // checked for null here.
            if (null != outer.gatt) {
                outer.gatt.discoverServices();
            }
            // CONNECT_SUCCESS is sent as soon as the link is up, before any services are known.
            BleBroadcaster.sendBroadcast(BluetoothLeDevice.ACTION_CONNECT_SUCCESS, outer.deviceName);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            BleBroadcaster.sendBroadcast(BluetoothLeDevice.ACTION_CONNECT_FAILURE, outer.deviceName);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // None of the three indices is range checked, so they must match the peripheral's
            // service layout; a failed discovery status sends nothing.
            BluetoothGattService service = gatt.getServices().get(outer.notifyServiceIndex);
            Log.d("debug", service.getUuid().toString() + "");
            outer.characteristic = service.getCharacteristics().get(outer.notifyCharacteristicIndex);
            Log.d("debug", outer.characteristic.getUuid().toString() + "");
            // Local enabling alone is not enough: the descriptor write with
            // ENABLE_NOTIFICATION_VALUE asks the peripheral to start sending, after which
            // onCharacteristicChanged fires.
            outer.gatt.setCharacteristicNotification(outer.characteristic, true);
            BluetoothGattDescriptor descriptor = outer.characteristic.getDescriptors().get(outer.notifyDescriptorIndex);
            Log.d("debug", descriptor.getUuid().toString() + "");
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            outer.gatt.writeDescriptor(descriptor);
            // Sent once writeDescriptor has been requested, not after onDescriptorWrite confirms
            // it.
            BleBroadcaster.sendBroadcast(BluetoothLeDevice.ACTION_SERVICE_DISCOVERED, outer.deviceName);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // 13: 收到的数据
            outer.postReceive(BluetoothLeDevice.MSG_RECEIVE, characteristic.getValue());
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Each notified value is posted unchanged to the receive thread, where it reaches the
        // callback's onDataReceived.
        outer.postReceive(BluetoothLeDevice.MSG_RECEIVE, characteristic.getValue());
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }
}
