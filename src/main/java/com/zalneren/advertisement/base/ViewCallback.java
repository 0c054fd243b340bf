/*
 * Receives show, close and click events for one ad's IViewInfo.
 */
package com.zalneren.advertisement.base;

public interface ViewCallback {

    void show(IViewInfo viewInfo);

    void close(IViewInfo viewInfo);

    void click(IViewInfo viewInfo);

}
