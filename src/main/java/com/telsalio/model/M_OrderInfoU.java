package com.telsalio.model;

import java.util.List;

//上传单据实体
public class M_OrderInfoU {
	/**
	 * Setters only. BoxNums and TotalSL are held as text here, not as int.
	 */
	private String DJBH;	//单据编号
	private String DJBHType;	//单据类型
	private String DJBH_Sub;	//父单编号
	private String BoxNums;	//箱数
	private String TotalSL;	//合计数量
	private List<M_OrderDetail> Detail;	//明细

	//设置 单据编号
	public void setDJBH(String DJBH){
		this.DJBH=DJBH;
	}

	//设置 单据类型
	public void setDJBHType(String DJBHType){
		this.DJBHType=DJBHType;
	}

	//设置 父单编号
	public void setDJBH_Sub(String DJBH_Sub){
		this.DJBH_Sub=DJBH_Sub;
	}

	//设置 箱数
	public void setBoxNums(String BoxNums){
		this.BoxNums=BoxNums;
	}

	//设置 合计数量
	public void setTotalSL(String TotalSL){
		this.TotalSL=TotalSL;
	}

	//设置 明细
	public void setDetail(List<M_OrderDetail> Detail){
		this.Detail=Detail;
	}

}
