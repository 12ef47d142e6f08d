/*
 * Runs a queued delete task, first the deauthorize step and then the delete-subvolume step,
 * stopping at the first failed step.
 */
package com.norravia.modules.storagedir.task;

import static com.norravia.modules.util.RemoteCallUtil.generateRemoteRequest;

import com.norravia.common.constant.StepTypeEnum;
import com.norravia.common.taskmanager.model.Step;
import com.norravia.dfsbroker.storagedir.model.dto.StorageDirDTO;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 删除存储目录任务：取消授权（没有授权ID时跳过），再删除子卷
 */
@Service("delete_storage_dir")
public class DeleteStorageDirTask extends StorageDirTask {

    @Override
    protected void runSteps(StorageDirDTO dto, List<Step> steps) {
        // With no auth id the command is null, so runStep finishes the deauth step without a
        // remote call and a directory that was never authorized can still be deleted.
        runStep(findStep(steps, StepTypeEnum.DEAUTH_STORAGE_DIR), !StringUtils.hasText(dto.getAuthId()) ? null
                : () -> storageDirApi.deauthStorageDir(generateRemoteRequest(), dto), "could not deauth storage dir");
        runStep(findStep(steps, StepTypeEnum.DELETE_STORAGE_DIR),
                () -> storageDirApi.deleteStorageDir(generateRemoteRequest(), dto), "could not delete storage dir");
    }
}
