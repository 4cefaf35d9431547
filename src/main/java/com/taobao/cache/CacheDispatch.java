/*
 * Static front for the cache: each business id maps to one lazily created CacheImp, all rooted at
 * mCacheDir plus the package name and sharing one statistics object and one file-failure listener.
 * Every read, write, remove and category query hashes the caller's key to an MD5 hex string before
 * passing it on, so the same key always reaches the same stored entry. setContext must run before
 * the first getCacheImp, since building an instance dereferences mContext; setStatistics and
 * setCacheDir only reach instances created after them. The bulk methods walk only instances
 * already in the map.
 */
package com.taobao.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.taobao.cache.ChocolateCache.CacheObject;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 对外的缓存接口。通过目录名来路由到具体逻辑公用同一份代码
 */
public class CacheDispatch {
	/**
	 * Map key used for calls that pass a null or empty id, so all of them share one instance.
	 */
	private static final String DEFAULT_ID="default_id";
	/** 行人数据 */
	public static final int TRAVELERS_CACHE=1;
	
	/** 常住数据 */
	public static final int INHABITANTS_CACHE=2;
	
	/** 缓存容器，不对cache的数量进行限制 */
	private static HashMap<String,CacheImp> mCacheImps=new HashMap<String,CacheImp>();
	/**
	 * Application context from setContext; it supplies the package name for paths and is handed to
	 * each new instance.
	 */
	private static Context mContext;
	private static String mCacheDir;
	/**统计对象**/
	private static CacheStatistics mStatistics;
	/**
	 * Once set it is never cleared here, so the listener below runs closeAll at most once per
	 * process.
	 */
	private static boolean mDeleteEventDealed = false;
	
	/**
	 * 文件删除Delegate
	 */
	private static IFileCreateFailed mFileCreateFailedListener = new IFileCreateFailed() {
		
		// Runs when a cache this listener was handed to reports a file problem; if the external
		// folder mCacheDir or its package-name subfolder is gone, every open instance is closed
		// and dropped so later calls rebuild them.
		@Override
		public void onDeal() {
			if(!mDeleteEventDealed) {
				boolean needClear = false;
				String path = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+mCacheDir;
				File file = new File(path);
				if(!file.exists()) {
					//根目录缓存不存在，比如被人主动删除
					needClear = true;
				} else {	
					//子应用目录不存在，比如被人主动删除
					file = new File(path+File.separator+mContext.getPackageName());
					if(!file.exists()) {
						needClear = true;
					}
				}
				if(needClear) {
					closeAll();
					mDeleteEventDealed = true;
				}
			}
		}
	};
	
	/**
	 * 设置Context，只要一次
	 * @param context
	 */
	public static void setContext(Context context){
		// Keeping the application context means the static field holds no shorter-lived component.
		if(context != null) {
			mContext = context.getApplicationContext();
		} else {
			new RuntimeException("The params context in CacheDispatch.init(String,Context) is null!");
		}
		// The package name is the default only when setCacheDir has not already set a directory,
		// so the two setters may be called in either order.
		if(mCacheDir == null) {
			mCacheDir = mContext.getPackageName();
		}
	}
	
	/**
	 * 设置数据存放的地址，可不设置，缺省值按照应用包命
	 * @param dir
	 */
	public static void setCacheDir(String dir){
		// Null or empty values are ignored, keeping the previous or default directory.
		if(dir != null && dir.length() != 0 ) {
			mCacheDir = dir;
		}
	}
	
	/**
	 * 根据Id获取缓存管理类CacheImp
	 * @param id
	 * @return
	 */
	public static CacheImp getCacheImp(String id) {
		CacheImp imp = null;
		// Null and empty ids both resolve to the DEFAULT_ID instance, so getCacheImp(null) and
		// getCacheImp("") return the same object.
		if(id ==null || TextUtils.isEmpty(id)) {
			imp = mCacheImps.get(DEFAULT_ID);
			if(imp == null) {
				// A new instance gets the directory mCacheDir/packageName, the current statistics
				// and listener, and the application context; statistics set afterwards do not
				// reach it.
				imp = new CacheImp(DEFAULT_ID,mCacheDir+File.separator+mContext.getPackageName());
				imp.setStatistics(mStatistics);
				imp.setFileCreateFailedListener(mFileCreateFailedListener);
				imp.supportMultiProcess(mContext);
			}
			mCacheImps.put(DEFAULT_ID, imp);
		} else {
			imp = mCacheImps.get(id);
			if(imp == null) {
				imp = new CacheImp(id,mCacheDir+File.separator+mContext.getPackageName());
				imp.setStatistics(mStatistics);
				imp.setFileCreateFailedListener(mFileCreateFailedListener);
				imp.supportMultiProcess(mContext);
			}
			mCacheImps.put(id, imp);
		}
		return imp;
	}
	
	/**
	 * 统计对象
	 * @param statistics
	 */
	public static void setStatistics(CacheStatistics statistics) {
		mStatistics = statistics;
	}
	
	/**
	 * 设置SD卡剩余空间比例
	 * @param id
	 * @param factor
	 */
	public static void setSdcardFactor(String id,float factor){
		// The factor is stored on the instance and only affects sizing the next time it
		// initialises.
		CacheImp imp = getCacheImp(id);
		imp.setSdcardFactor(factor);
	}

	/**
	 * 设置应用程序内部存储剩余空间比例
	 * @param id
	 * @param factor
	 */
	public static void setAppCacheFactor(String id,float factor){
		CacheImp imp = getCacheImp(id);
	    imp.setAppCacheFactor(factor);
	}
	
	/**
	 * 读取数据
	 */
	public static CacheObject read(String id,String key) {
		// Category 0 is the value every overload without a category uses.
		return read(id,key,0);
	}
	public static CacheObject read(String id,String key, int category) {
		CacheImp imp = getCacheImp(id);
		return imp.read(MD5(key), category);
	}

	/**
	 * Returns the categories stored for the hashed key across the instance's containers, or null
	 * when none are found.
	 */
	public static int[] hasCategorys(String id,String key) {
		CacheImp imp = getCacheImp(id);
		return imp.hasCategorys(MD5(key));
	}
	/**
	 * 根据key删除数据
	 * @param id
	 * @param key
	 * @param cacheType
	 * @return
	 */
	public static boolean remove(String id,String key, int cacheType) {
		return remove(id,key, 0, cacheType);
	}
	
	/**
	 * 通过category删除数据
	 * @param id
	 * @param key
	 * @param category
	 * @param cacheType
	 * @return
	 */
	public static boolean remove(String id,String key, int category, int cacheType) {
		CacheImp imp = getCacheImp(id);
		return imp.remove(MD5(key), category, cacheType);
	}
	
	/**
	 * 存储Object对象
	 * @param id 业务Id 
	 * @param key 数据key
	 * @param data 真实数据
	 * @param cacheType 缓存类型
	 * @return
	 */
	public static boolean write(String id,String key,  byte[] data, int cacheType) {
		// Writes with category 0 and no description.
		return write(id, key, 0, data, null, cacheType);
	}
	
	/**
	 * 存储Object对象
	 * @param id 业务Id
	 * @param key 数据key
	 * @param data 真实数据
	 * @param description 描述数据
	 * @param cacheType 缓存类型
	 * @return
	 */
	public static boolean write(String id,String key, byte[] data, byte[] description, int cacheType) {
		return write(id, key, 0, data, description, cacheType);
	}
	
	/**
	 * 存储Object对象
	 * @param id 业务Id
	 * @param key 数据key
	 * @param category 数据分类
	 * @param data 真实数据
	 * @param description 描述数据
	 * @param cacheType 缓存类型
	 * @return
	 */
	public static boolean write(String id,String key, int category, byte[] data, byte[] description, int cacheType) {
		CacheImp imp = getCacheImp(id);
		return imp.write(MD5(key), category, data, description, cacheType);
	}
	
	/**
	 * 清除对应业务的数据
	 */
	public static boolean clear(String id) {
		CacheImp imp = getCacheImp(id);
		return imp.clear();
	}
	
	/**
	 * 清除所有数据
	 */
	public static boolean clearAll() {
		// Clears instances in map order and stops at the first that fails, returning false;
		// instances after it are left untouched.
		boolean rst = true;
		for(String key: mCacheImps.keySet()) {
			CacheImp imp = mCacheImps.get(key);
			if(rst && imp.clear()) {
				rst = true;
			} else {
				rst = false;
			}	
			//如果清除中有一个失败，则退出后续的操作
			if(!rst) {
				break;
			}
		}
		return rst;
	}
	
	/**
	 * 关闭缓存管理类
	 * @param id 业务Id
	 */
	public static void close(String id) {
		// getCacheImp builds an instance if the id has none, so closing an unknown id creates one,
		// closes it and removes the entry stored under id.
		CacheImp imp = getCacheImp(id);
		imp.close();
		mCacheImps.remove(id);
	}
	
	/**
	 * 关闭所有cache容器
	 */
	public static void closeAll() {
		// Every instance is closed before the map is emptied; the next getCacheImp for any id
		// builds a fresh instance.
		for(String key:mCacheImps.keySet()) {
			CacheImp imp = mCacheImps.get(key);
			imp.close();
		}
		mCacheImps.clear();
	}
	
	/**
	 * 卸载对应的业务cache
	 * @param id
	 */
	public static boolean uninstall(String id) {
		CacheImp imp = getCacheImp(id);
		return imp.uninstall();
	}
	
	/**
	 * 卸载所有的cache
	 * @return
	 */
	public static boolean uninstallAll() {
		// Same stop-at-first-failure rule as clearAll, here deleting each instance's folder.
		boolean rst = true;
		for(String key: mCacheImps.keySet()) {
			CacheImp imp = mCacheImps.get(key);
			if(rst && imp.uninstall()) {
				rst = true;
			} else {
				rst = false;
			}	
			//如果卸载中有一个失败，则退出后续的操作
			if(!rst) {
				break;
			}
		}
		return rst;
		
	}
	/**
	 * 获取已经使用的cache总大小
	 * @param id 业务Id
	 * @return
	 */
	public static long getCacheSize(String id) {
		CacheImp imp = getCacheImp(id);
		return imp.getCacheSize();
	}
	
	/**
	 * 获取所有业务已经使用的cache总大小
	 * @return
	 */
	public static long getAllCacheSize() {
		long total = 0;
		// Each size call runs the instance's init, so a closed instance is reopened in order to be
		// measured.
		for(String key:mCacheImps.keySet()) {
			CacheImp imp = mCacheImps.get(key);
			total += imp.getCacheSize();
		}
		return total;
	}

	/**
	 * Returns the 32-character uppercase hex MD5 of the key's bytes in the platform default
	 * charset, or null if the MD5 algorithm is unavailable.
	 */
	public static String MD5(String key) {
		String cacheKey;
		try {
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			cacheKey = byteArrayToHex(mDigest.digest());
			return cacheKey;
		} catch (NoSuchAlgorithmException e) {
		}
		return null;
	}

	public static String byteArrayToHex(byte[] byteArray) {

		// 首先初始化一个字符数组，用来存放每个16进制字符

		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',

		'A', 'B', 'C', 'D', 'E', 'F' };

		// new一个字符数组，这个就是用来组成结果字符串的（解释一下：一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方））

		char[] resultCharArray = new char[byteArray.length * 2];

		// 遍历字节数组，通过位运算，转换成字符放到字符数组中去

		int index = 0;

		for (byte b : byteArray) {

			// The shift brings the high nibble down and the 0xf mask drops the sign bits a
			// negative byte gains when widened to int; e.g. byte 0xAB (-85) yields 'A' then 'B'.
			resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];

			resultCharArray[index++] = hexDigits[b & 0xf];

		}

		// 字符数组组合成字符串返回

		return new String(resultCharArray);

	}
}
