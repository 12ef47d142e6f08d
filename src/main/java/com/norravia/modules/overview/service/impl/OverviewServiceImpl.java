/*
 * Builds a cluster overview by combining remote cluster calls with Prometheus queries. getOverView
 * first fetches the cluster status and the OSD list, and derives the health text and OSD counts
 * from them. It then runs one-hour range queries for cluster read/write ops and bytes. Next it
 * fetches the node list and works out each node's up/down state plus its instant CPU and memory
 * usage. Finally it queries overall capacity usage and assembles everything into one OverviewDTO.
 */
package com.norravia.modules.overview.service.impl;

import com.alibaba.fastjson2.JSONObject;
import com.norravia.common.constant.NodeStatusEnum;
import com.norravia.common.constant.OsdStatusEnum;
import com.norravia.common.constant.ResultCode;
import com.norravia.common.exception.DsmsEngineException;
import com.norravia.common.model.Result;
import com.norravia.common.prometheus.builder.InstantQueryBuilder;
import com.norravia.common.prometheus.builder.QueryBuilderType;
import com.norravia.common.prometheus.builder.RangeQueryBuilder;
import com.norravia.common.prometheus.converter.result.DefaultQueryResult;
import com.norravia.common.prometheus.converter.result.MatrixData;
import com.norravia.common.prometheus.converter.result.QueryResultItemValue;
import com.norravia.common.prometheus.converter.result.VectorData;
import com.norravia.common.util.PrometheusUtils;
import com.norravia.dfsbroker.cluster.api.ClusterApi;
import com.norravia.dfsbroker.cluster.model.remote.StatusResult;
import com.norravia.dfsbroker.node.api.NodeApi;
import com.norravia.dfsbroker.node.model.remote.ResponseMon;
import com.norravia.dfsbroker.osd.osd.api.OsdApi;
import com.norravia.dfsbroker.osd.osd.model.remote.OSDStatusResult;
import com.norravia.modules.monitor.model.dto.Bps;
import com.norravia.modules.monitor.model.dto.ClusterStatusDTO;
import com.norravia.modules.monitor.model.dto.Ops;
import com.norravia.modules.overview.model.dto.OverviewDTO;
import com.norravia.modules.overview.service.IOverviewService;
import com.norravia.modules.util.PrometheusUtil;
import com.norravia.modules.util.RemoteCallUtil;

import java.net.URI;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * Spring-managed bean whose only state is the three field-injected clients below, so each call to
 * getOverView works from freshly fetched remote data.
 */
@Service
public class OverviewServiceImpl implements IOverviewService {

    private static final Logger log = LoggerFactory.getLogger(OverviewServiceImpl.class);

    /**
     * Supplies the cluster status: health checks, the OSD map total, monitor quorum names and the
     * manager leader.
     */
    @Autowired
    ClusterApi clusterApi;

    /**
     * Supplies the node list, whose entries carry a name and an address with a port after a colon.
     */
    @Autowired
    NodeApi nodeApi;

    /**
     * Supplies per-OSD state, weight and host server, used both for OSD counts and for node
     * liveness.
     */
    @Autowired
    OsdApi osdApi;

    @Override
    public Result<OverviewDTO> getOverView() {
        // 1. 获取集群的健康状态
        StatusResult clusterStatus;
        // Both remote calls share one try, so a failure in either surfaces as
        // MON_GETCLUSTERSTATUS_ERROR and nothing below runs.
        List<OSDStatusResult> osdStatusResults;
        try {
            clusterStatus = clusterApi.getStatus(RemoteCallUtil.generateRemoteRequest());
            osdStatusResults = osdApi.listOsdStatus(RemoteCallUtil.generateRemoteRequest());
        } catch (Throwable e) {
            throw new DsmsEngineException(ResultCode.MON_GETCLUSTERSTATUS_ERROR);
        }

        String healthStatus = clusterStatus.getHealth().getStatus();
        // Health checks arrive as a map of JSON objects; each is converted to HealthCheckDTO and
        // its summary message taken, joined one per line, so with no checks the detail is an empty
        // string.
        Collection<JSONObject> values = clusterStatus.getHealth().getChecks().values();
        // 获取健康状态详情
        String healthStatusDetail = values.stream().map(object -> object.to(StatusResult.HealthCheckDTO.class)).
                map(healthCheckDTO -> healthCheckDTO.getSummary().getMessage()).collect(Collectors.joining("\n"));


        // 2. 获取OSD的状态
        List<OSDStatusResult> normalOsds = osdStatusResults.stream().
                filter(item -> item.getState().contains(OsdStatusEnum.EXISTS.getStatus()) &&
                        item.getState().contains(OsdStatusEnum.UP.getStatus()) && item.getWeight() > 0)
                .collect(Collectors.toList());

        // The total comes from the OSD map, while the second count keeps only OSDs whose state
        // contains both exists and up and whose weight is above zero; e.g. 6 OSDs with one down
        // and one up but weighted 0 give 6 total and 4 normal.
        ClusterStatusDTO.OsdDTO osd = new ClusterStatusDTO.OsdDTO(clusterStatus.getOsdmap().getNumOsds(), normalOsds.size());

        // 3. 获取集群io信息
        InstantQueryBuilder instantQueryBuilder = PrometheusUtil.getQueryBuilder(QueryBuilderType.InstantQuery);
        // The range builder serves the four cluster-wide series below; the instant builder is
        // reused for every per-node query and the capacity query.
        RangeQueryBuilder rangeQueryBuilder = PrometheusUtil.getQueryBuilder(QueryBuilderType.RangeQuery);

        // 查询最近一小时的数据(按系统时区计算时间戳)
        long startTimeStamp = LocalDateTime.now().minusHours(1).atZone(ZoneId.systemDefault()).toEpochSecond();
        // The window is the last hour as epoch seconds in the system zone, and both bounds feed
        // every range query below.
        long endTimeStamp = LocalDateTime.now().atZone(ZoneId.systemDefault()).toEpochSecond();
        // 集群读写Ops
        URI clusterWriteOpsUri = rangeQueryBuilder.build("sum(rate(ceph_osd_op_w[1m]))", startTimeStamp, endTimeStamp);

        // Write ops per second are the per-OSD counter rate over 1-minute windows, summed across
        // all OSDs; the raw response body is parsed into a matrix result.
        DefaultQueryResult<MatrixData> clusterWriteOps = PrometheusUtils.convertQueryResultString(PrometheusUtil.generatePrometheusTemplate().
                getForObject(clusterWriteOpsUri, String.class));

        URI clusterReadOpsUri = rangeQueryBuilder.build("sum(rate(ceph_osd_op_r[1m]))", startTimeStamp, endTimeStamp);

        DefaultQueryResult<MatrixData> clusterReadOps = PrometheusUtils.convertQueryResultString(PrometheusUtil.generatePrometheusTemplate().
                getForObject(clusterReadOpsUri, String.class));

        // Ops and Bps both take the read series first and the write series second.
        Ops ops = new Ops(clusterReadOps.getQueryResult(), clusterWriteOps.getQueryResult());

        // Throughput uses byte counters instead of op counts: incoming bytes for writes and
        // outgoing bytes for reads.
        URI clusterWriteBpsUri = rangeQueryBuilder.build("sum(rate(ceph_osd_op_w_in_bytes[1m]))", startTimeStamp, endTimeStamp);
        DefaultQueryResult<MatrixData> clusterWriteBps = PrometheusUtils.convertQueryResultString(PrometheusUtil.generatePrometheusTemplate().
                getForObject(clusterWriteBpsUri, String.class));

        URI clusterReadBpsUri = rangeQueryBuilder.build("sum(rate(ceph_osd_op_r_out_bytes[1m]))", startTimeStamp, endTimeStamp);
        DefaultQueryResult<MatrixData> clusterReadBps = PrometheusUtils.convertQueryResultString(PrometheusUtil.generatePrometheusTemplate().
                getForObject(clusterReadBpsUri, String.class));

        Bps bps = new Bps(clusterReadBps.getQueryResult(), clusterWriteBps.getQueryResult());

        // 4.节点信息
        List<OverviewDTO.NodeDTO> nodeList = new ArrayList<>();

        // A failure here keeps the original cause in the exception, unlike the status calls above.
        List<ResponseMon> monList = null;
        try {
            monList = nodeApi.getNodeList(RemoteCallUtil.generateRemoteRequest());
        } catch (Throwable e) {
            throw new DsmsEngineException(e, ResultCode.NODE_LISTNODE_ERROR);

        }
        // With no nodes returned, nodeList stays empty and the overview still carries health, OSD,
        // IO and capacity data.
        if (!ObjectUtils.isEmpty(monList)) {
            List<String> onlineNodes = new ArrayList<>();

            List<String> quorumNames = clusterStatus.getQuorumNames();
            String mgrLeader = clusterStatus.getMgrmap().getLeader();
            // A node counts as online if it hosts an OSD in exists+up state (weight is ignored
            // here), belongs to the monitor quorum, or is the manager leader.
            List<String> osdUpNodes = osdStatusResults.stream()
                    .filter(item -> item.getState().contains(OsdStatusEnum.EXISTS.getStatus()) &&
                            item.getState().contains(OsdStatusEnum.UP.getStatus()))
                    .map(OSDStatusResult::getServer)
                    .distinct().collect(Collectors.toList());

            onlineNodes.addAll(osdUpNodes);
            onlineNodes.addAll(quorumNames);
            onlineNodes.add(mgrLeader);
            // Nulls are dropped, e.g. a missing leader or an OSD without a server, and duplicates
            // are removed because one node can qualify in several ways.
            onlineNodes = onlineNodes.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());


            // 处理每个节点
            for (ResponseMon responseMon : monList) {
                String nodeName = responseMon.getName();
                // 获取节点的ip地址,即要去掉端口号
                String ipAddress = responseMon.getAddr();
                // Nodes without an address are skipped and do not appear in the overview at all.
                if (ObjectUtils.isEmpty(ipAddress)) {
                    continue;
                }
                String nodeIp = ipAddress.substring(0, ipAddress.indexOf(":"));
                // Starts as DOWN; only a name match against onlineNodes flips it to UP.
                int nodeStatus = NodeStatusEnum.DOWN.getStatus();
                // 获取节点的状态
                if (onlineNodes.contains(nodeName)) {
                    nodeStatus = NodeStatusEnum.UP.getStatus();
                }

                // CPU使用率
                URI cpuUsageUri = instantQueryBuilder.withQuery(
                        PrometheusUtils.getFormatPromQL("sum(sum by(mode)(rate(node_cpu_seconds_total{instance=~\"%s\",mode=~\"(irq|nice|softirq|steal|system|user|iowait)\"}[1m])) /scalar(sum(rate(node_cpu_seconds_total{instance=~\"%s\"}[1m]))))",
                                nodeName, nodeName)).build();

                // CPU usage is the time spent in the listed busy modes (irq, nice, softirq, steal,
                // system, user, iowait) divided by all CPU time, both as 1-minute rates, with the
                // node name matched as a regex against the instance label.
                DefaultQueryResult<VectorData> cpuUsageResponse = PrometheusUtils.convertQueryResultString(PrometheusUtil.generatePrometheusTemplate().
                        getForObject(cpuUsageUri, String.class));
                // A null query result leaves the percentage null instead of failing; the memory
                // and capacity values below are handled the same way.
                QueryResultItemValue cpuUsage = cpuUsageResponse.getQueryResult();
                // CPU使用率
                Double cpuUsagePercent = Optional.ofNullable(cpuUsage).map(QueryResultItemValue::getPercentageValue).orElse(null);

                // 内存使用率 (总内存-(空闲内存+内存页缓存+内存缓冲+slab))/总内存
                URI memoryUsageUri = instantQueryBuilder.withQuery(
                        PrometheusUtils.getFormatPromQL("((node_memory_MemTotal_bytes{instance=\"%s\"})-((node_memory_MemFree_bytes{instance=\"%s\"})+(node_memory_Cached_bytes{instance=\"%s\"})+(node_memory_Buffers_bytes{instance=\"%s\"})+(node_memory_Slab_bytes{instance=\"%s\"})))/(node_memory_MemTotal_bytes{instance=\"%s\"})",
                                nodeName, nodeName, nodeName, nodeName, nodeName, nodeName)).build();

                // Memory usage matches the instance label exactly; e.g. 16 GiB total with 4 free,
                // 6 cached, 1 buffers and 1 slab gives (16-12)/16 = 0.25 before
                // getPercentageValue.
                DefaultQueryResult<VectorData> memoryUsageResponse = PrometheusUtils.convertQueryResultString(PrometheusUtil.generatePrometheusTemplate().
                        getForObject(memoryUsageUri, String.class));
                QueryResultItemValue memoryUsage = memoryUsageResponse.getQueryResult();
                // 内存使用率
                Double memoryUsagePercent = Optional.ofNullable(memoryUsage).map(QueryResultItemValue::getPercentageValue).orElse(null);

                // Nodes keep the order in which NodeApi returned them.
                OverviewDTO.NodeDTO node = new OverviewDTO.NodeDTO(nodeName, nodeIp, nodeStatus, cpuUsagePercent, memoryUsagePercent);
                nodeList.add(node);
            }
        }

        // 5.容量使用率
        URI capacityUsageUri = instantQueryBuilder.withQuery("sum(ceph_osd_stat_bytes_used)/sum(ceph_osd_stat_bytes)").build();
        // Capacity is used bytes over total bytes, each summed across all OSDs; e.g. 300 GB used
        // of 1200 GB gives 0.25.
        DefaultQueryResult<VectorData> capacityUsageResponse = PrometheusUtils.convertQueryResultString(PrometheusUtil.generatePrometheusTemplate().
                        getForObject(capacityUsageUri, String.class));

        QueryResultItemValue capacityUsage = capacityUsageResponse.getQueryResult();

        Double capacityUsagePercent = Optional.ofNullable(capacityUsage).map(QueryResultItemValue::getPercentageValue).orElse(null);


        // Reaching this line always yields an OK result, and any usage value that Prometheus did
        // not return stays null inside it.
        return Result.OK(new OverviewDTO(healthStatus, healthStatusDetail, osd, nodeList, ops, bps, capacityUsagePercent));
    }



}
