package com.telsalio.model;

//系统配置实体
public class M_SysConfig {
    /**
     * Plain holder for one configuration entry: a parameter name, its value and a memo; no field
     * is checked or defaulted, so all three start as null.
     */
    private String PARANAME;	//参数名称
	private String PARAVALUE;	//参数值
	private String PARAMEMO;	//备注

	//设置 参数名称
	public void setPARANAME(String PARANAME){
		this.PARANAME=PARANAME;
	}

	//获取 参数名称
	public String getPARANAME(){
		return this.PARANAME;
	}

	//设置 参数值
	public void setPARAVALUE(String PARAVALUE){
		this.PARAVALUE=PARAVALUE;
	}

	//获取 参数值
	public String getPARAVALUE(){
		return this.PARAVALUE;
	}

	//设置 备注
	public void setPARAMEMO(String PARAMEMO){
		this.PARAMEMO=PARAMEMO;
	}

	//获取 备注
	public String getPARAMEMO(){
		return this.PARAMEMO;
	}

}
