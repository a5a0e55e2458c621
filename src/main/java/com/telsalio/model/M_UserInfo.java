/*
 * Public string fields that each start empty rather than null, with no behaviour.
 */
package com.telsalio.model;

public class M_UserInfo {
// 用户名,所属客户名称，客户代码，加密密码
	public String user_name = "";
	public String User_name2 = "";
	public String Khdm = "";
	public String Khmc = "";
	public String EnPwd="";
	public String pwd="";
}
