/*
 * Keeps order documents in a local database: headers in OrderInfo and lines in OrderDetail, each
 * header with a DJBH number, an OrderType and an OrderState. Orders are downloaded through
 * GetServerData and written locally, listed as cursors, confirmed or un-confirmed, deleted, and
 * uploaded back, after which they are marked state 2. Child orders are extra OrderInfo rows whose
 * DJBH_Sub holds the parent number: stocktake orders (type 4) get area sub-orders of the same
 * type, and return orders (type 3) get numbered boxes of type 5. Most helpers open their own
 * Database, run one query and close it in finally, so each call stands alone and the calls share
 * only the database and the static SysConfig values.
 */
package com.telsalio.bll;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telsalio.dal.Database;
import com.telsalio.model.M_OrderDetail;
import com.telsalio.model.M_OrderInfo;
import com.telsalio.model.M_OrderInfoU;
import com.telsalio.publics.Convert;
import com.telsalio.publics.SqlString;
import com.telsalio.storemanagement.SysConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Has no fields; GetData and UpLoad are instance methods and the rest are static, but all state
 * lives in the database and SysConfig.
 */
public class B_OrderInfo {
	/**
	 * 获取单据数据
	 * 
	 * @param context
	 *            上下文
	 * @param orderType
	 *            单据类型
	 * @return 合计:$A,成功:$B
	 */
	public String GetData(Context context, int orderType) {
		int allCount = 0;// 合计
		int successCount = 0;// 成功
		// Fetched with the logged-in user and encrypted password from SysConfig; the result is
		// cast without a check to a list of M_OrderInfo.
		List<M_OrderInfo> list = (List<M_OrderInfo>) GetServerData.GetData(
				SysConfig.UserNo, SysConfig.enPwd, orderType);
		// A null or empty download touches no table and returns "合计:0,成功:0".
		if (list != null && list.size() > 0) {
			allCount = list.size();
			// Every statement for every order is gathered here and run as one excuteSQL batch
			// after the loop.
			ArrayList<String> arrayExcuteSql = new ArrayList<String>();// sql集合
			for (int i = 0; i < list.size(); i++) {
				M_OrderInfo mo = list.get(i);
				if (mo != null) {
					// 判断是否存在，新增or更新
					int orderState = GetOrderState(context, mo.getDJBH(),
							orderType);
					if (orderState == -1) {
						// = -1 可新增
						String sql = GetSqlAdd(mo,orderType);
						arrayExcuteSql.add(sql);
						System.out.println(sql);
						// 明细
						List<M_OrderDetail> listDetail = mo.getDetail();
						for (int j = 0; j < listDetail.size(); j++) {
							String sqlDeail = B_OrderDetail.GetSqlAdd(listDetail
									.get(j));
							arrayExcuteSql.add(sqlDeail);
							System.out.println(sqlDeail);
						}
						successCount++;
					} else if (orderState == 0) {
						// = 0 可覆盖
						// 头表删除单据
						String sqlDelete = GetSqlDelete(mo.getDJBH());
						arrayExcuteSql.add(sqlDelete);
						System.out.println(sqlDelete);
						// 明细表删除单据
						String sqlDeleteDetail = B_OrderDetail
								.GetSqlDelete(mo.getDJBH());
						arrayExcuteSql.add(sqlDeleteDetail);
						System.out.println(sqlDeleteDetail);
						String sql = GetSqlAdd(mo,orderType);
						arrayExcuteSql.add(sql);
						System.out.println(sql);
						// 明细
						List<M_OrderDetail> listDetail = mo.getDetail();
						for (int j = 0; j < listDetail.size(); j++) {
							String sqlDeail = B_OrderDetail.GetSqlAdd(listDetail
									.get(j));
							arrayExcuteSql.add(sqlDeail);
							System.out.println(sqlDeail);
						}
						successCount++;
					}
				}
			}
			Database db = new Database(context);
			// If the batch reports failure, successCount becomes 0 while allCount is kept: 5
			// downloaded and 3 queued with a failed batch gives "合计:5,成功:0".
			if (!db.excuteSQL(arrayExcuteSql)) {
				successCount = 0;
			}
		}
		return "合计:" + allCount + ",成功:" + successCount;
	}

	/**
	 * 根据实体类创建SQL
	 * 
	 * @param mo
	 * @return
	 */
	private static String GetSqlAdd(M_OrderInfo mo,int orderType) {
		// Maps column names to SQL literals for GetConstructionInsert; text values go through
		// GetQuoteString, while orderType goes in unquoted as an int. OrderState is not among the
		// columns.
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("DJBH", SqlString.GetQuoteString(mo.getDJBH()));
		values.put("KHDM", SqlString.GetQuoteString(mo.getKHDM()));
		values.put("YHKHMC", SqlString.GetQuoteString(mo.getYHKHMC()));
		values.put("YHKHDM", SqlString.GetQuoteString(mo.getYHKHDM()));
		// Only a " AM" or " PM" marker is removed, with no change to the hour, so "3:05:00 PM" is
		// stored as "3:05:00".
		values.put("RQ", SqlString.GetQuoteString(mo.getRQ().replace(" AM", "")
				.replace(" PM", "")));
		values.put("SL", SqlString.GetQuoteString(mo.getSL()));
		values.put("ZDR", SqlString.GetQuoteString(mo.getZDR()));
		values.put("KHMC", SqlString.GetQuoteString(mo.getKHMC()));
		values.put("orderType", orderType);
		return SqlString.GetConstructionInsert("OrderInfo", values);
	}

	/**
	 * 根据单号创建删除头表的SQL
	 * 
	 * @param orderNo
	 *            单号
	 * @return
	 */
	private static String GetSqlDelete(String orderNo) {
		// Matches on DJBH alone, so headers of every OrderType with this number are removed.
		return "Delete from OrderInfo where djbh="
				+ SqlString.GetQuoteString(orderNo);
	}

	/**
	 * 获取最新指定表的状态
	 * 
	 * @param context
	 *            上下文
	 * @param orderNo
	 *            单号
	 * @return -1 不存在单据,0 未确认,1 已确认,2 已上传
	 */
	public static int GetOrderState(Context context, String orderNo,
			int orderType) {
		// Stays -1 if there is no row, if the cursor is null, or if any exception is raised, since
		// the catch is empty.
		int state = -1;
		String sql = "Select OrderState from OrderInfo where djbh="
				+ SqlString.GetQuoteString(orderNo) + " and OrderType="
				+ orderType;
		Database db = null;
		Cursor cursor = null;
		try {
			db = new Database(context);
			cursor = db.GetData(sql);
			if (cursor != null && cursor.getCount() > 0) {
				// Returns the first row's state. The finally block still closes the cursor and the
				// database on this early return.
				while (cursor.moveToNext()) {
					state = cursor.getInt(0);
					return state;
				}
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close(context);
			}
		}
		return state;
	}

	/**
	 * 获取 单据信息
	 * 
	 * @param context
	 *            上下文
	 * @param orderType
	 *            单位类型
	 * @param where
	 *            条件
	 * @return 游标对象
	 */
	public static Cursor GetData(Context context, int orderType, String where) {
		// djbh is aliased to _id, which Android cursor adapters require. ScanNumber becomes text
		// such as "3/10", the scanned total over the expected total. The left join lets an order
		// with no lines show "0/0". Rows are limited to the current SysConfig.ShopNo.
		String sql = "Select oi.djbh _id,oi.rq,oi.khmc,oi.djbh_sub,oi.OrderState,oi.sl,"
				+ "(Sum(ifnull(od.ScanNumber,0)))||'/'||(Sum(ifnull(od.sl,0))) ScanNumber,"
				+ "case when OrderState==0 then '未确认' when OrderState==1 then '已确认' else '已上传' end"
				+ " as OrderStateName,yhkhmc||'('||yhkhdm||')' ShopInfo,oi.qw  from OrderInfo oi left join OrderDetail od on oi.djbh=od.djbh"
				+ "  where  OrderType="
				+ orderType
				+ " and KHDM="
				+ SqlString.GetQuoteString(SysConfig.ShopNo);
		// The caller's where text is appended raw after the KHDM test, so it has to start with its
		// own " and ..." and carry any quoting it needs.
		if (!TextUtils.isEmpty(where)) {
			sql += where;
		}
		// Ordering by OrderState puts unconfirmed orders (0) first, then confirmed, then uploaded.
		sql += " group by oi.djbh,oi.rq,oi.khmc,oi.djbh_sub,oi.OrderState,oi.yhkhmc,oi.yhkhdm,oi.sl,oi.qw order by oi.OrderState,oi.djbh";
		System.out.println("sql:" + sql);
		Database db = new Database(context);
		// The cursor is returned open and the Database is not closed here; the caller owns the
		// cursor.
		return db.GetData(sql);
	}
	/**
	 * 获取 单据信息（子单）
	 * 
	 * @param context
	 *            上下文
	 * @param orderType
	 *            单位类型
	 * @param where
	 *            条件
	 * @return 游标对象
	 */
	public static Cursor GetDataPackage(Context context, int orderType, String where) {
		// Same listing as GetData without qw, plus packageNo: the last three characters of djbh.
		// SQLite substr is 1-based, so "R001005" (length 7) starts at 5 and gives "005".
		String sql = "Select oi.djbh _id,oi.rq,oi.khmc,oi.djbh_sub,oi.OrderState,oi.sl,"
				+ "(Sum(ifnull(od.ScanNumber,0)))||'/'||(Sum(ifnull(od.sl,0))) ScanNumber,"
				+ "case when OrderState==0 then '未确认' when OrderState==1 then '已确认' else '已上传' end"
				+ " as OrderStateName,yhkhmc||'('||yhkhdm||')' ShopInfo,substr(oi.djbh,length(oi.djbh)-2,3) packageNo  from OrderInfo oi left join OrderDetail od on oi.djbh=od.djbh"
				+ "  where  OrderType="
				+ orderType
				+ " and KHDM="
				+ SqlString.GetQuoteString(SysConfig.ShopNo);
		if (!TextUtils.isEmpty(where)) {
			sql += where;
		}
		sql += " group by oi.djbh,oi.rq,oi.khmc,oi.djbh_sub,oi.OrderState,oi.yhkhmc,oi.yhkhdm,oi.sl,substr(oi.djbh,length(oi.djbh)-2,3) order by oi.OrderState,oi.djbh";
		System.out.println("sql:" + sql);
		Database db = new Database(context);
		return db.GetData(sql);
	}

	/**
	 * 上传 数据
	 * 
	 * @param context
	 *            上下文
	 * @param orderType
	 *            单位类型
	 * @param orderNoStr
	 *            单号
	 * @return 合计:$A,成功:$B
	 */
	public String UpLoad(Context context, int orderType, String orderNoStr) {
		int allCount = 0;// 合计
		int successCount = 0;// 成功
		// Only unconfirmed (0) and confirmed (1) orders are read; a non-empty orderNoStr narrows
		// the run to that single number.
		String sql = "Select djbh,djbh_sub from OrderInfo where OrderState in(0,1)"
				+ " and OrderType=" + orderType;
		if (!TextUtils.isEmpty(orderNoStr)) {
			sql += " and djbh=" + SqlString.GetQuoteString(orderNoStr);
		}
		Database db = new Database(context);
		Cursor cursor = db.GetData(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Every selected row adds to allCount, including rows that are later skipped or
				// rejected.
				allCount++;
				M_OrderInfoU m_orderInfo = new M_OrderInfoU();
				String orderNo = cursor.getString(0);
				m_orderInfo.setDJBH(orderNo);
				m_orderInfo.setDJBHType(String.valueOf(orderType));
				m_orderInfo.setDJBH_Sub(cursor.getString(1));
				// 判断是否需要上传
				int orderState = GetOrderState(context, orderNo, orderType);
				// The state is read again with a separate connection. An order already at 2 counts
				// as a success and is not sent again.
				if (orderState == 2) {
					// 已上传不需要重复上传
					successCount++;
					continue;
				} else if (orderState == 0) {
					if (!TextUtils.isEmpty(orderNoStr)) {
						cursor.close();
						db.close(context);
						return "未确认不允许上传";
					}
				} else {
					// 明细
					List<M_OrderDetail> list = new ArrayList<M_OrderDetail>();
					int sl = 0;
					int boxNumber = 0;// 箱数
					// A return order that has type-5 boxes is uploaded from its boxes. Any
					// unconfirmed box blocks it: a single-order call returns an error, while a
					// batch skips to the next order.
					if (orderType == 3 && IsExistsSub(context, orderNo, 5)) {
						// 退货，存在箱码,存在未确认的子箱，不允许上传
						boolean isExsitsNoConfirm = IsExistsSubNoConfirm(
								context, orderNo, 5);
						if (isExsitsNoConfirm) {
							if (!TextUtils.isEmpty(orderNoStr)) {
								cursor.close();
								db.close(context);
								return "上传失败，存在未确认的箱码";
							} else {
								continue;// 跳过该单
							}
						}
						// 箱数
						boxNumber = GetBoxNumber(context, orderNo, 5);
						// 把sub查出来
						String sqlDetail = "Select spdm,gg1dm,gg2dm,sum(ScanNumber) ScanNumber from OrderDetail od,OrderInfo oi where od.djbh=oi.djbh "
								+ " and djbh_sub="
								+ SqlString.GetQuoteString(orderNo)
								+ " and (od.ScanNumber+od.SL)>0 group by spdm,gg1dm,gg2dm";
						Cursor cursorDetail = db.GetData(sqlDetail);
						if (cursorDetail != null) {
							while (cursorDetail.moveToNext()) {
								M_OrderDetail mOrderDetail = new M_OrderDetail();
								mOrderDetail.setSPDM(cursorDetail.getString(0));
								// The quantity sent is the scanned count, column 3, not the
								// expected SL. Lines with neither scans nor expected quantity are
								// dropped by the (ScanNumber+SL)>0 filter.
								mOrderDetail.setSL(cursorDetail.getInt(3));
								mOrderDetail.setDJBH(orderNo);
								mOrderDetail.setGG1DM(cursorDetail.getString(1));
								mOrderDetail.setGG2DM(cursorDetail.getString(2));
								sl += cursorDetail.getInt(3);
								list.add(mOrderDetail);
							}
							cursorDetail.close();
						}
					} else {
						// 查询本单明细
						String sqlDetail = "Select spdm,gg1dm,gg2dm,ScanNumber from OrderDetail where djbh="
								+ SqlString.GetQuoteString(orderNo)
								+ " and (ScanNumber+SL)>0";
						Cursor cursorDetail = db.GetData(sqlDetail);
						if (cursorDetail != null) {
							while (cursorDetail.moveToNext()) {
								M_OrderDetail mOrderDetail = new M_OrderDetail();
								mOrderDetail.setSPDM(cursorDetail.getString(0));
								mOrderDetail.setSL(cursorDetail.getInt(3));
								mOrderDetail.setDJBH(orderNo);
								mOrderDetail.setGG1DM(cursorDetail.getString(1));
								mOrderDetail.setGG2DM(cursorDetail.getString(2));
								sl += cursorDetail.getInt(3);
								list.add(mOrderDetail);
							}
							cursorDetail.close();
						}
					}
					// boxNumber stays 0 unless the box branch ran. The total equals the sum of the
					// quantities sent.
					m_orderInfo.setBoxNums(String.valueOf(boxNumber));
					m_orderInfo.setDetail(list);
					m_orderInfo.setTotalSL(String.valueOf(sl));
					// If the server call fails, nothing changes locally and the order stays at
					// state 0 or 1, so a later UpLoad sends it again.
					boolean isSuccess = GetServerData.UpLoad(SysConfig.UserNo,
							SysConfig.enPwd, m_orderInfo);
					if (isSuccess) {
						ArrayList<String> arrayUpdate = new ArrayList<String>();
						// 修改已上传
						String sqlUpdate = "Update OrderInfo set OrderState=2 where djbh="
								+ SqlString.GetQuoteString(orderNo)
								+ " and OrderType=" + orderType;
						arrayUpdate.add(sqlUpdate);
						// Boxes are marked uploaded along with their parent, which keeps them out
						// of later edits and deletes.
						if (orderType == 3 && IsExistsSub(context, orderNo, 5)) {
							// 把sub修改
							String sqlUpdateSub = "Update OrderInfo set OrderState=2 where djbh_sub="
									+ SqlString.GetQuoteString(orderNo)
									+ " and OrderType=5 ";
							arrayUpdate.add(sqlUpdateSub);
						}
						// A success counts only when both the server accepted the order and the
						// local state update ran.
						if (db.excuteSQL(arrayUpdate)) {
							successCount++;
						}
					}
				}
			}
			// On the normal path the cursor and database are closed only when the cursor was not
			// null; the early returns above close them themselves.
			cursor.close();
			db.close(context);
		}
		return "合计:" + allCount + ",成功:" + successCount;
	}

	/**
	 * 是否为子单
	 * 
	 * @param context
	 *            上下文
	 * @param orderNo
	 *            单号
	 * @param orderType
	 *            单据类型
	 * @return true存在,false不存在
	 */
	public static boolean IsSub(Context context, String orderNo, int orderType) {
		// True when this order's own DJBH_Sub is non-empty, meaning the order is itself a child of
		// another. Only the first row is read.
		boolean result = false;
		String sql = "Select DJBH_Sub from OrderInfo where DJBH="
				+ SqlString.GetQuoteString(orderNo) + " and OrderType="
				+ orderType;
		Database db = null;
		Cursor cursor = null;
		try {
			db = new Database(context);
			cursor = db.GetData(sql);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					String subNo = cursor.getString(0);
					if (!TextUtils.isEmpty(subNo)) {
						result = true;
						return result;
					}
				}
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close(context);
			}
		}
		return result;
	}

	/**
	 * 存在已确认或者已上传的子单
	 * 
	 * @param context
	 *            上下文
	 * @param orderNo
	 *            单号
	 * @param orderType
	 *            单据类型
	 * @return true存在,false不存在
	 */
	public static boolean IsExistsConfirmSub(Context context, String orderNo,
			int orderType) {
		boolean result = false;
		// Looks for children with OrderState above 0, meaning confirmed or uploaded. As in the
		// other helpers, any exception yields false.
		String sql = "Select DJBH from OrderInfo where DJBH_Sub="
				+ SqlString.GetQuoteString(orderNo) + " and OrderType="
				+ orderType + " and OrderState>0 ";
		Database db = null;
		Cursor cursor = null;
		try {
			db = new Database(context);
			cursor = db.GetData(sql);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					String subNo = cursor.getString(0);
					if (!TextUtils.isEmpty(subNo)) {
						result = true;
						return result;
					}
				}
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close(context);
			}
		}
		return result;
	}

	/**
	 * 存在子单
	 * 
	 * @param context
	 *            上下文
	 * @param orderNo
	 *            单号
	 * @param orderType
	 *            单据类型
	 * @return true存在,false不存在
	 */
	public static boolean IsExistsSub(Context context, String orderNo,
			int orderType) {
		boolean result = false;
		// True when at least one child row of the given type points at orderNo through DJBH_Sub.
		String sql = "Select DJBH from OrderInfo where DJBH_Sub="
				+ SqlString.GetQuoteString(orderNo) + " and OrderType="
				+ orderType;
		Database db = null;
		Cursor cursor = null;
		try {
			db = new Database(context);
			cursor = db.GetData(sql);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					String subNo = cursor.getString(0);
					if (!TextUtils.isEmpty(subNo)) {
						result = true;
						return result;
					}
				}
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close(context);
			}
		}
		return result;
	}

	/**
	 * 箱数
	 * 
	 * @param context
	 *            上下文
	 * @param orderNo
	 *            单号
	 * @param orderType
	 *            单据类型
	 * @return 箱数
	 */
	public static int GetBoxNumber(Context context, String orderNo,
			int orderType) {
		int count = 0;
		// Count(1) always returns one row, so this is the number of children of the given type, or
		// 0 on error.
		String sql = "Select Count(1) Count from OrderInfo where "
				+ " DJBH_Sub=" + SqlString.GetQuoteString(orderNo)
				+ " and OrderType=" + orderType;
		Database db = null;
		Cursor cursor = null;
		try {
			db = new Database(context);
			cursor = db.GetData(sql);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					count = cursor.getInt(0);
					return count;
				}
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close(context);
			}
		}
		return count;
	}

	/**
	 * 存在未确认的子单
	 * 
	 * @param context
	 *            上下文
	 * @param orderNo
	 *            单号
	 * @param orderType
	 *            单据类型
	 * @return true存在,false不存在
	 */
	public static boolean IsExistsSubNoConfirm(Context context, String orderNo,
			int orderType) {
		boolean result = false;
		// True when at least one child of the given type is still at state 0.
		String sql = "Select DJBH from OrderInfo where OrderState=0 and DJBH_Sub="
				+ SqlString.GetQuoteString(orderNo)
				+ " and OrderType="
				+ orderType;
		Database db = null;
		Cursor cursor = null;
		try {
			db = new Database(context);
			cursor = db.GetData(sql);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					String subNo = cursor.getString(0);
					if (!TextUtils.isEmpty(subNo)) {
						result = true;
						return result;
					}
				}
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close(context);
			}
		}
		return result;
	}

	/**
	 * 获取子单中最大的单号
	 * 
	 * @param context
	 *            上下文
	 * @param orderNo
	 *            父单单号
	 * @param orderType
	 *            单据类型
	 * @return 最大的单号（无则返回""）
	 */
	public static String GetSubNo(Context context, String orderNo, int orderType) {
		// Sorts the three-character suffix as text. Because CreatePackage zero-pads suffixes, text
		// order matches numeric order for "001" to "999". Returns "" when there are no children or
		// the query fails.
		String sql = "select substr(djbh,length(djbh)-2,3) djbh from OrderInfo where OrderType="
				+ orderType
				+ " and DJBH_Sub="
				+ SqlString.GetQuoteString(orderNo)
				+ " order by substr(djbh,length(djbh)-2,3) desc limit 0,1";
		Database db = null;
		Cursor cursor = null;
		try {
			db = new Database(context);
			cursor = db.GetData(sql);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String subNo = cursor.getString(0);
					return subNo;
				}
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close(context);
			}
		}
		return "";
	}

	/**
	 * 创建子单
	 * 
	 * @param context
	 *            上下文
	 * @param orderNo
	 *            单号
	 * @param orderType
	 *            单据类型
	 * @param areaNo
	 *            区位号
	 * @return 成功，不存在，已上传，已确认，重复
	 */
	public static String CreateSubOrder(Context context, String orderNo,
			int orderType, String areaNo) {
		String result = "";
		// Only stocktake orders (type 4) get area sub-orders.
		if (orderType != 4) {
			result = "非盘点单据不能生成子单号";
			return result;
		}
		// 存在及状态验证
		int orderState = GetOrderState(context, orderNo, orderType);
		if (orderState == -1) {
			result = "单据不存在！";
			return result;
		} else if (orderState == 2) {
			result = "已上传，无法生成子单据";
			return result;
		} else if (orderState == 1) {
			result = "已确认，无法生成子单据";
			return result;
		} else {
			// 判断是否为子单
			if (IsSub(context, orderNo, orderType)) {
				result = "已生成子单，不允许再生成";
				return result;
			} else {
				// 随机三位序号
				int maxNo = getNum(999);
				String newSeedNo = "";
				switch (String.valueOf(maxNo).length()) {
				case 1:
					newSeedNo = "00" + maxNo;
					break;
				case 2:
					newSeedNo = "0" + maxNo;
					break;
				case 3:
					newSeedNo = String.valueOf(maxNo);
					break;
				default:
					break;
				}
				// Number is parent, then area, then seed: "P100" + "A2" + "007" gives "P100A2007".
				String SubNo = orderNo + areaNo + newSeedNo;
				System.out.print("生成单号：" + SubNo);
				// 判断最新单号
				if (GetOrderState(context, SubNo, orderType) == -1) {
					// Copies the customer, date, quantity, creator, name and type from the parent
					// row, and sets QW to the area and DJBH_Sub to the parent. No OrderDetail
					// lines are copied.
					String sqlInsert = "Insert into OrderInfo(DJBH,QW,KHDM,RQ,SL,ZDR,KHMC,orderType,DJBH_Sub)"
							+ " Select "
							+ SqlString.GetQuoteString(SubNo)
							+ ","
							+ SqlString.GetQuoteString(areaNo)
							+ ",KHDM,RQ,SL,ZDR,KHMC,orderType,DJBH from OrderInfo where DJBH="
							+ SqlString.GetQuoteString(orderNo)
							+ " and OrderType=" + orderType;
					Database db = new Database(context);
					// ExcuteSql's row count decides the result; 0 means the parent row was not
					// found for this type.
					if (db.ExcuteSql(sqlInsert) > 0) {
						result = "生成成功";
						return result;
					} else {
						result = "生成失败";
						return result;
					}
				} else {
					result = "单号重复，请稍后再试";
					return result;
				}
			}
		}
	}

	/**
	 * 生成0-（维度）的随机数
	 * 
	 * @param endNum
	 *            维度
	 * @return
	 */
	public static int getNum(int endNum) {
		// Returns a value in [0, endNum). An endNum of 0 or below returns 0 instead of reaching
		// nextInt, which would throw IllegalArgumentException.
		if (endNum > 0) {
			Random random = new Random();
			return random.nextInt(endNum);
		}
		return 0;
	}

	/**
	 * 删除单据
	 * 
	 * @param context
	 *            上下文
	 * @param orderNo
	 *            单号
	 * @param orderType
	 *            单据类型
	 * @return
	 */
	public static String Delete(Context context, String orderNo, int orderType) {
		String result = "";
		// 存在及状态验证
		int orderState = GetOrderState(context, orderNo, orderType);
		// Only unconfirmed orders (state 0) can be deleted.
		if (orderState == -1) {
			result = "单据不存在！";
			return result;
		} else if (orderState == 2) {
			result = "已上传，无法删除";
			return result;
		} else if (orderState == 1) {
			result = "已确认，无法删除";
			return result;
		} else {
			// 判断是否存在已确认或者已上传的子单据
			int newOrderType = orderType;
			// Return orders keep their boxes as type 5; for any other type, children share the
			// parent's type.
			if (newOrderType == 3) {
				newOrderType = 5;// 其子单为5
			}
			if (IsExistsConfirmSub(context, orderNo, newOrderType)) {
				result = "存在已确认或者已上传的子单，不允许删除";
				return result;
			} else {
				// Runs in order: parent header, parent lines, child lines, child headers. Child
				// lines must go before child headers, because the subquery finds them through
				// those headers.
				ArrayList<String> arrayList = new ArrayList<String>();
				// 删除当前单据
				arrayList.add(GetSqlDelete(orderNo));
				// 删除当前明细
				arrayList.add("Delete from OrderDetail where DJBH="
						+ SqlString.GetQuoteString(orderNo));
				// 删除有关的明细
				arrayList
						.add("Delete from OrderDetail where DJBH in(Select DJBH from OrderInfo where DJBH_sub="
								+ SqlString.GetQuoteString(orderNo) + ")");
				// 删除子单
				arrayList.add("Delete from OrderInfo where DJBH_sub="
						+ SqlString.GetQuoteString(orderNo));
				Database db = new Database(context);
				if (db.excuteSQL(arrayList)) {
					result = "删除成功";
					return result;
				} else {
					result = "删除失败";
					return result;
				}
			}
		}
	}
	/**
	 * 产生箱号
	 * 
	 * @param context
	 * @param orderNo
	 * @param orderType
	 * @return
	 */
	public static String CreatePackage(Context context, String orderNo,
			int orderType) {
		String result = "";
		// Only return orders (type 3) get boxes.
		if (orderType != 3) {
			result = "非退货单据不能生成箱号";
			return result;
		}
		// 存在及状态验证
		int orderState = GetOrderState(context, orderNo, orderType);
		if (orderState == -1) {
			result = "单据不存在！";
			return result;
		} else if (orderState == 2) {
			result = "已上传，无法生成箱号";
			return result;
		} else if (orderState == 1) {
			result = "已确认，无法生成箱号";
			return result;
		} else {
			// 判断是否为子单
			if (IsSub(context, orderNo, orderType)) {
				result = "已生成子单，不允许再生成";
				return result;
			} else {
				int maxNo = 0;
				// 获取最大的子单
				String subNo = GetSubNo(context, orderNo, 5);
				// The next box number is the highest existing suffix plus one: with boxes "R1001"
				// and "R1002", GetSubNo gives "002", so the new seed is "003".
				maxNo = Convert.ToInt32(subNo) + 1;
				String newSeedNo = "";
				switch (String.valueOf(maxNo).length()) {
				case 1:
					newSeedNo = "00" + maxNo;
					break;
				case 2:
					newSeedNo = "0" + maxNo;
					break;
				case 3:
					newSeedNo = String.valueOf(maxNo);
					break;
				default:
					break;
				}
				// Box number is the parent number plus the three-digit seed, with no area part, so
				// GetDataPackage can read the seed back as packageNo.
				String boxNo = orderNo + newSeedNo;
				System.out.println("生成箱号：" + boxNo);
				// 判断最新单号
				if (GetOrderState(context, boxNo, 5) == -1) {
					// Copies parent fields, forces orderType to 5 and links the box to the parent
					// through DJBH_Sub. No QW is set and no lines are copied.
					String sqlInsert = "Insert into OrderInfo(DJBH,KHDM,RQ,SL,ZDR,KHMC,orderType,DJBH_Sub)"
							+ " Select "
							+ SqlString.GetQuoteString(boxNo)
							+ ",KHDM,RQ,SL,ZDR,KHMC,5,DJBH from OrderInfo where DJBH="
							+ SqlString.GetQuoteString(orderNo)
							+ " and OrderType=" + orderType;
					Database db = new Database(context);
					if (db.ExcuteSql(sqlInsert) > 0) {
						result = "生成成功";
						return result;
					} else {
						result = "生成失败";
						return result;
					}
				} else {
					result = "箱号重复，请稍后再试";
					return result;
				}
			}
		}
	}

	/**
	 * 确认单据
	 * 
	 * @param context
	 *            上下文
	 * @param isConfirm
	 *            是否确认或者反确认
	 * @param orderNo
	 *            单号
	 * @param orderType
	 *            单据类型
	 * @return
	 */
	public static String Confirm(Context context, boolean isConfirm,
			String orderNo, int orderType) {
		String result = "";
		// Allowed moves are 0 to 1 when confirming and 1 to 0 when un-confirming. Every other
		// pairing returns a message without writing anything.
		int orderState = GetOrderState(context, orderNo, orderType);
		if (orderState == -1) {
			result = "单据不存在！";
			return result;
		} else if (orderState == 0) {// 未确认
			if (isConfirm) {
				String sqlUpdate = "Update OrderInfo set OrderState=1 where djbh="
						+ SqlString.GetQuoteString(orderNo)
						+ " and OrderType="
						+ orderType;
				Database db = new Database(context);
				// Success means at least one row of this number and type was updated.
				if (db.ExcuteSql(sqlUpdate) > 0) {
					result = "确认成功！";
				} else {
					result = "确认失败！";
				}
			} else {
				result = "未确认无法反确认";
				return result;
			}
		} else if (orderState == 1) {// 已确认
			if (isConfirm) {
				result = "已确认无法重复确认！";
				return result;
			} else {
				String sqlUpdate = "Update OrderInfo set OrderState=0 where djbh="
						+ SqlString.GetQuoteString(orderNo)
						+ " and OrderType="
						+ orderType;
				Database db = new Database(context);
				if (db.ExcuteSql(sqlUpdate) > 0) {
					result = "反确认成功！";
				} else {
					result = "反确认失败！";
				}
			}
		} else {
			result = "已上传，无法确认或者反确认";
			return result;
		}
		return result;
	}
}
