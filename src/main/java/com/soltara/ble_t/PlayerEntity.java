/*
 * Turns BLE connection events arriving on the statusCallback field into calls on an
 * OnUpdateListener, plus toasts posted through a Handler. Characteristic change and read events
 * forward their raw bytes and characteristic UUID through onUpdate, while connection events
 * forward a Constant.LINK_ status code through onUpStatus. sendToListener makes that choice based
 * only on whether the byte array is null. linkSuccess forwards nothing, so LINK_SUCCEED reaches
 * the listener only once services have been discovered. Failure and service discovery also use the
 * handler and context, so both must be non-null before those events arrive.
 */
package com.soltara.ble_t;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.util.Constant;
import com.calmeto.watchpower.util.Utils;
import com.soltara.ble_t.callback.StatusCallback;

import java.util.UUID;

/**
 *
 * 使用BLE工具连接时的回调类
 */
@TargetApi(18)
 public class PlayerEntity {
    //连接设备
    public BleSever bleSever;
    public int id;

    /**
     * Keeps the listener, handler and context for the callbacks below. Toasts go through
     * handler.post, so they run on the handler's thread rather than on the thread that delivers
     * the BLE event.
     */
    public PlayerEntity(OnUpdateListener updateListener,Handler handler,Context context) {
        this.updateListener = updateListener;
        this.handler=handler;
        this.context=context;
    }
    private Handler handler;
    private  OnUpdateListener updateListener;

    /**
     * onUpdate receives characteristic data. onUpStatus receives one of the Constant.LINK_ codes
     * from the callback methods below.
     */
    public interface OnUpdateListener {
        void onUpdate(BluetoothDevice player, byte[] value, UUID characteristic);

        void onUpStatus(BluetoothDevice player, String status);
    }

    private  Context context;
    /**
     * 发送BLE条目
     *
     * @param player
     * @param code   发送的BLE状态
     */
    private void sendToListener(BluetoothDevice player, String code, byte[] value, UUID characteristic) {

        if (value != null && updateListener != null) {
            updateListener.onUpdate(player, value, characteristic);
        } else {
            if (updateListener != null)
                updateListener.onUpStatus(player, code);
        }


    }

    /**
     * Each override calls super first; the StatusCallback bodies are empty, so this only matters
     * if the base class gains behaviour.
     */
    public StatusCallback statusCallback = new StatusCallback() {
        @Override
        public void linkStart(BluetoothDevice player) {
            super.linkStart(player);
            sendToListener(player, Constant.LINK_START, null, null);
        }

        // Deliberately forwards no status; success is reported from onServicesDiscovered instead.
        @Override
        public void linkSuccess(BluetoothDevice player, int status, int newState) {
            super.linkSuccess(player, status, newState);

        }

        @Override
        public void linkFailure(BluetoothDevice player, int status, int newState) {
            super.linkFailure(player, status, newState);
            sendToListener(player, Constant.LINK_FAILED, null, null);
            // The failure toast is posted to the handler after the listener has already been told
            // LINK_FAILED.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.showToast(context,R.string.Connectfailed);
                }
            });

        }

        @Override
        public void linkDisconnect(BluetoothDevice player, int status, int newState) {
            super.linkDisconnect(player, status, newState);

            sendToListener(player, Constant.LINK_DISCONNECT, null, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothDevice player, byte[] value, UUID characteristic) {
            super.onCharacteristicChanged(player, value, characteristic);
            sendToListener(player, null, value, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothDevice player, byte[] value, int status, UUID characteristic) {
            super.onCharacteristicRead(player, value, status, characteristic);
            sendToListener(player, null, value, characteristic);
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice player, int status) {
            super.onServicesDiscovered(player, status);
            sendToListener(player, Constant.LINK_SUCCEED, null, null);
            // Sends what=0 to the handler's owner before the success toast is queued; the listener
            // has already received LINK_SUCCEED synchronously.
            handler.sendEmptyMessage(0);
            handler.post(new Runnable() {
                @Override
                public void run() {
                     Utils.showToast(context,R.string.Connectsuccessfully);
                }
            });
        }
    };



}
