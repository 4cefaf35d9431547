/*
 * Initializes the DinamicX engine with the application and registers the app's event handlers and
 * data parsers with it. It also keeps the application as a static context for other code. init
 * should run before any template that refers to these ids is rendered; until then getAppContext
 * returns null.
 */
package com.alibaba.wireless.mmc.mmc_dx;

import android.app.Application;
import android.content.Context;

import com.alibaba.wireless.mmc.mmc_dx.action.DXDismissEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerActionsHandler;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerCopyText;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerListExpose;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerSet;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerToast;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerUTClick;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerUTExpose;
import com.alibaba.wireless.mmc.mmc_dx.action.DXLst_ut_clickEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.action.DXLst_ut_exposureEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.action.DXUtClickEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.action.DXUt_next_propertyEventHandler;
import com.alibaba.wireless.mmc.mmc_dx.parser3.DXDataParserAddObject;
import com.alibaba.wireless.mmc.mmc_dx.parser3.DXDataParserArrayDel;
import com.alibaba.wireless.mmc.mmc_dx.parser3.DXDataParserFormatTextNum;
import com.alibaba.wireless.mmc.mmc_dx.parser3.DXDataParserJsonString2;
import com.taobao.android.dinamicx.DinamicXEngine;

/**
 * Sets up DinamicX for the app: keeps the application context and registers the app's DX event
 * handlers and data parsers under the ids that templates name.
 */
public class TurboX {
    /**
     * Set by init and never cleared; it holds the Application rather than an Activity, so no
     * screen is tied to this static field.
     */
    private static Context sAppContext;

    public static void init(Application application) {
        sAppContext = application;
        // The engine is initialized before anything is registered with it.
        DinamicXEngine.initialize(application);

        // Each handler is registered under the id constant declared by its own class, so templates
        // reach it through that id; adding a handler means adding its line here.
        DinamicXEngine.registerEventHandler(DXDismissEventHandler.DX_EVENT_LST_DISMISS, new DXDismissEventHandler());
        DinamicXEngine.registerEventHandler(DXEventHandlerActionsHandler.DX_EVENT_ACTIONS_HANDLER, new DXEventHandlerActionsHandler());
        DinamicXEngine.registerEventHandler(DXEventHandlerCopyText.DX_EVENT_COPY_TEXT, new DXEventHandlerCopyText());
        DinamicXEngine.registerEventHandler(DXEventHandlerListExpose.DX_EVENT_LST_LIST_EXPOSURE, new DXEventHandlerListExpose());
        DinamicXEngine.registerEventHandler(DXEventHandlerSet.DX_EVENT_SET, new DXEventHandlerSet());
        DinamicXEngine.registerEventHandler(DXEventHandlerToast.DX_EVENT_LST_TOAST, new DXEventHandlerToast());
        DinamicXEngine.registerEventHandler(DXEventHandlerUTClick.DX_EVENT_UT_CLICK, new DXEventHandlerUTClick());
        DinamicXEngine.registerEventHandler(DXEventHandlerUTExpose.DX_EVENT_UT_EXPOSURE, new DXEventHandlerUTExpose());
        DinamicXEngine.registerEventHandler(DXLst_ut_clickEventHandler.DX_EVENT_LST_UT_CLICK, new DXLst_ut_clickEventHandler());
        DinamicXEngine.registerEventHandler(DXLst_ut_exposureEventHandler.DX_EVENT_LST_UT_EXPOSURE, new DXLst_ut_exposureEventHandler());
        DinamicXEngine.registerEventHandler(DXUtClickEventHandler.DX_EVENT_LST_UTCLICK, new DXUtClickEventHandler());
        DinamicXEngine.registerEventHandler(DXUt_next_propertyEventHandler.DX_EVENT_UT_NEXT_PROPERTY, new DXUt_next_propertyEventHandler());

        // Data parsers are registered the same way, each under its own class's id constant, for
        // use by expressions in templates.
        DinamicXEngine.registerDataParser(DXDataParserAddObject.DX_PARSER_ADDOBJECT, new DXDataParserAddObject());
        DinamicXEngine.registerDataParser(DXDataParserArrayDel.DX_PARSER_LST_ARRAY_DEL, new DXDataParserArrayDel());
        DinamicXEngine.registerDataParser(DXDataParserFormatTextNum.DX_PARSER_FORMAT_TEXT_NUM, new DXDataParserFormatTextNum());
        DinamicXEngine.registerDataParser(DXDataParserJsonString2.DX_PARSER_JSON_STR2, new DXDataParserJsonString2());
    }

    /**
     * Null when init has not run yet.
     */
    public static Context getAppContext() {
        return sAppContext;
    }
}
