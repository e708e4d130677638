#!/usr/bin/env python3
"""Stand-in for the init and event servers of the "unite" ad mediation SDK (com.solnotec), for runs and tests.

UrlConfig points the SDK at this server through the system property unite.ad.baseUrl (e.g.
http://127.0.0.1:8090/). POST /mob/mediation/init?ak=<app key> (a protobuf Request) answers a
protobuf Response: status 1 and, per ad type (1 splash, 2 feed, 3 reward, 4 banner, 5 interstitial,
6 full-screen video), the strategy of apps.json (or --apps FILE) for that app key: its bidding and
waterfall sources, each a network with a stand-in in stubs/sdk, its slot, floor price and render
method (1 self-rendered, 2 template); an unknown app key gets status 0. The collect module names
this server's /md, where events are batched every 3 (uploads every 600 s). POST /md takes a
Base64 protobuf SDKDaq and logs each event code to stderr ("event <code>"); --fail-events makes it
answer 500 instead. It serves no ad itself and calls no other host.

    python3 stubs/uniteadserver/server.py --port 8090 [--apps apps.json] [--fail-events]

--port 0 takes a free port. The first line on stdout is "listening on <port>".
"""
import argparse
import base64
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PLATFORMS = {"PANGLE": 1, "GDT": 2, "KUAISHOU": 3, "JINGMEI": 4, "UBIX": 5, "BAIDU": 6, "SIGMOB": 8,
             "HUAWEI": 9, "ADHUB": 10}


def varint(n):
    n &= (1 << 64) - 1
    out = bytearray()
    while True:
        b = n & 0x7F
        n >>= 7
        if n:
            out.append(b | 0x80)
        else:
            out.append(b)
            return bytes(out)


def field(number, value):
    """One protobuf field: ints as varints, str/bytes length-delimited."""
    if isinstance(value, int):
        return varint(number << 3) + varint(value)
    data = value.encode("utf-8") if isinstance(value, str) else value
    return varint(number << 3 | 2) + varint(len(data)) + data


def read_varint(data, i):
    n = shift = 0
    while True:
        b = data[i]
        i += 1
        n |= (b & 0x7F) << shift
        shift += 7
        if b < 0x80:
            return n, i


def fields(data):
    """The fields of a protobuf message as (number, value) pairs; length-delimited values as bytes."""
    i = 0
    while i < len(data):
        key, i = read_varint(data, i)
        wire = key & 7
        if wire == 0:
            value, i = read_varint(data, i)
        elif wire == 1:
            value, i = data[i:i + 8], i + 8
        elif wire == 5:
            value, i = data[i:i + 4], i + 4
        else:
            size, i = read_varint(data, i)
            value, i = data[i:i + size], i + size
        yield key >> 3, value


def source(s, app_key):
    return (field(1, PLATFORMS[s["platform"]]) + field(2, s["slot"]) + field(3, s.get("price", 0))
            + field(4, s.get("render", 2)) + field(5, s.get("appId", app_key + "-" + s["platform"].lower())))


def response(app, app_key, base):
    if app is None:
        return field(1, 0)
    out = field(1, 1)
    for ad_type, st in sorted(app.items()):
        strategy = (field(1, int(ad_type)) + field(2, st.get("parallelTimeout", 2000))
                    + field(3, st.get("totalTimeout", 5000)) + field(4, st.get("concurrent", 1))
                    + b"".join(field(5, source(s, app_key)) for s in st.get("waterfall", []))
                    + b"".join(field(6, source(s, app_key)) for s in st.get("bidding", []))
                    + field(7, 1) + field(8, "A") + field(9, "%s-%s" % (app_key, ad_type)) + field(10, int(ad_type)))
        out += field(2, strategy)
    return out + field(3, field(1, base + "md") + field(2, 1) + field(3, field(1, 3) + field(2, 600)))


class Handler(BaseHTTPRequestHandler):
    apps = {}
    fail_events = False

    def log_message(self, fmt, *args):
        pass

    def reply(self, status, body=b""):
        self.send_response(status)
        self.send_header("Content-Type", "application/x-protobuf")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        url = urlparse(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if url.path == "/mob/mediation/init":
            app_key = parse_qs(url.query).get("ak", [""])[0]
            base = "http://%s:%d/" % self.server.server_address[:2]
            sys.stderr.write("init %s\n" % app_key)
            sys.stderr.flush()
            self.reply(200, response(self.apps.get(app_key), app_key, base))
        elif url.path == "/md":
            if self.fail_events:
                self.reply(500)
                return
            for number, event in fields(base64.b64decode(body)):
                if number == 30:
                    code = dict(fields(event)).get(14, b"").decode("utf-8")
                    sys.stderr.write("event %s\n" % code)
            sys.stderr.flush()
            self.reply(200)
        else:
            self.reply(404)


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8090)
    parser.add_argument("--apps", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "apps.json"))
    parser.add_argument("--fail-events", action="store_true")
    args = parser.parse_args()
    with open(args.apps, encoding="utf-8") as f:
        Handler.apps = json.load(f)
    Handler.fail_events = args.fail_events
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
