/*
 * Single-method contract for a startup job; JobWrapper creates implementations through their
 * no-argument constructor and calls start.
 */
package com.alibaba.wireless.lst.initengine.job;

import android.app.Application;

public interface IJob {

    public void start(Application app);
}
