/*
 * Checks that BLEServer answers GATT requests through a GATT server shadowed by Robolectric, whose
 * recorded responses are what the test inspects. Reads return a fixed UTF-8 text starting at the
 * requested offset. A write that needs a response gets one with no value.
 */
package com.syvatro.jau_abookn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BLEServerTest {
    @Test
    public void answersReadsWithItsValueAndWritesWithSuccess() {
        Context ctx = RuntimeEnvironment.getApplication();
        BluetoothManager manager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothGattServer gatt = manager.openGattServer(ctx, new BluetoothGattServerCallback() {});
        BLEServer callback = new BLEServer(gatt);
        // Routing the shadow's callbacks to BLEServer lets notifyOnCharacteristicWriteRequest
        // reach it, and the shadow records each response in order.
        shadowOf(gatt).setGattServerCallback(callback);
        BluetoothDevice central = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

        callback.onCharacteristicReadRequest(central, 1, 0, characteristic);
        assertArrayEquals("something you want to send".getBytes(StandardCharsets.UTF_8), shadowOf(gatt).getResponses().get(0));
        // a follow-up read of a long value asks from an offset and gets the rest
        callback.onCharacteristicReadRequest(central, 3, 10, characteristic);
        // The full value is "something you want to send". Offset 10 skips "something " (nine
        // letters and a space), which leaves "you want to send".
        assertArrayEquals("you want to send".getBytes(StandardCharsets.UTF_8), shadowOf(gatt).getResponses().get(1));

        // After the characteristic come preparedWrite false, responseNeeded true, offset 0 and a
        // two-byte value. Because responseNeeded is true, a third response must appear, and its
        // value is null.
        shadowOf(gatt).notifyOnCharacteristicWriteRequest(central, 2, characteristic, false, true, 0, new byte[]{1, 2});
        assertEquals(3, shadowOf(gatt).getResponses().size());
        assertNull(shadowOf(gatt).getResponses().get(2));
    }
}
