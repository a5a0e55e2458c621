/*
 * Wraps every call to the SOAP web service. Each method clears the shared static name, value and
 * result lists, fills parameter names and values in matching order, calls
 * KSoapWebService.getSoapData and expects exactly one string back. That string is parsed as JSON,
 * and its code field must equal "1" for success. On success the data field holds a nested JSON
 * object or an array that Gson turns into model lists. A wrong result count, any other code or a
 * parse exception gives null, an empty string or false instead of throwing.
 */
package com.telsalio.bll;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsalio.model.M_BarcodeInfo;
import com.telsalio.model.M_BrandInfo;
import com.telsalio.model.M_ColorInfo;
import com.telsalio.model.M_CustomerInfo;
import com.telsalio.model.M_GoodsInfo;
import com.telsalio.model.M_GoodsSearch;
import com.telsalio.model.M_OrderInfo;
import com.telsalio.model.M_OrderInfoU;
import com.telsalio.model.M_SizeInfo;
import com.telsalio.model.M_StockInfo;
import com.telsalio.model.M_StoreInfo;
import com.telsalio.model.M_StoreLocationInfo;
import com.telsalio.model.M_SysConfig;
import com.telsalio.model.M_UserInfo;
import com.telsalio.publics.KSoapWebService;
import com.telsalio.storemanagement.SysConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**************************************************************************************/
/********************************远程获取数据，或提交数据***************************/
/**************************************************************************************/
public class GetServerData {
    //请求数据初始化    
	private static ArrayList<String> nameList=new ArrayList<String>(); 
	/**
	 * The three lists are shared by all methods, which is why every method clears them first.
	 * resultList is then replaced by the list that getSoapData returns.
	 */
	private static ArrayList<String> valueList=new ArrayList<String>(); 
	private static ArrayList<String> resultList=new ArrayList<String>();

	/**
	 * 
	 * 加密密码
	 * */
	public static String GetPassword(String pwd) {    
		nameList.clear();
		valueList.clear();
		resultList.clear();
		nameList.add("passWord");   
		valueList.add(pwd);
		// MD5Encrypt64 receives the plain password as passWord; anything other than a single
		// result gives an empty string.
		resultList = KSoapWebService.getSoapData(SysConfig.WEBSERVICEADDRESS, "MD5Encrypt64", nameList, valueList);  
		if (resultList.size() != 1) 
			return "";  
		else 
		{
			String mReturn=resultList.get(0);
			return mReturn;	
		}
	}

	/**
	 * 
	 * 用户登录判断  
	 * */
	public static M_UserInfo UserLogin(String userName, String pwd) {
		nameList.clear();
		valueList.clear();
		resultList.clear();
		nameList.add("userName");
		nameList.add("passWord");
		valueList.add(userName);
		valueList.add(pwd);
		// tk is created up front and filled only when code is "1"; every other outcome sets it
		// back to null.
		M_UserInfo tk = new M_UserInfo();
		resultList = KSoapWebService.getSoapData(SysConfig.WEBSERVICEADDRESS, "UserLoginMsg", nameList, valueList); 
		if (resultList.size() != 1) 
			tk = null;
		else 
		{
			JSONObject jsonObject;
			String json = "";
			json = resultList.get(0);		
			try
			{     
				jsonObject = new JSONObject(json);
				System.out.println("code:"+jsonObject.optString("code"));
				// getString throws when code is missing, and the catch turns that into a null
				// result; optString above is used only for logging.
				if (jsonObject.getString("code").equals("1")) 
				{
					JSONObject jsonChild;
					System.out.println("让出空间:"+jsonObject.getString("data"));    
					    
					// The data field holds a JSON object encoded as a string, so it is parsed a
					// second time; pwd and EnPwd are not set here.
					jsonChild=new JSONObject((jsonObject.getString("data")));
					tk.user_name=jsonChild.getString("user_name");
					tk.User_name2=jsonChild.getString("user_name2");
					tk.Khdm=jsonChild.getString("khdm");
					tk.Khmc=jsonChild.getString("khmc"); 
				} 
				else
				{    
					tk = null;
				}
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace(); 
				tk = null;
			}      
		}
		return tk;
	} 	    
	
	/**
	 * 
	 * 读取基础信息 
	 * */
	public static Object GetBaseData(String userName, String pwd,int type) { 
		nameList.clear();
		valueList.clear();
		resultList.clear();    
		nameList.add("userName");
		nameList.add("passWord");
		nameList.add("type");
		valueList.add(userName);    
		valueList.add(pwd);
		valueList.add(String.valueOf(type));
		// The credentials go with every base data request, along with the type code as a decimal
		// string, so type 11 is sent as "11".
		resultList = KSoapWebService.getSoapData(SysConfig.WEBSERVICEADDRESS, "GetBaseData", nameList, valueList); 
		Object list = null;
		if (resultList.size() != 1) 
		{ 
			list = null;
		}
		else    
		{ 
			JSONObject jsonObject;
			String json = "";
			json = resultList.get(0);		
			try
			{
				jsonObject = new JSONObject(json);
				System.out.println("code:"+jsonObject.optString("code"));
				if (jsonObject.getString("code").equals("1")) 
				{ 
					Gson gson=new Gson();
					// type chooses the Gson element type: 1 M_GoodsInfo, 2 M_BarcodeInfo, 3
					// M_ColorInfo, 4 M_SizeInfo, 6 M_StoreInfo, 7 M_CustomerInfo, 8 M_BrandInfo, 9
					// M_StoreLocationInfo, 10 M_SysConfig and 11 M_StockInfo. Callers cast the
					// returned Object to the matching List.
					switch(type)
					{ 
						case 1:
							//商品   
							list=gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_GoodsInfo>>(){}.getType()); 
							break;
						case 2:
							//条码  
							list=gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_BarcodeInfo>>(){}.getType());
							break;
						case 3:
							//颜色 
							list=gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_ColorInfo>>(){}.getType());
							break;    
						case 4:
							//尺码 
							list=gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_SizeInfo>>(){}.getType());
							break; 
						case 5:
							//品牌   
							list=null;
							break; 
						case 6:
							//仓库  
							list=gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_StoreInfo>>(){}.getType());
							break;  
						case 7:
							//客户   
							list=gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_CustomerInfo>>(){}.getType());
							break;    
						case 8:
							//货品品牌
							list=gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_BrandInfo>>(){}.getType());
							break;
						case 9:
							//货品库位 
							list=gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_StoreLocationInfo>>(){}.getType());
							break; 
						case 10:
							//下传参数表  
							list=gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_SysConfig>>(){}.getType());
							break; 
						case 11:
							//下传库存表；
							list=gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_StockInfo>>(){}.getType());
							break; 
						default:
							// Unknown types also return null, after the server round trip.
							list=null;
							break; 
					}
				} 
				else
					list = null;
			}  
			catch (Exception ex) 
			{
				ex.printStackTrace();
				list = null;
	        }        
		}
		// The result is an untyped Object, so a caller that casts it to the wrong list type for
		// its type code only finds out when it reads the elements.
		return list;
	}
	
	/**
	 * 
	 * 读取订单
	 * */
	public static Object GetData(String userName, String pwd,int Order_Type) { 
		nameList.clear();
		valueList.clear();
		resultList.clear();  
		nameList.add("userName");  
		nameList.add("passWord"); 
		nameList.add("orderType");  
		valueList.add(userName);   
		valueList.add(pwd);
		valueList.add(String.valueOf(Order_Type));
		// orderType is sent as a decimal string; on success the data array is read as M_OrderInfo
		// whatever the order type is.
		resultList = KSoapWebService.getSoapData(SysConfig.WEBSERVICEADDRESS, "DownLoadData", nameList, valueList);     
		Object list = null;
		if (resultList.size() != 1) 
		{  
			list = null;
		}
		else    
		{    
			JSONObject jsonObject;
			String json = "";
			json = resultList.get(0);		
			try
			{
				jsonObject = new JSONObject(json);
				System.out.println("code:"+jsonObject.optString("code"));
				if (jsonObject.getString("code").equals("1")) 
				{ 
					Gson gson=new Gson();
					list=gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_OrderInfo>>(){}.getType());
				} 
				else
					list = null;
			}  
			catch (Exception ex) 
			{    
				ex.printStackTrace();
				list = null;
	        }
		} 
		return list;
	}   
	
	/**
	 * 
	 * 提交处理后的订单 
	 * */
	public static boolean UpLoad(String userName, String pwd,M_OrderInfoU mO) 
	{
		nameList.clear();
		valueList.clear();
		resultList.clear();
		nameList.add("userName");
		nameList.add("passWord");
		nameList.add("datas");  
		valueList.add(userName);   
		valueList.add(pwd);
		Gson gson=new Gson();
		// The whole order object is serialized with Gson and sent as the single datas parameter.
		String jsonStr=gson.toJson(mO,M_OrderInfoU.class);
		System.out.println("JSON:"+jsonStr);
		valueList.add(jsonStr);  
      	resultList = KSoapWebService.getSoapData(SysConfig.WEBSERVICEADDRESS, "UpLoadData", nameList, valueList);     
		boolean result = false;
		if (resultList.size() != 1) 
		{ 
			result = false;
		}		
		else 
		{ 
			JSONObject jsonObject;
			String json = "";   
			json = resultList.get(0);		
			try
			{
				jsonObject = new JSONObject(json);
				// Only code "1" counts as accepted; the data field of the reply is ignored.
				if (jsonObject.getString("code").equals("1")) 
				{
					result=true;
				} 
				else
					result = false; 
			}  
			catch (Exception ex) 
			{
				ex.printStackTrace();
				result = false;
	        }        
		}
		return result;
	}
	
	/**
	 * 
	 * 条码模糊查询
	 * */
	public static List<M_GoodsSearch> GoodsSearch(String userName, String pwd,String beginDate,String endDate,String sptm) { 
		nameList.clear();
		valueList.clear();
		resultList.clear();

		nameList.add("userName");
		nameList.add("passWord");
		nameList.add("beginDate");
		nameList.add("endDate"); 
		nameList.add("sptm");
		valueList.add(userName);
		valueList.add(pwd);
		valueList.add(beginDate);
		valueList.add(endDate);  
		valueList.add(sptm); 
		// beginDate, endDate and sptm are passed through as given, with no format checks here; the
		// data array of the reply becomes M_GoodsSearch items.
		resultList = KSoapWebService.getSoapData(SysConfig.WEBSERVICEADDRESS, "SearchShangPinData", nameList, valueList);  
		List<M_GoodsSearch> list = null;
		if (resultList.size() != 1) 
		{ 
			list = null;
		}
		else    
		{    
			JSONObject jsonObject;   
			String json = "";
			json = resultList.get(0);		
			try
			{   
				jsonObject = new JSONObject(json);
				System.out.println("code:"+jsonObject.optString("code"));
				if (jsonObject.getString("code").equals("1")) 
				{ 
					Gson gson=new Gson();
					list=gson.fromJson(jsonObject.getString("data"), new TypeToken<List<M_GoodsSearch>>(){}.getType()); 
				} 
				else
					list = null;
			}  
			catch (Exception ex) 
			{    
				ex.printStackTrace();
				list = null;
	        }
		} 
		return list;
	}     
}
