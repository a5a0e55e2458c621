package com.telsalio.model;

//商品实体
public class M_GoodsInfo {
	/**
	 * Fields match the GoodsInfo table columns. Getters only.
	 */
	private String SPDM;	//商品代码
	private String SPMC;	//商品名称
	private String NDDM;	//年度代码
	private String PPDM;	//品牌代码

	//获取 商品代码
	public String getSPDM(){
		return this.SPDM;
	}

	//获取 商品名称
	public String getSPMC(){
		return this.SPMC;
	}

	//获取 年度代码
	public String getNDDM(){
		return this.NDDM;
	}

	//获取 品牌代码
	public String getPPDM(){
		return this.PPDM;
	}

}
