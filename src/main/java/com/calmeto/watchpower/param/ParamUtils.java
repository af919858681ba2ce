/*
 * Holds static option tables and the rules that decide which settings a device supports and which
 * values it offers, keyed by a model code, a firmware version string, a digit value and a power
 * rating. Every rule method first treats an old device, one whose version sorts before
 * OLD_VERSION_ORIGIN and whose digit is 0, as MODEL_0X27. It then tests the model against
 * MODEL_ALL, MODEL_GROUP_23 or MODEL_GROUP_27, which the static block fills at class load. Range
 * methods build IntKV lists through getRangeIntKV, pairing each raw integer with a scaled,
 * formatted label. extractDisplayStr and extractSrc split such a list into parallel lists.
 */
package com.calmeto.watchpower.param;

import bleapp.volfw.watchpower.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ParamUtils
{
	public static final int MODEL_0X23 = 0x23;
	public static final int MODEL_0X24 = 0x24;
	public static final int MODEL_0X25 = 0x25;
	public static final int MODEL_0X27 = 0x27;
	public static final int MODEL_0X28 = 0x28;
	public static final int MODEL_0X31 = 0x31;
	public static final int MODEL_0X35 = 0x35;
	public static final int MODEL_0X36 = 0x36;
	public static final int MODEL_0X37 = 0x37;
	public static final int MODEL_0X38 = 0x38;

	//交流输入电压范围
	public static String[] HV = new String[]{"220", "230", "240"};
	public static String[] LV = new String[]{"110", "120", "127"};
	public static String[] FRE = new String[]{"50", "60"};
	//电池类型
	public static String[] BATTERY_TYPE = new String[]{
			"AGM", "Flooded", "User define", "Pylon",
			"WECO", "Other Li battery"
	};
	//交流输入电压设置
	public static String[] INPUT_VOLTAGE_RANGE = new String[]{"Appliance", "UPS"};
	//输出源优先级
	public static String[] OUTPUT_SOURCE = new String[]{"USB priority", "SUB priority", "SBU priority"};
	//充电源优先级
	public static String[] CHARGER_SOURCE = new String[]{
			"Utility first", "Solar first", "Utility and Solar", "Only Solar Charging"};
	/**
	 * Returned instead of CHARGER_SOURCE and CHARGER_SOURCE_SETTING for MODEL_GROUP_23 devices.
	 */
	public static String[] CHARGER_SOURCE_OTHER = new String[]{"SBL UCB", "SBL UDC", "SLB UCB", "SLB UDC"};
	public static String[] CHARGER_SOURCE_SETTING = new String[]{
			"Solar first", "Utility and Solar", "Only Solar Charging"
	};

	//开启/关闭
	public static int[] ONOFF = new int[]{
			R.string.message_enable, R.string.message_close
	};
	/**
	 * Three-entry variant that getOverloadBypass returns for MODEL_GROUP_23; other models get
	 * ONOFF.
	 */
	public static int[] ONOFF_NOPERMIT = new int[]{
			R.string.message_enable, R.string.message_close,
			R.string.message_notPermit
	};

	//12V充电电压
	public static String[] RE_CHARGE_12 = new String[]{
			"11.0 V", "11.3 V", "11.5 V", "11.8 V", "12.0 V", "12.3 V", "12.5 V", "12.8 V"
	};

	// 24V充电电压
	public static String[] RE_CHARGE_24 = new String[]{
			"22.0 V", "22.5 V", "23.0 V", "23.5 V", "24.0 V", "24.5 V", "25.0 V", "25.5 V"
	};
	// 48V充电电压
	public static String[] RE_CHARGE_48 = new String[]{
			"44.0 V", "45.0 V", "46.0 V", "47.0 V", "48.0 V", "49.0 V", "50.0 V", "51.0 V"
	};

	//12放电电压
	public static String[] RE_DISCHARGE_12 = new String[]{
			"FULL", "12.0 V", "12.3 V", "12.5 V", "12.8 V", "13.0 V", "13.3 V", "13.5 V",
			"13.8 V", "14.0 V", "14.3 V", "14.5 V"
	};
	//24V放电电压
	public static String[] RE_DISCHARGE_24 = new String[]{
			"FULL", "24.0 V", "24.5 V", "25.0 V", "25.5 V", "26.0 V", "26.5 V", "27.0 V",
			"27.5 V", "28.0 V", "28.5 V", "29.0 V"
	};
	//48V
	public static String[] RE_DISCHARGE_48 = new String[]{
			"FULL", "48.0 V", "49.0 V", "50.0 V", "51.0 V", "52.0 V", "53.0 V", "54.0 V",
			"55.0 V", "56.0 V", "57.0 V", "58.0 V"
	};

	public static String[] output_mode = new String[]{
			"single machine output", "parallel output", "Phase 1 of 3 Phase output",
			"Phase 2 of 3 Phase output", "Phase 3 of 3 Phase output"
	};

	public static String[] charge_mode = new String[]{
			"Auto", "2-stage", "3-stage"
	};


	public static final int[] OPERATION_LOGIC = new int[]{
			R.string.message_operationLogic_Auto,
			R.string.message_operationLogic_Online,
			R.string.message_operationLogic_Eco,
	};

	/**
	 * Maps an index to a string resource id, or null when out of range: 2 gives the Eco resource,
	 * while 3 or -1 gives null.
	 */
	public static Integer parseOperationLogic(int index)
	{
		if (index < 0 || index >= OPERATION_LOGIC.length)
			return null;
		return OPERATION_LOGIC[index];
	}


	/**
	 * fw版本低于此时默认型号为27
	 */
	private static final String OLD_VERSION_ORIGIN = "00000.23";

	/**
	 * 支持的所有model
	 */
	private static final List<Integer> MODEL_ALL = new ArrayList<>(10);
	/**
	 * 第一部分model 23 24 35 36
	 */
	private static final List<Integer> MODEL_GROUP_23 = new ArrayList<>();
	/**
	 * 第二部分model 27 37
	 */
	private static final List<Integer> MODEL_GROUP_27 = new ArrayList<>();

	/**
	 * MODEL_ALL receives all ten model constants. 0x25, 0x28, 0x31 and 0x38 belong to neither
	 * group, so the group checks treat them like any known model outside a group.
	 */
	static
	{
		MODEL_ALL.add(MODEL_0X23);
		MODEL_ALL.add(MODEL_0X24);
		MODEL_ALL.add(MODEL_0X35);
		MODEL_ALL.add(MODEL_0X36);
		MODEL_ALL.add(MODEL_0X25);
		MODEL_ALL.add(MODEL_0X27);
		MODEL_ALL.add(MODEL_0X37);
		MODEL_ALL.add(MODEL_0X28);
		MODEL_ALL.add(MODEL_0X31);
		MODEL_ALL.add(MODEL_0X38);

		MODEL_GROUP_23.add(MODEL_0X23);
		MODEL_GROUP_23.add(MODEL_0X24);
		MODEL_GROUP_23.add(MODEL_0X35);
		MODEL_GROUP_23.add(MODEL_0X36);
		MODEL_GROUP_27.add(MODEL_0X27);
		MODEL_GROUP_27.add(MODEL_0X37);
	}

	/**
	 * Both values must be present and the digit, once unboxed, must equal 0; a null in either
	 * argument returns false rather than throwing.
	 */
	public static boolean isOldVersion(String devFwVersion, Integer devModel)
	{
		if (devFwVersion == null || devModel == null)
			return false;
		return isOldVersion(devFwVersion) && devModel == 0;
	}

	//交流输入电压范围
	public static boolean isAcInputRangeEnable(String version, Integer digit, int model)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}
		if (!MODEL_ALL.contains(model))
			return false;

		return !MODEL_GROUP_23.contains(model);
	}

	//输出电压设置
	public static boolean isOutputVoltageEnable(String version, Integer digit, int model)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}
		if (!MODEL_ALL.contains(model))
			return false;

		return !MODEL_GROUP_23.contains(model);
	}

	//输出模式控制
	public static boolean isOperationLogicEnable(String version, Integer digit, int model)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}
		if (!MODEL_ALL.contains(model))
			return false;

		return MODEL_GROUP_23.contains(model);
	}

	// 电池截止电压
	public static boolean isBatteryCutoffVoltageEnable(String version, Integer digit, int model, int power)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}
		if (!MODEL_ALL.contains(model))
			return false;

		if (model == MODEL_0X25 && power == 3000)
		{
			return false;
		}
		if (model == MODEL_0X28 && power == 5000)
		{
			return false;
		}

		return true;
	}

	// 并网电压
	public static boolean isBackToGridVoltageEnable(String version, Integer digit, int model, int power)
	{
		// Shares the cutoff voltage rules, as do the re-discharge, float and CV voltage checks.
		return isBatteryCutoffVoltageEnable(version, digit, model, power);
	}

	// 重新放电
	public static boolean isBackToDischargeEnable(String version, Integer digit, int model, int power)
	{
		return isBatteryCutoffVoltageEnable(version, digit, model, power);
	}

	//最大放电电流
	public static boolean isMaxDischargingCurrentEnable(String version, Integer digit, int model)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}

		if (!MODEL_ALL.contains(model))
			return false;

		// Only 0x31 and 0x38 expose this setting.
		return model == MODEL_0X31 || model == MODEL_0X38;
	}

	// 设置浮充电压
	public static boolean isFloatVoltageEnable(String version, Integer digit, int model, int power)
	{
		return isBatteryCutoffVoltageEnable(version, digit, model, power);
	}

	// 设置CV电压
	public static boolean isCvVoltageEnable(String version, Integer digit, int model, int power)
	{
		return isBatteryCutoffVoltageEnable(version, digit, model, power);
	}

	// 最大CV充电时间
	public static boolean isCVChargingTimeEnable(String version, Integer digit, int model, int power)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}

		if (!MODEL_ALL.contains(model))
			return false;

		// Known models minus MODEL_GROUP_27 and 0x28 pass, which leaves 0x23, 0x24, 0x35, 0x36,
		// 0x25, 0x31 and 0x38.
		if (MODEL_GROUP_27.contains(model))
			return false;

		return MODEL_0X28 != model;
	}

	//交流输出模式
	public static boolean isAcOutputModeEnable(String version, Integer digit, int model, int power)
	{
		return isCVChargingTimeEnable(version, digit, model, power);
	}

	// 电池均衡
	public static boolean isEqualizationEnable(String version, Integer digit, int model, int power)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}

		// The callee repeats the old-version mapping, so the result equals
		// isBatteryCutoffVoltageEnable for the same arguments.
		return isBatteryCutoffVoltageEnable(version, digit, model, power);
	}

	//太阳回送电网功能
	public static boolean isSolarFeedToGridEnable(String version, Integer digit, int model)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}
		if (!MODEL_ALL.contains(model))
			return false;

		return MODEL_0X25 == model || MODEL_0X28 == model;
	}

	// 旁路模式
	public static boolean isOverloadByPassEnableNoPermit(String version, Integer digit, int model)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}

		// There is no MODEL_ALL check here, but an unknown code is not in MODEL_GROUP_23 either,
		// so it returns false.
		return MODEL_GROUP_23.contains(model);
	}


	public static int[] getOverloadBypass(String version, Integer digit, int model)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}

		if (MODEL_GROUP_23.contains(model))
			return ONOFF_NOPERMIT;

		return ONOFF;
	}

	//电池放电
	@Deprecated
	public static List<IntKV> getBatteryCutOffSettings(String version, Integer digit, int model, int power, String suffix)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}

		List<IntKV> list = new ArrayList<>();
		// Values are tenths of a volt shown with one decimal. At 3000, group 23 or 0x38 gives 71
		// entries from 20.0 to 27.0, and other models give 31 entries from 21.0 to 24.0. Any power
		// other than 3000 or 5000 yields an empty list.
		switch (power)
		{
			case 3000:
				if (MODEL_GROUP_23.contains(model) || MODEL_0X38 == model)
				{
					list = getRangeIntKV(200, 270, 1, 0.1f, 1, suffix);
				}
				else
				{
					list = getRangeIntKV(210, 240, 1, 0.1f, 1, suffix);
				}
				break;
			case 5000:
				if (MODEL_GROUP_27.contains(model))
				{
					list = getRangeIntKV(420, 480, 1, 0.1f, 1, suffix);
				}
				else
				{
					list = getRangeIntKV(400, 540, 1, 0.1f, 1, suffix);
				}
				break;
			default:
				break;
		}
		return list;
	}

	//并网点电压
	public static List<IntKV> getBackToGridVoltage(String version, Integer digit, int model, int power, String suffix)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}

		List<IntKV> list = new ArrayList<>();
		// The step is 5 at 3000 and 10 at 5000: 220 to 285 gives 14 entries labelled 22.0 to 28.5,
		// and 440 to 510 gives 8 entries.
		switch (power)
		{
			case 3000:
				if (MODEL_GROUP_23.contains(model) || MODEL_0X38 == model)
				{
					list = getRangeIntKV(220, 285, 5, 0.1f, 1, suffix);
				}
				else
				{
					list = getRangeIntKV(220, 255, 5, 0.1f, 1, suffix);
				}
				break;
			case 5000:
				if (MODEL_GROUP_27.contains(model))
				{
					list = getRangeIntKV(440, 510, 10, 0.1f, 1, suffix);
				}
				else
				{
					list = getRangeIntKV(440, 570, 10, 0.1f, 1, suffix);
				}
				break;
			default:
				break;
		}
		return list;
	}

	//重新放电电压
	public static List<IntKV> getBackToDischargeVoltage(String version, Integer digit, int model, int power, String suffix)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}

		List<IntKV> list = new ArrayList<>();
		switch (power)
		{
			case 3000:
				if (MODEL_GROUP_23.contains(model) || MODEL_0X38 == model)
				{
					list = getRangeIntKV(240, 320, 5, 0.1f, 1, suffix);
				}
				else
				{
					list = getRangeIntKV(240, 290, 5, 0.1f, 1, suffix);
				}
				// A FULL entry with src 0 goes first and gets no suffix; with the 240 to 320 range
				// the list holds 18 entries, FULL plus 24.0 through 32.0.
				list.add(0, new IntKV(0, "FULL"));
				break;
			case 5000:
				if (MODEL_GROUP_27.contains(model))
				{
					list = getRangeIntKV(480, 580, 10, 0.1f, 1, suffix);
				}
				else
				{
					list = getRangeIntKV(480, 640, 10, 0.1f, 1, suffix);
				}
				list.add(0, new IntKV(0, "FULL"));
				break;
			default:
				break;
		}
		return list;
	}

	//充电源优先级
	public static String[] getChargerSource(String version, Integer digit, int model)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}

		// MODEL_GROUP_23 devices get the four combined codes; others get all four priorities,
		// including Utility first.
		if (MODEL_GROUP_23.contains(model))
			return CHARGER_SOURCE_OTHER;
		return CHARGER_SOURCE;
	}

	//充电源优先级
	public static String[] getChargerSourceSetting(String version, Integer digit, int model)
	{
		if (isOldVersion(version, digit))
		{
			model = MODEL_0X27;
		}

		if (MODEL_GROUP_23.contains(model))
			return CHARGER_SOURCE_OTHER;

		// Non-group-23 models get CHARGER_SOURCE without Utility first, three entries.
		return CHARGER_SOURCE_SETTING;
	}

	//最大放电电流
	public static List<IntKV> getMaxDischargingCurrent(int power, String suffix)
	{
		// There is no model check here. Rate 1 with 0 decimals shows whole amps: at 3000 the list
		// is Disable plus 30 to 150 in steps of 10, 14 entries, and at 5000 it is Disable plus 30
		// to 120, 11 entries.
		List<IntKV> list = new ArrayList<>();
		switch (power)
		{
			case 3000:
				list = getRangeIntKV(30, 150, 10, 1, 0, suffix);
				list.add(0, new IntKV(0, "Disable"));
				break;
			case 5000:
				list = getRangeIntKV(30, 120, 10, 1, 0, suffix);
				list.add(0, new IntKV(0, "Disable"));
				break;
			default:
				break;
		}
		return list;
	}


	private static boolean isOldVersion(String devFwVersion)
	{
		// String.compareTo compares characters in order, not numbers: "00000.22" sorts before
		// "00000.23" and counts as old, while "00000.23" itself does not. The public overload
		// rules out a null argument before this is called.
		return OLD_VERSION_ORIGIN.compareTo(devFwVersion) > 0;
	}

	private static List<IntKV> getRangeIntKV(int start, int end, int interval, float rate, int decimals, String suffix)
	{
		ArrayList<IntKV> list = new ArrayList<>();
		IntKV kv;
		// The end is included only when the steps land on it exactly; 220 to 255 by 10 would stop
		// at 250. interval must be positive for the loop to finish.
		for (int i = start; i <= end; i += interval)
		{
			kv = new IntKV();
			kv.src = i;
			String pattern = "%." + decimals + "f";
			// Locale.US keeps a '.' decimal separator whatever the device locale is; for example
			// 235 * 0.1f with decimals=1 gives "23.5".
			kv.displayStr = String.format(Locale.US, pattern, i * rate) +
					(suffix != null && !suffix.isEmpty() ? suffix : "");
			list.add(kv);
		}
		return list;
	}

	public static List<String> extractDisplayStr(List<IntKV> list)
	{
		List<String> result = new ArrayList<>();
		for (IntKV kv : list)
		{
			result.add(kv.displayStr);
		}
		return result;
	}

	/**
	 * Both extractors keep the input order, so index i of the label list and of the src list refer
	 * to the same IntKV.
	 */
	public static List<Integer> extractSrc(List<IntKV> list)
	{
		List<Integer> result = new ArrayList<>();
		for (IntKV kv : list)
		{
			result.add(kv.src);
		}
		return result;
	}

	/**
	 * Pairs a raw integer (src) with its display label (displayStr); the no-argument constructor
	 * leaves src 0 and displayStr null until the fields are set, as getRangeIntKV does.
	 */
	public static class IntKV
	{
		public int src;
		public String displayStr;

		@Override
		public String toString()
		{
			return "IntKV{" +
					"src=" + src +
					", displayStr='" + displayStr + '\'' +
					'}';
		}

		public IntKV()
		{
		}

		public IntKV(int src, String displayStr)
		{
			this.src = src;
			this.displayStr = displayStr;
		}
	}
}
