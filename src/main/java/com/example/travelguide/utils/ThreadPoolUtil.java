/*
 * Runs background Runnables on one static ThreadPoolExecutor that every caller of executor shares.
 * New tasks go to the 5 core threads first, then wait in the 10-slot queue, and only once that
 * queue is full does the pool start extra threads, up to 100.
 */
package com.example.travelguide.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtil {
	public static final int corePoolSize = 5;//核心线程数
	public static final int maximumPoolSize = 100;//线程最大数
	public static final int keepAliveTime = 10000;//线程存活时间
	public static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);//阻塞线程队列
	public static ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger integer = new AtomicInteger();
		
		@Override
		public Thread newThread(Runnable r) {
			// Threads are numbered from 0 in creation order, so the first one is named
			// "thread_util pool:0".
			return new Thread(r,"thread_util pool:"+integer.getAndIncrement());
		}
	};
	
	/**
	 * keepAliveTime is read here in seconds, so idle extra threads live for 10000 s. With 100
	 * threads busy and 10 tasks queued, the default policy makes execute throw
	 * RejectedExecutionException.
	 */
	public static ThreadPoolExecutor threadPool= new ThreadPoolExecutor(ThreadPoolUtil.corePoolSize, ThreadPoolUtil.maximumPoolSize,  
    		keepAliveTime, TimeUnit.SECONDS,  
	        		workQueue, threadFactory); 
	
	private ThreadPoolUtil(){};
	
	public static void executor(Runnable runnable) {
		threadPool.execute(runnable);
	}

}
