// Stand-in for the UT analytics SDK's com.ut.mini.core.sign.IUTRequestAuthentication: the signer
// of upload requests (there are no uploads here).
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
}
