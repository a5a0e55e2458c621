package com.telsalio.model;

//尺码实体
public class M_SizeInfo {
	/**
	 * Fields match the SizeInfo table columns. Getters only.
	 */
	private String SPDM;	//商品代码
	private String GG2DM;	//尺码代码
	private String GG2MC;	//尺码名称

	//获取 商品代码
	public String getSPDM(){
		return this.SPDM;
	}

	//获取 尺码代码
	public String getGG2DM(){
		return this.GG2DM;
	}

	//获取 尺码名称
	public String getGG2MC(){
		return this.GG2MC;
	}

}
