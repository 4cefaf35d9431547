/*
 * Declares FragmentDispatchHelper with no members, so it holds no state or behaviour.
 */
package com.taobao.apm.monitor.fragments;

public class FragmentDispatchHelper {
}
