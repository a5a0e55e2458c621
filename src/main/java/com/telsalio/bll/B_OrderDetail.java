/*
 * Builds and runs SQLite statements on the OrderDetail table for scanning goods into orders. Save
 * checks a scan against the order's state, its ordered quantity and stock, then passes the detail
 * insert or update and the stock change to Database.excuteSQL as one list. The read methods page
 * through, count and sum scanned against ordered quantities. Items are matched everywhere by spdm,
 * gg1dm and gg2dm plus djbh. When the default-parts flag is set, the ordered lines come from the
 * order DJBH_Sub, while scan counts come from the current order's rows through a left self-join on
 * the same item columns.
 */
package com.telsalio.bll;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telsalio.dal.Database;
import com.telsalio.model.M_OrderDetail;
import com.telsalio.model.M_ScanInfo;
import com.telsalio.publics.SqlString;
import com.telsalio.storemanagement.SysConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class B_OrderDetail {
	/**
	 * Only builds the statement, without running it; it removes every detail row of order djbh.
	 */
	public static String GetSqlDelete(String djbh) {
		return "Delete from OrderDetail where djbh="
				+ SqlString.GetQuoteString(djbh);
	}

	/**
	 * ScanNumber is not among the columns, so a new row gets it from the table itself; Save relies
	 * on this row existing before its ScanNumber update runs.
	 */
	public static String GetSqlAdd(M_OrderDetail mo) {
		HashMap<String, Object> ht = new HashMap<String, Object>();
		ht.put("Djbh", SqlString.GetQuoteString(mo.getDJBH()));
		ht.put("Gg1dm", SqlString.GetQuoteString(mo.getGG1DM()));
		ht.put("Gg2dm", SqlString.GetQuoteString(mo.getGG2DM()));
		ht.put("SL", SqlString.GetQuoteString(mo.getSL()));
		ht.put("Spdm", SqlString.GetQuoteString(mo.getSPDM()));
		// Put in unquoted as a SQLite expression, so the database stamps local time when the
		// insert runs.
		ht.put("scantime", "datetime('now', 'localtime')");
		return SqlString.GetConstructionInsert("OrderDetail", ht);
	}

	/**
	 * 根据订单编号判断该订单是否存在实际数量与确定数量有差异
	 * 
	 * @param context
	 * @param bzdh
	 *            订单编号
	 * @return 存在差异时返回true ，反之 false
	 */
	public static boolean IsExistsDifference(Context context, String bzdh) {
		boolean flag = false;
		// Counts lines of the order whose ordered SL is still above ScanNumber; any count above 0
		// gives true, while a null cursor or no row leaves false.
		String sql = "Select count(1) from OrderDetail where DJBH="
				+ SqlString.GetQuoteString(bzdh) + " and SL>ScanNumber ";
		Database db = new Database(context);
		Cursor cursor = null;
		try {
			cursor = db.GetData(sql);
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					flag = true;
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
			// Runs even when GetData throws; with no catch, that exception still reaches the
			// caller.
			db.close(context);
		}
		return flag;
	}

	/**
	 * 保存条码
	 * 
	 * @param context
	 * @param mobarCode
	 *            条码信息
	 * @param type
	 *            订单类型
	 * @param insertIfNotExists
	 *            如果商品明细数据不存在是否添加
	 * @param allow_exceed_order
	 *            是否允许超收
	 * @param scanControlMode
	 *            扫描警告方式 1：警报并禁止扫描，其他：警报，但可以继续扫描
	 * @param isNeedSetDefaultDirSubNumber
	 *            是否需要设置默认零件数量 true：需要；false:不需要
	 * @return 成功时返回提示信息（可能为空），失败时返回错误信息
	 */
	public static String Save(Context context, M_OrderDetail mobarCode,
			int type, boolean insertIfNotExists, boolean allow_exceed_order,
			int scanControlMode, boolean isNeedSetDefaultDirSubNumber) {
		// Stays empty on a clean save and only becomes a warning when stock is short or missing
		// and scanControlMode is not 1.
		String tip = "";
		// The first three checks return their message before any database access.
		if (TextUtils.isEmpty(mobarCode.getDJBH())) {
			return "请先选择订单！";
		}
		if (TextUtils.isEmpty(mobarCode.getSPDM())
				|| TextUtils.isEmpty(mobarCode.getGG1DM())
				|| TextUtils.isEmpty(mobarCode.getGG2DM())) {
			return "请先扫描商品信息！";
		}
		// A positive SL adds scans and a negative SL takes them back; 0 would change nothing, so
		// it is refused.
		if (mobarCode.getSL() == 0) {
			return "数量不能等于0！";
		}
		// Order states 1 and 2 block scanning, each with its own message; any other value lets the
		// save go on.
		int orderState = B_OrderInfo.GetOrderState(context,
				mobarCode.getDJBH(), type);
		switch (orderState) {
		case 1:
			return "已确认，无法扫描";
		case 2:
			return "已上传，无法扫描";
		default:
			break;
		}
		// In plain mode this reads the current ScanNumber and ordered SL of this item in the
		// current order.
		String sql = "Select ScanNumber,SL from OrderDetail where  spdm="
				+ SqlString.GetQuoteString(mobarCode.getSPDM()) + " and gg1dm="
				+ SqlString.GetQuoteString(mobarCode.getGG1DM()) + " and gg2dm="
				+ SqlString.GetQuoteString(mobarCode.getGG2DM())
				+ "  and djbh=" + SqlString.GetQuoteString(mobarCode.getDJBH());

		boolean scanSubNumberInDefault = false;
		if (isNeedSetDefaultDirSubNumber) {
			// In default-parts mode the ordered SL comes from the DJBH_Sub row (od) and ScanNumber
			// from the current order's matching row (od1), read as 0 when absent; column 2 shows
			// whether od1 exists.
			sql = "Select ifnull(od1.ScanNumber,0),od.SL,od1.djbh from OrderDetail od  left join"
					+ " OrderDetail od1 on od.SPDM=od1.SPDM and od.GG1DM=od1.GG1DM and od.GG2DM=od1.GG2DM and "
					+ "od1.djbh="
					+ SqlString.GetQuoteString(mobarCode.getDJBH())
					+ " where  od.spdm="
					+ SqlString.GetQuoteString(mobarCode.getSPDM())
					+ " and od.gg1dm="
					+ SqlString.GetQuoteString(mobarCode.getGG1DM())
					+ " and od.gg2dm="
					+ SqlString.GetQuoteString(mobarCode.getGG2DM())
					+ "  and od.djbh="
					+ SqlString.GetQuoteString(mobarCode.DJBH_Sub);
		}

		Database db = new Database(context);
		Cursor cursor = null;
		try {
			cursor = db.GetData(sql);
			// With no matching line, only a positive scan with insertIfNotExists goes on, and it
			// marks a zero-quantity row to be inserted first.
			if (cursor == null || !cursor.moveToNext()) {
				if (!insertIfNotExists) {
					return "不允许追加";
				}
				if (mobarCode.getSL() < 0) {
					return "未扫描不能撤消";
				}
				scanSubNumberInDefault = true;
			} else {
				int SL = cursor.getInt(1);
				int ScanNUmber = cursor.getInt(0);
				// In default-parts mode a null od1.djbh means the current order has no row yet, so
				// one is inserted (a row taken back to 0 is kept and reused).
				if (isNeedSetDefaultDirSubNumber && cursor.isNull(2)) {
					scanSubNumberInDefault = true;
				}
				// Over-receipt example: SL 10, ScanNumber 8 and a scan of +3 give 11 > 10, refused
				// unless allow_exceed_order. Take-back example: ScanNumber 2 and a scan of -3 give
				// -1, refused, so ScanNumber never drops below 0.
				if (mobarCode.getSL() > 0
						&& mobarCode.getSL() + ScanNUmber > SL) {
					if (allow_exceed_order)
						;
					else {
						return "不允许超收";
					}
				} else if (mobarCode.getSL() < 0
						&& mobarCode.getSL() + ScanNUmber < 0) {
					return "拣出数据不能大于扫描数量";
				}
			}
			// Order types 2, 3 and 5 draw on stock. For example, stock 2 with a scan of 3 is
			// short, and scanControlMode 1 turns a shortage or a missing stock row into a refusal,
			// while other modes save with a warning tip.
			if (type == 2 || type == 3 || type == 5) {
				sql = "Select SL from StockInfo where gg1dm="
						+ SqlString.GetQuoteString(mobarCode.getGG1DM())
						+ " and gg2dm="
						+ SqlString.GetQuoteString(mobarCode.getGG2DM())
						+ " and spdm="
						+ SqlString.GetQuoteString(mobarCode.getSPDM());
				// The first cursor is closed before it is replaced, so only the stock cursor is
				// left for the finally block.
				if (cursor != null)
					cursor.close();
				cursor = db.GetData(sql);
				if (cursor != null && cursor.moveToNext()) {
					System.out.println("库存信息存在");
					int irStockNumber = cursor.getInt(0);
					if (irStockNumber < mobarCode.getSL()) {
						if (scanControlMode == 1) {
							return "库存不足！";
						} else {
							tip = "扫描成功，但库存不足！";
						}
					}
				} else {
					System.out.println("库存信息不存在");
					if (scanControlMode == 1) {
						return "库存信息不存在！";
					} else {
						tip = "扫描成功，但库存信息不存在！";
					}
				}
			}
			// 以下代码是进行默认零件的添加与库存的减少
			ArrayList<String> alResult = new ArrayList<String>();
			// The insert goes into the list ahead of the ScanNumber update so that the update
			// finds a row to change.
			if (scanSubNumberInDefault) {
				M_OrderDetail mOrderDetail = new M_OrderDetail();
				mOrderDetail.setDJBH(mobarCode.getDJBH());
				mOrderDetail.setGG1DM(mobarCode.getGG1DM());
				mOrderDetail.setGG2DM(mobarCode.getGG2DM());
				mOrderDetail.setSL(0);
				mOrderDetail.setSPDM(mobarCode.getSPDM());
				alResult.add(GetSqlAdd(mOrderDetail));
				System.out.println("add:" + GetSqlAdd(mOrderDetail));
			}
			// Adds the signed quantity in SQL; the parentheses make a take-back read
			// ScanNumber+(-3). The scan time is refreshed as well.
			String updateString = "Update OrderDetail set scantime=datetime('now', 'localtime'), ScanNumber=ScanNumber+("
					+ mobarCode.getSL()
					+ ") where spdm="
					+ SqlString.GetQuoteString(mobarCode.getSPDM())
					+ " and gg1dm="
					+ SqlString.GetQuoteString(mobarCode.getGG1DM())
					+ " and gg2dm="
					+ SqlString.GetQuoteString(mobarCode.getGG2DM())
					+ "  and djbh="
					+ SqlString.GetQuoteString(mobarCode.getDJBH());
			System.out.println("update:" + updateString);
			alResult.add(updateString);
			// 订单类型为2、3、5时，需减去库存
			if (type == 2 || type == 3 || type == 5) {
				// Uses the same signed quantity, so a take-back returns stock: SL-(-3) adds 3.
				updateString = "Update StockInfo set SL=SL-("
						+ mobarCode.getSL() + ") where gg1dm="
						+ SqlString.GetQuoteString(mobarCode.getGG1DM())
						+ " and gg2dm="
						+ SqlString.GetQuoteString(mobarCode.getGG2DM())
						+ " and spdm="
						+ SqlString.GetQuoteString(mobarCode.getSPDM());
				alResult.add(updateString);
			}
			// Success returns tip, which is empty unless there was a stock warning; a false result
			// here and any exception both give the same failure message.
			if (db.excuteSQL(alResult)) {
				return tip;
			} else {
				return "保存失败";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "保存失败";
		} finally {
			if (cursor != null)
				cursor.close();
			db.close(context);
		}
	}

	/**
	 * 获取指定订单，指定页的数据
	 * 
	 * @param context
	 * @param type
	 *            订单类型
	 * @param djbh
	 *            订单编号
	 * @param isNeedSetDefaultDirSubNumber
	 *            是否需要设置默认零件数量 true：需要；false:不需要
	 * @param DJBH_Sub
	 *            默认零件订单编号
	 * @param pageIndex
	 *            当前第几页
	 * @param pageSize
	 *            每页数据条数
	 */
	public static Cursor GetData(Context context, int type, String djbh,
			boolean isNeedSetDefaultDirSubNumber, String DJBH_Sub,
			int pageIndex, int pageSize) {
		// Pages are numbered from 1: with pageIndex 2 and pageSize 20 the query skips 20 rows and
		// returns the next 20.
		int iFirstResult = (pageIndex - 1) * pageSize;
		// The _id column, the name Android cursor adapters look up, joins djbh, spdm, GG1DM and
		// GG2DM into one string. ScanNumber comes back as text such as '3/10', and rows are
		// limited to the order type and SysConfig.ShopNo.
		String sql = "Select od.djbh||od.spdm||od.GG1DM||od.GG2DM _id"
				+ ",(od.ScanNumber||'/'||od.sl) ScanNumber,gi.SPMC||'('||gi.SPDM||')' SPMC,"
				+ "'('||ci.GG1DM||')'||ci.GG1MC||'-'||'('||si.GG2DM||')'||si.GG2MC GoodsInfo "
				+ " from OrderInfo oi,OrderDetail od ,GoodsInfo gi,SizeInfo si,ColorInfo ci,BrandInfo bri "
				+ " where od.SPDM=gi.SPDM and od.SPDM =si.SPDM and od.SPDM =ci.SPDM and "
				+ "bri.PPDM=gi.PPDM  and od.GG1DM=ci.GG1DM and od.GG2DM=si.GG2DM "
				+ " and oi.djbh=od.djbh "
				+ " and OrderType="
				+ type
				+ " and KHDM="
				+ SqlString.GetQuoteString(SysConfig.ShopNo);
		if (!TextUtils.isEmpty(djbh)) {
			sql += " and od.djbh=" + SqlString.GetQuoteString(djbh);
		}
		// Replaces the whole query. Ordered lines come from DJBH_Sub, scan counts come from djbh
		// through the left join, and the shop filter is not applied.
		if (isNeedSetDefaultDirSubNumber) {
			sql = "Select od.djbh||od.spdm||od.GG1DM||od.GG2DM _id"
					+ ",(ifnull(od1.ScanNumber,0)||'/'||od.sl) ScanNumber,gi.SPMC||'('||gi.SPDM||')' SPMC,"
					+ "'('||ci.GG1DM||')'||ci.GG1MC||'-'||'('||si.GG2DM||')'||si.GG2MC GoodsInfo "
					+ " from OrderInfo oi ,GoodsInfo gi,SizeInfo si,ColorInfo ci,BrandInfo bri,"
					+ "OrderDetail od left join OrderDetail od1 on od.SPDM=od1.SPDM and od.GG1DM=od1.GG1DM and "
					+ "od.GG2DM=od1.GG2DM and od1.djbh="
					+ SqlString.GetQuoteString(djbh)
					+ " where od.SPDM=gi.SPDM and od.SPDM =si.SPDM and od.SPDM =ci.SPDM and "
					+ "bri.PPDM=gi.PPDM  and od.GG1DM=ci.GG1DM and od.GG2DM=si.GG2DM "
					+ " and oi.djbh=od.djbh "
					+ " and OrderType="
					+ type
					+ " and od.djbh="
					+ SqlString.GetQuoteString(DJBH_Sub);
		}
		sql += " limit " + iFirstResult + "," + pageSize;
		System.out.println("sql:" + sql);
		Database db = new Database(context);
		// The cursor is returned open and db.close is not called here; the caller owns the cursor.
		return db.GetData(sql);
	}

	/**
	 * Applies the same paging and filters as GetData, but copies the columns into M_ScanInfo
	 * objects instead of returning a cursor.
	 */
	public static ArrayList<M_ScanInfo> GetDataArray(Context context, int type,
			String djbh, boolean isNeedSetDefaultDirSubNumber, String DJBH_Sub,
			int pageIndex, int pageSize) {
		int iFirstResult = (pageIndex - 1) * pageSize;
		String sql = "Select od.ScanNumber,od.sl,gi.SPMC,gi.SPDM,ci.GG1DM,ci.GG1MC,si.GG2DM,si.GG2MC "
				+ " from OrderInfo oi,OrderDetail od ,GoodsInfo gi,SizeInfo si,ColorInfo ci,BrandInfo bri "
				+ " where od.SPDM=gi.SPDM and od.SPDM =si.SPDM and od.SPDM =ci.SPDM and "
				+ "bri.PPDM=gi.PPDM  and od.GG1DM=ci.GG1DM and od.GG2DM=si.GG2DM "
				+ " and oi.djbh=od.djbh "
				+ " and OrderType="
				+ type
				+ " and KHDM="
				+ SqlString.GetQuoteString(SysConfig.ShopNo);
		if (!TextUtils.isEmpty(djbh)) {
			sql += " and od.djbh=" + SqlString.GetQuoteString(djbh);
		}
		if (isNeedSetDefaultDirSubNumber) {
			sql = "Select ifnull(od1.ScanNumber,0) ScanNumber,od.sl,gi.SPMC,gi.SPDM,ci.GG1DM,ci.GG1MC,si.GG2DM,si.GG2MC  "
					+ " from OrderInfo oi ,GoodsInfo gi,SizeInfo si,ColorInfo ci,OrderDetail od "
					+ "left join OrderDetail od1 on od.SPDM=od1.SPDM and od.GG1DM=od1.GG1DM and "
					+ "od.GG2DM=od1.GG2DM and od1.djbh="
					+ SqlString.GetQuoteString(djbh)
					+ " where od.SPDM=gi.SPDM and od.SPDM =si.SPDM and od.SPDM =ci.SPDM "
					+ "  and od.GG1DM=ci.GG1DM and od.GG2DM=si.GG2DM "
					+ " and oi.djbh=od.djbh "
					+ " and OrderType="
					+ type
					+ " and od.djbh="
					+ SqlString.GetQuoteString(DJBH_Sub);
		}
		// Type 2 overrides both earlier queries, default-parts mode included, and adds the stock
		// SL as column 8 through a left join on StockInfo.
		if (type == 2) {
			sql = "Select od.ScanNumber,od.sl,gi.SPMC,gi.SPDM,ci.GG1DM,ci.GG1MC,si.GG2DM,si.GG2MC,sti.SL "
					+ " from OrderInfo oi,GoodsInfo gi,SizeInfo si,ColorInfo ci,OrderDetail od "
					+ "left join StockInfo sti  "
					+ "on od.SPDM=sti.SPDM and od.GG1DM=sti.GG1DM and od.GG2DM=sti.GG2DM  "
					+ "where od.SPDM=gi.SPDM and od.SPDM =si.SPDM and od.SPDM =ci.SPDM "
					+ "  and od.GG1DM=ci.GG1DM and od.GG2DM=si.GG2DM "
					+ " and oi.djbh=od.djbh "
					+ " and OrderType="
					+ type
					+ " and KHDM="
					+ SqlString.GetQuoteString(SysConfig.ShopNo);
			if (!TextUtils.isEmpty(djbh)) {
				sql += " and od.djbh=" + SqlString.GetQuoteString(djbh);
			}
		}
		sql += " limit " + iFirstResult + "," + pageSize;
		ArrayList<M_ScanInfo> alData = new ArrayList<M_ScanInfo>();
		System.out.println("sql:" + sql);
		Database db = new Database(context);
		Cursor cursor = null;
		try {
			cursor = db.GetData(sql);
			// A null cursor, or an exception in the loop, returns whatever the list holds so far,
			// possibly nothing.
			if (cursor == null)
				return alData;
			M_ScanInfo m_ScanInfo;
			// Columns are read by position: 0 scanned, 1 ordered, 2 name, 3 product code, 4 and 5
			// GG1 code and name, 6 and 7 GG2 code and name. Every select list above must keep this
			// order.
			while (cursor.moveToNext()) {
				m_ScanInfo = new M_ScanInfo();
				m_ScanInfo.setGG1DM(cursor.getString(4));
				m_ScanInfo.setGG2DM(cursor.getString(6));
				m_ScanInfo.setGG1MC(cursor.getString(5));
				m_ScanInfo.setGG2MC(cursor.getString(7));
				m_ScanInfo.setSMSL(cursor.getInt(0));
				m_ScanInfo.setSPDM(cursor.getString(3));
				m_ScanInfo.setSPMC(cursor.getString(2));
				m_ScanInfo.setZSL(cursor.getInt(1));
				if (type == 2) {
					m_ScanInfo.setKCSL(cursor.getInt(8));
				}
				alData.add(m_ScanInfo);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			db.close(context);
		}
		return alData;
	}

	/**
	 * 获取指定订单数量
	 * 
	 * @param context
	 * @param type
	 *            订单类型
	 * @param djbh
	 *            订单编号
	 * @param isNeedSetDefaultDirSubNumber
	 *            是否需要设置默认零件数量 true：需要；false:不需要
	 * @param DJBH_Sub
	 *            默认零件订单编号
	 */
	public static int GetDataCount(Context context, int type, String djbh,
			boolean isNeedSetDefaultDirSubNumber, String DJBH_Sub) {
		// Uses the same joins and filters as GetData, so the count matches the rows GetData pages
		// through.
		String sql = "Select count(*) "
				+ " from OrderInfo oi,OrderDetail od ,GoodsInfo gi,SizeInfo si,ColorInfo ci,BrandInfo bri "
				+ " where od.SPDM=gi.SPDM and od.SPDM =si.SPDM and od.SPDM =ci.SPDM and "
				+ "bri.PPDM=gi.PPDM  and od.GG1DM=ci.GG1DM and od.GG2DM=si.GG2DM "
				+ " and oi.djbh=od.djbh "
				+ " and OrderType="
				+ type
				+ " and KHDM="
				+ SqlString.GetQuoteString(SysConfig.ShopNo);
		if (!TextUtils.isEmpty(djbh)) {
			sql += " and od.djbh=" + SqlString.GetQuoteString(djbh);
		}
		if (isNeedSetDefaultDirSubNumber) {
			sql = "Select count(*) "
					+ " from OrderInfo oi ,GoodsInfo gi,SizeInfo si,ColorInfo ci,BrandInfo bri,"
					+ "OrderDetail od left join OrderDetail od1 on od.SPDM=od1.SPDM and od.GG1DM=od1.GG1DM and "
					+ "od.GG2DM=od1.GG2DM and od1.djbh="
					+ SqlString.GetQuoteString(djbh)
					+ " where od.SPDM=gi.SPDM and od.SPDM =si.SPDM and od.SPDM =ci.SPDM and "
					+ "bri.PPDM=gi.PPDM  and od.GG1DM=ci.GG1DM and od.GG2DM=si.GG2DM "
					+ " and oi.djbh=od.djbh "
					+ " and OrderType="
					+ type
					+ " and od.djbh="
					+ SqlString.GetQuoteString(DJBH_Sub);
		}
		System.out.println("sql:" + sql);
		Database db = new Database(context);
		Cursor cursor = null;
		try {
			cursor = db.GetData(sql);
			if (cursor == null)
				return 0;
			if (cursor.moveToNext()) {
				int iCount = cursor.getInt(0);
				cursor.close();
				return iCount;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			db.close(context);
		}
		// Reached for an empty result or after an exception; a null cursor returns 0 earlier.
		return 0;
	}

	/**
	 * 从订单中获取指定商品对应的SMSL/ZSL
	 * 
	 * @param context
	 * @param mobarCode
	 */
	public static String GetScanInfo(Context context, M_OrderDetail mobarCode) {
		// Joins this item's row (odleft) with every row of the same order (odSum). Column 0 is the
		// item's ScanNumber and column 1 is the whole order's ordered SL, for example '3/25'. With
		// no GROUP BY, the aggregate yields one row even when nothing matches.
		String sql = "select ifnull(odleft.ScanNumber,0) ScanNumber,sum(odSum.SL) from OrderDetail odleft,OrderDetail odSum where "
				+ " odleft.spdm="
				+ SqlString.GetQuoteString(mobarCode.getSPDM())
				+ " and odleft.gg1dm="
				+ SqlString.GetQuoteString(mobarCode.getGG1DM())
				+ " and odleft.gg2dm="
				+ SqlString.GetQuoteString(mobarCode.getGG2DM())
				+ " and odleft.djbh="
				+ SqlString.GetQuoteString(mobarCode.getDJBH())
				+ "  and odSum.djbh="
				+ SqlString.GetQuoteString(mobarCode.getDJBH());
		Database db = new Database(context);
		Cursor cursor = null;
		try {
			cursor = db.GetData(sql);
			if (cursor == null)
				return "0/0";
			if (cursor.moveToNext()) {
				int SL = cursor.getInt(1);
				int scanNumber = cursor.getInt(0);
				cursor.close();
				return scanNumber + "/" + SL;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			db.close(context);
		}
		return "0/0";
	}

	/**
	 * 从订单中获取指定商品对应的SMSL/ZSL/库存数量
	 * 
	 * @param context
	 * @param mobarCode
	 */
	public static String GetScanInfoDB(Context context, M_OrderDetail mobarCode) {
		// Adds the item's StockInfo SL as a third field, as in '3/25/40'. A null cursor, no row or
		// an exception still returns the two-field '0/0'.
		String sql = "select ifnull(odleft.ScanNumber,0) ScanNumber,sum(odSum.SL),si.SL from OrderDetail odleft,OrderDetail odSum,StockInfo si where "
				+ " odleft.spdm="
				+ SqlString.GetQuoteString(mobarCode.getSPDM())
				+ " and odleft.gg1dm="
				+ SqlString.GetQuoteString(mobarCode.getGG1DM())
				+ " and odleft.gg2dm="
				+ SqlString.GetQuoteString(mobarCode.getGG2DM())
				+ " and odleft.djbh="
				+ SqlString.GetQuoteString(mobarCode.getDJBH())
				+ "  and odSum.djbh="
				+ SqlString.GetQuoteString(mobarCode.getDJBH())
				+ "  and si.spdm="
				+ SqlString.GetQuoteString(mobarCode.getSPDM())
				+ " and si.gg1dm="
				+ SqlString.GetQuoteString(mobarCode.getGG1DM())
				+ " and si.gg2dm="
				+ SqlString.GetQuoteString(mobarCode.getGG2DM());
		Database db = new Database(context);
		Cursor cursor = null;
		try {
			cursor = db.GetData(sql);
			if (cursor == null)
				return "0/0";
			if (cursor.moveToNext()) {
				int SL = cursor.getInt(1);
				int scanNumber = cursor.getInt(0);
				int stockSL = cursor.getInt(2);
				cursor.close();
				return scanNumber + "/" + SL + "/" + stockSL;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			db.close(context);
		}
		return "0/0";
	}

}
