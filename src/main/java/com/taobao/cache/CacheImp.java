/*
 * Cache for one business id, backed by three ChocolateCache files: a traveler container run as
 * FIFO, an inhabitant container, and a storehouse that takes copies of inhabitant entries read
 * often enough. Every public operation first calls init, which opens the files once on external
 * storage or else the app cache directory, sizes them from that volume's capacity and marks the
 * instance ready; close clears the mark so the next call reopens. Reads look in storehouse, then
 * inhabitant, then traveler. Writes and removals pick containers by cacheType, and the storehouse
 * may be missing, so each use of it is null-checked.
 */
package com.taobao.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.cache.ChocolateCache.CacheObject;

import java.io.File;
import java.io.IOException;

/**
 * 基础设施，提供基础的存取删功能
 */
public class CacheImp{
	
	private static final String TAG = "Cache";
	/** 行人数据 */
	public static final int TRAVELERS_CACHE = 1;
	/** 常住数据 */
	public static final int INHABITANTS_CACHE = 2;
	/** 默认数据存储位置 */
	private static final String DEFAULT_DIR = "chocolate";
	/** SD卡最小的保证存储容量：20M */
	private static final int MIN_SDCARD_CAPACITY = 20*1024*1024;
	/** 应用程序内存最小的保证存储容量：5M */  
	private static final int MIN_APPCACHE_CAPACITY = 5*1024*1024;
	/** 容器：行人 */
	private static final String TRAVELER_FILE = "chocolate4traveler.cache";
	/** 容器：独居客 */
	private static final String INHABITANT_FILE = "chocolate4inhabitan.cache";
	/** 容器：蒸馏水 **/
	private static final String PERMANENT_FILE = "chocolate4permanent.cache";  
	
	/** SD卡存储分母 */
	private static final int SDCARD_PROPORTION = 204;
	/** App存储分母 */
	private static final int APPCACHE_PROPORTION = 512;
	
	/** 行人缓存容量比例 */
	private static final float TRAVELER_PROPORTION = 0.2f;
	/** 独居客缓存容量比例 */
	private static final float INHABITANT_PROPORTION = 0.6f;
	/** 蒸馏水容量比例*/
	private static final float PERMANENT_PROPORTION = 0.2f;
	/** 升级到蒸馏水的阈值 */
	private static final int UPGRADE_THRESHOLD = 20;
	
	/**统计对象**/
	private CacheStatistics mStatistics;
	/**
	 * Per-instance file names, suffixed with the id by reconstructFileName; e.g. id "abc" turns
	 * chocolate4traveler.cache into chocolate4traveler_abc.cache.
	 */
	private String TMP_TRAVELER_FILE = TRAVELER_FILE;
	private String TMP_INHABITANT_FILE = INHABITANT_FILE;
	/**
	 * These names belong to each instance and are overwritten by reconstructFileName on each init
	 * before any path is built.
	 */
	private String TMP_PERMANENT_FILE = INHABITANT_FILE;
	
	/** Cache Root路径*/
	private String sCacheDir = null;
	
	/** 行人容器 */	
	private ChocolateCache sTravelerCache;
	/** 独居客容器 */	
	private ChocolateCache sInhabitantCache;
	/** 蒸馏水容器 */
	private ChocolateCache sStorehouse;
	/** 业务cache Id*/
	private String sId = null;
	/** 是否已经初始化好*/
	private boolean sInited = false;
	/** 剩余空间比例：SD卡 */
	private float sSdcardFactor = 1;
	/** 剩余空间比例：应用程序内置存储 */
	private float sAppCacheFactor = 1;
	
	/**Application Contex**/
	private Context sContext;
	
	/**
	 * Handed to each container at init as its file-delete listener.
	 */
	private IFileCreateFailed mFileCreateFailed;
	/**
	 * 构造函数.
	 */
	public CacheImp(){
       super();
	}
	/**
	 * 构造函数.
	 */
	public CacheImp(String dir){
	       super();
	       sCacheDir = dir;
	}
	
	/**
	 * 构造函数.
	 */
	public CacheImp(String id,String dir){
	       super();
	       // dir is the folder created under the chosen storage volume; the id names a subfolder
	       // inside it and suffixes the file names.
	       sCacheDir = dir;
	       sId = id;
	}
	public void setCacheDir(String dir) {
		sCacheDir = dir;
	}
	
	/**
	 * 获取CacheRoot
	 * @return
	 */
	public String getCacheDir() {
		return sCacheDir;
	}
	
	public Context getContext() {
		return this.sContext;
	}
	
	
	/**
	 * 支持多进程的介入
	 */
	public void supportMultiProcess(Context context) {
		// Only the application context is kept; init and uninstall use it to reach the app cache
		// directory when external storage is unmounted or its factor is 0.
		sContext = context.getApplicationContext();
	}
	
	/**
	 * A factor of 0 turns off external storage; any other value scales the capacity computed by
	 * the next init.
	 */
	public void setSdcardFactor(float factor){
		sSdcardFactor = factor;
	}
	
	public void setAppCacheFactor(float factor){
		sAppCacheFactor = factor;
	}
	
	public synchronized void setStatistics(CacheStatistics statistics) {
		// Ignored once initialised, because init has already handed the earlier statistics object
		// to the containers.
		if(!sInited) {
			mStatistics = statistics;
		}
	}
	
	public synchronized void setFileCreateFailedListener(IFileCreateFailed listener) {
		mFileCreateFailed = listener;
	}
	/**
	 * 获取cache数据
	 * @param key
	 * @param category
	 * @return
	 */
	public CacheObject read(String key, int category) {
		// A failed init or an empty key returns null before the try block, so these misses are
		// never reported to the statistics.
		boolean rst = init();
		if(!rst){
			return null;
		}
		
		if(TextUtils.isEmpty(key)){
			return null;
		}
		CacheObject result = null;
		try {
		//首先走蒸馏水
		if(sStorehouse != null) {
			result = sStorehouse.read(key, category);
		}
		if(result != null) {
			return result;
		} else {
			//走独居容器
			result = sInhabitantCache.read(key, category); 
			if(result != null) {
				//如果超过UPGRADE_THRESHOLD之后，升级
				if(result.mHeated >= UPGRADE_THRESHOLD) {
					// The entry is copied, not moved: it stays in the inhabitant container, and
					// later reads find the storehouse copy first.
					if(sStorehouse != null) {
						sStorehouse.write(key, category, result.mData, result.mDescription);
					}
				}
				return result;
			}else{
				result = sTravelerCache.read(key, category); 
				return result;
			}
		}
		}catch(Throwable e) {
			throw e;
		}finally {
			// Records a hit or a miss for every lookup that passed the checks, including one that
			// throws.
			if(mStatistics != null) {
				if(result != null) {
					mStatistics.hitProportion(true);
				} else {
					mStatistics.hitProportion(false);
				}
			}
		}
	}
	

	
	/**
	 * 获取cache数据
	 * @param key
	 * @return
	 */
	public CacheObject read(String key) {
		return read(key,0);
	}
	
	/**
	 * Joins the category arrays in the order traveler, inhabitant, storehouse without removing
	 * duplicates; e.g. traveler [0], inhabitant [0, 3] and no storehouse give [0, 0, 3]. Returns
	 * null when init fails or no container reports any.
	 */
	public int[] hasCategorys(String key) {
		boolean rst = init();
		if(!rst){
			return null;
		}
		int[] categorys4traveler =  null;
		categorys4traveler =  sTravelerCache.hasCategorys(key);
		int[] categorys4inhabitant = sInhabitantCache.hasCategorys(key);
		int[] categorys4sdcard = sStorehouse!=null?sStorehouse.hasCategorys(key):null;
		int count = 0;
		if(categorys4traveler != null) {
			count += categorys4traveler.length;
		}
		if(categorys4inhabitant !=null) {
			count += categorys4inhabitant.length;
		}
		if(categorys4sdcard !=null) {
			count += categorys4sdcard.length;
		}
		if(count == 0) {
			return null;
		} else {
			int[] categorys = new int[count];
			int pos = 0;
			if(categorys4traveler != null) {
				System.arraycopy(categorys4traveler, 0, categorys, 0, categorys4traveler.length);
				pos += categorys4traveler.length;
			} 
			if(categorys4inhabitant !=null) {
				System.arraycopy(categorys4inhabitant,0,categorys,pos,categorys4inhabitant.length);
				pos +=categorys4inhabitant.length;
			}
			if(categorys4sdcard !=null) {
				System.arraycopy(categorys4sdcard, 0, categorys, pos, categorys4sdcard.length);
			}
			return categorys;
		}
	}

	/**
	 * 通过category 和key删除数据
	 * @param key
	 * @param category
	 * @param cacheType
	 * @return
	 */
	public boolean remove(String key, int category, int cacheType) {
		boolean result = init();
		if(!result){
			return false;
		}
		
		// Any cacheType other than TRAVELERS_CACHE removes from both storehouse and inhabitant,
		// returning true if either removal returns true.
		if(cacheType == TRAVELERS_CACHE) {
			return sTravelerCache.remove(key, category);
		} else {
			boolean ret1 = false;
			if(sStorehouse != null) {
				ret1 = sStorehouse.remove(key, category);
			}
			boolean ret2 = sInhabitantCache.remove(key, category);
			if(ret2 || ret1) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * 根据key删除数据
	 * @param key
	 * @param cacheType
	 * @return
	 */
	public boolean remove(String key, int cacheType) {
		return remove(key, 0, cacheType);
	}
	
	/**
	 * 删除自身的所有文件.
	 */
	public boolean uninstall(){
		// Picks the same volume as init: external storage unless it is unmounted or its factor is
		// 0, then the app cache directory if it is usable.
		close();
		String base = Environment.getExternalStorageDirectory().getPath();
		String sStatus = Environment.getExternalStorageState();
		if (!(sStatus != null && sStatus.equals(Environment.MEDIA_MOUNTED) && sSdcardFactor!=0)
				&& sContext != null && sAppCacheFactor != 0 && sContext.getCacheDir() != null) {
			base = sContext.getCacheDir().getAbsolutePath();
		}
		// The deleted folder is base/sCacheDir/sId; true comes back even when that folder does not
		// exist, since del simply returns.
		String path = base+
				File.separator+sCacheDir+File.separator+sId;
		Log.i(TAG,"uninstall file path : "+path);
		try {
			del(path);
		} catch (IOException e) {
			return false;
		} 	
		return true;
	}
	
	/**
	 * Deletes a directory tree children first, recursing into subfolders; a path that is missing
	 * or is a plain file is left alone.
	 */
	private void del(String filepath) throws IOException {
		File file = new File(filepath);
		if (file.exists() && file.isDirectory()){
			if (file.listFiles().length == 0)
				file.delete();
			else {
				for (File delFile : file.listFiles()) {
					if (delFile.isDirectory()){
						del(delFile.getAbsolutePath());
					}
					delFile.delete();
				}
				file.delete();
			}
		}else{
			return;
		}
	}
	
	/**
	 * 写数据
	 * @param key
	 * @param category
	 * @param data
	 * @param description
	 * @param cacheType
	 * @return
	 */
	public boolean write(String key, int category,  byte[] data, byte[] description, int cacheType) {
		boolean rst = init();
		if(!rst){
			return false;
		}
		// Traveler writes go to the FIFO container; other writes update the storehouse copy when
		// that key and category are already there, so reads, which check the storehouse first, do
		// not return a stale copy, and otherwise go to the inhabitant container.
		if(cacheType == TRAVELERS_CACHE) {
			return sTravelerCache.write(key, category, data, description);
		} else {
			if(sStorehouse != null && sStorehouse.hasCache(key, category)) {
			    return sStorehouse.write(key, category, data, description);
			}
			return sInhabitantCache.write(key, category, data, description);
		}
	}
	
	/**
	 * 写数据
	 * @param key
	 * @param data
	 * @param description
	 * @param cacheType
	 * @return
	 */
	public boolean write(String key, byte[] data, byte[] description, int cacheType) {
		return write(key, 0, data, description, cacheType);
	}
	
	/**
	 * 写数据
	 * @param key
	 * @param data
	 * @param cacheType
	 * @return
	 */
	public boolean write(String key, byte[] data, int cacheType) {
		return write(key, 0, data, null, cacheType);
	}
	
	/**
	 * 清除全部cache
	 */
	public boolean clear(){
		// Clears storehouse, traveler and inhabitant in that order and returns false at the first
		// failure, leaving the later containers as they were.
		boolean rst = init();
		if(!rst){
			return false;
		}
		//清除蒸馏水
		if (sStorehouse !=null && !sStorehouse.clear()){
		  return false;
		}
		//清除行人
		if (!sTravelerCache.clear()){
		  return false;
		}
		//清除独居客
		if(!sInhabitantCache.clear()) {
			return false;
		}
		return true;
	}
	
	/**
	 * 获取cache大小
	 * @return
	 */
	public long getCacheSize() {
		boolean rst = init(); 
		if(!rst){
			return 0;
		}
		// Sum of the three containers' sizes, or 0 when init fails.
		long size  = 0; 
		if(sStorehouse != null) {
			size += sStorehouse.getCacheSize();
		}
		size += sTravelerCache.getCacheSize();
		size += sInhabitantCache.getCacheSize();
		return size;
	}
	
	/**
	 * 关闭cache
	 */
	public synchronized void close() {
		// Clearing the flag first makes the next public call reopen the files through init.
		sInited = false;
		if(sStorehouse != null) {
		  sStorehouse.close();
		}
		if(sTravelerCache != null) {
		  sTravelerCache.close();
		}
		if(sInhabitantCache != null) {
		  sInhabitantCache.close();
		}
	}
	
	/**
	 * 构造存储层级的文件名
	 */
	private void reconstructFileName() {
		// With a null id the names keep their field defaults.
		if(sId != null) {
			StringBuilder sb = null;
			//和普通的sdcard／数据持久层文件区分开来
			sb = new StringBuilder(TRAVELER_FILE.substring(0,TRAVELER_FILE.indexOf(".")));
			sb.append("_").append(sId);
			sb.append(TRAVELER_FILE.substring(TRAVELER_FILE.indexOf("."),TRAVELER_FILE.length()));
			TMP_TRAVELER_FILE = sb.toString();
			
			sb = new StringBuilder(INHABITANT_FILE.substring(0,INHABITANT_FILE.indexOf(".")));
			sb.append("_").append(sId);
			sb.append(INHABITANT_FILE.substring(INHABITANT_FILE.indexOf("."),INHABITANT_FILE.length()));
			TMP_INHABITANT_FILE = sb.toString();
			
			sb = new StringBuilder(PERMANENT_FILE.substring(0,PERMANENT_FILE.indexOf(".")));
			sb.append("_").append(sId);
			sb.append(PERMANENT_FILE.substring(PERMANENT_FILE.indexOf("."),PERMANENT_FILE.length()));
			TMP_PERMANENT_FILE = sb.toString();
		}
	}	
	
	/**
	 * 初始化数据
	 */
	private synchronized boolean init(){
		// Synchronized so concurrent first calls open the files only once.
		if(sInited){
			return true;
		}
	
		//保存sdcard文件的路径
		File cache = null;
		//初始化的历史文件
		File mTraveler = null;
		File mInhabitant = null;
		File mPermanent = null;
		String root4sdcard = null;
		String root = DEFAULT_DIR;
		long filesize4traveler = 0;
		long filesize4inhabitant = 0;
		if(sCacheDir != null) {
			root = sCacheDir;
		}
		reconstructFileName();

		//如果SD卡正常装载就用SD卡文件，否则降级用应用程序存储文件
		String sStatus = Environment.getExternalStorageState();
		// External storage is used only when mounted and its factor is nonzero.
		if (sStatus != null && sStatus.equals(Environment.MEDIA_MOUNTED) && sSdcardFactor!=0) {		
			//取SD卡存储根目录
			root4sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();	
			StatFs stat = new StatFs(root4sdcard);
			long blockSize = stat.getBlockSize();
			long blocks = stat.getBlockCount();
			float proportion = sSdcardFactor;
			// Capacity is the volume's total bytes times the factor divided by 204, with a floor
			// of 20,971,520 bytes; e.g. a 16 GiB card at factor 1 gives about 84.2 million bytes,
			// of which traveler gets about 16.8 million and inhabitant about 50.5 million.
			long size = (long) (blockSize*blocks * proportion / SDCARD_PROPORTION);
			if(size < MIN_SDCARD_CAPACITY) {
				size = MIN_SDCARD_CAPACITY;
			}
			cache = new File(root4sdcard,root);
			long totalsize = size;
			filesize4traveler = (long) (totalsize * TRAVELER_PROPORTION);
			filesize4inhabitant = (long) (totalsize * INHABITANT_PROPORTION); 
			
			// Files go in the volume's root folder, then a subfolder named by the id.
			cache = new File(cache, sId);
			mTraveler = new File(cache, TMP_TRAVELER_FILE);
			mInhabitant = new File(cache, TMP_INHABITANT_FILE);
			mPermanent = new File(cache, TMP_PERMANENT_FILE);
			
			//初始化cache，蒸馏水与行人使用相同容量
			sInhabitantCache = ChocolateCache.open(mInhabitant.getAbsolutePath(),(int)filesize4inhabitant);
			sTravelerCache = ChocolateCache.open(mTraveler.getAbsolutePath(),(int)filesize4traveler);
			// The storehouse is opened with the traveler's size, so the capacity splits 20/60/20
			// across traveler, inhabitant and storehouse.
			sStorehouse = ChocolateCache.open(mPermanent.getAbsolutePath(),(int)filesize4traveler);
			if(sTravelerCache != null) {
				sTravelerCache.set2FIFO(true);
			//统计接口设置
				sTravelerCache.setStatistics(mStatistics);
			//文件删除事件设置
				sTravelerCache.setFileDeleteListener(mFileCreateFailed);
			}
			if(sInhabitantCache != null) {
				sInhabitantCache.setStatistics(mStatistics);
				sInhabitantCache.setFileDeleteListener(mFileCreateFailed);
			}
			if(sStorehouse != null) {
				sStorehouse.setStatistics(mStatistics);
				sStorehouse.setFileDeleteListener(mFileCreateFailed);
			}		
		} else if(sContext != null  && sAppCacheFactor != 0 && sContext.getCacheDir() != null){
			//取应用程序缓存根目录
			root4sdcard = sContext.getCacheDir().getAbsolutePath();	
			StatFs stat = new StatFs(root4sdcard);
			long blockSize = stat.getBlockSize();
			long blocks = stat.getBlockCount();
			float proportion = sAppCacheFactor;
			// Same scheme with divisor 512 and a floor of 5,242,880 bytes; e.g. a 1 GiB volume
			// gives 2,097,152, raised to 5,242,880, so traveler and storehouse get 1,048,576 and
			// inhabitant 3,145,728.
			long size = (long) (blockSize*blocks * proportion / APPCACHE_PROPORTION);
			if(size < MIN_APPCACHE_CAPACITY) {
				size = MIN_APPCACHE_CAPACITY;
			}
			cache = new File(root4sdcard,root);
			long totalsize = size;
			filesize4traveler = (long) (totalsize * TRAVELER_PROPORTION);
			filesize4inhabitant = (long) (totalsize * INHABITANT_PROPORTION); 
			
			cache = new File(cache, sId);
			mTraveler = new File(cache, TMP_TRAVELER_FILE);
			mInhabitant = new File(cache, TMP_INHABITANT_FILE);
			mPermanent = new File(cache, TMP_PERMANENT_FILE);
			
			//初始化cache，蒸馏水与行人使用相同容量
			sInhabitantCache = ChocolateCache.open(mInhabitant.getAbsolutePath(),(int)filesize4inhabitant);
			sTravelerCache = ChocolateCache.open(mTraveler.getAbsolutePath(),(int)filesize4traveler);
			sStorehouse = ChocolateCache.open(mPermanent.getAbsolutePath(),(int)filesize4traveler);
			if(sTravelerCache != null) {
				sTravelerCache.set2FIFO(true);
			//统计接口设置
				sTravelerCache.setStatistics(mStatistics);
			//文件删除事件设置
				sTravelerCache.setFileDeleteListener(mFileCreateFailed);
			}
			if(sInhabitantCache != null) {
				sInhabitantCache.setStatistics(mStatistics);
				sInhabitantCache.setFileDeleteListener(mFileCreateFailed);
			}
			if(sStorehouse != null) {
				sStorehouse.setStatistics(mStatistics);
				sStorehouse.setFileDeleteListener(mFileCreateFailed);
			}		
		}else {
			//无可用存储时不初始化
			return sInited;
		}
        // Traveler and inhabitant are both required; if either failed to open, all three are
        // closed and dropped and init returns false, so the next call tries again. A storehouse
        // that failed alone is tolerated.
        if(sInhabitantCache == null || sTravelerCache == null) {
        	close();
        	sStorehouse = null;
        	sTravelerCache = null;
        	sInhabitantCache = null;
        }
        if(sInhabitantCache != null && sTravelerCache != null) {
        	sInited = true;
        } 
        return sInited;
	}
}
