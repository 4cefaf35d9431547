package com.alipay.android.app.cctemplate.api;

import java.util.List;
import java.util.Map;

/**
 * The templates' own download channel (TMS): fetches the templates named by id, each with its
 * request params, and gives one JSON string per template it got.
 */
public interface ITplTransport {
    List<String> fetchTemplates(Map<String, String> templateIdParamsPairs) throws Exception;
}
