// Stand-in for the login SDK's agreement text model (com.ali.user.mobile.register): the heading
// line and, for each agreement named in it, its link; ProtocolHelper shows it.
package com.ali.user.mobile.register;

import java.util.Map;

public class ProtocolModel {
    public String protocolTitle;
    /** Agreement name as it stands in protocolTitle, to its URL. */
    public Map<String, String> protocolItems;
    /** A colour resource id for the links. */
    public int protocolItemColor;
}
