#!/usr/bin/env python3
"""Stand-in for the ad server of the seldeno ("leshua") ad SDK, for runs and tests.

The SDK (com.seldeno.sdk) asks its server for a slot's dispatch config (/getDispatcherConfig) and,
for its own "yk" ads, for an ad (/getAd); it then fetches the creative image and sends tracking
GETs. This stand-in answers those from the slot table in slots.json (slot id -> type and the ad
sources in priority order): a slot it does not know gets a config without ad sources (no ad). Its
ads are placeholders: a solid-colour PNG it draws (/creative.png), a landing page (/landing/<id>),
and tracking URLs (/track) that it logs to stderr. It sells nothing and calls no other host.

    python3 stubs/adserver/server.py --port 8087 [--slots slots.json]

--port 0 takes a free port. The first line on stdout is "listening on <port>". The SDK finds it
through the system property yk.ad.baseUrl (default http://127.0.0.1:8087/).
"""
import argparse
import json
import os
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

# 广告位类型 -> 配置里的 show_type 与默认尺寸、占位图颜色
TYPES = {
    "banner": (1, 640, 100, (63, 127, 224)),
    "splash": (3, 360, 640, (224, 160, 48)),
    "interstitial": (6, 300, 400, (80, 176, 96)),
}
SOURCE_MEDIA = {"csj": "5000001", "ylh": "1100000001"}


def png(width, height, rgb):
    """A solid-colour RGB PNG."""
    row = b"\x00" + bytes(rgb) * width
    raw = zlib.compress(row * height, 9)

    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data) & 0xFFFFFFFF)

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", raw) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    slots = {}

    def log_message(self, fmt, *args):
        sys.stderr.write("adserver: " + fmt % args + "\n")

    def send(self, body, ctype):
        self.send_response(200)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj):
        self.send(json.dumps(obj, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def base(self):
        return "http://%s/" % self.headers.get("Host")

    def do_POST(self):
        # 表单字段与网址参数一样读
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        self.path += ("&" if "?" in self.path else "?") + body
        self.do_GET()

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path.rstrip("/")
        if path == "/getDispatcherConfig":
            self.send_json(self.config(query))
        elif path == "/getAd":
            self.send_json(self.ad(query))
        elif path == "/creative.png":
            kind = TYPES.get(query.get("type"), TYPES["banner"])
            self.send(png(int(query.get("w", kind[1])), int(query.get("h", kind[2])), kind[3]), "image/png")
        elif path.startswith("/landing/"):
            page = "<html><body><h1>AD</h1><p>广告 %s 的落地页</p></body></html>" % path[len("/landing/"):]
            self.send(page.encode("utf-8"), "text/html; charset=utf-8")
        elif path == "/track":
            sys.stderr.write("adserver: track %s\n" % json.dumps(query, sort_keys=True))
            self.send(b"", "text/plain")
        else:
            self.send_response(404)
            self.end_headers()

    def tracking(self, adid, source, event):
        return ["%strack?ev=%s&adid=%s&source=%s" % (self.base(), event, adid, source)]

    def config(self, query):
        adid, app_key = query.get("adid"), query.get("app_key")
        if not adid or not app_key:
            return {"code": 1, "msg": "adid 与 app_key 不能为空"}
        slot = self.slots.get(adid, {"type": "banner", "sources": []})
        show_type, width, height, _ = TYPES[slot["type"]]
        sources = []
        for priority, source in enumerate(slot["sources"], 1):
            sources.append({
                "priority": priority,
                "source": source,
                "integrationWay": 1,
                "timeout": slot.get("timeout", 3000),
                "order": {
                    "id": priority,
                    "mapper_dsp_media_id": SOURCE_MEDIA.get(source, app_key),
                    "mapper_dsp_slot_id": "%s-%s" % (source, adid),
                },
                "report_url": {ev + "_urls": self.tracking(adid, source, ev) for ev in ("req", "resp", "imp", "click")},
            })
        return {"code": 0, "msg": "ok", "data": {
            "global_timeout": 5000,
            "show_type": show_type,
            "req_way": 1,
            "pull_internal": 5,
            "os": 0,
            "support_ad_size": [{"width": width, "height": height}],
            "version_control": {
                "version": "V1.0.3",
                "ad_sources": sources,
                "landing_page_redirect_action": slot.get("button", "0"),
                "button_text": "",
                "loading_screen_time": "5",
            },
        }}

    def ad(self, query):
        adid = query.get("adid")
        slot = self.slots.get(adid or "")
        if not slot or "yk" not in slot["sources"]:
            return {"returncode": 1, "message": "no ad", "ads": []}
        show_type, width, height, _ = TYPES[slot["type"]]
        base = self.base()
        track = "%strack?adid=%s&source=yk&ev=" % (base, adid)
        ad = {
            "action": 0 if slot.get("click") == "download" else 1,
            "title": "AD",
            "description": "占位广告 %s" % adid,
            "button_text": "查看",
            "creative_img": {"creative_url": "%screative.png?type=%s&w=%d&h=%d" % (base, slot["type"], width, height),
                             "width": width, "height": height},
            "landing_page": "%slanding/%s" % (base, adid),
            "click_url": [track + "click&x=__DOWN_X__&y=__DOWN_Y__&ts=__CLICK_TS__"],
            "impression_url": [track + "imp&ts=__RESP_TS__"],
            "close_url": [track + "close"],
            "deepLinked_url": [track + "deeplinked"],
            "dp_fail_url": [track + "dpfail"],
        }
        if slot.get("click") == "deeplink":
            ad["deepLink_url"] = "ykdemo://ad/%s" % adid
        elif slot.get("click") == "download":
            ad["landing_page"] = "%sapp/%s.apk" % (base, adid)
        return {"returncode": 0, "message": "ok", "adtype": show_type, "adnum": 1, "ads": [ad]}


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8087)
    parser.add_argument("--slots", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "slots.json"))
    args = parser.parse_args()
    with open(args.slots) as f:
        Handler.slots = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
