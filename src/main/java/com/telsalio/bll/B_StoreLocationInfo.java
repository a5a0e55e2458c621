/*
 * Downloads storage-location rows from the server as base data type 9 and rebuilds the local
 * StoreLocationInfo table. The delete and all inserts are sent as one excuteSQL batch, and the
 * result is reported as success/total.
 */
package com.telsalio.bll;

import android.content.Context;

import com.telsalio.dal.Database;
import com.telsalio.model.M_StoreLocationInfo;
import com.telsalio.publics.SqlString;
import com.telsalio.storemanagement.SysConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class B_StoreLocationInfo implements Basecls{
	@Override
	public String GetData(Context context) {
		int allCount=0;
		int successCount=0;						
		List<M_StoreLocationInfo> list=(List<M_StoreLocationInfo>)GetServerData.GetBaseData(SysConfig.UserNo, SysConfig.enPwd, 9);
		// A failed request returns null, so the table is kept as it was and "0/0" is returned.
		if(list!=null&&list.size()>0)
		{
			allCount=list.size();
			//删除所有库位  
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
			// Either every row counts or none does: 12 rows give "12/12" or "0/12".
			if(result)
				successCount=allCount;
			else
				successCount=0;
		} 
		return successCount+"/"+allCount;  
	} 
	
	//重构库位表的数据
	private static String GetSqlAdd(M_StoreLocationInfo mo)
	{
		HashMap<String, Object> ht = new HashMap<String, Object>();
		// Each row writes only its code and name columns.
		ht.put("KWDM", SqlString.GetQuoteString(mo.getKWDM() )); 
		ht.put("KWMC", SqlString.GetQuoteString(mo.getKWMC() )); 
		return SqlString.GetConstructionInsert("StoreLocationInfo", ht);
		 
	}
	
	//删除数据SQL  
	private static String GetSqlDelete()
	{
		return "Delete from StoreLocationInfo";
	}     
}
