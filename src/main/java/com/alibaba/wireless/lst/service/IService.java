package com.alibaba.wireless.lst.service;

/**
 * A service of the app that a ServiceBox holds, with its state and boot settings.
 */
public interface IService {
}
