/*
 * Runs TurboXJob after ActivityInfoProviderJob, then calls the registered DX event handlers and
 * data parsers by id through DinamicXEngine, the way a template would. setUp builds a small widget
 * tree (root, row and the tapped leaf) and wraps the mutable data object under "data" as the
 * template's data. It also records events posted to the control event center, so tests see both
 * the data a handler changes and the refresh it requests. fire() fails the test when no handler
 * answers an id. Parsers are checked by their return values, and UT hits are read from the default
 * tracker's sent list.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerCopyText;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerListExpose;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerSet;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerToast;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerUTClick;
import com.alibaba.wireless.mmc.mmc_dx.action.DXLst_ut_exposureEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.action.DXUtClickEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.action.DXUt_next_propertyEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.parser3.DXDataParserAddObject;
import com.alibaba.wireless.mmc.mmc_dx.parser3.DXDataParserArrayDel;
import com.alibaba.wireless.mmc.mmc_dx.parser3.DXDataParserFormatTextNum;
import com.alibaba.wireless.mmc.mmc_dx.parser3.DXDataParserJsonString2;
import com.taobao.android.dinamicx.DXControlEventCenter;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.event.DXPipelineScheduleEvent;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TurboXJob run by the init engine registers the app's DX handlers and parsers; a template reaches
 * each by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class TurboXJobTest {
    private Activity activity;
    private DXWidgetNode root;
    /**
     * The inner map handlers change; it is the same object stored under "data" in the wrapper, so
     * merges show up here.
     */
    private JSONObject data;
    private DXRuntimeContext context;
    /**
     * Events handlers post to the control event center, in posting order.
     */
    private final List<DXEvent> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InitEngineTestSupport.runKeyJobs(app, ActivityInfoProviderJob.class, TurboXJob.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a tapped leaf two levels under the root of the rendered tree
        root = new DXWidgetNode();
        DXWidgetNode row = new DXWidgetNode();
        DXWidgetNode leaf = new DXWidgetNode();
        root.addChild(row);
        row.addChild(leaf);
        data = new JSONObject();
        data.put("count", 1);
        JSONObject wrapper = new JSONObject();
        wrapper.put("type", "card");
        wrapper.put("data", data);
        DXControlEventCenter center = new DXControlEventCenter();
        center.registerListener(new DXControlEventCenter.Listener() {
            @Override
            public void onEvent(DXEvent event) {
                posted.add(event);
            }
        });
        // The context is bound to the leaf, so a handler that refreshes must reach the root from
        // the tapped node.
        context = new DXRuntimeContext(activity, new DXRootView(activity), wrapper, leaf, center);
    }

    private void fire(long id, Object... args) {
        // fireEvent returns whether a handler took the id, and the message names the id that had
        // none.
        assertTrue("handler " + id, DinamicXEngine.fireEvent(context, id, args));
    }

    private List<Map<String, String>> hits() {
        return UTAnalytics.getInstance().getDefaultTracker().getSentHits();
    }

    @Test
    public void copyToastAndSetHandlers() {
        // The first argument goes to the clipboard and the second is shown as a toast.
        fire(DXEventHandlerCopyText.DX_EVENT_COPY_TEXT, "SKU-42", "Copied");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SKU-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // an empty message shows no toast
        int shown = ShadowToast.shownToastCount();
        fire(DXEventHandlerToast.DX_EVENT_LST_TOAST, "");
        assertEquals(shown, ShadowToast.shownToastCount());
        fire(DXEventHandlerToast.DX_EVENT_LST_TOAST, "Out of stock");
        assertEquals("Out of stock", ShadowToast.getTextOfLatestToast());

        // set merges into the data and asks the root to refresh; a non-map argument changes nothing
        fire(DXEventHandlerSet.DX_EVENT_SET, "count");
        assertTrue(posted.isEmpty());
        Map<String, Object> update = new HashMap<>();
        update.put("count", 2);
        update.put("selected", true);
        // count is overwritten and selected is added. One DXPipelineScheduleEvent then goes out
        // with the root node as sender.
        fire(DXEventHandlerSet.DX_EVENT_SET, update);
        assertEquals(2, data.getIntValue("count"));
        assertEquals(Boolean.TRUE, data.getBoolean("selected"));
        assertEquals(1, posted.size());
        assertSame(root, ((DXPipelineScheduleEvent) posted.get(0)).sender);
    }

    @Test
    public void trackingHandlersSendTheirEvents() {
        // The arguments are page, arg1, spm, then key/value pairs. A pair whose value is null is
        // left out of the hit.
        fire(DXEventHandlerUTClick.DX_EVENT_UT_CLICK, "Cart", "Buy", "a.b.c", "sku", "42", "empty", null);
        Map<String, String> click = hits().get(hits().size() - 1);
        assertEquals("Cart", click.get("PAGE"));
        assertEquals("Buy", click.get("ARG1"));
        assertEquals("a.b.c", click.get("spm"));
        assertEquals("42", click.get("sku"));
        assertTrue(!click.containsKey("empty"));

        Map<String, Object> props = new HashMap<>();
        props.put("__section__", 2);
        props.put("__index__", 5);
        // Page and arg1 come first (1200 is sent as "1200"), and the third argument, 3, shows in
        // no asserted field. objs joins the fourth argument with __section__ and __index__ from
        // the map, giving "goods.2.5".
        fire(DXEventHandlerListExpose.DX_EVENT_LST_LIST_EXPOSURE, "GoodsList", 1200, 3, "goods", props);
        Map<String, String> expose = hits().get(hits().size() - 1);
        assertEquals("GoodsList", expose.get("PAGE"));
        assertEquals("1200", expose.get("ARG1"));
        assertEquals("goods.2.5", expose.get("objs"));
        // fewer than four arguments send nothing
        int sent = hits().size();
        fire(DXEventHandlerListExpose.DX_EVENT_LST_LIST_EXPOSURE, "GoodsList", 1200, 3);
        assertEquals(sent, hits().size());

        // Each entry of the property map becomes a string property of the hit, so pos 1 reads "1".
        fire(DXLst_ut_exposureEventHandler.DX_EVENT_LST_UT_EXPOSURE, "Banner", "300",
                Collections.singletonMap("pos", 1));
        Map<String, String> banner = hits().get(hits().size() - 1);
        assertEquals("Banner", banner.get("PAGE"));
        assertEquals("1", banner.get("pos"));

        // the click on the current page takes the spm of the top activity's page
        LstTracker.pageEventFromObject(activity).pageName("Home").spmCnt("a.home.0").appear();
        fire(DXUtClickEventHandler.DX_EVENT_LST_UTCLICK, "Search");
        Map<String, String> search = hits().get(hits().size() - 1);
        assertEquals("Home", search.get("PAGE"));
        assertEquals("Search", search.get("ARG1"));
        assertEquals("a.home.0", search.get("spm"));

        // The properties are held for the next page. They attach to the next page that appears,
        // here a fresh object named Detail.
        fire(DXUt_next_propertyEventHandler.DX_EVENT_UT_NEXT_PROPERTY, Collections.singletonMap("from", "card"));
        Object next = new Object();
        LstTracker.pageEventFromObject(next).pageName("Detail").appear();
        assertEquals("card", UTPageHitHelper.getInstance().getPageProperties(next).get("from"));
    }

    @Test
    public void parsersComputeTheirValues() {
        JSONArray source = JSON.parseArray("[\"a\",\"b\",\"c\"]");
        // Returns a new array with the item appended and leaves source at three items. With no
        // item, the parser returns null.
        JSONArray added = (JSONArray) DinamicXEngine.evalParser(context, DXDataParserAddObject.DX_PARSER_ADDOBJECT,
                source, "d");
        assertEquals(JSON.parseArray("[\"a\",\"b\",\"c\",\"d\"]"), added);
        assertEquals(3, source.size());
        assertNull(DinamicXEngine.evalParser(context, DXDataParserAddObject.DX_PARSER_ADDOBJECT, source));

        // The index arrives as a string: "1" removes "b" from a copy, and the source itself is
        // left unchanged.
        assertEquals(JSON.parseArray("[\"a\",\"c\"]"),
                DinamicXEngine.evalParser(context, DXDataParserArrayDel.DX_PARSER_LST_ARRAY_DEL, source, "1"));
        // an index out of range leaves the copy whole
        assertEquals(source, DinamicXEngine.evalParser(context, DXDataParserArrayDel.DX_PARSER_LST_ARRAY_DEL, source, "7"));

        // summary parts are used as they are. desc parts fill ${n} placeholders from params, so
        // ${0} becomes 12 and ${1} becomes 3, and the parts are joined with a comma.
        JSONArray text = JSON.parseArray("[{\"summary\":\"在售\"},{\"desc\":\"库存${0}件，已售${1}件\",\"params\":[\"12\",\"3\"]}]");
        assertEquals("在售，库存12件，已售3件",
                DinamicXEngine.evalParser(context, DXDataParserFormatTextNum.DX_PARSER_FORMAT_TEXT_NUM, text));
        // The four extras are a size and color for the text, then for the numbers. The numbers
        // "12" (5–7) and "3" (11–12) take #ff5000, while text at 3–5 keeps #333333. Numbers carry
        // a second span over the base one, hence index 1.
        SpannableString styled = (SpannableString) DinamicXEngine.evalParser(context,
                DXDataParserFormatTextNum.DX_PARSER_FORMAT_TEXT_NUM, text, "12", "#333333", "16", "#ff5000");
        assertEquals(Color.parseColor("#ff5000"), styled.getSpans(5, 7, ForegroundColorSpan.class)[1].getForegroundColor());
        assertEquals(Color.parseColor("#ff5000"), styled.getSpans(11, 12, ForegroundColorSpan.class)[1].getForegroundColor());
        assertEquals(Color.parseColor("#333333"), styled.getSpans(3, 5, ForegroundColorSpan.class)[0].getForegroundColor());

        Map<String, Object> value = new HashMap<>();
        value.put("id", 7);
        // A map is serialized to JSON, a string passes through unchanged, and null gives an empty
        // string.
        assertEquals("{\"id\":7}", DinamicXEngine.evalParser(context, DXDataParserJsonString2.DX_PARSER_JSON_STR2, value));
        assertEquals("plain", DinamicXEngine.evalParser(context, DXDataParserJsonString2.DX_PARSER_JSON_STR2, "plain"));
        assertEquals("", DinamicXEngine.evalParser(context, DXDataParserJsonString2.DX_PARSER_JSON_STR2, (Object) null));
    }
}
