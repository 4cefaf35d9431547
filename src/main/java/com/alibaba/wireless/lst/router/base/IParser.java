/*
 * Converts one input into one output; ModelParser maps uri strings to RoutingModel.
 */
package com.alibaba.wireless.lst.router.base;

public interface IParser<I, O> {
    O parse(I input);
}
