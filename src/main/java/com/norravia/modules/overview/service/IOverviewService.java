/*
 * Declares the contract for building the cluster overview and returning it wrapped in a Result.
 */
package com.norravia.modules.overview.service;

import com.norravia.common.model.Result;
import com.norravia.modules.overview.model.dto.OverviewDTO;

public interface IOverviewService {


    /**
     * 获取集群概览
     */
    Result<OverviewDTO> getOverView();
}
