#!/usr/bin/python3
"""Stand-in for the Tencent Cloud SMS API (action SendSms, version 2021-01-11) for tests.

Usage: sms_stub.py HOST PORT CERT KEY RECORDS. Serves HTTPS; the real SDK posts its JSON
request to https://HOST:PORT/ (the signature is not checked). Every accepted message is
appended to RECORDS as one JSON line {"time","PhoneNumber","SmsSdkAppId","SignName",
"TemplateId","TemplateParamSet","SerialNo"}; the answer has the SDK's shape:
{"Response": {"SendStatusSet": [{"SerialNo", "PhoneNumber", "Fee", "SessionContext",
"Code", "Message", "IsoCode"}], "RequestId"}} or {"Response": {"Error": {"Code", "Message"}, "RequestId"}}.
"""
import json
import re
import ssl
import sys
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HOST, PORT, CERT, KEY, RECORDS = sys.argv[1], int(sys.argv[2]), sys.argv[3], sys.argv[4], sys.argv[5]
PHONE = re.compile(r'^\+?\d{11,15}$')
lock = threading.Lock()


def send_sms(req):
    missing = [k for k in ('PhoneNumberSet', 'SmsSdkAppId', 'TemplateId') if not req.get(k)]
    if missing:
        return {'Error': {'Code': 'MissingParameter', 'Message': f'The request is missing a required parameter `{missing[0]}`.'}}
    statuses = []
    for phone in req['PhoneNumberSet']:
        status = {'SerialNo': '', 'PhoneNumber': phone, 'Fee': 0, 'SessionContext': req.get('SessionContext', ''),
                  'Code': 'InvalidParameterValue.IncorrectPhoneNumber', 'Message': 'incorrect number format',
                  'IsoCode': ''}
        if PHONE.match(phone):
            status.update(SerialNo=str(uuid.uuid4()), Fee=1, Code='Ok', Message='send success',
                          IsoCode='CN' if phone.startswith(('+86', '86')) or len(phone) == 11 else 'DEF')
            record = {'time': time.strftime('%Y-%m-%dT%H:%M:%S'), 'PhoneNumber': phone, 'SerialNo': status['SerialNo']}
            record.update({k: req.get(k) for k in ('SmsSdkAppId', 'SignName', 'TemplateId', 'TemplateParamSet')})
            with lock, open(RECORDS, 'a') as f:
                f.write(json.dumps(record, ensure_ascii=False) + '\n')
        statuses.append(status)
    return {'SendStatusSet': statuses}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        action = self.headers.get('X-TC-Action', 'SendSms')
        try:
            req = json.loads(body or b'{}')
            if action != 'SendSms':
                resp = {'Error': {'Code': 'InvalidAction', 'Message': f'action `{action}` is not supported'}}
            else:
                resp = send_sms(req)
        except (ValueError, TypeError, AttributeError) as e:
            resp = {'Error': {'Code': 'InvalidParameter', 'Message': str(e)}}
        resp['RequestId'] = str(uuid.uuid4())
        data = json.dumps({'Response': resp}, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


server = ThreadingHTTPServer((HOST, PORT), Handler)
ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
ctx.load_cert_chain(CERT, KEY)
server.socket = ctx.wrap_socket(server.socket, server_side=True)
server.serve_forever()
