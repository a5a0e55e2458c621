package com.telsalio.model;

//单据明细实体
public class M_OrderDetail {
	/**
	 * This field is public with no accessors, unlike the other fields of this class.
	 */
	public String DJBH_Sub;	//默认零件（父）单据编号
	private String DJBH;	//单据编号
	private String SPDM;	//商品代码
	private String GG1DM;	//颜色代码
	private String GG2DM;	//尺码代码
	/**
	 * ScanFrm sets this to 1 for each scanned barcode.
	 */
	private int SL;	//数量

	//设置 单据编号
	public void setDJBH(String DJBH){
		this.DJBH=DJBH;
	}

	//获取 单据编号
	public String getDJBH(){
		return this.DJBH;
	}

	//设置 商品代码
	public void setSPDM(String SPDM){
		this.SPDM=SPDM;
	}

	//获取 商品代码
	public String getSPDM(){
		return this.SPDM;
	}

	//设置 颜色代码
	public void setGG1DM(String GG1DM){
		this.GG1DM=GG1DM;
	}

	//获取 颜色代码
	public String getGG1DM(){
		return this.GG1DM;
	}

	//设置 尺码代码
	public void setGG2DM(String GG2DM){
		this.GG2DM=GG2DM;
	}

	//获取 尺码代码
	public String getGG2DM(){
		return this.GG2DM;
	}

	//设置 数量
	public void setSL(int SL){
		this.SL=SL;
	}

	//获取 数量
	public int getSL(){
		return this.SL;
	}

}
