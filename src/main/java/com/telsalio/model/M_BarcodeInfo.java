package com.telsalio.model;

//条码实体
public class M_BarcodeInfo {
	/**
	 * Fields match the BarcodeInfo table columns by name. The class has getters only.
	 */
	private String SPTM;	//条码
	private String SPDM;	//商品代码
	private String GG1DM;	//颜色代码
	private String GG2DM;	//尺码代码

	//获取 条码
	public String getSPTM(){
		return this.SPTM;
	}

	//获取 商品代码
	public String getSPDM(){
		return this.SPDM;
	}

	//获取 颜色代码
	public String getGG1DM(){
		return this.GG1DM;
	}

	//获取 尺码代码
	public String getGG2DM(){
		return this.GG2DM;
	}

}
