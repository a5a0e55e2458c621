package com.telsalio.model;

//扫描明细实体
public class M_ScanInfo {
	/**
	 * Carries both the codes and the names of the goods, color and size.
	 */
	private String SPDM;	//商品代码
	private String SPMC;	//商品名称
	private String GG1DM;	//颜色代码
	private String GG1MC;	//颜色名称
	private String GG2DM;	//尺码代码
	private String GG2MC;	//尺码名称
	/**
	 * These are three separate counts for one goods, color and size: scanned, total and stock.
	 * Each stays 0 until it is set.
	 */
	private int SMSL;	//扫描数量
	private int ZSL;	//总数量
	private int KCSL;	//库存数量

	//设置 商品代码
	public void setSPDM(String SPDM){
		this.SPDM=SPDM;
	}

	//获取 商品代码
	public String getSPDM(){
		return this.SPDM;
	}

	//设置 商品名称
	public void setSPMC(String SPMC){
		this.SPMC=SPMC;
	}

	//获取 商品名称
	public String getSPMC(){
		return this.SPMC;
	}

	//设置 颜色代码
	public void setGG1DM(String GG1DM){
		this.GG1DM=GG1DM;
	}

	//获取 颜色代码
	public String getGG1DM(){
		return this.GG1DM;
	}

	//设置 颜色名称
	public void setGG1MC(String GG1MC){
		this.GG1MC=GG1MC;
	}

	//获取 颜色名称
	public String getGG1MC(){
		return this.GG1MC;
	}

	//设置 尺码代码
	public void setGG2DM(String GG2DM){
		this.GG2DM=GG2DM;
	}

	//获取 尺码代码
	public String getGG2DM(){
		return this.GG2DM;
	}

	//设置 尺码名称
	public void setGG2MC(String GG2MC){
		this.GG2MC=GG2MC;
	}

	//获取 尺码名称
	public String getGG2MC(){
		return this.GG2MC;
	}

	//设置 扫描数量
	public void setSMSL(int SMSL){
		this.SMSL=SMSL;
	}

	//获取 扫描数量
	public int getSMSL(){
		return this.SMSL;
	}

	//设置 总数量
	public void setZSL(int ZSL){
		this.ZSL=ZSL;
	}

	//获取 总数量
	public int getZSL(){
		return this.ZSL;
	}

	//设置 库存数量
	public void setKCSL(int KCSL){
		this.KCSL=KCSL;
	}

	//获取 库存数量
	public int getKCSL(){
		return this.KCSL;
	}

}
