/*
 * Declares registering a push registration id and unregistering it, with codes 1 to 3 and 4 to 6.
 */
package com.telsavan.controller;

import com.fenrotor.controller.IBaseController;

public interface IGCMController extends IBaseController {
    public static final int REGISTER_GCM = 1;
    public static final int REGISTER_GCM_SUCCESS = 2;
    public static final int REGISTER_GCM_FAIL = 3;

    public static final int UNREGISTER_GCM = 4;
    public static final int UNREGISTER_GCM_SUCCESS = 5;
    public static final int UNREGISTER_GCM_FAIL = 6;

    /**
     * Registering needs the id, while unregistering takes none.
     */
    public void registerGCM(String registerId);

    public void unregisterGCM();
}
