/*
 * Fetches base data type 10 from the server and returns the parsed M_SysConfig list, or null on
 * any failure, without storing it locally.
 */
package com.telsalio.bll;

import com.telsalio.model.M_SysConfig;
import com.telsalio.storemanagement.SysConfig;

import java.util.List;

public class B_SysConfig {

	public static List<M_SysConfig> GetData() { 
		List<M_SysConfig> list=(List<M_SysConfig>)GetServerData.GetBaseData(SysConfig.UserNo, SysConfig.enPwd, 10);
		return list; 
	} 	     
}
