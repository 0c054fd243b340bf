package com.zalneren.advertisement.base;

/**
 * Hands out one ad view and the listener its events go to.
 */
public interface ISDKViewFactory<L extends ISDKViewListener, V extends ISDKView<L, ?>> {

    V getSDkView();

    L getSDKViewListener();

}
