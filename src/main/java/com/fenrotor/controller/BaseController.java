package com.fenrotor.controller;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lớp khởi tạo base cho các lớp Controller được phát triển.
 */
public abstract class BaseController implements IBaseController {
    /**
     * Danh sách các Handler được nạp vào để xử lý.
     */
    private List<Handler> handlers = Collections.synchronizedList(new ArrayList<Handler>());

    /**
     * Xử lý các thông điệm của các Views.
     *
     * @param commandId int
     * @return boolean
     * @see IBaseController
     */
    @Override
    public boolean handleMessage(int commandId) {
        return handleMessage(commandId, null);
    }

    /**
     * Thiết lập Handler xử lý để đăng ký xử lý các thông điệp khi cần giao tiếp từ Views xuống Controller.
     *
     * @param handler Handler
     */
    @Override
    public final void addHandler(Handler handler) {
        // Locking on the list itself uses the same monitor as synchronizedList, which the
        // iteration in notifyMessage needs.
        synchronized (handlers) {
            // The same handler may be added twice and would then receive each message twice.
            this.handlers.add(handler);
        }
    }

    /**
     * Hủy 1 hander khỏi danh sách.
     *
     * @param handler Handler
     */
    @Override
    public final void removeHandler(Handler handler) {
        synchronized (handlers) {

            if (!this.handlers.isEmpty()) {
                this.handlers.remove(handler);
            }
        }
    }


    /**
     * Gửi 1 thông điệp đến các Handler.
     *
     * @param what int
     * @param arg1 int
     * @param arg2 int
     * @param obj  Object
     */
    public final void notifyMessage(int what, int arg1, int arg2, Object obj) {
        synchronized (handlers) {
            if (!this.handlers.isEmpty()) {
                for (Handler handle : this.handlers) {
                    // Each handler needs its own Message because a Message can be sent only once.
                    // Delivery is asynchronous on that handler's looper.
                    Message msg = Message.obtain(handle, what, arg1, arg2, obj);
                    msg.sendToTarget();
                }
            }
        }
    }

    @Override
    public abstract boolean handleMessage(int what, Object obj);
}
