#!/usr/bin/env python3
"""Stand-in for the bookkeeping app's backend (the server behind net.JZNetApi), for runs and tests.

It serves the endpoints the app's jobs call: mobile login and register, SMS verify codes (the code
is printed to stderr instead of being sent), password reset, user lookup by mobile number, the
VIP status and the VIP order (always unpaid: the stand-in sells no VIP), the feedback box (feedback
and the user's replies), and the database sync (/sync/syncdata.go
and the full-data variant /andSync/syncFulldata.go).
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
import time
import uuid
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

# 同步表里一行的键（表的主键列；本地自增主键的表用能区分行的列）
TABLE_KEYS = {
    "bk_user": "cuserid",
    "bk_user_charge": "ichargeid",
    "bk_fund_info": "cfundid",
    "bk_member": "cmemberid",
    "bk_member_charge": ("ichargeid", "cmemberid"),
    "bk_books_type": ("cuserid", "cbooksid"),
    "bk_user_bill_type": ("cuserid", "cbooksid", "cbillid"),
    "bk_user_budget": "ibid",
    "bk_charge_period_config": "iconfigid",
    "bk_user_remind": "cremindid",
    "bk_credit_repayment": "crepaymentid",
    "bk_loan": "loanid",
    "bk_transfer_cycle": "icycleid",
    "bk_share_books": "cbooksid",
    "bk_share_books_member": ("cbooksid", "cmemberid"),
    "bk_share_books_friends_mark": ("cbooksid", "cuserid", "cfriendid"),
    "bk_wish": "wishid",
    "bk_wish_charge": "chargeid",
    "bk_recycle": "rid",
    "bk_fixed_finance_product": "cproductid",
    "bk_fixed_finance_product_extra": "extraid",
    "bk_user_fund_bill": "id",
    "bk_expense_charge": "ecid",
    "bk_expense_project": "epid",
    "bk_user_images": "imageid",
    "bk_user_charge_relation": "relationid",
    "bk_parent_category": ("cuserid", "categoryid"),
    "bk_ant_cash_now": "cid",
    "bk_ant_cash_now_loan": "cloanid",
    "bk_privilege_config": "cuserid",
    "bk_bill_date_modify_history": "modifyhistoryid",
}


# 默认的广告位配置：开屏先穿山甲，每天 3 次后换广点通（打底）
START_AD = {
    "open": [{"name": "csj", "count": 3, "waitTime": "4000", "defaultX": 0},
             {"name": "gdt", "count": 3, "waitTime": "4000", "defaultX": 1}],
    "banner": [{"name": "gdt", "count": 5, "waitTime": "4000", "defaultX": 1}],
    "video": [{"name": "csj", "count": 5, "waitTime": "4000", "defaultX": 1}],
}


# 登录结果里的用户字段（bk_user 的列）
USER_FIELDS = ("cnickid", "crealname", "cicon", "csignature", "imedalgrade", "ivip")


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
    if key in row:
        return str(row[key])
    return json.dumps(row, sort_keys=True)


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
        """The bk_user fields of this user: those synced last, and the ones the server knows."""
        synced = self.store.data["tables"].get("bk_user", {}).get(user["cuserid"], {})
        row = {k: synced[k] for k in USER_FIELDS if k in synced}
        row.update({"cuserid": user["cuserid"], "cmobileno": user["mobile"], "cregisterstate": 1})
        row.setdefault("crealname", user["mobile"])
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
        # 用户 id 取注册请求里的；没有时在第一次登录时取登录请求里本机的用户 id
        user = {"cuserid": params.get("cuserid"), "mobile": mobile,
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
        if not user["cuserid"]:
            user["cuserid"] = params.get("cuserid") or uuid.uuid4().hex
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
        charges = self.store.data["tables"].get("bk_user_charge", {}).values()
        has_charge = any(r.get("_owner") == user["cuserid"] for r in charges)
        return ok({"user": {"cuserId": user["cuserid"], "cmobileNo": user["mobile"],
                            "cuserName": row.get("cnickid"), "crealName": row.get("crealname"),
                            "cicon": row.get("cicon"), "hasCharge": 1 if has_charge else 0}})

    def vip_info(self, body):
        # 会员是付费服务：替身不卖会员，每个用户都不是会员
        return ok({"userVip": False, "vipBuyRecordTime": 0, "expireTime": 0})

    # ---------------- ads ----------------
    def start_ad(self, body):
        """开屏等广告位的下发配置：--data 文件里的 "startAd"，否则 START_AD（每日请求上限 count，
        打底 defaultX 1）。"""
        return ok({"otherAdverts": self.store.data.get("startAd", START_AD)})

    def ad_report(self, body):
        form = self.form(body)
        report = {k: form.get(k, "") for k in ("type", "name", "value")}
        self.store.data.setdefault("adReports", []).append(report)
        sys.stderr.write("ad report %(type)s %(name)s %(value)s\n" % report)
        return ok()

    def vip_order(self, body):
        # 会员下单：替身不收款，订单记为未支付，用户的会员身份不变
        params = self.form(body)
        order = {"orderId": uuid.uuid4().hex, "payType": params.get("payType"),
                 "comboId": params.get("comboId"), "state": "unpaid"}
        self.store.data.setdefault("orders", []).append(order)
        return fail("支付未完成，未开通会员")

    # ---------------- feedback ----------------
    def nickname(self, user_id):
        row = self.store.data["tables"].get("bk_user", {}).get(user_id or "", {})
        return row.get("cnickid") or row.get("crealname") or "我"

    def add_proposal(self, body):
        params = self.form(body)
        if not (params.get("ccontent") or "").strip():
            return fail("请输入反馈内容")
        proposal = {k: params.get(k, "") for k in ("cuserid", "ccontent", "cmodel", "cversion", "cphoneos", "ilabel")}
        proposal.update({"ipId": uuid.uuid4().hex, "isystem": str(params.get("isystem", "")),
                         "cadddate": time.strftime("%Y-%m-%d %H:%M:%S"), "istate": "0",
                         "userNickName": self.nickname(params.get("cuserid")), "userImageUrl": "",
                         "replyDto2s": []})
        self.store.data.setdefault("proposals", []).append(proposal)
        return ok(None, "反馈已提交")

    def proposal_list(self, body):
        params = self.form(body)
        mine = [p for p in reversed(self.store.data.get("proposals", [])) if p["cuserid"] == params.get("cuserid")]
        size = max(int(params.get("pageSize") or 10), 1)
        page = max(int(params.get("currentPage") or 1), 1)
        return ok({"recordList": mine[(page - 1) * size:page * size], "pageNow": page,
                   "pageCount": (len(mine) + size - 1) // size})

    def proposal(self, ip_id):
        return next((p for p in self.store.data.get("proposals", []) if p["ipId"] == ip_id), None)

    def proposal_detail(self, body):
        proposal = self.proposal(self.form(body).get("ipId"))
        if proposal is None:
            return fail("反馈不存在")
        return ok({k: v for k, v in proposal.items() if k != "istate"})

    def add_proposal_reply(self, body):
        params = self.form(body)
        proposal = self.proposal(params.get("ipId"))
        if proposal is None:
            return fail("反馈不存在")
        if not (params.get("creply") or "").strip():
            return fail("请输入回复内容")
        # 用户自己的追问：replierType 0
        proposal["replyDto2s"].append({"replierType": 0, "replyComment": False,
                                       "fromNickname": self.nickname(params.get("cuserid")),
                                       "replyDate": time.strftime("%Y-%m-%d %H:%M:%S"),
                                       "replierImageUrl": "", "context": params["creply"]})
        return ok(None, "回复成功")

    # ---------------- sync ----------------
    def sync(self, body, full=False):
        user_id = self.headers.get("cuserid")
        if not any(u["cuserid"] == user_id for u in self.store.data["users"].values()):
            return fail("用户未登录")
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
                for key in [k for k, r in stored.items() if r.get("_owner") == user_id]:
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
    "/api/user/queryUserVipInfoByPhone": Handler.vip_info,
    "/api/pay/unpay": Handler.vip_order,
    "/admin/productProposal.go": Handler.add_proposal,
    "/admin/queryProposalList.go": Handler.proposal_list,
    "/admin/queryProposalDetail.go": Handler.proposal_detail,
    "/admin/addProposalReply.go": Handler.add_proposal_reply,
    "/sync/syncdata.go": Handler.sync,
    "/andSync/syncFulldata.go": lambda handler, body: handler.sync(body, full=True),
    "/api/config/startAdName": Handler.start_ad,
    "/api/advertisement/report": Handler.ad_report,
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
