package com.telsalio.model;

//商品查询结果实体
public class M_GoodsSearch {
	/**
	 * One result row of the server goods query. ShangPin shows every field in a list row.
	 */
	private String DJBH;	//单据编号
	private String RQ;	//日期
	private String SPTM;	//条码
	private String SPDM;	//商品代码
	private String SPMC;	//商品名称
	private String GG1MC;	//颜色名称
	private String GG2MC;	//尺码名称
	private int SL;	//数量

	//获取 单据编号
	public String getDJBH(){
		return this.DJBH;
	}

	//获取 日期
	public String getRQ(){
		return this.RQ;
	}

	//获取 条码
	public String getSPTM(){
		return this.SPTM;
	}

	//获取 商品代码
	public String getSPDM(){
		return this.SPDM;
	}

	//获取 商品名称
	public String getSPMC(){
		return this.SPMC;
	}

	//获取 颜色名称
	public String getGG1MC(){
		return this.GG1MC;
	}

	//获取 尺码名称
	public String getGG2MC(){
		return this.GG2MC;
	}

	//获取 数量
	public int getSL(){
		return this.SL;
	}

}
