package com.fenrotor.controller;

import android.os.Handler;

/**
 * Views send commands to a controller with handleMessage and receive its answers on the Handlers
 * they register.
 */
public interface IBaseController {
    boolean handleMessage(int what);

    boolean handleMessage(int what, Object data);

    void addHandler(Handler handler);

    void removeHandler(Handler handler);
}
