#!/usr/bin/env python3
"""Stand-in for the bookkeeping app's backend (the server behind net.JZNetApi), for runs and tests.

It serves the endpoints the app's jobs call: mobile login and register, SMS verify codes (the code
is printed to stderr instead of being sent), password reset, user lookup by mobile number, and the
database sync (/sync/syncdata.go and the full-data variant /andSync/syncFulldata.go).
Answers are computed from the requests; data is kept in memory, or in a JSON file with --data.

    python3 stubs/backend/server.py --port 8086 [--data backend.json]

--port 0 takes a free port. The first line on stdout is "listening on <port>".
"""
import argparse
import hashlib
import json
import random
import sys
import threading
import uuid
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

# 同步表的主键列（其余表取行里的第一列）
TABLE_KEYS = {
    "bk_user": "cuserid",
    "bk_user_charge": "ichargeid",
    "bk_fund_info": "cfundid",
    "bk_member": "cmemberid",
    "bk_member_charge": ("ichargeid", "cmemberid"),
    "bk_books_type": "cbooksid",
    "bk_user_bill_type": "cbillid",
    "bk_share_books": "cbooksid",
    "bk_share_books_member": ("cbooksid", "cmemberid"),
    "bk_share_books_friends_mark": ("cbooksid", "cfriendid"),
}


class Store:
    def __init__(self, path):
        self.path = path
        self.lock = threading.Lock()
        self.data = {"users": {}, "codes": {}, "version": 0, "tables": {}}
        if path:
            try:
                with open(path) as f:
                    self.data = json.load(f)
            except FileNotFoundError:
                pass

    def save(self):
        if self.path:
            with open(self.path, "w") as f:
                json.dump(self.data, f, ensure_ascii=False)


def row_key(table, row):
    key = TABLE_KEYS.get(table)
    if isinstance(key, tuple):
        return "|".join(str(row.get(k)) for k in key)
    if key and key in row:
        return str(row[key])
    return str(next(iter(row.values()))) if row else ""


def ok(results=None, desc="success"):
    return {"code": 1, "desc": desc, "results": results}


def fail(desc, code=0):
    return {"code": code, "desc": desc, "results": None}


class Handler(BaseHTTPRequestHandler):
    store = None

    def log_message(self, fmt, *args):
        sys.stderr.write("backend: " + fmt % args + "\n")

    def send_json(self, obj):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def read_body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length) if length else b""

    def form(self, body):
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("application/json"):
            return json.loads(body or b"{}")
        return {k: v[0] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}

    def multipart_files(self, body):
        head = ("Content-Type: %s\r\n\r\n" % self.headers.get("Content-Type", "")).encode()
        message = BytesParser(policy=HTTP).parsebytes(head + body)
        return [part.get_payload(decode=True) for part in message.iter_parts()]

    def do_GET(self):
        self.do_POST()

    def do_POST(self):
        path = urlparse(self.path).path.rstrip("/")
        body = self.read_body()
        route = ROUTES.get(path)
        if route is None:
            self.send_response(404)
            self.end_headers()
            return
        with self.store.lock:
            answer = route(self, body)
            self.store.save()
        self.send_json(answer)

    # ---------------- users ----------------
    def user_by_mobile(self, mobile):
        return self.store.data["users"].get(mobile or "")

    def user_row(self, user):
        """The bk_user row of this user: the one synced last, else the fields the server knows."""
        rows = self.store.data["tables"].get("bk_user", {})
        row = dict(rows.get(user["cuserid"], {}))
        row.update({"cuserid": user["cuserid"], "cmobileno": user["mobile"]})
        row.setdefault("cnickname", user["mobile"])
        return row

    def new_token(self, user):
        user["accessToken"] = uuid.uuid4().hex
        return {"appId": user["appId"], "accessToken": user["accessToken"]}

    def send_code(self, body):
        params = self.form(body)
        mobile = params.get("cmobileNo") or params.get("mobileNo")
        if not mobile:
            return fail("请输入手机号")
        code = "%06d" % random.randint(0, 999999)
        self.store.data["codes"][mobile] = code
        sys.stderr.write("backend: verify code for %s is %s\n" % (mobile, code))
        return ok({}, "验证码已发送")

    def check_code(self, mobile, code):
        expected = self.store.data["codes"].get(mobile or "")
        if expected is None or expected != code:
            return False
        del self.store.data["codes"][mobile]
        return True

    def register(self, body):
        params = self.form(body)
        mobile = params.get("cmobileno") or params.get("cmobileNo")
        if not mobile or not params.get("pwd"):
            return fail("手机号和密码不能为空")
        if self.user_by_mobile(mobile):
            return fail("该手机号已注册")
        if not self.check_code(mobile, params.get("yzm")):
            return fail("验证码错误")
        user = {"cuserid": params.get("cuserid") or uuid.uuid4().hex, "mobile": mobile,
                "pwd": params["pwd"], "appId": uuid.uuid4().hex}
        self.store.data["users"][mobile] = user
        return ok(self.new_token(user), "注册成功")

    def login(self, body):
        params = self.form(body)
        user = self.user_by_mobile(params.get("mobileNo"))
        if user is None:
            return fail("该手机号未注册")
        if user["pwd"] != params.get("pwd"):
            return fail("密码错误")
        results = self.new_token(user)
        results["phone"] = user["mobile"]
        results["user"] = self.user_row(user)
        return ok(results, "登录成功")

    def reset_pwd(self, body):
        params = self.form(body)
        user = self.user_by_mobile(params.get("cmobileNo"))
        if user is None:
            return fail("该手机号未注册")
        if not self.check_code(user["mobile"], params.get("yzm")):
            return fail("验证码错误")
        user["pwd"] = params.get("newPwd")
        return ok(None, "密码已重置")

    def check_phone(self, body):
        exists = self.user_by_mobile(self.form(body).get("cmobileNo")) is not None
        return ok(None, "手机号已注册") if exists else fail("手机号未注册")

    def user_info(self, body):
        user = self.user_by_mobile(self.form(body).get("cmobileNo"))
        if user is None:
            return fail("该手机号未注册")
        row = self.user_row(user)
        return ok({"cuserId": user["cuserid"], "cmobileNo": user["mobile"],
                   "cnickName": row.get("cnickname"), "cicon": row.get("cicon")})

    # ---------------- sync ----------------
    def sync(self, body, full=False):
        user_id = self.headers.get("cuserid")
        if not user_id:
            return fail("缺少用户")
        files = self.multipart_files(body)
        if not files:
            return fail("缺少同步文件")
        data = files[0]
        md5 = self.headers.get("md5Code")
        if md5 and hashlib.md5(data).hexdigest() != md5.lower():
            return fail("同步文件校验失败")
        pushed = json.loads(data.decode("utf-8")) if data else {}
        since = 0 if full else int(self.headers.get("iversion") or 0)
        tables = self.store.data["tables"]
        self.store.data["version"] += 1
        version = self.store.data["version"]
        for table, rows in pushed.items():
            if not table.startswith("bk_") or not isinstance(rows, list):
                continue
            stored = tables.setdefault(table, {})
            if full:
                for key in [k for k, r in stored.items() if r.get("cuserid") == user_id]:
                    del stored[key]
            for row in rows:
                key = row_key(table, row)
                old = stored.get(key)
                # 写入时间新的一方保留
                if old is None or str(old.get("cwritedate") or "") <= str(row.get("cwritedate") or ""):
                    row = dict(row)
                    row["iversion"] = version
                    row["_owner"] = user_id
                    stored[key] = row
        changed = {}
        for table, stored in tables.items():
            rows = [{k: v for k, v in r.items() if k != "_owner"} for r in stored.values()
                    if r.get("_owner") == user_id and int(r.get("iversion") or 0) > since]
            if rows:
                changed[table] = rows
        return ok({"currVersion": version, "data": changed})


ROUTES = {
    "/user/login.go": Handler.login,
    "/chargebook/user/mobile_register.go": Handler.register,
    "/api/user/sendVerify": Handler.send_code,
    "/chargebook/user/send_sms.go": Handler.send_code,
    "/chargebook/user/forget_pwd.go": Handler.reset_pwd,
    "/chargebook/user/check_cphoneExist.go": Handler.check_phone,
    "/api/user/query_userInfoByMobileNo.go": Handler.user_info,
    "/sync/syncdata.go": Handler.sync,
    "/andSync/syncFulldata.go": lambda handler, body: handler.sync(body, full=True),
}


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8086)
    parser.add_argument("--data", help="JSON file that keeps the data between starts")
    args = parser.parse_args()
    Handler.store = Store(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
