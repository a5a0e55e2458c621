package com.telsalio.model;

//仓库实体
public class M_StoreInfo {
	/**
	 * Fields match the StoreInfo table columns. Getters only.
	 */
	private String CKDM;	//仓库代码
	private String CKMC;	//仓库名称
	private String DZ;	//地址

	//获取 仓库代码
	public String getCKDM(){
		return this.CKDM;
	}

	//获取 仓库名称
	public String getCKMC(){
		return this.CKMC;
	}

	//获取 地址
	public String getDZ(){
		return this.DZ;
	}

}
