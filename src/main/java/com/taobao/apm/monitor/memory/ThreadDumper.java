/*
 * Reports the JVM's live threads under the single key "threads": "error" when no stack map comes
 * back, otherwise a thread count or a list of threads.
 */
package com.taobao.apm.monitor.memory;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取Threads信息
 * 
 */
public class ThreadDumper {
	public static Map<String,String> getThreadsInfo(){
		Map<String,String> info=new HashMap<String,String>();
		Map<Thread, StackTraceElement[]> allStack=Thread.getAllStackTraces();
		if(allStack==null){
			info.put("threads","error");
			return info;
		}
		// Below 400 threads only the count is stored, e.g. 12 threads gives "12"; at 400 or more
		// each thread's toString is joined with semicolons instead.
		if(allStack.size()<400){
			info.put("threads",String.valueOf(allStack.size()));
			return info;
		}
		//设置成列表
		StringBuilder builder=new StringBuilder("");
		for(Map.Entry<Thread, StackTraceElement[]> entry:allStack.entrySet()){
			Thread thread=entry.getKey();
			//记录到列表
			builder.append(thread.toString())
			       .append(";");
		}
		//设置数据
		info.put("threads",builder.toString());
		return info;
	}
}
