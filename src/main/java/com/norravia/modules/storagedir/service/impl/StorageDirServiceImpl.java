/*
 * Gathers storage directories from a remote storage API and queues asynchronous tasks to create or
 * delete them. Listing walks every file system and, for each of its subvolumes, fetches details
 * and then the first authorization ID and its key, building one StorageDir per subvolume. Paging
 * reuses that full listing, filters it and slices it. Create and delete each reject a duplicate
 * pending task, save one AsyncTask and then save two ordered AsyncStep rows under its ID, with the
 * request serialized as JSON in each.
 */
package com.norravia.modules.storagedir.service.impl;

import com.alibaba.fastjson2.JSON;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.constant.StepTypeEnum;
import com.norravia.common.constant.TaskStatusEnum;
import com.norravia.common.constant.TaskTypeEnum;
import com.norravia.common.exception.DsmsEngineException;
import com.norravia.common.model.PageParam;
import com.norravia.common.taskmanager.TaskContext;
import com.norravia.common.taskmanager.TaskException;
import com.norravia.common.taskmanager.model.AsyncStep;
import com.norravia.common.taskmanager.model.AsyncTask;
import com.norravia.common.taskmanager.model.Task;
import com.norravia.common.taskmanager.service.IStepService;
import com.norravia.common.taskmanager.service.ITaskService;
import com.norravia.common.util.FilterUtil;
import com.norravia.common.util.PageUtil;
import com.norravia.common.validator.DsmsValidateGroup;
import com.norravia.dfsbroker.auth.api.dto.AuthApi;
import com.norravia.dfsbroker.auth.model.AuthDTO;
import com.norravia.dfsbroker.filesystem.FileSystem;
import com.norravia.dfsbroker.filesystem.service.IFileSystemService;
import com.norravia.dfsbroker.storagedir.api.StorageDirApi;
import com.norravia.dfsbroker.storagedir.model.StorageDir;
import com.norravia.dfsbroker.storagedir.model.dto.StorageDirDTO;
import com.norravia.dfsbroker.storagedir.model.remote.SubvolumeAuthListResponse;
import com.norravia.dfsbroker.storagedir.model.remote.SubvolumeInfoResponse;
import com.norravia.dfsbroker.storagedir.model.remote.SubvolumeLsResponse;
import com.norravia.dfsbroker.storagedir.service.IStorageDirService;
import com.norravia.modules.storagedir.model.vo.StorageDirPageVO;
import com.norravia.modules.util.RemoteCallUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;

/**
 * <p>
 * service : 存储目录接口实现类
 * </p>
 *
 */
@Service
@Validated
public class StorageDirServiceImpl implements IStorageDirService {

    /**
     * Used only to log the failure paths and duplicate-task warnings below.
     */
    private static final Logger log = LoggerFactory.getLogger(StorageDirServiceImpl.class);

    /**
     * Remote client used to list subvolumes and to fetch their details and authorization lists.
     */
    @Autowired
    private StorageDirApi storageDirApi;

    /**
     * Remote client used to fetch the secret key for an authorization ID.
     */
    @Autowired
    private AuthApi authApi;

    /**
     * Supplies the file systems whose subvolumes are listed, plus each one's data pool total size.
     */
    @Autowired
    private IFileSystemService fileSystemService;

    /**
     * 任务上下文
     */
    @Autowired
    private TaskContext taskContext;

    /**
     * Persists the top-level AsyncTask; its generated ID links the steps.
     */
    @Autowired
    private ITaskService taskService;

    /**
     * Persists the individual AsyncStep rows of a task.
     */
    @Autowired
    private IStepService stepService;

    /**
     * 列表展示所有存储目录
     *
     * @return 存储目录的列表
     */
    @Override
    public List<StorageDir> list() {
        // Results accumulate across all file systems; the list holds no file system grouping
        // beyond each item's fsName.
        List<StorageDir> storageDirs = new ArrayList<StorageDir>();

        // 获取文件系统列表
        List<FileSystem> fileSystems = fileSystemService.list();
        // With no file systems no remote call is made and an empty immutable list is returned.
        if (fileSystems.isEmpty()) {
            return Collections.emptyList();
        }

        // Any failure in any remote call aborts the whole listing, so callers never receive a
        // partial list.
        try {
            for (FileSystem fileSystem : fileSystems) {
                // One builder per file system: volName stays fixed, and subName is overwritten for
                // each subvolume before each build(), so every request carries the current pair.
                StorageDirDTO.StorageDirDTOBuilder storageDirDTOBuilder = StorageDirDTO.builder();
                storageDirDTOBuilder.volName(fileSystem.getFsName());
                // 获取存储目录列表
                List<SubvolumeLsResponse> storageDirList = storageDirApi.getStorageDirList(
                        RemoteCallUtil.generateRemoteRequest(), storageDirDTOBuilder.build());
                // Each entry costs three or four more remote calls: details, auth list, and a key
                // lookup when an auth ID exists.
                for (SubvolumeLsResponse subvolumeLsResponse : storageDirList) {
                    // 设置存储目录名称
                    storageDirDTOBuilder.subName(subvolumeLsResponse.getName());
                    // 获取存储目录详情
                    SubvolumeInfoResponse storageDirInfo = storageDirApi.getStorageDirInfo(
                            RemoteCallUtil.generateRemoteRequest(), storageDirDTOBuilder.build());
                    // 生成存储目录对象
                    StorageDir storageDir = StorageDir.subvolumeInfoResponseParseStorageDir(storageDirInfo);
                    // Name fields are set from the file system and the ls entry after parsing, so
                    // they override whatever the parsed details contained.
                    storageDir.setFsName(fileSystem.getFsName());
                    storageDir.setStorageDirName(subvolumeLsResponse.getName());
                    // 设置存储目录的总容量信息
                    storageDir.setStorageDirTotalSize(fileSystem.getDataPoolTotalSize());
                    // 获取授权信息
                    getStorageDirAuthInfo(storageDirDTOBuilder.build(), storageDir);
                    // Added only after auth info is filled, so a failed auth lookup drops into the
                    // catch block instead of adding a half-filled item.
                    storageDirs.add(storageDir);
                }
            }
        } catch (Throwable e) {
            // The original throwable is passed last so the stack trace is logged as well as the
            // message.
            log.error("get storage dir info from dsms-storage fail,fail message:{}", e.getMessage(), e);
            // Every failure, including checked exceptions from the remote calls, leaves under the
            // STORAGE_DIR_LIST_ERROR code.
            throw DsmsEngineException.exceptionWithThrowable(e, ResultCode.STORAGE_DIR_LIST_ERROR);
        }

        return storageDirs;
    }

    /**
     * 展示存储目录页面
     *
     * @param pageParam 分页参数
     * @return 存储目录分页数据
     */
    @Override
    public Page<StorageDir> page(PageParam pageParam) {
        // Paging is done in memory: the full remote listing is built on every page request, then
        // filtered and sliced.
        List<StorageDir> list = this.list();
        // The name filter applies only when the caller passes the StorageDirPageVO subtype; a
        // plain PageParam pages the unfiltered list.
        if (pageParam instanceof StorageDirPageVO) {
            StorageDirPageVO storageDirPageVO = (StorageDirPageVO) pageParam;
            // 过滤条件
            list = list.stream().filter(
                    storageDir -> FilterUtil.fuzzy(storageDirPageVO.getStorageDirName(), storageDir.getStorageDirName()))
                    .collect(Collectors.toList());
        }

        // Slicing uses the list left after filtering, so the page totals reflect only matching
        // directories.
        return PageUtil.getPageData(list, pageParam.getPageNo(), pageParam.getPageSize());
    }

    /**
     * 创建存储目录
     *
     * @param storageDirDTO 存储目录需要的请求参数
     * @return 是否创建成功
     */
    @Validated(DsmsValidateGroup.Create.class)
    @Transactional(rollbackFor = DsmsEngineException.class)
    @Override
    public boolean createStorageDir(@Valid StorageDirDTO storageDirDTO) {

        // The duplicate check compares only the directory name, so a name already used under any
        // file system counts as existing, whatever volName is requested.
        List<StorageDir> list = this.list();
        boolean exists = list.stream()
                .anyMatch(dir -> Objects.equals(dir.getStorageDirName(), storageDirDTO.getSubName()));
        // Rejected before any task is built, so a duplicate name leaves no task row.
        if (exists) {
            throw new DsmsEngineException(ResultCode.STORAGE_DIR_ALREADY_EXIST);
        }

        // 创建任务消息内容
        String taskMessage = TaskTypeEnum.CREATE_STORAGE_DIR.getName()
                + ":" + storageDirDTO.getVolName()
                + ", 存储目录:" + storageDirDTO.getSubName();
        // 存在相同的任务
        if (!taskContext.validateTask(TaskTypeEnum.CREATE_STORAGE_DIR, taskMessage)) {
            // Example: volName "fs1" and subName "d1" give "<create task name>:fs1, 存储目录:d1";
            // validateTask returning false means a task matching this message is already present,
            // so a second request is refused.
            log.warn("Task already exist,task message:{}", taskMessage);
            throw new DsmsEngineException(ResultCode.STORAGE_DIR_CREATE_TASK_EXIST);
        }

        // 创建任务
        Task createStorageDirTask = new AsyncTask(TaskTypeEnum.CREATE_STORAGE_DIR.getName(),
                TaskTypeEnum.CREATE_STORAGE_DIR.getType(), TaskStatusEnum.QUEUE.getStatus(),
                taskMessage, JSON.toJSONString(storageDirDTO));
        // The task row and its steps are saved inside one @Transactional method whose rollback
        // rule names DsmsEngineException, the type rethrown below.
        try {
            // Steps are only added once the task row is saved, because they need its generated ID.
            if (taskService.save(createStorageDirTask)) {
                createStepTask(createStorageDirTask.getId(), storageDirDTO);
            }
            // The method returns after queuing only; the directory itself is created later when
            // the steps run.
            return true;
        } catch (Throwable e) {
            log.error("create storage dir task fail,fail message:{},task:{}",
                    e.getMessage(), JSON.toJSONString(createStorageDirTask), e);
            throw DsmsEngineException.exceptionWithThrowable(e, ResultCode.STORAGE_DIR_CREATE_TASK_ERROR);
        }
    }

    /**
     * Deletion queues a task with a deauthorize step and a delete step, mirroring creation; no
     * existence check is made on the directory here.
     */
    @Validated(DsmsValidateGroup.Remove.class)
    @Transactional(rollbackFor = DsmsEngineException.class)
    @Override
    public boolean deleteStorageDir(@Valid StorageDirDTO storageDirDTO) {
        // 添加存储目录的任务信息
        String taskMessage = TaskTypeEnum.DELETE_STORAGE_DIR.getName()
                + ":" + storageDirDTO.getVolName()
                + ", 存储目录:" + storageDirDTO.getSubName();
        // 存在相同的任务
        if (!taskContext.validateTask(TaskTypeEnum.DELETE_STORAGE_DIR, taskMessage)) {
            log.warn("Task already exist,task message:{}", taskMessage);
            throw new DsmsEngineException(ResultCode.STORAGE_DIR_REMOVE_TASK_EXIST);
        }

        // The auth lookup sits inside the try so a remote failure is reported under the
        // remove-task error code.
        try {
            // 获取存储目录的授权ID
            String storageDirAuthId = getStorageDirAuthId(storageDirDTO);
            // The auth ID is put into the DTO before serializing, so the task and both step
            // payloads carry the ID the deauthorize step needs; an empty string is stored when
            // none exists.
            storageDirDTO.setAuthId(storageDirAuthId);
            Task deleteStorageDirTask = new AsyncTask(TaskTypeEnum.DELETE_STORAGE_DIR.getName(),
                    TaskTypeEnum.DELETE_STORAGE_DIR.getType(), TaskStatusEnum.QUEUE.getStatus(),
                    taskMessage, JSON.toJSONString(storageDirDTO));
            // As in creation, steps are saved only after the task row gets its ID.
            if (taskService.save(deleteStorageDirTask)) {
                deleteStepTask(deleteStorageDirTask.getId(), storageDirDTO);
            }
            return true;
        } catch (Throwable e) {
            // Logs the task message rather than the task object, since the task may not have been
            // built when the failure happened.
            log.error("delete storage dir task fail,fail message:{},task info:{}",
                    e.getMessage(), JSON.toJSONString(taskMessage), e);
            throw DsmsEngineException.exceptionWithThrowable(e, ResultCode.STORAGE_DIR_REMOVE_TASK_ERROR);
        }
    }

    /**
     * 获取存储目录的授权信息
     *
     * @param storageDirDTO 存储目录的请求信息
     * @param storageDir    存储目录
     * @throws Throwable 异常信息
     */
    private void getStorageDirAuthInfo(StorageDirDTO storageDirDTO, StorageDir storageDir)
            throws Throwable {
        // 获取存储目录的授权ID信息
        String authId = getStorageDirAuthId(storageDirDTO);
        // Stays an empty string when the directory has no authorization ID, so no key request is
        // made.
        String authKey = "";

        // 授权ID
        if (StringUtils.hasText(authId)) {
            // 获取存储目录的秘钥信息
            authKey = authApi.getAuthKey(RemoteCallUtil.generateRemoteRequest(),
                    new AuthDTO("client." + authId)).getKey();
        }
        // 设置授权ID和授权密钥
        storageDir.setStorageDirAuthId(authId);
        // Both fields are always set, as empty strings when no authorization exists, never left
        // null by this method.
        storageDir.setStorageDirAuthKey(authKey);
    }

    /**
     * Returns the auth ID of the first entry in the remote auth list, or an empty string when the
     * list is empty; any further entries are ignored.
     */
    private String getStorageDirAuthId(StorageDirDTO storageDirDTO) throws Throwable {
        // 获取存储目录的授权ID信息
        List<SubvolumeAuthListResponse> storageDirAuthList = storageDirApi
                .getStorageDirAuthList(RemoteCallUtil.generateRemoteRequest(), storageDirDTO);
        // Empty-string default lets callers test with StringUtils.hasText instead of a null check.
        String authId = "";
        // 不为空时，设置授權ID
        if (!storageDirAuthList.isEmpty()) {
            // Example: a list of two entries with IDs "a" and "b" yields "a".
            authId = storageDirAuthList.get(0).getAuthId();
        }
        return authId;
    }

    /**
     * 添加取消存储目录授权和删除存储目录的步骤
     *
     * @param taskId        任务ID
     * @param storageDirDTO 存储目录请求信息
     * @return 是否添加成功
     */
    private boolean deleteStepTask(int taskId, StorageDirDTO storageDirDTO) {
        // 创建取消授权存储目录的步骤
        AsyncStep deauthStep = new AsyncStep(taskId,
                StepTypeEnum.DEAUTH_STORAGE_DIR.getName(),
                StepTypeEnum.DEAUTH_STORAGE_DIR.getType(),
                StepTypeEnum.DEAUTH_STORAGE_DIR.getName() + ":" + storageDirDTO.getSubName(),
                TaskStatusEnum.QUEUE.getStatus(), JSON.toJSONString(storageDirDTO));
        // A failed step save throws, and the catch in deleteStorageDir turns it into the
        // remove-task error.
        if (!stepService.save(deauthStep)) {
            throw new TaskException("the task for deauth storage dir step failed");
        }

        // 创建删除存储目录的步骤
        AsyncStep deleteStep = new AsyncStep(taskId, StepTypeEnum.DELETE_STORAGE_DIR.getName(),
                StepTypeEnum.DELETE_STORAGE_DIR.getType(),
                StepTypeEnum.DELETE_STORAGE_DIR.getName() + ":" + storageDirDTO.getSubName(),
                TaskStatusEnum.QUEUE.getStatus(), JSON.toJSONString(storageDirDTO));
        // The delete step is saved after the deauthorize step, both under the same task ID and the
        // same JSON payload.
        if (!stepService.save(deleteStep)) {
            throw new TaskException("the task for delete storage dir step failed");
        }
        return true;
    }

    /**
     * 添加创建存储目录和授权的任务步骤
     *
     * @param taskId        任务ID
     * @param storageDirDTO 存储目录的请求参数
     * @return 是否添加成功
     */
    private boolean createStepTask(int taskId, StorageDirDTO storageDirDTO) {
        // 创建创建存储目录的步骤任务
        AsyncStep createStep = new AsyncStep(taskId, StepTypeEnum.CREATE_STORAGE_DIR.getName(),
                StepTypeEnum.CREATE_STORAGE_DIR.getType(),
                StepTypeEnum.CREATE_STORAGE_DIR.getName() + ":" + storageDirDTO.getSubName(),
                TaskStatusEnum.QUEUE.getStatus(), JSON.toJSONString(storageDirDTO));
        // Creation saves the create step before the auth step, the reverse of the delete order.
        if (!stepService.save(createStep)) {
            throw new TaskException("the task for creating storage dir step failed");
        }

        // 创建授权存储目录的步骤任务
        AsyncStep authStep = new AsyncStep(taskId, StepTypeEnum.AUTH_STORAGE_DIR.getName(),
                StepTypeEnum.AUTH_STORAGE_DIR.getType(),
                StepTypeEnum.AUTH_STORAGE_DIR.getName() + ":" + storageDirDTO.getAuthId(),
                TaskStatusEnum.QUEUE.getStatus(), JSON.toJSONString(storageDirDTO));
        // The auth step's message uses the caller-supplied authId, unlike the other step messages,
        // which use subName.
        if (!stepService.save(authStep)) {
            throw new TaskException("the task for auth storage dir step failed");
        }

        return true;
    }

}
