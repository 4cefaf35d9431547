// Stand-in for the UC WebView core's JsPromptResult (com.uc.webview.export): the answer handle of a
// page's prompt() under the UC engine. The UC core does not load in this build (see WebView).
package com.uc.webview.export;

public class JsPromptResult {
}
