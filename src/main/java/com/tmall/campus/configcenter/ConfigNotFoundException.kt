package com.tmall.campus.configcenter

import java.io.IOException

/**
 * @description  : Thrown when a key cannot be found in Configuration
 */

class ConfigNotFoundException(cause: Throwable? = null) : IOException(cause)
