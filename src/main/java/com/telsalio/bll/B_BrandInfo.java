/*
 * Replaces the local BrandInfo table with the brand list from the server. It queues a delete of
 * all rows and one insert per brand, then runs the batch in one excuteSQL call.
 */
package com.telsalio.bll;

import android.content.Context;

import com.telsalio.dal.Database;
import com.telsalio.model.M_BrandInfo;
import com.telsalio.publics.SqlString;
import com.telsalio.storemanagement.SysConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class B_BrandInfo implements Basecls {

	/**
	 * Returns "synced/fetched". For example, "8/8" on success, "0/8" if the batch fails, and "0/0"
	 * when the server returns nothing, in which case the table is kept as it was.
	 */
	public String GetData(Context context) {
		int ycount = 0;
		int scount = 0;
		String flag = "";
		List<M_BrandInfo> list = (List) GetServerData.GetBaseData(SysConfig.UserNo,
				SysConfig.enPwd, 8);
		if (list != null && list.size() > 0) {
			ycount = list.size();
			List<String> sqllist = new ArrayList<String>();

			String s = GetSqlDelete();
			sqllist.add(s);
			for (int i = 0; i < list.size(); i++) {
				String sql = GetSqlAdd(list.get(i));
				// Only the first insert is printed, as a sample of the generated SQL.
				if(i == 0)
					System.out.println("sql:"+sql);
				sqllist.add(sql);
			}

			Database db = new Database(context);
			if (db.excuteSQL(sqllist))
				scount = ycount;
			else
				scount = 0;
		}

		flag = scount + "/" + ycount;
		return flag;

	}

	private static String GetSqlAdd(M_BrandInfo mo) {
		HashMap<String, Object> ht = new HashMap<String, Object>();
		ht.put("PPDM", SqlString.GetQuoteString(mo.getPPDM()));
		ht.put("PPMC", SqlString.GetQuoteString(mo.getPPMC()));
		String strSql = SqlString.GetConstructionInsert("BrandInfo", ht);
		return strSql;
	}

	private static String GetSqlDelete() {
		String strSql = "Delete from BrandInfo";
		return strSql;
	}
}
