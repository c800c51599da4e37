package com.obtavio.imagepicker.rxbus2;

/**
 * 描述：The object of RxBus, ThreadMode
 *
 */
public enum  ThreadMode {
    /**
     * CURRENT_THREAD
     */
    CURRENT_THREAD,

    /**
     * MAIN
     */
    MAIN,

    /**
     * NEW_THREAD
     */
    NEW_THREAD,
}
