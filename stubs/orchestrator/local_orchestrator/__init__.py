from .module import LocalOrchestrator
