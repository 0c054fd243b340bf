/*
 * An SDK listener that is itself a ViewCallback and forwards events to another one.
 */
package com.zalneren.advertisement.base;

public interface ISDKViewListener extends ViewCallback {

    IViewInfo getIViewInfo();

    void setViewCallBack(ViewCallback callBack);

}
