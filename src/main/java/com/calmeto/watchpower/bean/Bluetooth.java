/*
 * Holds one listed Bluetooth device: name, address, bond state and a connect state taken from the
 * STATE_CONNECT_* constants. It also carries the platform BluetoothDevice and a PlayerEntity, both
 * set after construction.
 */
package com.calmeto.watchpower.bean;

import android.bluetooth.BluetoothDevice;

import com.soltara.ble_t.PlayerEntity;

public class Bluetooth {
	private String name;		//名称
	private String address;		//地址
	private int bondstate;	//匹配状态
	private int connectstate;

	public static final int STATE_CONNECT_DISCONNECT = 0; // 连接状态：未连接
	public static final int STATE_CONNECT_CONNECTED = 1; // 连接状态：已连接
	/**
	 * Values for connectstate; refreshConnectState assigns DISCONNECT after "linkFailed".
	 */
	public static final int STATE_CONNECT_CONNECTING = 2; // 连接状态：正在连接


	public PlayerEntity getPlayerEntity() {
		return playerEntity;
	}

	public void setPlayerEntity(PlayerEntity playerEntity) {
		this.playerEntity = playerEntity;
	}

	private PlayerEntity playerEntity;

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	/**
	 * Stays null until setDevice is called. The device list code calls getDevice().equals and
	 * getBondState on every entry, so set it before the entry goes into a list.
	 */
	private BluetoothDevice device;
	public BluetoothDevice getDevice() {
		return device;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getBondstate() {
		return bondstate;
	}
	public void setBondstate(int bondstate) {
		this.bondstate = bondstate;
	}
	public int getConnectstate() {
		return connectstate;
	}
	public void setConnectstate(int connectstate) {
		this.connectstate = connectstate;
	}
	/**
	 * Sets only the four plain fields; device and playerEntity start as null.
	 */
	public Bluetooth(String name, String address, int bondstate,int connectstate) {
		super();
		this.name = name;
		this.address = address;
		this.bondstate = bondstate;
		this.connectstate=connectstate;
	}
}
