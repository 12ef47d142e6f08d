#!/usr/bin/python3
"""SMTP server for tests: Debian's aiosmtpd, storing every message in a Maildir.

Usage: smtp_server.py HOST PORT MAILDIR. Accepts AUTH PLAIN/LOGIN with any user and password
without TLS (the program's mail client logs in when its account has auth on); each message lands
as one file in MAILDIR/new.
"""
import sys
import time

from aiosmtpd.controller import Controller
from aiosmtpd.handlers import Mailbox
from aiosmtpd.smtp import AuthResult

host, port, maildir = sys.argv[1], int(sys.argv[2]), sys.argv[3]
controller = Controller(Mailbox(maildir), hostname=host, port=port, auth_require_tls=False,
                        authenticator=lambda *args: AuthResult(success=True))
controller.start()
while True:
    time.sleep(3600)
