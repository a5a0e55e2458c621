package com.telsalio.model;

//客户实体
public class M_CustomerInfo {
	/**
	 * Fields match the CustomerInfo table columns by name, including PHONE and the region code and
	 * name.
	 */
	private String KHDM;	//客户代码
	private String KHMC;	//客户名称
	private String DZ;	//地址
	private String PHONE;	//电话
	private String QYDM;	//区域代码
	private String QYMC;	//区域名称

	//获取 客户代码
	public String getKHDM(){
		return this.KHDM;
	}

	//获取 客户名称
	public String getKHMC(){
		return this.KHMC;
	}

	//获取 地址
	public String getDZ(){
		return this.DZ;
	}

	//获取 电话
	public String getPHONE(){
		return this.PHONE;
	}

	//获取 区域代码
	public String getQYDM(){
		return this.QYDM;
	}

	//获取 区域名称
	public String getQYMC(){
		return this.QYMC;
	}

}
