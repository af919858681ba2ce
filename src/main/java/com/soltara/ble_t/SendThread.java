/*
 * Writes one byte payload to a GATT characteristic on a background thread, retries after
 * one-second pauses, and reports the outcome through a Handler. run calls WriteType and, after
 * each failed attempt, sends the failure count to the handler. Message 100 shows a success toast
 * and broadcasts Constant.change_set_action, message 3 shows the final failure toast, and any
 * other value shows the resend toast. The handler is created during construction with the
 * no-argument Handler constructor, so it binds to the constructing thread's Looper; that thread
 * must have one.
 */
package com.soltara.ble_t;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import bleapp.volfw.watchpower.R;

import com.calmeto.watchpower.util.Constant;
import com.calmeto.watchpower.util.Utils;

import misc.Net;

/**
 * 发送命令
 *
 */
@TargetApi(18)
public class SendThread extends Thread {
    private String TAG = "SendThread";
    private Context context;
    byte[] data = null;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BleSever bleSever;

    public SendThread(Context context, BluetoothGattCharacteristic writeCharacteristic, BleSever bleSever, byte[] data) {
        this.context = context;
        this.writeCharacteristic = writeCharacteristic;
        this.bleSever = bleSever;
        this.data = data;
    }

    @Override
    public void run() {
        super.run();
        //尝试写入,如果失败,重试
        boolean isSend = WriteType();
        // Worked trace when every write fails: attempt 1 fails, giving i=1 (resend toast), sleep,
        // then attempt 2. It fails, giving i=2 (resend toast), sleep, then attempt 3. It fails,
        // giving i=3 (failure toast), sleep, and since i<3 is false the thread returns without
        // sending 100. That makes three write attempts at most.
        int i = 0;

        while (isSend == false) {
            i++;
            handler.sendEmptyMessage(i);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (i < 3) {
                isSend = WriteType();
                Log.e(TAG, "发送失败的命令UUID " + writeCharacteristic.getUuid());
                Log.e(TAG, "发送失败的数据 " + Net.byte2HexStr(data));
            } else
                return;

        }
        handler.sendEmptyMessage(100);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                Utils.showToast(context, R.string.Instructionsuccess);
                Intent intent = new Intent(Constant.change_set_action);
                context.sendBroadcast(intent);
            } else if (msg.what == 3)
                Utils.showToast(context, R.string.Instructionfailed);
            else
                Utils.showToast(context, R.string.Instructionfailed2resend);
        }
    };


    /**
     * 根据写入类型写入数据
     *
     **/
    public boolean WriteType() {

        boolean isSend = false;
        if (writeCharacteristic != null) {

            Log.e(TAG, String.format("%s ready to write: %s ", writeCharacteristic.getUuid().toString(), Net.byte2HexStrSpace(data)));
            writeCharacteristic.setValue(data);
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            isSend = bleSever.write(writeCharacteristic);
        }
        return isSend;
    }

}
