package com.telsalio.model;

//库位实体
public class M_StoreLocationInfo {
	/**
	 * Fields match the StoreLocationInfo table columns. Getters only.
	 */
	private String KWDM;	//库位代码
	private String KWMC;	//库位名称

	//获取 库位代码
	public String getKWDM(){
		return this.KWDM;
	}

	//获取 库位名称
	public String getKWMC(){
		return this.KWMC;
	}

}
