/*
 * Service contract through which one ACCS client is stored and read back.
 */
package com.alibaba.mmc.ruyistore.common.core.tools;

import com.alibaba.wireless.core.Service;
import com.taobao.accs.ACCSClient;

public interface AccsInterface extends Service {
    ACCSClient getClient();
    void setClient(ACCSClient client);
}
