/*
 * Replaces the local BarcodeInfo table with a fresh copy from the server, and looks goods up by
 * barcode in the local tables. GetData queues one delete of every row, then one insert per fetched
 * record, and runs the list in a single excuteSQL call. The two lookups join BarcodeInfo with the
 * goods, size, color and brand tables, so those tables must already be filled for a barcode to
 * match.
 */
package com.telsalio.bll;

import android.content.Context;
import android.database.Cursor;

import com.telsalio.dal.Database;
import com.telsalio.model.M_BarcodeInfo;
import com.telsalio.model.M_OrderDetail;
import com.telsalio.publics.SqlString;
import com.telsalio.publics.TextHelper;
import com.telsalio.storemanagement.SysConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class B_BarcodeInfo implements Basecls{
	/**
	 * Returns "synced/fetched". For example, 150 records with a successful batch give "150/150",
	 * and a failed batch gives "0/150". A null or empty server list gives "0/0" and leaves the
	 * table untouched. Any exception is written to the error log, and the fixed error text is
	 * returned instead.
	 */
	public String GetData(Context context) {
		int ycount = 0;
		int scount = 0;
		String flag = "";
		try {
			List<M_BarcodeInfo> list = (List) GetServerData.GetBaseData(SysConfig.UserNo,
					SysConfig.enPwd, 2);
			if (list != null && list.size() > 0) {
				ycount = list.size();
				List<String> sqllist = new ArrayList<String>();

				// The delete goes first so the inserts replace the old rows instead of adding to
				// them.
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
		} catch (Exception e) {

			TextHelper.Write(context, e.toString(), "errorLog");
			flag = "程序异常";
		}
		return flag;
	}

	private static String GetSqlAdd(M_BarcodeInfo mo) {
		HashMap<String, Object> ht = new HashMap<String, Object>();
		ht.put("SPDM", SqlString.GetQuoteString(mo.getSPDM()));
		ht.put("SPTM", SqlString.GetQuoteString(mo.getSPTM()));
		ht.put("GG2DM", SqlString.GetQuoteString(mo.getGG2DM()));
		ht.put("GG1DM", SqlString.GetQuoteString(mo.getGG1DM()));
		String strSql = SqlString.GetConstructionInsert("BarcodeInfo", ht);
		return strSql;
	}

	private static String GetSqlDelete() {
		String strSql = "Delete from BarcodeInfo";
		return strSql;
	}

	public static M_OrderDetail GetGoodsInfo(Context context, String sptm) {
		String sql = "Select bi.SPDM,gi.SPMC,gi.NDDM,ci.GG1MC ColorName,ci.GG1DM ColorNo,si.GG2MC SizeName,si.GG2DM SizeNo,bri.PPMC   from BarcodeInfo bi,GoodsInfo gi,SizeInfo si,ColorInfo ci,BrandInfo bri where bi.SPDM=gi.SPDM and bi.SPDM =si.SPDM and bi.SPDM =ci.SPDM and bri.PPDM=gi.PPDM   and bi.GG1DM=ci.GG1DM and bi.GG2DM=si.GG2DM and bi.SPTM="
				+ SqlString.GetQuoteString(sptm);
		System.out.println("sql:"+sql);
		Cursor cursor = null;
		Database db = null;
		try {
			db = new Database(context);
			cursor = db.GetData(sql);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					M_OrderDetail mo = new M_OrderDetail();
					// Columns are read by position (4 is ColorNo, 0 is SPDM, 6 is SizeNo), so the
					// select list order must not change. Only the first matching row is used.
					mo.setGG1DM(cursor.getString(4).toString());
					mo.setSPDM(cursor.getString(0).toString());
					mo.setGG2DM(cursor.getString(6).toString());
					return mo;
				} else
					return null;
			} else
				return null;
		} catch (Exception e) {
			// A failed query, or a NULL in one of the read columns, ends here, and the method
			// returns null.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close(context);
		}
		return null;
	}
	
	public static Cursor GetGoodsInfoStock(Context context, String sptm) {
		// Same lookup plus the StockInfo quantity as column 8. Only barcodes with a stock row for
		// the same product, color and size match.
		String sql = "Select bi.SPDM,gi.SPMC,gi.NDDM,ci.GG1MC ColorName,ci.GG1DM ColorNo,si.GG2MC SizeName,si.GG2DM SizeNo,bri.PPMC,sti.SL   from BarcodeInfo bi,GoodsInfo gi,SizeInfo si,ColorInfo ci,BrandInfo bri,StockInfo sti where bi.SPDM=gi.SPDM and bi.SPDM =si.SPDM and bi.SPDM =ci.SPDM and bri.PPDM=gi.PPDM   and bi.GG1DM=ci.GG1DM and bi.GG2DM=si.GG2DM and bi.SPDM=sti.SPDM and bi.GG1DM=sti.GG1DM "
				+ " and bi.GG2DM=sti.GG2DM and bi.SPTM="
				+ SqlString.GetQuoteString(sptm);
		System.out.println("sql:"+sql);
		Cursor cursor = null;
		Database db = null;
			db = new Database(context);
			cursor = db.GetData(sql);
			// The cursor is returned open, and the caller must close it.
			return cursor;
	}
}
