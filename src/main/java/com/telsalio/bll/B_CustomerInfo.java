/*
 * Replaces the local CustomerInfo table with the server's customer list. It queues one delete of
 * every row, then one insert per customer with its six mapped columns, all run through a single
 * excuteSQL call.
 */
package com.telsalio.bll;

import android.content.Context;

import com.telsalio.dal.Database;
import com.telsalio.model.M_CustomerInfo;
import com.telsalio.publics.SqlString;
import com.telsalio.storemanagement.SysConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class B_CustomerInfo implements Basecls {

	/**
	 * Returns "synced/fetched". With 25 customers, a successful batch gives "25/25" and a failed
	 * one "0/25". A null or empty list skips the database entirely and gives "0/0". Exceptions
	 * from the server call or the database are not caught here.
	 */
	public String GetData(Context context) {
		int ycount = 0;
		int scount = 0;
		String flag = "";
		List<M_CustomerInfo> list = (List) GetServerData.GetBaseData(SysConfig.UserNo,
				SysConfig.enPwd, 7);
		if (list != null && list.size() > 0) {
			ycount = list.size();
			List<String> sqllist = new ArrayList<String>();

			String s = GetSqlDelete();
			sqllist.add(s);
			for (int i = 0; i < list.size(); i++) {
				String sql = GetSqlAdd(list.get(i));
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

	private static String GetSqlAdd(M_CustomerInfo mo) {
		// Values are quoted one by one before GetConstructionInsert builds the insert for
		// CustomerInfo.
		HashMap<String, Object> ht = new HashMap<String, Object>();
		ht.put("DZ", SqlString.GetQuoteString(mo.getDZ()));
		ht.put("KHDM", SqlString.GetQuoteString(mo.getKHDM()));
		ht.put("KHMC", SqlString.GetQuoteString(mo.getKHMC()));
		ht.put("PHONE", SqlString.GetQuoteString(mo.getPHONE()));
		ht.put("QYDM", SqlString.GetQuoteString(mo.getQYDM()));
		ht.put("QYMC", SqlString.GetQuoteString(mo.getQYMC()));
		String strSql = SqlString.GetConstructionInsert("CustomerInfo", ht);
		return strSql;
	}

	private static String GetSqlDelete() {
		String strSql = "Delete from CustomerInfo";
		return strSql;
	}
}
