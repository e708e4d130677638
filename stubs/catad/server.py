#!/usr/bin/env python3
"""Stand-in for the config and report server of the hongjing ad SDK (com.cat.sdk), for runs and tests.

SadManager.initAd points CatADConfig's URLs at this server (system property cat.ad.baseUrl, default
http://127.0.0.1:8088/). GET /config?appId=... answers the app's settings and, per ad place, the
channels to try in order with their daily request limits, from places.json (or --places FILE);
an empty appId is refused. POSTs to /ad (events), /init, /error, /time and /pars are logged to
stderr and acknowledged. It serves no ad itself and calls no other host.

    python3 stubs/catad/server.py --port 8088 [--places places.json]

--port 0 takes a free port. The first line on stdout is "listening on <port>".
"""
import argparse
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse


class Handler(BaseHTTPRequestHandler):
    places = {}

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
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path.rstrip("/") != "/config":
            self.send_response(404)
            self.end_headers()
        elif not query.get("appId"):
            self.send_json({"code": 1, "msg": "appId is empty"})
        else:
            self.send_json(dict(self.places, code=0))

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        name = urlparse(self.path).path.strip("/")
        if name not in ("ad", "init", "error", "time", "pars"):
            self.send_response(404)
            self.end_headers()
            return
        sys.stderr.write("catad: %s %s\n" % (name, json.dumps(form, sort_keys=True)))
        sys.stderr.flush()
        self.send_json({"code": 0})


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8088)
    parser.add_argument("--places", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "places.json"))
    args = parser.parse_args()
    with open(args.places, encoding="utf-8") as f:
        Handler.places = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
