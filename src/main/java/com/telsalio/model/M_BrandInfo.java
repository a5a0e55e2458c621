package com.telsalio.model;

//品牌实体
public class M_BrandInfo {
	/**
	 * Fields match the BrandInfo table columns. Getters only.
	 */
	private String PPDM;	//品牌代码
	private String PPMC;	//品牌名称

	//获取 品牌代码
	public String getPPDM(){
		return this.PPDM;
	}

	//获取 品牌名称
	public String getPPMC(){
		return this.PPMC;
	}

}
