package com.alibaba.mmc.ruyistore.ruyi.login.ma.mtop

/**
 * The data of the scan-login answer; the screen reads none of it.
 */
class ComTaobaoMtopLoginScanSyncLoginInfoResponseData
