# Orchestrator backend standing in for cephadm on the test cluster (see module.py).
from .module import LocalOrchestrator
