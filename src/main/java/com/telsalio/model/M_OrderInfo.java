package com.telsalio.model;

import java.util.List;

//单据实体
public class M_OrderInfo {
	private String DJBH;	//单据编号
	private String KHDM;	//店铺代码
	private String KHMC;	//店铺名称
	/**
	 * YHKHDM and YHKHMC have no column in OrderInfo as created. The schema comment says they are
	 * added later.
	 */
	private String YHKHDM;	//要货店铺代码
	private String YHKHMC;	//要货店铺名称
	private String RQ;	//日期
	private int SL;	//数量
	private String ZDR;	//制单人
	private List<M_OrderDetail> Detail;	//明细

	//获取 单据编号
	public String getDJBH(){
		return this.DJBH;
	}

	//获取 店铺代码
	public String getKHDM(){
		return this.KHDM;
	}

	//获取 店铺名称
	public String getKHMC(){
		return this.KHMC;
	}

	//获取 要货店铺代码
	public String getYHKHDM(){
		return this.YHKHDM;
	}

	//获取 要货店铺名称
	public String getYHKHMC(){
		return this.YHKHMC;
	}

	//获取 日期
	public String getRQ(){
		return this.RQ;
	}

	//获取 数量
	public int getSL(){
		return this.SL;
	}

	//获取 制单人
	public String getZDR(){
		return this.ZDR;
	}

	//获取 明细
	public List<M_OrderDetail> getDetail(){
		return this.Detail;
	}

}
