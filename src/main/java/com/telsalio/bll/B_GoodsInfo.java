/*
 * Syncs the local GoodsInfo table from the server and also offers a live goods search against the
 * server. The instance GetData deletes all rows and inserts the fetched goods in one excuteSQL
 * batch. The static overload queries the server directly and touches no local table.
 */
package com.telsalio.bll;

import android.content.Context;

import com.telsalio.dal.Database;
import com.telsalio.model.M_GoodsInfo;
import com.telsalio.model.M_GoodsSearch;
import com.telsalio.publics.SqlString;
import com.telsalio.storemanagement.SysConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class B_GoodsInfo implements Basecls {

	/**
	 * Returns "synced/fetched", for example "300/300" on success or "0/300" on a failed batch.
	 * "0/0" means nothing was fetched, and the table is unchanged.
	 */
	public String GetData(Context context) {
		int ycount = 0;
		int scount = 0;
		String flag = "";
		List<M_GoodsInfo> list = (List) GetServerData.GetBaseData(SysConfig.UserNo,
				SysConfig.enPwd, 1);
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

	private static String GetSqlAdd(M_GoodsInfo mo) {
		HashMap<String, Object> ht = new HashMap<String, Object>();
		ht.put("SPDM", SqlString.GetQuoteString(mo.getSPDM()));
		ht.put("NDDM", SqlString.GetQuoteString(mo.getNDDM()));
		ht.put("PPDM", SqlString.GetQuoteString(mo.getPPDM()));
		ht.put("SPMC", SqlString.GetQuoteString(mo.getSPMC()));
		String strSql = SqlString.GetConstructionInsert("GoodsInfo", ht);
		return strSql;
	}

	private static String GetSqlDelete() {
		String strSql = "Delete from GoodsInfo";
		return strSql;
	}

	/**
	 * An empty result is turned into null, so callers need only a null check to detect no matches.
	 */
	public static List<M_GoodsSearch> GetData(Context context, String kssj,
			String jssj, String spmc) {
		List<M_GoodsSearch> list = GetServerData
				.GoodsSearch(SysConfig.UserNo, SysConfig.enPwd, kssj, jssj, spmc);
		if (list == null || list.size() <= 0) {
			list = null;
		} 
		return list;
	}
}
