/*
 * Runs a queued create task: it sends the create-subvolume command, then the authorize command,
 * both with the task's DTO. StorageDirTask waits for each step to end and stops at the first
 * failure, so authorization is not attempted when creation fails.
 */
package com.norravia.modules.storagedir.task;

import static com.norravia.modules.util.RemoteCallUtil.generateRemoteRequest;

import com.norravia.common.constant.StepTypeEnum;
import com.norravia.common.taskmanager.model.Step;
import com.norravia.dfsbroker.storagedir.model.dto.StorageDirDTO;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 创建存储目录任务：创建子卷，再授权给存储目录的授权ID
 */
@Service("create_storage_dir")
public class CreateStorageDirTask extends StorageDirTask {

    @Override
    protected void runSteps(StorageDirDTO dto, List<Step> steps) {
        runStep(findStep(steps, StepTypeEnum.CREATE_STORAGE_DIR),
                () -> storageDirApi.createStorageDir(generateRemoteRequest(), dto), "could not create storage dir");
        runStep(findStep(steps, StepTypeEnum.AUTH_STORAGE_DIR),
                () -> storageDirApi.authStorageDir(generateRemoteRequest(), dto), "could not auth storage dir");
    }
}
