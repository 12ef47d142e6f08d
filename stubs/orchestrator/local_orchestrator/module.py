"""
Orchestrator backend standing in for cephadm on the one-machine test cluster that
stubs/start-services.sh makes (cephadm needs containers and SSH to the other hosts).

It keeps a list of "devices": `ceph orch daemon add osd HOST:PATH` makes a memstore OSD
for HOST:PATH on this machine (osd new, auth get-or-create, ceph-osd --mkfs --osd-uuid,
then ceph-osd --crush-location "host=HOST root=default") and answers
"Created osd(s) N on host 'HOST'". `ceph orch device zap HOST PATH --force` fails while
the device's OSD is still in the osdmap, else stops that OSD's process, removes its data
folder, forgets the device and answers "Zapping successful for: <Raw Device: PATH>".
The list is kept in the mgr store, so it survives mgr restarts.

`ceph orch device ls [HOST...] --format json` gives, as ceph-volume's inventory does,
one entry per host with its devices; the OSD on a device is in its `lvs`:
  [{"name": "node1", "addr": "node1", "labels": [],
    "devices": [{"path": "/dev/sdb", "available": false, "ceph_device": true,
                 "device_id": "node1-sdb", "human_readable_type": "ssd",
                 "rejected_reasons": ["LVM detected"], "created": "...",
                 "sys_api": {"rotational": "0", "size": 1610612736.0, ...}, "lsm_data": {},
                 "lvs": [{"osd_id": "3", "osd_fsid": "<uuid>", "cluster_name": "ceph",
                          "type": "block", "name": "osd-block-<uuid>"}]}]}]
"""
import json
import os
import shutil
import signal
import subprocess
import threading
import uuid
from typing import Dict, List

from ceph.deployment import inventory
from mgr_module import MgrModule

import orchestrator
from orchestrator import OrchestratorError, handle_orch_error


class LocalOrchestrator(MgrModule, orchestrator.Orchestrator):
    def __init__(self, *args, **kwargs):
        super().__init__(*args, **kwargs)
        self._lock = threading.Lock()
        self._shutdown = threading.Event()

    def available(self):
        return True, "", {}

    def serve(self):
        self._shutdown.wait()

    def shutdown(self):
        self._shutdown.set()

    def _devices(self) -> Dict[str, dict]:
        return json.loads(self.get_store('devices', '{}'))

    def _save(self, devices: Dict[str, dict]) -> None:
        self.set_store('devices', json.dumps(devices))

    def _run(self, *args: str) -> str:
        cmd = ['ceph-osd', '-c', self.get_ceph_conf_path()] + list(args)
        p = subprocess.run(cmd, stdin=subprocess.DEVNULL, stdout=subprocess.PIPE,
                           stderr=subprocess.STDOUT, universal_newlines=True, timeout=120)
        if p.returncode != 0:
            raise OrchestratorError(f"{' '.join(cmd)} failed: {p.stdout.strip()}")
        return p.stdout.strip()

    def _mon(self, **cmd) -> str:
        ret, out, err = self.mon_command(cmd)
        if ret != 0:
            raise OrchestratorError(f"{cmd['prefix']} failed: {err}", errno=ret)
        return out

    def _osd_value(self, osd_id: int, option: str) -> str:
        return self._run('-i', str(osd_id), '--show-config-value', option)

    @handle_orch_error
    def create_osds(self, drive_group):
        host = drive_group.placement.host_pattern
        paths = [d.path for d in (drive_group.data_devices.paths if drive_group.data_devices else [])]
        if not host or not paths:
            raise OrchestratorError('need HOST:PATH')
        created = []
        with self._lock:
            devices = self._devices()
            for path in paths:
                key = f'{host}:{path}'
                if key in devices:
                    raise OrchestratorError(
                        f"device {path} on host '{host}' is already used by osd.{devices[key]['osd_id']}")
                fsid = str(uuid.uuid4())
                osd_id = json.loads(self._mon(prefix='osd new', uuid=fsid, format='json'))['osdid']
                data = self._osd_value(osd_id, 'osd_data')
                os.makedirs(data, exist_ok=True)
                keyring = self._mon(prefix='auth get-or-create', entity=f'osd.{osd_id}',
                                    caps=['mon', 'allow profile osd', 'mgr', 'allow profile osd', 'osd', 'allow *'])
                with open(os.path.join(data, 'keyring'), 'w') as f:
                    f.write(keyring)
                self._run('-i', str(osd_id), '--mkfs', '--osd-uuid', fsid)
                self._run('-i', str(osd_id), '--crush-location', f'host={host} root=default')
                devices[key] = {'host': host, 'path': path, 'osd_id': osd_id, 'osd_fsid': fsid}
                self._save(devices)
                created.append(str(osd_id))
        return f"Created osd(s) {','.join(created)} on host '{host}'"

    @handle_orch_error
    def zap_device(self, host, path):
        with self._lock:
            devices = self._devices()
            dev = devices.get(f'{host}:{path}')
            if dev is None:
                raise OrchestratorError(f"no device {path} on host '{host}'")
            osd_id = dev['osd_id']
            osds = self.get('osd_map')['osds']
            if any(o['osd'] == osd_id for o in osds):
                raise OrchestratorError(
                    f"Zap failed: device {path} on host '{host}' is still used by osd.{osd_id}")
            pid_file = self._osd_value(osd_id, 'pid_file')
            try:
                with open(pid_file) as f:
                    os.kill(int(f.read().strip()), signal.SIGKILL)
            except (OSError, ValueError):
                pass
            shutil.rmtree(self._osd_value(osd_id, 'osd_data'), ignore_errors=True)
            del devices[f'{host}:{path}']
            self._save(devices)
        return f'Zapping successful for: <Raw Device: {path}>'

    @handle_orch_error
    def get_inventory(self, host_filter=None, refresh=False):
        hosts: Dict[str, List[inventory.Device]] = {}
        size = float(self.get_ceph_option('memstore_device_bytes'))
        for dev in self._devices().values():
            if host_filter and host_filter.hosts and dev['host'] not in host_filter.hosts:
                continue
            lv = {'osd_id': str(dev['osd_id']), 'osd_fsid': dev['osd_fsid'], 'cluster_name': 'ceph',
                  'type': 'block', 'name': f"osd-block-{dev['osd_fsid']}"}
            hosts.setdefault(dev['host'], []).append(inventory.Device(
                dev['path'], available=False, rejected_reasons=['LVM detected'], lvs=[lv], ceph_device=True,
                device_id=f"{dev['host']}-{os.path.basename(dev['path'])}",
                sys_api={'rotational': '0', 'size': size, 'path': dev['path'],
                         'human_readable_size': f'{size / 2 ** 30:.2f} GB'}))
        return [orchestrator.InventoryHost(h, inventory.Devices(d)) for h, d in sorted(hosts.items())]
