/*
 * Integer keys for online, pre and test environments, reachable from Java through the EnvKt class.
 */
@file:JvmName("EnvKt")

package com.alibaba.wireless.lst.common.utils

const val ENV_KEY_ONLINE = 0
const val ENV_KEY_PRE = 1
const val ENV_KEY_TEST = 2
