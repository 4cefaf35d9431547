// Stand-in for the uploader SDK (com.uploader.export): the server environment (0 online, 1 pre,
// 2 daily).
package com.uploader.export;

public interface IUploaderEnvironment {
    int getEnvironment();
}
