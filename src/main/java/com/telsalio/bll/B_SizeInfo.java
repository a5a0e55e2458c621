/*
 * Replaces the local SizeInfo table with server base data. GetData asks GetServerData.GetBaseData
 * for kind 4 using the configured user and password, then runs a delete-all followed by one insert
 * per record. It returns 'saved/fetched', such as '120/120', or '0/120' if execution fails; an
 * empty fetch leaves the table as it was and returns '0/0'.
 */
package com.telsalio.bll;

import android.content.Context;

import com.telsalio.dal.Database;
import com.telsalio.model.M_SizeInfo;
import com.telsalio.publics.SqlString;
import com.telsalio.storemanagement.SysConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class B_SizeInfo implements Basecls {
	@Override
	public String GetData(Context context) {
		int iCount = 0, iLOG = 0;
		@SuppressWarnings("unchecked")
		List<M_SizeInfo> alSizeInfo = (List<M_SizeInfo>) GetServerData.GetBaseData(SysConfig.UserNo, SysConfig.enPwd, 4);
		if (alSizeInfo != null && alSizeInfo.size() > 0) {
			iCount = alSizeInfo.size();
			ArrayList<String> alResult = new ArrayList<String>();
			// The delete leads the list, so the inserts replace the table rather than add to it.
			String sql = GetSqlDelete();
			alResult.add(sql);
			for (int i = 0; i < alSizeInfo.size(); i++) {
				sql = GetSqlAdd(alSizeInfo.get(i));
				if(alSizeInfo.get(i).getSPDM().equals("00994030")){
					System.out.println("sql:"+sql);
				}
				alResult.add(sql);
			}
			Database db = new Database(context);
			if (db.excuteSQL(alResult))
				iLOG = iCount;
		}
		return iLOG + "/" + iCount; 
	}

	private static String GetSqlAdd(M_SizeInfo mo) {
		HashMap<String, Object> ht = new HashMap<String, Object>();
		ht.put("SPDM", SqlString.GetQuoteString(mo.getSPDM()));
		ht.put("GG2MC", SqlString.GetQuoteString(mo.getGG2MC()));
		ht.put("GG2DM", SqlString.GetQuoteString(mo.getGG2DM()));
		return SqlString.GetConstructionInsert("SizeInfo", ht);
	}

	private static String GetSqlDelete() {
		return "Delete from SizeInfo";
	}
}
