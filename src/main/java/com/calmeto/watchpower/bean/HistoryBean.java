/*
 * Carries one record of electrical readings as strings: work mode, time, AC input, battery,
 * output, load and four numbered PV input channels. Each field has a plain getter and setter, with
 * no parsing, validation or unit conversion.
 */
package com.calmeto.watchpower.bean;

public class HistoryBean {
	/**
	 * Kept as whatever text the caller supplies; nothing here maps it to a fixed set of modes.
	 */
	private String 			workmode;				//工作模式
	/**
	 * Stored as given and never parsed, so its format and time zone are decided by whoever fills
	 * the record.
	 */
	private String 			time;							//时间
	private String 			acvoltage;				//交流输入电压
	private String 			acfrequency;			//交流输入频率
	private String 			batteryvoltage;		//电池电压
	private String 			batterycapacity;		//电池容量
	private String 			chargecurrent;			//充电电流
	private String 			batdiscurrent;		//电池放电电流
	private String 			outputvoltage;		//输出电压
	private String 			outputfrequency;	//输出频率
	/**
	 * Apparent and active output power are separate fields, so a reader must pick the one it needs
	 * rather than expect them to match.
	 */
	private String 			outputapppower;	//输出视在功率
	private String 			outputactpower;	//输出有功功率
	/**
	 * Like the other readings, this is text; a caller wanting arithmetic must parse it and handle
	 * empty or non-numeric values itself.
	 */
	private String 			loadpercent;			//负载百分比

	/**
	 * PV readings come in numbered voltage and power pairs, 1 to 4. Channel 2, for example, uses
	 * pvinputvoltage2 and pvinputpower2, and a channel that is never set stays null.
	 */
	private String 			pvinputvoltage1;	//PV 输入电压 1
	private String         pvinputpower1;        //PV 输入功率 1
	private String         pvinputvoltage2;        //PV 输入电压 2
	private String         pvinputpower2;        //PV 输入功率 2
	private String         pvinputvoltage3;        //PV 输入电压 3
	private String         pvinputpower3;        //PV 输入功率 3
	private String         pvinputvoltage4;        //PV输入电压 4
	private String         pvinputpower4;        //PV 输入功率 4

	/**
	 * No constructor gives defaults, so any getter returns null for a field that was never set.
	 */
	public String getPvinputvoltage1() {
		return pvinputvoltage1;
	}

	public void setPvinputvoltage1(String pvinputvoltage1) {
		this.pvinputvoltage1 = pvinputvoltage1;
	}

	public String getPvinputpower1() {
		return pvinputpower1;
	}

	public void setPvinputpower1(String pvinputpower1) {
		this.pvinputpower1 = pvinputpower1;
	}

	public String getPvinputvoltage2() {
		return pvinputvoltage2;
	}

	public void setPvinputvoltage2(String pvinputvoltage2) {
		this.pvinputvoltage2 = pvinputvoltage2;
	}

	public String getPvinputpower2() {
		return pvinputpower2;
	}

	public void setPvinputpower2(String pvinputpower2) {
		this.pvinputpower2 = pvinputpower2;
	}

	public String getPvinputvoltage3() {
		return pvinputvoltage3;
	}

	public void setPvinputvoltage3(String pvinputvoltage3) {
		this.pvinputvoltage3 = pvinputvoltage3;
	}

	public String getPvinputpower3() {
		return pvinputpower3;
	}

	public void setPvinputpower3(String pvinputpower3) {
		this.pvinputpower3 = pvinputpower3;
	}

	public String getPvinputvoltage4() {
		return pvinputvoltage4;
	}

	public void setPvinputvoltage4(String pvinputvoltage4) {
		this.pvinputvoltage4 = pvinputvoltage4;
	}

	public String getPvinputpower4() {
		return pvinputpower4;
	}

	public void setPvinputpower4(String pvinputpower4) {
		this.pvinputpower4 = pvinputpower4;
	}

	/**
	 * Reading code should expect null from this getter, as from every other one, when a record is
	 * only partly filled.
	 */
	public String getWorkmode() {
		return workmode;
	}

	public void setWorkmode(String workmode) {
		this.workmode = workmode;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAcvoltage() {
		return acvoltage;
	}

	public void setAcvoltage(String acvoltage) {
		this.acvoltage = acvoltage;
	}

	public String getAcfrequency() {
		return acfrequency;
	}

	public void setAcfrequency(String acfrequency) {
		this.acfrequency = acfrequency;
	}

	public String getBatteryvoltage() {
		return batteryvoltage;
	}

	public void setBatteryvoltage(String batteryvoltage) {
		this.batteryvoltage = batteryvoltage;
	}

	public String getBatterycapacity() {
		return batterycapacity;
	}

	public void setBatterycapacity(String batterycapacity) {
		this.batterycapacity = batterycapacity;
	}

	public String getChargecurrent() {
		return chargecurrent;
	}

	public void setChargecurrent(String chargecurrent) {
		this.chargecurrent = chargecurrent;
	}

	public String getBatdiscurrent() {
		return batdiscurrent;
	}

	public void setBatdiscurrent(String batdiscurrent) {
		this.batdiscurrent = batdiscurrent;
	}

	public String getOutputvoltage() {
		return outputvoltage;
	}

	public void setOutputvoltage(String outputvoltage) {
		this.outputvoltage = outputvoltage;
	}

	public String getOutputfrequency() {
		return outputfrequency;
	}

	public void setOutputfrequency(String outputfrequency) {
		this.outputfrequency = outputfrequency;
	}

	public String getOutputapppower() {
		return outputapppower;
	}

	public void setOutputapppower(String outputapppower) {
		this.outputapppower = outputapppower;
	}

	public String getOutputactpower() {
		return outputactpower;
	}

	public void setOutputactpower(String outputactpower) {
		this.outputactpower = outputactpower;
	}

	public String getLoadpercent() {
		return loadpercent;
	}

	public void setLoadpercent(String loadpercent) {
		this.loadpercent = loadpercent;
	}
}
