/*
 * Replaces the local ColorInfo table, which pairs product codes with color codes and names. It
 * deletes all rows and inserts the server's list in one excuteSQL batch.
 */
package com.telsalio.bll;

import android.content.Context;

import com.telsalio.dal.Database;
import com.telsalio.model.M_ColorInfo;
import com.telsalio.publics.SqlString;
import com.telsalio.storemanagement.SysConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class B_ColorInfo implements Basecls {

	/**
	 * Returns "synced/fetched", such as "40/40", or "0/40" when the batch fails. A null or empty
	 * server list gives "0/0" and leaves the table unchanged.
	 */
	public String GetData(Context context) {
		int ycount = 0;
		int scount = 0;
		String flag = "";
		List<M_ColorInfo> list = (List) GetServerData.GetBaseData(SysConfig.UserNo,
				SysConfig.enPwd, 3);
		if (list != null && list.size() > 0) {
			ycount = list.size();
			List<String> sqllist = new ArrayList<String>();

			String s = GetSqlDelete();
			sqllist.add(s);
			for (int i = 0; i < list.size(); i++) {
				String sql = GetSqlAdd(list.get(i));
				// The insert is printed only for one fixed product code.
				if(list.get(i).getSPDM().equals("00994030"))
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

	private static String GetSqlAdd(M_ColorInfo mo) {
		HashMap<String, Object> ht = new HashMap<String, Object>();
		// Each value goes through GetQuoteString before GetConstructionInsert builds the insert.
		ht.put("SPDM", SqlString.GetQuoteString(mo.getSPDM()));
		ht.put("GG1MC", SqlString.GetQuoteString(mo.getGG1MC()));
		ht.put("GG1DM", SqlString.GetQuoteString(mo.getGG1DM()));
		String strSql = SqlString.GetConstructionInsert("ColorInfo", ht);
		return strSql;
	}

	private static String GetSqlDelete() {
		String strSql = "Delete from ColorInfo";
		return strSql;
	}
}
