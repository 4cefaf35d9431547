// Stand-in for the AnyThink ad SDK's shown-ad info (com.anythink.core.api.ATAdInfo); the stand-in
// shows no ad, so none is ever made.
package com.anythink.core.api;

public class ATAdInfo {
}
