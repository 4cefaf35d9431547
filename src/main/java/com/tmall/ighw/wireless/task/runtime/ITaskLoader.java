package com.tmall.ighw.wireless.task.runtime;

import java.util.List;

/**
 * Adds the tasks of one module (or, for TaskLoader, of every generated loader) to the list.
 */
public interface ITaskLoader {
    void loadInto(List<Runnable> tasks);
}
