package com.telsalio.model;

//库存实体
public class M_StockInfo {
	/**
	 * Fields match the StockInfo table columns. SL is an int, as in the table.
	 */
	private String SPDM;	//商品代码
	private String GG1DM;	//颜色代码
	private String GG2DM;	//尺码代码
	private int SL;	//库存数量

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

	//获取 库存数量
	public int getSL(){
		return this.SL;
	}

}
