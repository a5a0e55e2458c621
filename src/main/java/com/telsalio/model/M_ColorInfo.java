package com.telsalio.model;

//颜色实体
public class M_ColorInfo {
	/**
	 * Fields match the ColorInfo table columns. Getters only.
	 */
	private String SPDM;	//商品代码
	private String GG1DM;	//颜色代码
	private String GG1MC;	//颜色名称

	//获取 商品代码
	public String getSPDM(){
		return this.SPDM;
	}

	//获取 颜色代码
	public String getGG1DM(){
		return this.GG1DM;
	}

	//获取 颜色名称
	public String getGG1MC(){
		return this.GG1MC;
	}

}
