#!/usr/bin/env python3
"""Stand-in for the bookkeeping app's backend (the server behind net.JZNetApi), for runs and tests.

It serves the endpoints the app's jobs call: mobile login and register, SMS verify codes (the code
is printed to stderr instead of being sent), password reset, user lookup by mobile number, the
invitations (those who registered or bound a phone with one's invite code), the
account tree (watering, the daily sign-in, growth tasks, ranks and the share text; see TREE_STAGES), the
VIP status, the VIP order (always unpaid: the stand-in sells no VIP) and the VIP benefits, the about-us contacts, the feedback box (feedback
and the user's replies), the "mentions me" notifications (list, read, delete, report), the quick switches,
house/car loan accounts, the database sync (/sync/syncdata.go and the full-data variant
/andSync/syncFulldata.go), the courses with their orders, and the coupons (from the data's "courses",
"orders", "coupons" and "couponTypes"; every payment is refused: the stand-in takes no money, so no
order is ever added by it), and the cloud backup: its records (/api/backup/*) and, under /cos/, a plain
object store for the COS SDK stand-in (PUT needs a token that /api/backup/getCredential handed out).
Answers are computed from the requests; data is kept in memory, or in a JSON file with --data.

    python3 stubs/backend/server.py --port 8086 [--data backend.json]

--port 0 takes a free port. The first line on stdout is "listening on <port>".
"""
import argparse
import base64
import datetime
import hashlib
import json
import random
import re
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


# 记账树：一个周期 600 天，依次长成这些树（名字，长到第几天为止），第 600 天长成皇冠树，再从小树苗长起
TREE_STAGES = (("小树苗", 180), ("小树", 360), ("大树", 599), ("皇冠树", 600))
# 成长任务（--data 文件里的 "treeTasks" 可以换掉）：type 同 App 的 TaskInfo.type，完成后树加 rewardIntegral 天
TREE_TASKS = [
    {"type": 1, "name": "浇水打卡", "desc": "每天给记账树浇一次水", "rewardIntegral": 1, "btnName": "去浇水"},
    {"type": 8, "name": "记一笔账", "desc": "今天记一笔账", "rewardIntegral": 1, "btnName": "去记账",
     "androidJumpUrl": "jz://jz.AddRecordActivity"},
    {"type": 10, "name": "看视频", "desc": "看完一段视频", "rewardIntegral": 2, "btnName": "去观看"},
    {"type": 3, "name": "给个好评", "desc": "去应用市场给个好评（一次）", "rewardIntegral": 3, "btnName": "去好评", "once": True},
]
# 记账树的寄语（--data 文件里的 "treeMessages" 可以换掉）
TREE_MESSAGES = ["记好每一笔，树就长高一点", "坚持记账，理好每一分钱"]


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
                    self.data.update(json.load(f))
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


# 云备份的桶（COS 替身 /cos/<桶>/<路径>）
BACKUP_BUCKET = "jz-backup-1250000000"

# 旧版登录页发的是 md5(密码 + 这个串)，新版发原密码
OLD_LOGIN_SALT = "http://www.host.example/"


def pwd_matches(user, sent):
    plain = user["pwd"]
    if plain is None:
        return False
    return sent == plain or sent == hashlib.md5((plain + OLD_LOGIN_SALT).encode("utf-8")).hexdigest()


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

    def do_PUT(self):
        """对象存储（云备份的 COS 替身）：PUT /cos/<桶>/<路径> 存一个对象，须带 getCredential 发的临时 token"""
        path = urlparse(self.path).path
        body = self.read_body()
        with self.store.lock:
            allowed = self.headers.get("x-cos-security-token") in self.store.data.get("cosTokens", [])
            if allowed and path.startswith("/cos/"):
                self.store.data.setdefault("cosObjects", {})[path[5:]] = base64.b64encode(body).decode()
                self.store.save()
        self.send_response(200 if allowed else 403)
        self.send_header("Content-Length", "0")
        self.end_headers()

    def do_POST(self):
        path = urlparse(self.path).path.rstrip("/")
        body = self.read_body()
        route = ROUTES.get(path)
        if route is None and path.startswith("/cos/") and path[5:] in self.store.data.get("cosObjects", {}):
            route = Handler.cos_object
        if route is None:
            self.send_response(404)
            self.end_headers()
            return
        with self.store.lock:
            answer = route(self, body)
            self.store.save()
        if isinstance(answer, bytes):
            self.send_response(200)
            self.send_header("Content-Type", "image/jpeg")
            self.send_header("Content-Length", str(len(answer)))
            self.end_headers()
            self.wfile.write(answer)
            return
        self.send_json(answer)

    # ---------------- house / car loan accounts ----------------
    def hc_loan(self, body, action):
        """Keeps the loan and its fund account per fund id; each change takes a new version.
        The answer carries the stored fund account and loan (interest date as yyyy-MM-dd)."""
        params = self.form(body)
        loan = dict(params.get("hcLoan") or {})
        fund = dict(params.get("fundInfo") or {})
        fund_id = fund.get("cfundid") or loan.get("cfundid")
        if not fund_id:
            return fail("缺少账户")
        loans = self.store.data.setdefault("hcLoans", {})
        old = loans.get(fund_id)
        if action == "add":
            if old is not None:
                return fail("账户已存在")
        elif old is None or old["hcLoan"].get("operatortype") == "2":
            return fail("账户不存在")
        else:
            loan = dict(old["hcLoan"], **loan)
            fund = dict(old["fundInfo"], **fund)
        self.store.data["version"] += 1
        version = self.store.data["version"]
        loan.update({"cfundid": fund_id, "cuserid": params.get("cuserId"), "iversion": version,
                     "interestdate": str(loan.get("interestdate") or "")[:10]})
        loan["operatortype"] = {"add": 0, "edit": 1, "delete": 2, "logout": 1}[action]
        # the loan's text fields go out as strings, its amounts, type and version as numbers
        for key in list(loan):
            if key not in ("loanbalance", "loantype", "commercialmoney", "commercialinterest", "iversion", "appendBalance"):
                loan[key] = "" if loan[key] is None else str(loan[key])
        fund["iversion"] = version
        if action == "logout":
            fund["clogout"] = 1
            loan["appendBalance"] = bool(params.get("appendBalance"))
        loans[fund_id] = {"hcLoan": loan, "fundInfo": fund}
        return ok({"currVersion": str(version), "data": loans[fund_id]})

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
        return self.send_code_to(mobile)

    def send_code_to(self, mobile):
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
        mobile = params.get("cmobileno") or params.get("cmobileNo") or params.get("mobileNo")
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
        self.note_invite(params.get("inviteCode"), user)
        return ok(self.new_token(user), "注册成功")

    def login(self, body):
        params = self.form(body)
        user = self.user_by_mobile(params.get("mobileNo"))
        if user is None:
            return fail("该手机号未注册")
        if not pwd_matches(user, params.get("pwd")):
            return fail("密码错误")
        if not user["cuserid"]:
            user["cuserid"] = params.get("cuserid") or uuid.uuid4().hex
        results = self.new_token(user)
        results["phone"] = user["mobile"]
        results["user"] = self.user_row(user)
        return ok(results, "登录成功")

    def reset_pwd(self, body):
        params = self.form(body)
        return self.set_pwd_by_code(params.get("cmobileNo"), params.get("yzm"), params.get("newPwd"))

    def set_pwd_by_code(self, mobile, code, pwd):
        user = self.user_by_mobile(mobile)
        if user is None:
            return fail("该手机号未注册")
        if not self.check_code(user["mobile"], code):
            return fail("验证码错误")
        user["pwd"] = pwd
        return ok(None, "密码已重置")

    def send_register_code(self, body):
        if self.user_by_mobile(self.form(body).get("mobileNo")):
            return fail("该手机号已注册，请直接登录", 1001)
        return self.send_code(body)

    def send_forget_code(self, body):
        if self.user_by_mobile(self.form(body).get("mobileNo")) is None:
            return fail("该手机号未注册")
        return self.send_code(body)

    def peek_code(self, body):
        """验证码对不对（不用掉它：下一步的请求还要带上它）"""
        params = self.form(body)
        if self.store.data["codes"].get(params.get("mobileNo") or "") != params.get("yzm"):
            return fail("验证码错误")
        return ok(None, "验证码正确")

    def reset_pwd_old(self, body):
        params = self.form(body)
        return self.set_pwd_by_code(params.get("mobileNo"), params.get("yzm"), params.get("pwd"))

    def user_by_id(self, user_id):
        return next((u for u in self.store.data["users"].values() if user_id and u["cuserid"] == user_id), None)

    def change_pwd(self, body):
        params = self.form(body)
        user = self.user_by_id(params.get("PARAM_USER_ID"))
        if user is None:
            return fail("token已注销")
        if user["pwd"] != params.get("oldValue"):
            return fail("原密码错误")
        user["pwd"] = params.get("newValue")
        return ok(None, "密码修改成功，请重新登录")

    def sms_login(self, body):
        """验证码登录：号码没有注册时同时注册（用请求里本机的用户 id）"""
        params = self.form(body)
        mobile = params.get("cmobileNo")
        if not self.check_code(mobile, params.get("yzm")):
            return fail("验证码错误")
        user = self.user_by_mobile(mobile)
        if user is None:
            user = {"cuserid": params.get("cuserid") or uuid.uuid4().hex, "mobile": mobile,
                    "pwd": None, "appId": uuid.uuid4().hex}
            self.store.data["users"][mobile] = user
        results = self.new_token(user)
        results["phone"] = mobile
        results["user"] = self.user_row(user)
        return ok(results, "登录成功")

    def bind_phone(self, body):
        """给 cuserId 的账号绑定（或换绑）手机号，并设这个号码的登录密码"""
        params = self.form(body)
        mobile = params.get("cmobileNo")
        owner = self.user_by_mobile(mobile)
        if owner is not None and owner["cuserid"] != params.get("cuserId"):
            return fail("该手机号已绑定其他账号")
        if not self.check_code(mobile, params.get("yzm")):
            return fail("验证码错误")
        user = self.user_by_id(params.get("cuserId"))
        if user is not None:
            del self.store.data["users"][user["mobile"]]
        else:
            user = {"cuserid": params.get("cuserId"), "appId": uuid.uuid4().hex}
        user.update({"mobile": mobile, "pwd": params.get("cpwd")})
        self.store.data["users"][mobile] = user
        self.note_invite(params.get("inviteCode"), user)
        return ok(None, "绑定成功")

    def query_bind(self, body):
        """账号的登录方式：手机号（微信、QQ 的授权服务没有重建，都未绑定）"""
        user = self.user_by_id(self.form(body).get("cuserId")) or {}
        mobile = user.get("mobile")
        return ok({"isBindMobile": "1" if mobile else "0", "isBindWechat": "0", "isBindQQ": "0",
                   "isDisplayInviteMenu": "1", "cmobileNo": mobile})

    def input_invite_code(self, body):
        """邀请码是邀请人的用户 id"""
        if self.user_by_id(self.form(body).get("inviteCode")) is None:
            return fail("邀请码不存在")
        return ok(None, "提交成功")

    def note_invite(self, code, user):
        """注册或绑定手机号时填了邀请码（邀请人的用户 id）：记下邀请人邀请了这个号码"""
        invites = self.store.data.setdefault("invites", [])
        if self.user_by_id(code) is None or code == user["cuserid"] \
                or any(i["mobileNo"] == user["mobile"] for i in invites):
            return
        invites.append({"inviter": code, "mobileNo": user["mobile"], "inviteTime": time.strftime("%Y-%m-%d %H:%M:%S")})

    def invited(self, body):
        user_id = self.form(body).get("cuserId")
        return [i for i in self.store.data.get("invites", []) if i["inviter"] == user_id]

    def invite_info(self, body):
        """邀请页：邀请码（自己的用户 id）、分享链接和已邀请的人数"""
        user_id = self.form(body).get("cuserId")
        if self.user_by_id(user_id) is None:
            return fail("请先登录")
        url = "http://%s/invite?inviteCode=%s" % (self.headers.get("Host"), user_id)
        return ok({"inviteCode": user_id, "inviteUrl": url, "invitedPersonNum": str(len(self.invited(body)))})

    def invite_user_list(self, body):
        params = self.form(body)
        page, size = int(params.get("pageNo") or 1), int(params.get("pageSize") or 20)
        rows = [{"mobileNo": i["mobileNo"], "inviteTime": i["inviteTime"]} for i in reversed(self.invited(body))]
        return ok({"records": rows[(page - 1) * size:page * size]})

    def unbind(self, body):
        params = self.form(body)
        if params.get("oauthType") == "0":
            return fail("解绑前，请至少保留一种登录方式")
        return fail("未绑定该登录方式")

    def delete_user_code(self, body):
        """注销前向账号的手机号发验证码"""
        user = self.user_by_id(self.form(body).get("cuserId"))
        if user is None:
            return fail("用户未注册")
        return self.send_code_to(user["mobile"])

    def delete_user(self, body):
        """注销收到这个验证码的账号：用户和他同步上来的数据"""
        code = self.form(body).get("smsCode")
        mobile = next((m for m, c in self.store.data["codes"].items() if code and c == code), None)
        if mobile is None or not self.check_code(mobile, code):
            return fail("验证码错误")
        user = self.store.data["users"].pop(mobile)
        for stored in self.store.data["tables"].values():
            for key in [k for k, r in stored.items() if r.get("_owner") == user["cuserid"]]:
                del stored[key]
        return ok(None, "账号已注销")

    def user_fields(self, user_id, fields):
        """改后端记下的用户资料（bk_user 的列），下次登录时随用户返回"""
        row = self.store.data["tables"].setdefault("bk_user", {}).setdefault(user_id, {"_owner": user_id})
        row.update(fields)

    def push_signature(self, body):
        params = self.form(body)
        if self.user_by_id(params.get("cuserId")) is None:
            return fail("用户未注册")
        self.user_fields(params["cuserId"], {"crealname": params.get("crealName"),
                                             "csignature": params.get("cuserSignature")})
        return ok(None, "上传成功")

    def multipart_parts(self, body):
        head = ("Content-Type: %s\r\n\r\n" % self.headers.get("Content-Type", "")).encode()
        message = BytesParser(policy=HTTP).parsebytes(head + body)
        return {part.get_param("name", header="content-disposition"): part.get_payload(decode=True)
                for part in message.iter_parts()}

    def upload_icon(self, body):
        """头像：图片存在后端，返回取它的路径 user/icon.go?cuserid=…"""
        parts = self.multipart_parts(body)
        user_id = (parts.get("cuserid") or b"").decode("utf-8")
        if self.user_by_id(user_id) is None or not parts.get("icon"):
            return fail("上传失败")
        self.store.data.setdefault("icons", {})[user_id] = base64.b64encode(parts["icon"]).decode("ascii")
        icon = "user/icon.go?cuserid=%s&v=%d" % (user_id, random.randint(0, 999999))
        self.user_fields(user_id, {"cicon": icon})
        return ok({"icon": icon})

    def icon(self, body):
        user_id = parse_qs(urlparse(self.path).query).get("cuserid", [""])[0]
        data = self.store.data.get("icons", {}).get(user_id)
        return base64.b64decode(data) if data else fail("没有头像")

    def third_party_login(self, body):
        # QQ、微信等第三方登录服务没有重建：一律拒绝
        return fail("第三方登录不可用")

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

    def about_us(self, body):
        """“关于我们”配置（联系方式、QQ 群的加群 key）：--data 文件里的 "aboutUs"，没有时为空。"""
        return ok(self.store.data.get("aboutUs", {}))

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

    # ---------------- 广告模块（yyad）：红包投注记录、话题 ----------------
    def lottery_history(self, body):
        """用分享红包投注的方案，按页：--data 文件里的 "lotteryBets"（每个方案一项），
        totalMyBonus 为各方案中奖金额之和。"""
        params = self.form(body)
        bets = self.store.data.get("lotteryBets", [])
        size = max(1, int(params.get("pageSize") or 10))
        page = max(1, int(params.get("currentPage") or 1))
        return ok({"pageNow": page, "pageSize": size, "pageCount": (len(bets) + size - 1) // size,
                   "list": bets[(page - 1) * size:page * size],
                   "totalMyBonus": round(sum(float(b.get("bonus") or 0) for b in bets), 2)})

    def lottery_detail(self, body):
        params = self.form(body)
        bet = next((b for b in self.store.data.get("lotteryBets", [])
                    if b.get("projId") == params.get("projId") and b.get("gameId") == params.get("gameId")), None)
        if bet is None:
            return fail("方案不存在")
        return ok({"lotteryInfo": bet})

    def service_layout(self, body):
        """服务页的页面结构：--data 文件里的 "serviceLayout"（layout 为父页面 id、name、iorder，各带 subPage）"""
        return ok(self.store.data.get("serviceLayout", {"layout": []}))

    def service_adverts(self, body):
        """服务页一页（pageId）的广告位：--data 文件里的 "serviceAdverts"（页面 id → title、url 的列表）"""
        page = self.form(body).get("pageId") or ""
        return ok({"commercialsGroup": self.store.data.get("serviceAdverts", {}).get(page, [])})

    def topic_info(self, body):
        topic = self.store.data.get("topics", {}).get(self.form(body).get("topicId") or "")
        if topic is None:
            return fail("话题不存在")
        return ok({"title": topic.get("title"), "content": topic.get("content")})

    def tinker_patch(self, body):
        """热补丁检查：--data 文件里的 "tinkerPatches"（appVersion、tinkerId、patchId、patchUrl）中，
        与这个版本和 tinker_id 相符、又不是已装上的那个补丁的最后一个；没有时 patchUrl 为空。"""
        params = self.form(body)
        patches = [p for p in self.store.data.get("tinkerPatches", [])
                   if p.get("appVersion") == params.get("appVersion") and p.get("tinkerId") == params.get("tinker_id")
                   and p.get("patchId") != params.get("patch_id")]
        return ok({"patchUrl": patches[-1]["patchUrl"] if patches else ""})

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

    # ---------------- courses, coupons, payment ----------------
    def page(self, rows, body):
        params = self.form(body)
        page, size = int(params.get("currentPage") or 1), int(params.get("pageSize") or 20)
        return ok(rows[(page - 1) * size:page * size])

    def bought(self):
        return {str(o["courseId"]) for o in self.store.data.get("orders", [])}

    def course_row(self, course):
        lessons = sum(len(c.get("dramaSeriesList", [])) for c in course.get("chapterList", []))
        row = {k: course.get(k) for k in ("title", "subTitle", "coverImageUrl", "tag", "nowPrice",
                                          "price", "realSales", "virtualSales", "type") if k in course}
        row.update({"courseId": course["id"], "chapterNum": len(course.get("chapterList", [])),
                    "dramaNum": lessons, "payStatus": 1 if str(course["id"]) in self.bought() else 0})
        return row

    def course_list(self, body, bought_only=False):
        courses = [c for c in self.store.data.get("courses", [])
                   if not bought_only or str(c["id"]) in self.bought()]
        return self.page([self.course_row(c) for c in courses], body)

    def order_list(self, body):
        courses = {str(c["id"]): c for c in self.store.data.get("courses", [])}
        rows = []
        for order in self.store.data.get("orders", []):
            course = courses.get(str(order["courseId"]), {})
            row = {k: course.get(k) for k in ("title", "coverImageUrl", "qrCodeImageUrl", "nowPrice", "type")
                   if k in course}
            row.update(order)
            rows.append(row)
        return self.page(rows, body)

    def course_detail(self, body):
        course_id = self.form(body).get("id")
        for course in self.store.data.get("courses", []):
            if str(course["id"]) == course_id:
                buy = course_id in self.bought()
                detail = json.loads(json.dumps(course))
                detail.update({"buy": buy, "courseName": course.get("title", ""),
                               "dramaNum": self.course_row(course)["dramaNum"]})
                for chapter in detail.get("chapterList", []):
                    for lesson in chapter.get("dramaSeriesList", []):
                        lesson["buy"] = buy
                        lesson.pop("url", None)
                return ok(detail)
        return fail("课程不存在")

    def course_file_url(self, body):
        """一节课的地址：已购的课程或免费试听的课才给"""
        lesson_id = self.form(body).get("id")
        for course in self.store.data.get("courses", []):
            for chapter in course.get("chapterList", []):
                for lesson in chapter.get("dramaSeriesList", []):
                    if str(lesson["id"]) == lesson_id:
                        if str(course["id"]) not in self.bought() and lesson.get("isFree") != 0:
                            return fail("请先购买课程")
                        return ok({"url": lesson.get("url", ""), "originLink": lesson.get("url", "")})
        return fail("课程不存在")

    def user_coupons(self, body):
        # 状态 0 未使用（到期的算已失效）、1 已使用、2 已失效
        now = int(time.time() * 1000)
        groups = {"use": [], "used": [], "lose": []}
        for coupon in self.store.data.get("coupons", []):
            status = coupon.get("status", 0)
            if status == 0 and coupon.get("useEndTime") and coupon["useEndTime"] < now:
                status = 2
            groups[("use", "used", "lose")[status]].append(dict(coupon, status=status))
        return ok(groups)

    def coupon_types(self, body):
        self.store.data["tokenSign"] = uuid.uuid4().hex
        return ok({"tokenSign": self.store.data["tokenSign"], "couponList": self.store.data.get("couponTypes", [])})

    def send_to_user(self, body):
        params = self.form(body)
        if not params.get("tokenSign") or params.get("tokenSign") != self.store.data.get("tokenSign"):
            return fail("领取失败")
        for kind in self.store.data.get("couponTypes", []):
            if str(kind["id"]) == params.get("couponId"):
                coupons = self.store.data.setdefault("coupons", [])
                coupons.append({"couponId": kind["id"], "name": kind.get("name", ""), "amount": kind.get("amount", 0),
                                "useRule": kind.get("useRule", ""), "useLimitType": kind.get("useLimitType", 0),
                                "standardAmount": kind.get("standardAmount", 0), "status": 0,
                                "useStartTime": kind.get("useStartTime", 0), "useEndTime": kind.get("useEndTime", 0)})
                del self.store.data["tokenSign"]
                return ok({"autoSendByTag": True})
        return fail("优惠券不存在")

    def pay_sms(self, body):
        code = "%06d" % random.randint(0, 999999)
        sys.stderr.write("backend: verify code for pay is %s\n" % code)
        return ok({}, "验证码已发送")

    def wallet(self, body):
        return ok({"totalMoney": self.store.data.get("walletMoney", 0)})

    def pay(self, body):
        # 支付是收费服务：替身不收钱，每笔支付都被拒绝
        return fail("支付失败：零钱余额不足")

    # ---------------- the Mine tab ----------------
    def push_history(self, body):
        """历史推送消息：--data 文件里的 "pushMessages"（msgId、title、content、url）"""
        return ok({"pushMessages": self.store.data.get("pushMessages", [])})

    def notification_count(self, body):
        """未读的“提到我的”通知数"""
        notes = self.store.data.get("notifications", [])
        return ok({"count": sum(1 for n in notes if not n.get("read"))})

    def notifications(self, body):
        """“提到我的”通知（--data 文件里的 "notifications"，RelateMeData 的字段），新的在前，分页"""
        params = self.form(body)
        notes = sorted(self.store.data.get("notifications", []), key=lambda n: n.get("createTime") or "", reverse=True)
        size = max(int(params.get("pageSize") or 10), 1)
        page = max(int(params.get("currentPage") or 1), 1)
        return ok({"list": notes[(page - 1) * size:page * size], "pageNow": page,
                   "pageCount": (len(notes) + size - 1) // size})

    def notification(self, body, action):
        """把一条通知标为已读，或删掉它"""
        notes = self.store.data.get("notifications", [])
        note = next((n for n in notes if n.get("notificationId") == self.form(body).get("notificationId")), None)
        if note is None:
            return fail("通知不存在")
        if action == "read":
            note["read"] = True
        else:
            notes.remove(note)
        return ok()

    def topic_report(self, body):
        """举报一条回复：记下回复 id 和举报类型（0 其他，1 广告推销，2 色情裸露，3 不友善行为）"""
        params = self.form(body)
        self.store.data.setdefault("reports", []).append({"id": params.get("id"), "type": int(params.get("type") or 0)})
        return ok()

    def save_user_switch(self, body):
        """快捷开关（账单起始日等）：body 里的 switchMap 并入该用户已存的开关"""
        params = self.form(body)
        user_id = params.get("cuserId")
        if not user_id or not any(u["cuserid"] == user_id for u in self.store.data["users"].values()):
            return fail("用户未登录")
        self.store.data.setdefault("userSwitch", {}).setdefault(user_id, {}).update(params.get("switchMap") or {})
        return ok()

    def vip_benefits(self, body):
        """会员福利：--data 文件里的 "vipBenefits"（VipBenefitItem 的字段），默认没有（接口不带用户：替身只服务一个 App）"""
        return ok({"list": self.store.data.get("vipBenefits", [])})

    def ad_position(self, body):
        """广告位的位置 id：--data 文件里的 "adPositions"，没有时用位置名本身"""
        position = self.form(body).get("position")
        return ok(self.store.data.get("adPositions", {}).get(position, position))

    # ---------------- cloud backup (COS) ----------------
    def cos_object(self, body):
        """GET /cos/<桶>/<路径>：存过的对象"""
        return base64.b64decode(self.store.data["cosObjects"][urlparse(self.path).path[5:]])

    def backup_credential(self, body):
        """上传备份用的临时密钥（token 记下，PUT 时核对）；今天已备份过时 code 为 -5555"""
        user_id = self.form(body).get("cuserId")
        if self.user_by_id(user_id) is None:
            return fail("请先登录")
        today = datetime.date.today()
        if any(b["cuserid"] == user_id and b["backStatus"] == "1" and b["backTime"].startswith(today.isoformat())
               for b in self.store.data.get("backups", [])):
            return fail("今天已经备份过了", -5555)
        token = uuid.uuid4().hex
        self.store.data.setdefault("cosTokens", []).append(token)
        return ok({"data": {"Token": token, "TmpSecretId": uuid.uuid4().hex, "TmpSecretKey": uuid.uuid4().hex,
                            "expiredTim": int(time.time()) + 1800, "bucketName": BACKUP_BUCKET,
                            "appUploadPath": "backup/%s/" % user_id, "region": "ap-guangzhou",
                            "yyyyMMdd": today.strftime("%Y%m%d")}})

    def backup_record(self, params, status):
        return {"backId": str(uuid.uuid4()), "cuserid": params.get("cuserId") or params.get("cuserid"),
                "backType": params.get("backType"), "fileSize": params.get("fileSize"),
                "device": params.get("device"), "backStatus": status, "filePath": params.get("filePath"),
                "backTime": params.get("backTime"), "isRecovered": "0",
                "cadddate": datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")}

    def backup_save(self, body):
        """上传成功后记下这次备份；文件须已在桶里"""
        params = self.form(body)
        if "%s/%s" % (BACKUP_BUCKET, params.get("filePath")) not in self.store.data.get("cosObjects", {}):
            return fail("备份文件不存在")
        self.store.data.setdefault("backups", []).append(self.backup_record(params, "1"))
        return ok()

    def backup_save_batch(self, body):
        """记下 App 上传失败的那些备份（list）"""
        params = self.form(body)
        for failed in params.get("list") or []:
            record = self.backup_record(dict(failed, cuserId=params.get("cuserId")), "-1")
            record["filePath"] = failed.get("fileName")
            self.store.data.setdefault("backups", []).append(record)
        return ok()

    def backup_list(self, body):
        """成功的备份，新的在前，最多 30 条（接口不带用户：替身只服务一个 App）"""
        done = [b for b in self.store.data.get("backups", []) if b["backStatus"] == "1"]
        return ok({"data": sorted(done, key=lambda b: b["backTime"] or "", reverse=True)[:30]})

    def backup_url(self, body):
        """一个备份的下载地址"""
        back_id = self.form(body).get("backId")
        backup = next((b for b in self.store.data.get("backups", []) if b["backId"] == back_id), None)
        if backup is None or backup["backStatus"] != "1":
            return fail("备份不存在")
        return ok({"data": {"filePath": "http://%s/cos/%s/%s" % (self.headers.get("Host"), BACKUP_BUCKET,
                                                                   backup["filePath"])}})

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

    # ---------------- account tree ----------------
    # 树是 App 当前用户的（这些接口不带用户）：树龄 days、金豆 beans、每天的浇水和签到、做过的任务；
    # 排行里的其他用户来自 --data 文件的 "treeUsers"（nickName、userIcon、days、weekDays）
    def tree(self):
        return self.store.data.setdefault("tree", {"days": 0, "beans": 0, "log": [], "done": {}, "signDays": []})

    def grow(self, tree, days, beans):
        """树长 days 天、加同样多的金豆；记下日子，周榜用"""
        tree["days"] += days
        tree["beans"] += beans
        tree["log"].append({"date": datetime.date.today().isoformat(), "days": days})

    def week_days(self, tree):
        monday = datetime.date.today() - datetime.timedelta(days=datetime.date.today().weekday())
        return sum(g["days"] for g in tree["log"] if g["date"] >= monday.isoformat())

    def user_acct_info(self, body):
        """查询记账树；树种下后，每天第一次查询时签到：树加 1 天（sign 为 true）"""
        tree, today = self.tree(), datetime.date.today().isoformat()
        signed = tree["days"] > 0 and today not in tree["signDays"]
        if signed:
            tree["signDays"].append(today)
            self.grow(tree, 1, 1)
        days = tree["days"]
        crowns, now_tree_days = divmod(days, 600)
        if now_tree_days == 0 and days > 0:
            now_tree_days = 600
        index = next(i for i, (_, end) in enumerate(TREE_STAGES) if now_tree_days <= end)
        name, target = TREE_STAGES[index]
        return ok({"userIcon": tree.get("userIcon", ""), "userVipSign": False, "sign": signed,
                   "userGoldNum": str(tree["beans"]), "integral": "%d天" % days, "integralValue": days,
                   "level": "Lv%d" % (index + 1), "levelValue": index + 1 if days else 0,
                   "nowTreeName": name, "nextTreeName": TREE_STAGES[(index + 1) % len(TREE_STAGES)][0],
                   "crownTreeNum": str(days // 600) if days >= 600 else "", "nowTreeIntegral": now_tree_days,
                   "nowTreeTargetIntegral": target, "progressRatio": round(now_tree_days / target, 2),
                   "waterSign": 1 if tree["done"].get("1") == today else 0,
                   "nowTreeImgUrl": "", "rankHeadUrl": "", "rankContentUrl": ""})

    def tree_tasks(self):
        return self.store.data.get("treeTasks", TREE_TASKS)

    def tasks_info(self, body):
        """成长任务：今天做过的（一次性任务做过一次的）finishSign 为 1"""
        done, today = self.tree()["done"], datetime.date.today().isoformat()
        return ok([dict({k: v for k, v in t.items() if k != "once"}, iconUrl=t.get("iconUrl", ""),
                        androidJumpUrl=t.get("androidJumpUrl", ""),
                        finishSign=1 if str(t["type"]) in done and (t.get("once") or done[str(t["type"])] == today) else 0)
                   for t in self.tree_tasks()])

    def report_task(self, body):
        """做完一个任务：0 是第一次进来时种下种子（树长到第 1 天），其余按任务奖励天数，每天一次"""
        tree, today = self.tree(), datetime.date.today().isoformat()
        kind = self.form(body).get("type")
        if kind == "0":
            if tree["days"] > 0:
                return fail("种子已经种下了")
            self.grow(tree, 1, 0)
            return ok({"rewardType": 0, "rewardAmount": 0, "rewardDay": "1"})
        task = next((t for t in self.tree_tasks() if str(t["type"]) == kind), None)
        if task is None:
            return fail("任务不存在")
        if tree["days"] == 0:
            return fail("请先种下种子")
        if kind in tree["done"] and (task.get("once") or tree["done"][kind] == today):
            return fail("今天已经浇过水了" if kind == "1" else "任务已完成")
        tree["done"][kind] = today
        self.grow(tree, task["rewardIntegral"], task["rewardIntegral"])
        return ok({"rewardType": task["type"], "rewardAmount": task["rewardIntegral"],
                   "rewardDay": str(task["rewardIntegral"])})

    def upload_challenge(self, body):
        """挑战进度：每种挑战完成的日子"""
        challenges = self.store.data.setdefault("challenges", {})
        for kind in filter(None, (self.form(body).get("types") or "").split(",")):
            challenges.setdefault(kind, []).append(datetime.date.today().isoformat())
        return ok()

    def rank_info(self, body):
        """周榜（本周长的天数）和总榜（树龄）；每个榜第一行是自己，其后按名次"""
        tree = self.tree()
        me = {"nickName": tree.get("nickName", "我"), "userIcon": tree.get("userIcon", ""),
              "days": tree["days"], "weekDays": self.week_days(tree), "me": True}
        users = self.store.data.get("treeUsers", []) + [me]
        boards = []
        for key in ("weekDays", "days"):
            ranked = sorted(users, key=lambda u: -u.get(key, 0))
            rows = [{"rankNo": str(i + 1), "nickName": u["nickName"], "userIcon": u.get("userIcon", ""),
                     "integral": "%d天" % u.get(key, 0)} for i, u in enumerate(ranked)]
            mine = next(r for r, u in zip(rows, ranked) if u.get("me"))
            boards.append({"userAcctRanks": [mine] + rows})
        return ok(boards)

    def share_tree(self, body):
        """分享记账树：树龄、签到天数、超过了百分之几的用户，和寄语"""
        tree, others = self.tree(), self.store.data.get("treeUsers", [])
        beaten = sum(1 for u in others if u.get("days", 0) < tree["days"])
        return ok({"treeDayNum": tree["days"], "signDayNum": len(tree["signDays"]),
                   "rankPercent": beaten * 100 // len(others) if others else 100,
                   "messages": self.store.data.get("treeMessages", TREE_MESSAGES)})

    # ---------------- voice ----------------
    def voice_forecast(self, body):
        """语音记账：从识别出的句子里找金额、日期，和 App 给出的类别、账户、成员名字"""
        form = self.form(body)
        names = {}
        for key in ("billTypesOut", "billTypesIn", "accounts", "members"):
            names[key] = json.loads(form.get(key) or "[]")
        sign = hashlib.md5((form.get("accounts", "") + form.get("members", "") + "SIGN_SALT_PLACEHOLDER")
                           .encode("utf-8")).hexdigest()
        if sign != (form.get("signMsg") or "").lower():
            return fail("签名错误")
        sentence = form.get("sentence") or ""
        money = re.search(r"\d+(?:\.\d+)?", sentence)
        if money is None:
            return fail("没有听出金额")

        def find(*keys):
            """句子里出现的第一个名字；都没出现时是第一个列表的第一项"""
            for key in keys:
                for name in names[key]:
                    if name and name in sentence:
                        return name
            return names[keys[0]][0] if names[keys[0]] else None

        day = datetime.date.today()
        for word, back in (("前天", 2), ("昨天", 1)):
            if word in sentence:
                day -= datetime.timedelta(days=back)
                break
        bill_type = find("billTypesOut", "billTypesIn")
        return ok({"date": day.isoformat(), "money": float(money.group()), "billType": bill_type,
                   "member": find("members"), "account": find("accounts"),
                   "time": datetime.datetime.now().strftime("%H:%M"), "uuid": str(uuid.uuid4())})


ROUTES = {
    "/api/voice/forecast": Handler.voice_forecast,
    "/api/useracct/query_userAcctInfo": Handler.user_acct_info,
    "/api/useracct/query_rankInfo": Handler.rank_info,
    "/api/useracct/query_tasksInfo": Handler.tasks_info,
    "/api/useracct/report_task": Handler.report_task,
    "/api/useracct/upload_challenge": Handler.upload_challenge,
    "/api/useracct/share_tree": Handler.share_tree,
    "/user/login.go": Handler.login,
    "/chargebook/user/mobile_register.go": Handler.register,
    "/api/user/sendVerify": Handler.send_code,
    "/chargebook/user/send_sms.go": Handler.send_code,
    "/chargebook/user/forget_pwd.go": Handler.reset_pwd,
    "/chargebook/user/check_cphoneExist.go": Handler.check_phone,
    "/user/send_register_code.go": Handler.send_register_code,
    "/user/check_register_code.go": Handler.peek_code,
    "/user/register.go": Handler.register,
    "/user/send_forget_code.go": Handler.send_forget_code,
    "/user/check_forget_code.go": Handler.peek_code,
    "/user/reset_pwd.go": Handler.reset_pwd_old,
    "/user/change_pwd.go": Handler.change_pwd,
    "/oauth/oauthlogin.go": Handler.third_party_login,
    "/api/user/query_isBind.go": Handler.query_bind,
    "/api/invitation/inputInviteCode": Handler.input_invite_code,
    "/api/invitation/getInviteInfo": Handler.invite_info,
    "/api/invitation/getInviteUserList": Handler.invite_user_list,
    "/api/user/unbind_oauthAccount.go": Handler.unbind,
    "/api/user/query_userInfoByOauthId.go": Handler.third_party_login,
    "/api/user/bind_oauthAccount.go": Handler.third_party_login,
    "/api/user/deleteUserBeforeCheck": Handler.delete_user_code,
    "/api/user/deleteUser": Handler.delete_user,
    "/chargebook/config/push_userSignature.go": Handler.push_signature,
    "/user/uploadIcon.go": Handler.upload_icon,
    "/user/icon.go": Handler.icon,
    "/user/mobileShortLogin.go": lambda handler, body: fail("一键登录不可用"),
    "/user/mobileAndSmsLogin.go": Handler.sms_login,
    "/chargebook/user/binding_cphone.go": Handler.bind_phone,
    "/api/user/checkAndBindMobileNo": Handler.bind_phone,
    "/api/user/query_userInfoByMobileNo.go": Handler.user_info,
    "/api/user/queryUserVipInfoByPhone": Handler.vip_info,
    "/api/pay/unpay": Handler.vip_order,
    "/admin/productProposal.go": Handler.add_proposal,
    "/admin/queryProposalList.go": Handler.proposal_list,
    "/admin/queryProposalDetail.go": Handler.proposal_detail,
    "/admin/addProposalReply.go": Handler.add_proposal_reply,
    "/api/course/queryCourseList": Handler.course_list,
    "/api/course/queryPurchaseCourseList": lambda handler, body: handler.course_list(body, bought_only=True),
    "/api/course/queryPurchaseOrderList": Handler.order_list,
    "/api/course/queryCourseDetail": Handler.course_detail,
    "/api/course/queryCourseFileUrl": Handler.course_file_url,
    "/api/vipticketcode/queryUserCoupon": Handler.user_coupons,
    "/api/vipticketcode/queryCouponType": Handler.coupon_types,
    "/api/vipticketcode/sendToUser": Handler.send_to_user,
    "/api/sendSms": Handler.pay_sms,
    "/api/wallet/queryWalletMainPage": Handler.wallet,
    "/api/common/pay": Handler.pay,
    "/api/backup/getCredential": Handler.backup_credential,
    "/api/backup/save": Handler.backup_save,
    "/api/backup/saveBatch": Handler.backup_save_batch,
    "/api/backup/list": Handler.backup_list,
    "/api/backup/getUrl": Handler.backup_url,
    "/sync/syncdata.go": Handler.sync,
    "/andSync/syncFulldata.go": lambda handler, body: handler.sync(body, full=True),
    "/api/config/startAdName": Handler.start_ad,
    "/api/config/about_us": Handler.about_us,
    "/api/hcLoan/add": lambda handler, body: handler.hc_loan(body, "add"),
    "/api/hcLoan/edit": lambda handler, body: handler.hc_loan(body, "edit"),
    "/api/hcLoan/delete": lambda handler, body: handler.hc_loan(body, "delete"),
    "/api/hcLoan/logout": lambda handler, body: handler.hc_loan(body, "logout"),
    "/api/advertisement/report": Handler.ad_report,
    "/api/lottery/getHistory": Handler.lottery_history,
    "/api/lottery/getDetail": Handler.lottery_detail,
    "/api/topic/getTopicInfo": Handler.topic_info,
    "/api/adverts/queryServiceLayout": Handler.service_layout,
    "/api/adverts/queryServiceAdverts": Handler.service_adverts,
    "/api/tinker/checkPatch": Handler.tinker_patch,
    "/api/push/getHistoryPushMsg": Handler.push_history,
    "/api/notification/getNotificationCount": Handler.notification_count,
    "/api/notification/getNotifications": Handler.notifications,
    "/api/notification/read": lambda handler, body: handler.notification(body, "read"),
    "/api/notification/delete": lambda handler, body: handler.notification(body, "delete"),
    "/api/topic/report": Handler.topic_report,
    "/api/user/saveUserSwitch": Handler.save_user_switch,
    "/api/vip/queryVipBenefit": Handler.vip_benefits,
    "/api/adverts/queryAdvertsPositionIdByPosition": Handler.ad_position,
    "/api/account/checkRemind": lambda handler, body: ok({"themeVersion": "0"}),
    "/api/user/checkUpdateUserMedalGrade": lambda handler, body: ok(),
    "/api/treeEnergy/getTreeEnergies.go": lambda handler, body: ok({"energyList": []}),
    "/api/statistics/pointsData": lambda handler, body: ok({}),
    "/api/app/third/JuZloginOut": lambda handler, body: ok(),
    "/api/useracct/add_integral": lambda handler, body: ok(None, "领取成功"),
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
