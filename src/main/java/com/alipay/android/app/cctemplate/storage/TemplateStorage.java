/*
 * Serves display templates from three tiers: a process-wide LRU memory cache sized in kilobytes, a
 * local file store, and JSON files in the app's assets. getTemplate searches them in that order; a
 * file hit is copied into memory, and an assets hit is passed to saveTemplate, which puts it in
 * memory and writes it to the file store synchronously or asynchronously depending on a DRM
 * switch. The memory cache is static, so every instance shares it, while each instance takes its
 * context and resources from its provider. Before each lookup a "degrade_tpl_cdn" switch is
 * checked against its last stored state, and the memory and file tiers are cleared when
 * degradation newly turns on.
 */
package com.alipay.android.app.cctemplate.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.alipay.android.app.cctemplate.api.ITplProvider;
import com.alipay.android.app.cctemplate.model.Template;
import com.alipay.android.app.cctemplate.utils.DrmUtil;
import com.alipay.android.app.safepaylog.utils.LogUtils;
import com.alipay.android.app.safepaylogv2.api.StatisticCollector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>模板存储类, 采用三级存储, 内存, 文件, Assets</p>
 * <p>调用内存中模板<code>JsonWrapper</code>的{@link JsonWrapper#toString()} , 可以获得当前模板的版本信息</p>
 *
 */
public class TemplateStorage
{
    /**
     * Estimated bytes per character, used only to turn text length into the cache weight stored in
     * JsonWrapper.size.
     */
    private static final int AVG_BYTES_PER_CHAR = 3;
    private static final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * Cache capacity is one fortieth of the maximum heap, in kilobytes; for example, a 256 MB heap
     * gives 262144 KB, and 262144 / 40 is 6553 KB.
     */
    private static final int cacheSize = maxMemory / 40;

    /**
     * Memory cache entry holding the template text in either html or json, chosen by format, plus
     * its version metadata and an estimated byte size.
     */
    public static class JsonWrapper
    {
        public static final String JSON = "JSON";
        public static final String HTML = "HTML";

        String json;
        String html;
        int size;
        String format;
        String publishVersion;
        String time;
        String tplVersion;
        String name;

        private JsonWrapper(String json)
        {
            super();
            if (TextUtils.isEmpty(json))
            {
                throw new IllegalArgumentException("json is empty!");
            }
            this.json = json;
            // For example, 1000 characters give a size of 3000, which sizeOf counts as 2 KB.
            size = json.length() * AVG_BYTES_PER_CHAR;
            // A wrapper built from a bare string has no version fields, so its toString yields
            // just "JSON".
            format = JSON;
        }

        public static JsonWrapper valueOf(String json)
        {
            return new JsonWrapper(json);
        }

        private JsonWrapper(Template template)
        {
            super();
            if (template == null)
            {
                throw new IllegalArgumentException("template is null");
            }
            // Only the exact format "HTML" goes to html; any other format, including an empty one,
            // goes to json, and getTemplate reads it back with the same test.
            if (TextUtils.equals(template.format, HTML))
                html = template.data;
            else
                json = template.data;
            // template.data must be non-null here.
            size = template.data.length() * AVG_BYTES_PER_CHAR;
            format = template.format;
            publishVersion = template.publishVersion;
            time = template.time;
            tplVersion = template.tplVersion;
            name = template.name;
        }

        public static JsonWrapper valueOf(Template template)
        {
            return new JsonWrapper(template);
        }

        /**
         * 依次拼接非空的 publishVersion, tplVersion, time, format
         *
         * @return 拼接后的模板版本信息
         */
        @Override
        public String toString()
        {
            String keyInfo = "";
            keyInfo += TextUtils.isEmpty(publishVersion) ? "" : publishVersion;
            keyInfo += TextUtils.isEmpty(tplVersion) ? "" : tplVersion;
            keyInfo += TextUtils.isEmpty(time) ? "" : time;
            keyInfo += TextUtils.isEmpty(format) ? "" : format;
            return keyInfo;
        }
    }

    private static final LruCache<String, JsonWrapper> tplMemCache = new LruCache<String, JsonWrapper>(cacheSize)
    {
        @Override
        protected int sizeOf(String key, JsonWrapper value)
        {
            // Weight is in whole kilobytes by integer division, so entries under 1024 estimated
            // bytes (under 342 characters) count as zero toward the limit.
            return value.size / 1024;
        }
    };

    private final ITplProvider mProvider;
    private final TemplateLocalStorage mLocalStorage;

    public TemplateStorage(ITplProvider provider)
    {
        mProvider = provider;
        mLocalStorage = TemplateLocalStorage.getInstance();
    }

    /**
     * Reads the asset named by tplId and parses it; returns null for an empty id, empty content,
     * or a parse failure, reporting the last two to statistics.
     */
    public Template getTemplateFromResource(String tplId)
    {
        if (TextUtils.isEmpty(tplId))
        {
            LogUtils.record(2, "TemplateStorage::getTemplateFromResource", "tplId is empty");
            return null;
        }
        String templateString = readAssets(tplId);
        if (TextUtils.isEmpty(templateString))
        {
            StatisticCollector.addCount(StatisticCollector.GLOBAL_AGENT, "tpl", "TplAssetsGetNull", "tplId=" + tplId + ",templateString=" + templateString);
            return null;
        }
        return parseTemplateFromResource(templateString);
    }

    public String readAssets(String tplId)
    {
        return TemplateAssetsStorage.readAssetsFile(tplId, mProvider.getResources().getAssets());
    }

    /**
     * Keys missing from the JSON become empty strings through optString; any Throwable is reported
     * and null is returned.
     */
    private Template parseTemplateFromResource(String templateString)
    {

        JSONObject jo = null;
        try
        {
            jo = new JSONObject(templateString);

            Template template = new Template();
            template.tplId = jo.optString("tplId");
            template.time = jo.optString("time");
            template.tag = jo.optString("tag");
            template.data = jo.optString("data");
            template.html = jo.optString("html");
            template.name = jo.optString("name");
            template.tplVersion = jo.optString("tplVersion");
            template.format = jo.optString("format");
            template.publishVersion = jo.optString("publishVersion");
            return template;
        }
        catch (Throwable t)
        {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplAssetsParseEx", t);
        }

        return null;
    }

    /**
     * 1. 存储到内存缓存中 <br/>
     * 2. 存储到本地文件 (同步或异步存储, 根据drm决定) <br/>
     *
     * @param template 要保存的模板
     * @return 模板合法时返回 <code>true</code>
     */
    public boolean saveTemplate(final Template template)
    {
        if (template == null)
        {
            LogUtils.record(2, "TemplateStorage::saveTemplate", "template == null");
            return false;
        }
        if (!TextUtils.isEmpty(template.tplId) && !TextUtils.isEmpty(template.tplVersion)
                && !TextUtils.isEmpty(template.data))
        {
            LogUtils.record(2, "TemplateStorage::saveTemplate", "tplId=" + template.tplId + ",tplVersion=" + template.tplVersion);
            // 保存模板到内存中 ...
            JsonWrapper tmpJsonWrapper = JsonWrapper.valueOf(template);
            // Replaces any cached entry with the same tplId.
            tplMemCache.put(template.tplId, tmpJsonWrapper);

            // degrade_tpl_save_async 降级时同步写文件, 否则异步写文件
            boolean result = false;
            // When the switch reports degradation the file is written on this thread before
            // returning; otherwise the write is handed to the asynchronous path.
            if(DrmUtil.isDrmDegraded(this.mProvider.getContext(), "degrade_tpl_save_async", false,true))
            {
                LogUtils.record(2, "TemplateStorage::saveTemplate", "degrade_tpl_save_async 降级，同步存储模板");
                result = mLocalStorage.saveTemplate(mProvider.getContext(),template.tplId,template);
            }
            else
            {
                LogUtils.record(2, "TemplateStorage::saveTemplate", "degrade_tpl_save_async 不降级，模板存储异步化");
                result = mLocalStorage.saveTemplateAsync(mProvider.getContext(),template.tplId,template);
            }
            LogUtils.record(2, "TemplateStorage::saveTemplate", "result:" + result);
            return true;

        }
        else
        {
            final String tplId = template.tplId;
            final String tplVersion = template.tplVersion;
            // -1 marks null data, so it can be told apart from empty data of length 0.
            final int length = template.data == null ? -1 : template.data.length();

            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplLocalSaveIllegal", "tplId=" + tplId + ",tplVersion=" + tplVersion + ",tplDataLen=" + length);
            return false;
        }

    }

    /**
     * 保存一组模板
     *
     * @param templates 要保存的一组模板
     * @return 保存结果, key 为 tplId, 值为 是否成功
     */
    public Map<String, Boolean> saveTemplate(List<Template> templates)
    {
        if (templates == null || templates.isEmpty())
        {
            LogUtils.record(2, "TemplateStorage::saveTemplate(List<Template>)", "templates is null or empty");
            // Returns null rather than an empty map for null or empty input.
            return null;
        }
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        for (Template template : templates)
        {
            boolean success = saveTemplate(template);
            // If two templates share a tplId, the later result overwrites the earlier one in the
            // map.
            map.put(template.tplId, success);
        }
        return map;
    }

    /**
     * 从内存中删除指定id的模板
     *
     * @param tplId 要删除的模板ID
     * @return 始终返回 <code>false</code>
     */
    public boolean deleteTemplate(String tplId)
    {
        // Only the memory entry is dropped; the file copy stays, so a later getTemplate reloads it
        // from the file tier.
        removeInMemTpl(tplId);
        return false;
    }

    public boolean removeInMemTpl(String tplId)
    {
        // True only if an entry for tplId was present.
        return tplMemCache.remove(tplId) != null;
    }

    /**
     * 清空所有内存中的模板
     */
    private void clearInMemTpls()
    {
        tplMemCache.evictAll();
        LogUtils.record(2, "TemplateStorage::clearInMemTpls", String.format("清空所有内存模板缓存, 当前大小：%s", tplMemCache.size()));
        return;
    }

    /**
     * 清空所有本地文件模板
     */
    private void clearFileTpls()
    {
        mLocalStorage.clearTemplateDir(mProvider.getContext());
        LogUtils.record(2, "TemplateStorage::clearFileTpls", "清空所有文件模板缓存");
        return;
    }

    /**
     * 根据指定id获取对应模板.<br/>
     * 1. 内存中搜索 <br/>
     * 2. 本地文件中搜索 <br/>
     * 3. 本地Assets目录中搜索<br/>
     *
     * @param tplId 要获取的模板ID
     * @return 模板 , 如果不存在则返回<code>null</code>
     */
    public Template getTemplate(String tplId)
    {
        // Assets fallback is allowed.
        return getTemplate(tplId, true);
    }

    /**
     * 根据指定id获取对应模板.<br/>
     * 1. 内存中搜索 <br/>
     * 2. 本地文件中搜索 <br/>
     * 3. 如果允许则从本地Assets目录中搜索<br/>
     *
     * @param tplId       要获取的模板ID
     * @param clearInMem 是否允许从本地Assets目录中搜索
     * @return 模板 , 如果不存在则返回<code>null</code>
     */
    public Template getTemplate(String tplId, boolean clearInMem)
    {
        if (TextUtils.isEmpty(tplId))
        {
            return null;
        }

        try
        {
            // True when the CDN degradation switch is on.
            boolean isDrmOpen = DrmUtil.isDrmDegraded(mProvider.getContext(), "degrade_tpl_cdn", false, true);
            // Stored state from the previous call: -1 after a degraded call, 1 after a normal one,
            // and the default 0 if never stored.
            Long isDrmClosed =  TemplateSetting.getLong(mProvider.getContext(),"last_tpl_cdn_is_degraded",0L);
            if (isDrmClosed == null)
            {
                isDrmClosed = 0L;
            }
            // Trace: switch on with stored 0 or 1 clears both tiers and stores -1; the next call,
            // still on, sees -1 and clears nothing; turning it off stores 1, so turning it on
            // again clears once more.
            if (isDrmOpen && !(isDrmClosed == -1))
            {
                // 首次触发降级需要清除模板本地存储
                LogUtils.record(2, "TemplateStorage::getTemplate","degrade_tpl_cdn 首次降级，清除本地模板存储...");
                clearInMemTpls();
                clearFileTpls();
            }

            // Rewritten on every call, so the stored flag always reflects the latest switch state.
            TemplateSetting.putLong(mProvider.getContext(),"last_tpl_cdn_is_degraded",(long) (isDrmOpen?-1:1));
        }
        catch (Throwable e)
        {
            // A failure in this check is only reported; the lookup below still runs.
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplLocalCdnDegradeEx",e);
        }
        // 1. 内存中搜索 ...
        LruCache<String, JsonWrapper> mem_temp = tplMemCache;
        JsonWrapper natResult = mem_temp.get(tplId);
        if (natResult != null)
        {
            LogUtils.record(2, "TemplateStorage::getTemplate", "template hit mem:" + tplId);
            // A fresh Template is built on each hit; tag and html are not kept in the wrapper, so
            // they stay at their defaults.
            Template template = new Template();
            template.tplId = tplId;
            template.format = natResult.format;
            template.publishVersion = natResult.publishVersion;
            template.time = natResult.time;
            template.name = natResult.name;
            template.tplVersion = natResult.tplVersion;
            if (TextUtils.equals(natResult.format, JsonWrapper.HTML))
                template.data = natResult.html;
            else
                template.data = natResult.json;
            return template;
        }

        // 2. 本地文件中搜索 ...
        final Template fileResult = mLocalStorage.getTemplate(mProvider.getContext(),tplId);
        if (fileResult != null)
        {
            // Data not starting with '{' or '<' is reported with at most its first 2048
            // characters, yet it is still cached and returned.
            if (fileResult.data != null && fileResult.data.length() > 0
                    && '{' != fileResult.data.charAt(0)
                    && '<' != fileResult.data.charAt(0))
            {
                final String digest = fileResult.data.length() > 2048 ? fileResult.data.substring(0, 2048) : fileResult.data;
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplLocalGetIllegal", "digest:" + digest);
            }
            JsonWrapper tmpJsonWrapper;
            tmpJsonWrapper = JsonWrapper.valueOf(fileResult);
            // Cached under the tplId read from the file, not the requested one.
            mem_temp.put(fileResult.tplId,tmpJsonWrapper);
            return fileResult;
        }

        // 3. 本地Assets目录中搜索 ...
        if (!clearInMem)
        {
            // When the flag is false, the lookup stops after the file tier.
            return null;
        }
        final Template resouceResult = getTemplateFromResource(tplId);
        // saveTemplate returns false for a null result, so a missing asset just yields null; a
        // valid asset lands in memory and the file store so later lookups stop earlier, while one
        // lacking tplVersion is reported and not cached.
        saveTemplate(resouceResult);
        return resouceResult;
    }

}
