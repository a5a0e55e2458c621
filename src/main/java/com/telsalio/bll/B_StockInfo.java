/*
 * Downloads stock rows from the server as base data type 11 and replaces the local StockInfo table
 * with them. One delete plus one insert per row go to the database in a single excuteSQL call, and
 * the outcome comes back as a success/total string.
 */
package com.telsalio.bll;

import android.content.Context;

import com.telsalio.dal.Database;
import com.telsalio.model.M_StockInfo;
import com.telsalio.publics.SqlString;
import com.telsalio.storemanagement.SysConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class B_StockInfo implements Basecls{
	@Override
	public String GetData(Context context) {
		int allCount=0;
		int successCount=0;		
		List<M_StockInfo> list=(List<M_StockInfo>)GetServerData.GetBaseData(SysConfig.UserNo, SysConfig.enPwd, 11);
		// A null or empty download leaves the local table untouched and gives "0/0".
		if(list!=null&&list.size()>0)
		{
			allCount=list.size(); 
			//删除所有库存    
			ArrayList<String> ArraySQL = new ArrayList<String>();
			String mSql="";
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
			// On success every row counts, so 25 rows give "25/25"; on failure they give "0/25".
			if(result)
				successCount=allCount;     
			else
				successCount=0; 
		} 
		return successCount+"/"+allCount;
	}  
	
	//重构库存表的数据 
	private static String GetSqlAdd(M_StockInfo mo)
	{ 
		HashMap<String, Object> ht = new HashMap<String, Object>();
		ht.put("SPDM", SqlString.GetQuoteString(mo.getSPDM() ));  
		ht.put("GG1DM", SqlString.GetQuoteString(mo.getGG1DM() ));    
		ht.put("GG2DM", SqlString.GetQuoteString(mo.getGG2DM() ));
		// SL goes in unquoted, unlike the three code columns, which are quoted as strings.
		ht.put("SL", mo.getSL()); 
		return SqlString.GetConstructionInsert("StockInfo", ht);
		 
	}  
	
	//删除数据SQL 
	private static String GetSqlDelete()
	{    
		return "Delete from StockInfo";
	}  
}
