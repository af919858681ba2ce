package com.soltara.ble_t.callback;

import com.soltara.ble_t.PlayerEntity;

public interface LinkCallback {



    /**
     * 根据传入的Mac地址进行连接
     * @param mac
     * @return 玩家实体
     */
    PlayerEntity link(String mac);
    /**
     * Ends the current connection; link returns the entity whose callbacks receive events.
     */
    void dislink();
    void enable();

}
