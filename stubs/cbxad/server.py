#!/usr/bin/env python3
"""Stand-in for the config and report server of the "cbx" ad SDK (com.zenretra), for runs and tests.

The SDK's HttpClient sends what it addresses to its own server to this one instead (system property
cbx.ad.baseUrl, default http://127.0.0.1:8089/). GET /cap/conf answers the ad places' configs
from conf.json (or --conf FILE): per key "<posId>_<type>", the network (dspType) with its app and
slot ids and the tracking URLs, where "{base}" stands for this server's address.
Every other GET (tracking, /cap/fail, /cap/error) is logged to stderr as "cbxad: <path>" and
acknowledged. It serves no network's ad and calls no other host.

    python3 stubs/cbxad/server.py --port 8089 [--conf conf.json]

--port 0 takes a free port. The first line on stdout is "listening on <port>".
"""
import argparse
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse


class Handler(BaseHTTPRequestHandler):
    conf = {}

    def log_message(self, fmt, *args):
        pass

    def send_json(self, obj):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = urlparse(self.path).path
        base = "http://127.0.0.1:%d/" % self.server.server_address[1]
        if path == "/cap/conf":
            self.send_json({"code": 0, "data": json.loads(json.dumps(self.conf).replace("{base}", base))})
            return
        sys.stderr.write("cbxad: %s\n" % self.path)
        sys.stderr.flush()
        self.send_json({"code": 0})


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8089)
    parser.add_argument("--conf", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "conf.json"))
    args = parser.parse_args()
    with open(args.conf, encoding="utf-8") as f:
        Handler.conf = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
