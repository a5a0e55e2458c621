/*
 * Downloads warehouse rows from the server as base data type 6 and rebuilds the local StoreInfo
 * table from them. The delete and every insert are sent in one excuteSQL batch, and the method
 * returns success/total, such as "0/4" when the batch fails.
 */
package com.telsalio.bll;

import android.content.Context;

import com.telsalio.dal.Database;
import com.telsalio.model.M_StoreInfo;
import com.telsalio.publics.SqlString;
import com.telsalio.storemanagement.SysConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class B_StoreInfo implements Basecls{
	@Override
	public String GetData(Context context) {
		int allCount=0;
		int successCount=0;
		
		List<M_StoreInfo> list=(List<M_StoreInfo>)GetServerData.GetBaseData(SysConfig.UserNo, SysConfig.enPwd, 6);
		// Nothing is deleted when the download is null or empty.
		if(list!=null&&list.size()>0)
		{
			allCount=list.size(); 
			//删除所有仓库  
			ArrayList<String> ArraySQL = new ArrayList<String>();
			String mSql="";
			// The delete comes first so the table ends up holding only this download rather than
			// old and new rows together.
			mSql=GetSqlDelete();
			ArraySQL.add(mSql);
			//重构SQL    
			for(int i=0;i<list.size();i++) 
			{ 
				mSql=GetSqlAdd(list.get(i));
				ArraySQL.add(mSql);	 
			}
			Database cz=new Database(context);  
			boolean result= cz.excuteSQL(ArraySQL);
			if(result)
				successCount=allCount;
			else
				successCount=0;
		} 
		return successCount+"/"+allCount;
	} 
	
	//重构仓库表的数据
	private static String GetSqlAdd(M_StoreInfo mo)
	{    
		HashMap<String, Object> ht = new HashMap<String, Object>();
		// All three columns are written as quoted text values.
		ht.put("CKDM", SqlString.GetQuoteString(mo.getCKDM() ));  
		ht.put("CKMC", SqlString.GetQuoteString(mo.getCKMC() ));  
		ht.put("DZ", SqlString.GetQuoteString(mo.getDZ() ));
		return SqlString.GetConstructionInsert("StoreInfo", ht); 
		 
	}  
	
	//删除数据SQL 
	private static String GetSqlDelete()
	{
		return "Delete from StoreInfo"; 
	}     
}
