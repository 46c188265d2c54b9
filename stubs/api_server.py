#!/usr/bin/env python3
"""Stand-in for the launcher's API server, which cannot be had here.

Serves, on 127.0.0.1 only, the endpoints that retrofit.ApiService declares (config, notifications,
activate) under /api/, from api-data.json beside this file, read again at each request. It is a
licence server too, and always refuses: the config's expiry date is always the day before its
current date, and activation always answers that the device's access key has expired. It also
serves the files of banners/ beside this file under /banners/, and completes the config's banner
paths with its own address and port.

Usage: python3 stubs/api_server.py [port]   (default 8099)
"""
import datetime
import json
import mimetypes
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, 'api-data.json')
BANNERS = os.path.join(HERE, 'banners')


def stamp(moment):
    return moment.strftime('%Y-%m-%d %H:%M:%S')


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = urlparse(self.path).path
        if path.startswith('/banners/'):
            name = os.path.join(BANNERS, os.path.basename(path))
            if not os.path.isfile(name):
                self.send_error(404)
                return
            with open(name, 'rb') as f:
                self.reply(f.read(), mimetypes.guess_type(name)[0] or 'application/octet-stream')
            return
        with open(DATA, encoding='utf-8') as f:
            data = json.load(f)
        now = datetime.datetime.now()
        if path == '/api/config':
            host, port = self.server.server_address[:2]
            banners = [dict(b, banner='http://%s:%d%s' % (host, port, b['banner']))
                       for b in data['config']['banners']]
            body = dict(data['config'], banners=banners, serverCurrentDate=stamp(now),
                        expiredDate=stamp(now - datetime.timedelta(days=1)))
        elif path == '/api/notifications':
            body = {'status': 200, 'notifications': data['notifications']}
        elif path == '/api/activate':
            body = {'status': 200,
                    'firstMessage': 'Key inválida!',
                    'secondMessage': 'A chave de acesso de seu dispositivo à launcher expirou.',
                    'thirdMessage': data['support']['text'],
                    'image': data['support']['image']}
        else:
            self.send_error(404)
            return
        self.reply(json.dumps(body, ensure_ascii=False).encode('utf-8'),
                   'application/json; charset=utf-8')

    def reply(self, payload, content_type):
        self.send_response(200)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
