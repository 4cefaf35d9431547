/*
 * Builds four services (net, router, image, member), initializes each with the application and one
 * shared ServiceConfig, and adds each to ServiceManager under its interface class;
 * AccsImplementation is set up last. Each service is added only after its own init, so a lookup
 * never gets one that init hasn't run on.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmc.ruyistore.common.core.tools.AccsImplementation;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.service.AliMemberService;
import com.alibaba.wireless.service.GlideImageService;
import com.alibaba.wireless.service.ImageService;
import com.alibaba.wireless.service.KVMemberService;
import com.alibaba.wireless.service.NavRouterService;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.RouterService;
import com.alibaba.wireless.service.net.MtopNetService;

/**
 * Registers the services the main process asks ServiceManager for (ConfigService comes from
 * OrangeJob, in every process).
 */
public class ServiceManagerJob implements IJob {
    @Override
    public void start(Application app) {
        // This one config object, left empty, goes to all four services, so a key put into it here
        // would reach every one of them.
        ServiceConfig config = new ServiceConfig();

        NetService netService = new MtopNetService();
        netService.init(app, config);
        ServiceManager.instance().add(NetService.class, netService);

        RouterService routerService = new NavRouterService();
        routerService.init(app, config);
        ServiceManager.instance().add(RouterService.class, routerService);

        ImageService imageService = new GlideImageService();
        imageService.init(app, config);
        ServiceManager.instance().add(ImageService.class, imageService);

        // It is built as a KVMemberService but registered under AliMemberService, so callers must
        // look it up by that interface class.
        AliMemberService memberService = new KVMemberService();
        memberService.init(app, config);
        ServiceManager.instance().add(AliMemberService.class, memberService);

        // AccsJob hands its push client on through this one
        AccsImplementation.provide();

    }
}
