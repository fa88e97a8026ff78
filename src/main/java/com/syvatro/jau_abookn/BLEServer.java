package com.syvatro.jau_abookn;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;

import java.util.Arrays;

/**
 * GATT server callback that answers every characteristic read with one fixed string and
 * acknowledges every write with success; it holds the server it must reply through.
 */
public class BLEServer extends BluetoothGattServerCallback {
    private BluetoothGattServer bluetoothGattServer;

    public BLEServer(BluetoothGattServer bluetoothGattServer) {
        this.bluetoothGattServer = bluetoothGattServer;
    }

    // Invoked when the remote device (Central) requests a read operation on a Characteristic
    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device,
                                            int requestId,
                                            int offset,
                                            BluetoothGattCharacteristic characteristic) {
        // The same text is set on every read, whatever the characteristic or device.
        characteristic.setValue("something you want to send");
        // A long value is read in parts: each answer holds the bytes from the asked offset on.
        byte[] value = characteristic.getValue();
        bluetoothGattServer.sendResponse(device,
                requestId,
                BluetoothGatt.GATT_SUCCESS,
                offset,
                Arrays.copyOfRange(value, Math.min(offset, value.length), value.length));
    }

    // Invoked when the remote device (Central) requests a write operation on a Characteristic
    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device,
                                             int requestId,
                                             BluetoothGattCharacteristic characteristic,
                                             boolean preparedWrite,
                                             boolean responseNeeded,
                                             int offset,
                                             byte[] value) {
        // Write value, offset and prepared-write flag are ignored; success is reported even when
        // responseNeeded is false.
        bluetoothGattServer.sendResponse(device,
                requestId,
                BluetoothGatt.GATT_SUCCESS,
                offset,
                null);
    }
}
