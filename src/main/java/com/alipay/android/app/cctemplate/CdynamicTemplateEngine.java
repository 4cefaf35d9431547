/*
 * Decides, for a batch of template ids with their server parameters, which templates are saved at
 * once, queued for download or left as they are, and returns a per-id boolean. loadTemplates first
 * handles the "gray_dyn_res" switch, clearing local templates and resource packs the first time it
 * is seen off. It then builds each server template, compares it with the local copy through the
 * checkTplStatus overloads, and collects download items in one shared list. processDynResUpdate
 * may start a resource pack download and empty that list before templates are downloaded. Fields
 * oldTpl and newTpl, set during loading and by getTemplate, feed isTplUpdated.
 */
package com.alipay.android.app.cctemplate;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.alipay.android.app.cctemplate.api.ITplProvider;
import com.alipay.android.app.cctemplate.api.ITplTransport;
import com.alipay.android.app.cctemplate.api.TemplateService;
import com.alipay.android.app.cctemplate.model.Template;
import com.alipay.android.app.cctemplate.storage.TemplateLocalStorage;
import com.alipay.android.app.cctemplate.storage.TemplateSetting;
import com.alipay.android.app.cctemplate.transport.DynResCdnDownloader;
import com.alipay.android.app.cctemplate.transport.TemplateManager;
import com.alipay.android.app.cctemplate.utils.DateUtil;
import com.alipay.android.app.cctemplate.utils.DrmUtil;
import com.alipay.android.app.cctemplate.utils.NetworkUtils;
import com.alipay.android.app.safepaybase.SPTaskHelper;
import com.alipay.android.app.safepaylog.api.LogItem;
import com.alipay.android.app.safepaylog.utils.LogUtils;
import com.alipay.android.app.safepaylogv2.api.StatisticCollector;
import com.alipay.android.app.safepaylogv2.api.TemplateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one TemplateManager built from the provider; all parsing, storage and download work is
 * delegated to it.
 */
public class CdynamicTemplateEngine {
    private ITplProvider mProvider;
    private TemplateManager tplMgr;
    /**
     * Last template found in local storage by loadTemplates; it is never reset, so it can hold a
     * value from an earlier call.
     */
    private Template oldTpl;
    /**
     * Set by every getTemplate(String) call, including the indirect ones made through birdParams
     * while loading, and may be set to null.
     */
    private Template newTpl;
    public CdynamicTemplateEngine(ITplProvider provider){
        mProvider = provider;
        tplMgr = new TemplateManager(provider);
    }

    /**
     * 是否允许延迟加载bird 模板
     */
    private boolean isDeferDownload(Map<String, Object> options){
        // Only a Boolean value counts: a null map, a missing key or a value of another type such
        // as the string "true" all give false, meaning immediate download.
        if(options!=null && options.containsKey("opt_defer_download")){
            Object ob_defer = options.get("opt_defer_download");
            if(ob_defer instanceof Boolean){
                //是否允许延迟加载
                return (Boolean) ob_defer;
            }
        }
        return false;
    }

    /**
     * Returns null for null or empty tplParams; otherwise maps each id to true when its template
     * was saved, queued or left unchanged with a local copy. skipDownloadDynRes turns off both the
     * local resource check and the resource update step.
     */
    public Map<String, Boolean> loadTemplates(Map<String,String> tplParams, Map<String, Object> options, 
                                              ITplTransport handler, String from, Object windowId,
                                              boolean skipDownloadDynRes) {


        if(tplParams == null || tplParams.isEmpty()){
            LogUtils.record(2,"CdynamicTemplateEngine::handleBirdResponse","response is null or empty");
            return null;
        }

        boolean hasBizapp = false;
        for (String tplId:tplParams.keySet()){
            if(tplId!=null && tplId.contains("bizapp")){
                hasBizapp = true;
                break;
            }
        }
        boolean deferDownload = isDeferDownload(options);//默认立即下载
        

        //动态资源更新部分
        Context context = mProvider.getContext();
        boolean gray_dyn_res_flag = DrmUtil.isDrmGray(context,"gray_dyn_res",false,false);
        LogUtils.record(2,"CdynamicTemplateEngine::loadTemplates",String.format("开关 gray_dyn_res 灰度: %s", gray_dyn_res_flag));

        //try 避免崩溃
        try {

            //最后一次开关依然 -1 视为非灰度
            Long last_cdn_degraded_flag = TemplateSetting.getLong(context,"last_dyn_res_cdn_is_degraded",0L);
            // A stored null is treated as 0, the same as "never degraded".
            last_cdn_degraded_flag = last_cdn_degraded_flag!=null?last_cdn_degraded_flag:0L;
            //设备首次进入降级逻辑（标志中尚未存过 -1），需要降级清理一次
            if(!gray_dyn_res_flag && last_cdn_degraded_flag!=-1){
                LogUtils.record(2,"CdynamicTemplateEngine::loadTemplates",String.format("gray_dyn_res 首次降级，清除本地模板和资源包..."));

                TemplateLocalStorage.getInstance().clearTemplateDir(context);
                //清空资源包版本存储
                DynResCdnDownloader.setLocalDynResHash(context,null);
                DynResCdnDownloader.setTempDynResHash(context,null);
                DynResCdnDownloader.clearTempDynResFolder(context);
                DynResCdnDownloader.clearLocalDynResFolder(context);
            }
            //记录当前CDN降级标志
            TemplateSetting.putLong(context,"last_dyn_res_cdn_is_degraded",gray_dyn_res_flag?1L:-1L);
        }catch (Throwable throwable){
            // A failure during cleanup is only reported; loading continues with the flag already
            // read.
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                    "tpl","TplLocalDynResDegradeEx",throwable);
        }


        //首先处理一遍本地的动态资源
        //这里并不触发真正的更新下载，但是确实触发了验签
        if(gray_dyn_res_flag && !skipDownloadDynRes){//是否跳过动态资源下载
            long startTime = SystemClock.elapsedRealtime();
            // Verifies and loads the local resource pack synchronously, before any template is
            // examined.
            tplMgr.verifyAndLoadDynResSync();
            LogUtils.record(2,"CdynamicTemplateEngine::loadTemplates",String.format("本地资源包处理共计耗时 %s ms",SystemClock.elapsedRealtime() - startTime));
        }
        Map<String, Boolean> result = new HashMap<String, Boolean>();
        List<TemplateManager.DownloadItem> downloadItemList = new ArrayList<TemplateManager.DownloadItem>();
        
        //动态资源状态
        boolean tplNeedRes = false;//是否指定了使用动态资源
        Template.ResInfo tplResInfo = null;//模板指定的动态资源
        
        //rollback 部分
        boolean rollbackNeedRes = false;//rollback是否指定了使用动态资源
        boolean rollbackFlag = false;//是否需要降级

        // tplNeedRes stays true once any template asks for resources, and tplResInfo keeps the
        // last non-null resource info in the map's iteration order.
        for(Map.Entry<String,String> entry : tplParams.entrySet()){
            String tplId = entry.getKey();
            LogUtils.record(2,"CdynamicTemplateEngine::handleBirdResponse","tplId:"+tplId);
            // Both null and "" ids get false and are not looked up.
            if(TextUtils.isEmpty(tplId)){
                result.put(tplId, false);
                LogUtils.record(2,"CdynamicTemplateEngine::handleBirdResponse","tplId is null for "+entry.getValue());
                continue;
            }

            // Empty raw parameters are replaced by version parameters built from the local
            // template or from the default version data.
            String birdParams = buildBirdParams(tplId, entry.getValue(), from);

            // May return null; both checkTplStatus overloads catch the resulting exception, so
            // such an id gets false without a local copy and true with one.
            Template serverTpl = buildServerTpl(tplId, birdParams);

            if(gray_dyn_res_flag){
                //动态资源判断
                if(serverTpl != null && serverTpl.needRes){//如果模板需要依赖动态资源
                    tplNeedRes = true;
                }
                if(serverTpl!=null && serverTpl.resInfo!=null){//记录下指定的动态资源信息
                    tplResInfo = serverTpl.resInfo;
                }
            }

            Template localTpl = tplMgr.getStorage().getTemplate(tplId);


            boolean status = false;
            if(localTpl == null){
                status = checkTplStatus(tplId, serverTpl, downloadItemList);
            }else{
                oldTpl = localTpl;
                //需要进行降级判断一下
                Pair<Boolean,Boolean> rollbackPair = TemplateManager.needRollback(serverTpl, localTpl);
                //动态资源判断
                rollbackNeedRes = rollbackPair.second;
                rollbackFlag = rollbackPair.first;
                status = checkTplStatus(tplId, serverTpl, localTpl, downloadItemList, rollbackPair.first);
            }
            result.put(tplId, status);
            LogUtils.record(2,"CdynamicTemplateEngine::handleBirdResponse","serverTpl: "+serverTpl + " localTpl: " +localTpl + " status: " +status);

        }

        //如果动态资源指定，决定是否需要使用/存储新的动态资源
        if(gray_dyn_res_flag && !skipDownloadDynRes){
            this.processDynResUpdate(tplNeedRes,tplResInfo,rollbackNeedRes,downloadItemList,windowId);
        }




        Map<String, Boolean> downloadResult = new HashMap<String, Boolean>();
        if(!downloadItemList.isEmpty()){
            // The deferred path passes only the first queued item, together with the rollback
            // flag.
            if(deferDownload ){//是否可以延迟加载
                downloadResult = tplMgr.downloadTemplateCheckOverTime(downloadItemList.get(0),handler, rollbackFlag,windowId);
            } else{
                Pair downloadPair = tplMgr.downloadTemplate(downloadItemList,options,handler,rollbackFlag);
                if(downloadPair!=null){
                    // The second element of the pair is the per-id download result; the first
                    // element is only handed to the update logging.
                    downloadResult = (Map<String, Boolean>) downloadPair.second;
                    TemplateManager.logTemplateUpdateFromDownloadResult((Map) downloadPair.first,(Map) downloadPair.second,windowId);
                }
            }
        }

        //新增或强制下载的模板下载失败时，将其结果置为false
        for(TemplateManager.DownloadItem item : downloadItemList){
            String tplId = item.mTplId;
            // Only failed ADD or FORCE items become false; a failed UPDATE item keeps true, and
            // ids missing from downloadResult keep their earlier value.
            if(downloadResult.containsKey(tplId) && !downloadResult.get(tplId)
                    && (item.mStatus == TemplateManager.TemplateStatus.ADD || item.mStatus== TemplateManager.TemplateStatus.FORCE)){
                result.put(tplId, false);
            }
        }

        return result;
    }

    /**
     * 动态资源更新
     * 模板要求的动态资源包信息有效且与本地资源包不一致时，触发资源包更新；
     * 模板要求动态资源但未指定有效的资源包时，将本地资源包更新到空
     */
    private void processDynResUpdate(boolean tplNeedRes, Template.ResInfo tplResInfo, boolean rollbackNeedRes,List<TemplateManager.DownloadItem> downloadItemList, Object windowId) {
        // Logs every input to the decision so the chosen branch can be traced afterwards.
        LogUtils.record(2,"CdynamicTemplateEngine::processDynResUpdate",String.format(
                "资源更新决策因素 tplNeedRes: %s" +
                        " rollbackNeedRes: %s" +
                        " tplResInfo: %s" +
                        " downloadItems: %s",
                 tplNeedRes,rollbackNeedRes,tplResInfo,downloadItemList));
        // The first branch covers the case where nothing needs resources, or where a resource hash
        // is given; the else branch covers resources needed but no usable hash.
        if(!( tplNeedRes || rollbackNeedRes) || tplResInfo != null && !TextUtils.isEmpty(tplResInfo.hash)){
            //模板要求的动态资源包信息有效，本地不存在，或哈希与bird下发内容不同，则触发资源包更新
            boolean dynResValid = (tplNeedRes || rollbackNeedRes) && tplResInfo != null && !TextUtils.isEmpty(tplResInfo.hash) && downloadItemList.size() <= 1;
            DynResCdnDownloader.DynResInfo localDynRes = DynResCdnDownloader.getLocalDynResHash(mProvider.getContext());
            // A missing local pack counts as the empty hash, so any non-empty server hash differs
            // from it.
            String localResHash = localDynRes == null ? "": localDynRes.hash;
            boolean needUpdateDynRes = dynResValid && !TextUtils.equals(localResHash, tplResInfo.hash);
            if(needUpdateDynRes){
                // The label keeps four characters of each hash: local "abcdef12" and server
                // "wxyz9876" give "*res*-abcd-wxyz", and a missing local pack gives
                // "*res*-NULL-wxyz".
                TemplateInfo updateLogInfo = new TemplateInfo(String.format("*res*-%s-%s", generateDynResVersionDescStr(localDynRes),generateDynResVersionDescStr(tplResInfo))
                        , NetworkUtils.getNetworkName(mProvider.getContext())
                        , (localDynRes == null ? TemplateManager.TemplateStatus.ADD.mFlag : TemplateManager.TemplateStatus.UPDATE.mFlag)
                        , "F"
                        , ""
                        , "");
                updateLogInfo.setUpdateSource(LogItem.TemplateUpdateSource.CDN);
                updateLogInfo.setDownloadUsage(LogItem.TemplateDownloadUsage.DownloadFromRenderButNotRendered);

                long start = SystemClock.elapsedRealtime();
                // Only the start of the download is timed here; the statistic object is passed
                // along so the downloader can complete it.
                boolean downloadInvokeResult = tplMgr.downloadDynResAsync(tplResInfo,windowId,updateLogInfo);
                long end = SystemClock.elapsedRealtime();
                LogUtils.record(2,"CdynamicTemplateEngine::processDynResUpdate",String.format("资源包更新调用结果: %s 耗时 %s ms",downloadInvokeResult,(end-start)));
                if(downloadInvokeResult && !downloadItemList.isEmpty()){
                    //如果动态资源调用成功，并且非降级，则不需要走局部下载流程了
                    TemplateManager.DownloadItem item = downloadItemList.get(0);
                    // Skipping the template download applies only when this is not a rollback and
                    // the single item is not FORCE; in that case the template result stays true
                    // because nothing is left to fail.
                    if(!rollbackNeedRes && item != null && item.mStatus != TemplateManager.TemplateStatus.FORCE){//降级，和强制下载模板，不视为成功
                        downloadItemList.clear();
                    }
                }

            }else{
                LogUtils.record(2,"CdynamicTemplateEngine::processDynResUpdate",String.format("无需更新资源, dynResValid %s updateDynRes%s",dynResValid,needUpdateDynRes));
            }
        }else{
            //模板要求动态资源但未指定有效资源包，本地存在资源包时更新到空
            DynResCdnDownloader.DynResInfo localDynRes = DynResCdnDownloader.getLocalDynResHash(mProvider.getContext());
            if(localDynRes != null && !TextUtils.isEmpty(localDynRes.hash)){
                TemplateInfo updateLogInfo = new TemplateInfo(String.format("*res*-%s-%s", generateDynResVersionDescStr(localDynRes),generateDynResVersionDescStr((DynResCdnDownloader.DynResInfo) null))
                        , NetworkUtils.getNetworkName(mProvider.getContext())
                        , (localDynRes == null ? TemplateManager.TemplateStatus.ADD.mFlag : TemplateManager.TemplateStatus.UPDATE.mFlag)
                        , "F"
                        , ""
                        , "");
                updateLogInfo.setUpdateSource(LogItem.TemplateUpdateSource.CDN);
                updateLogInfo.setDownloadUsage(LogItem.TemplateDownloadUsage.DownloadFromRenderButNotRendered);

                long start = SystemClock.elapsedRealtime();
                // Runs synchronously, so its result and duration are written into the statistic
                // before it is added to the window.
                boolean updateResult = tplMgr.updateToEmptyDynResSync();
                long end = SystemClock.elapsedRealtime();
                long cost = end - start;
                LogUtils.record(2,"CdynamicTemplateEngine::processDynResUpdate",String.format("资源包更新到空调用结果: %s 耗时 %s ms",updateResult,cost));
                updateLogInfo.mUpdateResult = updateResult ? "T" : "F";
                updateLogInfo.mUpdateTime = String.valueOf(cost);
                if(updateResult){
                    // Marks the reset as used for rendering only when it succeeded.
                    updateLogInfo.setDownloadUsage(LogItem.TemplateDownloadUsage.DownloadFromRenderAndRendered);
                }
                StatisticCollector.addWindow(windowId, updateLogInfo);
            }
        }
    }

    /**
     * Lets the label builder accept template resource info directly; null info becomes "NULL".
     */
    private static String generateDynResVersionDescStr(Template.ResInfo resInfo){
        return generateDynResVersionDescStr(resInfo == null ? null : resInfo.hash);
    }
    /**
     * Same as the overload above, for the locally stored resource info.
     */
    private static String generateDynResVersionDescStr(DynResCdnDownloader.DynResInfo resInfo){
        return generateDynResVersionDescStr(resInfo == null ? null : resInfo.hash);
    }

    private static String generateDynResVersionDescStr(String hash){
        if(hash==null){
            return "NULL";
        }
        // Keeps at most the first four characters: "a1b2c3" becomes "a1b2", while "ab" stays "ab".
        return hash.length() > 4 ? hash.substring(0,4) : hash;
    }

    private String buildBirdParams(String tplId, String birdParams,String from){
        LogUtils.record(2, "CdynamicTemplateEngine::buildBirdParams", "ori birdParams:" + birdParams);
        // The error statistic is recorded only when the caller gave no "from" value; with a source
        // the fallback happens without a report.
        if (TextUtils.isEmpty(birdParams)) {
            birdParams = birdParams(tplId);
            if(TextUtils.isEmpty(from)){
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                        "tpl",
                        "TplManagerBirdParamsNull",
                        "birdParams is null. tplId=" + tplId + ", birdParams=" + birdParams);
            }
        }
        return birdParams;
    }

    public Template buildServerTpl(String tplId, String birdParams){
        // birdParams must be non-null because it is trimmed; if parsing the given parameters
        // yields nothing, the fallback parameters from birdParams(tplId) are tried.
        Template serverTpl = tplMgr.getTemplateItem(birdParams.trim());
        if(serverTpl == null){
            serverTpl = tplMgr.getTemplateItem(birdParams(tplId));
        }
        return serverTpl;
    }

    /**
     * 基本流程
     * 
     * 1、判断模板数据是否下发，则存储(直接存储阻塞)
     * 2、否则，判断模板是否需要更新
     * 3、命中添加单模板下载
     */
    private boolean checkTplStatus(String tplId, Template serverTpl, List<TemplateManager.DownloadItem> downloadItems){
        boolean status = false;
        String birdParams = null;
        try {
            if(!TextUtils.isEmpty(serverTpl.data)){
                LogUtils.record(2, "CdynamicTemplateEngine::checkTplStatus_1",
                        "serverTpl.data is not empty");
                // Data is trimmed before saving so the stored template has no surrounding
                // whitespace.
                serverTpl.data = serverTpl.data.trim();
                //直接保存
                boolean result = saveTemplate(serverTpl);
                
                // Version and time are joined without a separator: id "x", version "3" and time
                // "100" give "x-NULL-3100", with NULL standing for no local version.
                String serverTplInfo = ""+tplId+"-"+"NULL"+"-"+serverTpl.publishVersion+serverTpl.time;
                StatisticCollector.addCount(StatisticCollector.GLOBAL_AGENT,
                        "tpl",
                        "TplCheckStatus",
                        String.format("%s-%s-%s-%s",
                                serverTplInfo,
                                TemplateManager.TemplateStatus.ADD.mFlag,
                                result?"T":"F",
                                DateUtil.format()));
                LogUtils.record(2, "CdynamicTemplateEngine::checkTplStatus_1",
                        "save serverTpl, result:" + result);
                status = true;
            }else if(TemplateManager.whetherNeedUpdate(serverTpl, null)){
                LogUtils.record(2, "CdynamicTemplateEngine::checkTplStatus_1",
                        "need update serverTpl");
                // Without a publish version the parameters come from the local template or the
                // default version data; otherwise they are built from the server template.
                if(TextUtils.isEmpty(serverTpl.publishVersion)){
                    birdParams = birdParams(tplId);
                }else{
                    birdParams = tplMgr.createBirdParamsFromTemplate(serverTpl);
                }
                TemplateManager.DownloadItem aItem = new TemplateManager.DownloadItem(tplId, birdParams, TemplateManager.TemplateStatus.ADD);
                downloadItems.add(aItem);
                status = true;
            }else{//本地无模板且不需要更新
                status = false;
                LogUtils.record(2, "CdynamicTemplateEngine::checkTplStatus_1",
                        "don't need update serverTpl");
            }
        } catch (Throwable t) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                    "tpl",
                    "TplManagerCheckTpl_1_Ex",
                    t);
            status = false;
        }
        return status;
    }
    /**
     * 判断是否需要更新或者下载模板
     */
    private boolean checkTplStatus(String tplId, Template serverTpl, Template localTpl,
                                   List<TemplateManager.DownloadItem> downloadItems, boolean rollback){
        String birdParams = null;

        try {
            if(!TextUtils.isEmpty(serverTpl.data)){
                LogUtils.record(2, "CdynamicTemplateEngine::checkTplStatus_2",
                        "serverTpl.data is not empty");
                serverTpl.data = serverTpl.data.trim();
                //模板数据已下发，直接存储
                boolean result = saveTemplate(serverTpl);

                //按照 模板ID,旧模板版本,新模板版本,更新结果,更新时间的维度去统计
                String serverTplInfo = ""+tplId+"-"+localTpl.publishVersion+localTpl.time+"-"+serverTpl.publishVersion+serverTpl.time;

                StatisticCollector.addCount(StatisticCollector.GLOBAL_AGENT,
                        "tpl",
                        "TplCheckStatus",
                        String.format("%s-%s-%s-%s",
                                serverTplInfo,
                                TemplateManager.TemplateStatus.UPDATE.mFlag,
                                result?"T":"F",
                                DateUtil.format()));


                LogUtils.record(2, "CdynamicTemplateEngine::checkTplStatus_2",
                        "save serverTpl, result:" + result);
            }else if(TemplateManager.whetherNeedUpdate(serverTpl, localTpl) || rollback){
                LogUtils.record(2, "CdynamicTemplateEngine::checkTplStatus_2",
                        "need update serverTpl");
                if(TextUtils.isEmpty(serverTpl.publishVersion)){
                    birdParams = birdParams(tplId);
                }else{
                    birdParams = tplMgr.createBirdParamsFromTemplate(serverTpl);
                }

                TemplateManager.TemplateStatus templateStatus = TemplateManager.TemplateStatus.UPDATE;
                // FORCE is used when comparePublishVersion fails or for a rollback; FORCE items
                // are not removed by a resource download and turn the id false if their download
                // fails.
                if (!TemplateManager.comparePublishVersion(serverTpl, localTpl) || rollback) {
                    templateStatus = TemplateManager.TemplateStatus.FORCE;
                }
                downloadItems.add(new TemplateManager.DownloadItem(tplId, birdParams, templateStatus));
            }else{//其他情况不需要处理
                LogUtils.record(2, "CdynamicTemplateEngine::checkTplStatus_2",
                        "don't need update serverTpl");
            }
        } catch (Throwable t) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                    "tpl",
                    "TplManagerCheckTpl_2_Ex",
                    t);
        }
        return true;
    }

    /**
     * 异步补偿模板更新，完成后通知 provider
     */
    public void triggerTemplateUpdate(final ITplTransport transport, final Object windowId) {
        // Runs on SPTaskHelper's executor, so this method returns before the cached downloads
        // finish.
        SPTaskHelper.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    tplMgr.downloadFromCacheList(transport,windowId);

                } catch (Throwable tx) {
                    LogUtils.printExceptionStackTrace(tx);
                } finally {
                    // onComplated is called in finally, so the provider is notified even when the
                    // download throws; a failure in the callback is only reported.
                    if (mProvider != null) {
                        try {

                            mProvider.onComplated();
                        } catch (Throwable tt) {

                            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                                    "tpl",
                                    "TplTriggerOnComplatedEx",
                                    tt);
                        }
                    }
                }
            }

        });

    }

    /**
     * 返回最小化模板版本数据
     */

    public String birdParams(String id) {
        LogUtils.record(2, "CdynamicTemplateEngine:" + "birdParams",
                "id=" + id + "");
        if (!TextUtils.isEmpty(id)) {
            Template t = getTemplate(id);
            if (t != null) {
                return tplMgr.createBirdParamsFromTemplate(t);
            }
        }
        return "{\"tplVersion\":\""+TemplateService.getBirdNestVersion()+"\", \"platform\":\"android\"}";
    }

    /**
     * 保存模板
     */
    public boolean saveTemplate(Template template) {
        LogUtils.record(2, "CdynamicTemplateEngine:" + "saveTemplate",
                "tpl=" + template.tplId + "");
        return tplMgr.getStorage().saveTemplate(template);
    }

    /**
     * Loads the template with its resources and records it in newTpl for isTplUpdated.
     */
    public Template getTemplate(String id) {

        LogUtils.record(2, "CdynamicTemplateEngine:" + "getTemplate",
                "tpl=" + id + "");
        this.newTpl = this.getTemplate(id, true);
        return newTpl;
    }

    public Template getTemplate(String id, boolean loadRes) {
        LogUtils.record(2, "CdynamicTemplateEngine:" + "getTemplate",
                "tpl=" + id + " loadRes=" + loadRes);
        Template tpl = null;
        try {
            // Storage exceptions are reported and turn into a null result, so callers cannot tell
            // a failure from a missing template.
            tpl = tplMgr.getStorage().getTemplate(id, loadRes);
        } catch (Exception e) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "template", "GetTemplate", e);
        }
        return tpl;
    }

    public String readAssets(String filepath) {
        return tplMgr.getStorage().readAssets(filepath);
    }

    /**
     * True when no old template was seen but a new one was loaded, when the ids differ, or when
     * the old time is numerically smaller. Example: times "100" and "120" give true; both
     * templates null gives false; a new null gives false.
     */
    public boolean isTplUpdated(){

        boolean isTplUpdated = (oldTpl==null) && (newTpl!=null);
        if(oldTpl!=null && newTpl!=null){
            if(!oldTpl.tplId.equals(newTpl.tplId)){
                isTplUpdated = true;
            } else{
                String oldTplTime = oldTpl.time;
                String newTplTime = newTpl.time;

               // Both time strings must parse as decimal ints; they are compared as numbers, so
               // "9" is older than "10".
               if(Integer.valueOf(oldTplTime)<Integer.valueOf(newTplTime)){
                   isTplUpdated = true;
               }
            }
        }

        return isTplUpdated;
    }
}
