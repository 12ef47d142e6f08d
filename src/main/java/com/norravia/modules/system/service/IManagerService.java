/*
 * Declares one query that returns component information as a ComponentVO.
 */
package com.norravia.modules.system.service;

import com.norravia.modules.system.model.vo.ComponentVO;

public interface IManagerService {

    ComponentVO getComponentAbout();

}
