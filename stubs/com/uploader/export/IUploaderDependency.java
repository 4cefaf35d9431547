// Stand-in for the uploader SDK (com.uploader.export): what the uploader is initialized with.
package com.uploader.export;

public interface IUploaderDependency {
    IUploaderEnvironment getEnvironment();
}
