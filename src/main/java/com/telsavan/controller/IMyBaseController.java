/*
 * Declares shared error handling for a restful BaseFiModel or a thrown Exception, plus API setup.
 */
package com.telsavan.controller;

import com.telsavan.entities.models.BaseFiModel;
import com.fenrotor.controller.IBaseController;

public interface IMyBaseController extends IBaseController {
    public void handleRestfulError(BaseFiModel baseFiModel);

    public void handleSystemError(Exception ex);

    public void initApis();
}
