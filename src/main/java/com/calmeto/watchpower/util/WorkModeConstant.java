package com.calmeto.watchpower.util;

import android.content.Context;

import bleapp.volfw.watchpower.R;

/** The work mode letter at offset 12 of 0x2A04 to its text; null for an unknown letter. */
public class WorkModeConstant {

	public static String getWorkMode(Context context, String code) {
		int id;
		switch (code) {
		case "P":
		case "H":
			id = R.string.powerSavingMode;
			break;
		case "S":
			id = R.string.standByMode;
			break;
		case "L":
			id = R.string.lineMode;
			break;
		case "B":
			id = R.string.batteryMode;
			break;
		case "F":
			id = R.string.faultMode;
			break;
		case "D":
			id = R.string.shutdownMode;
			break;
		case "C":
			id = R.string.chargeMode;
			break;
		case "Y":
			id = R.string.bypassMode;
			break;
		case "E":
			id = R.string.ecoMode;
			break;
		default:
			return null;
		}
		return context.getString(id);
	}
}
