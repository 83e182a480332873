/*
 * Lazily creates one cached thread pool and returns that same pool on later calls.
 */
package com.zalveno.sdfy.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具类
 */
public class ThreadTool {

    private static ExecutorService es;

    /**
     * 获取共享的缓存线程池，首次调用时创建
     *
     * @return 共享线程池
     */
    public static ExecutorService getSingleThread() {
        if (es == null) {
            // A cached pool reuses idle threads and adds new ones as tasks arrive, so it is not
            // single-threaded.
            es = Executors.newCachedThreadPool();
        }
        return es;
    }

}
