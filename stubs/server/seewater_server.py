#!/usr/bin/env python3
"""Stand-in for the app's server (the real one can't be had): serves the /v1 paths the app calls.

Every reply is the envelope {"code": "200", "msg": ..., "data": ...}; another code is an error.
Requests are multipart forms (or GETs with a query) whose "jsonStr" field holds the DTO plus {"header": {version, userid, token}}.
SMS codes are printed on this console (that is the "SMS"). Records are kept in memory per user, with
their images under --data. Listens on 127.0.0.1 only.

Results of a record, from the water-region cut's colour values (imageInfos of imageType "2"):
  rgb  = (imageRRrs, imageGRrs, imageBRrs) when set, else (imageColorR, imageColorG, imageColorB) / 255
  hue  = atan2(g' - 1/3, r' - 1/3) in degrees [0, 360), with r' g' the chromaticities r/(r+g+b), g/(r+g+b)
  FUI  = clamp(round(1 + 20 * (230 - hue) / 210), 1, 21)      (230 deg blue = 1 ... 20 deg brown = 21)
  SD   = 0.1 + 4.9 * (21 - FUI) / 20 metres
  TSI  = 25 + 2.5 * FUI: <30 贫营养, <50 中营养, <60 轻度富营养, <70 中度富营养, else 重度富营养
  bloom: green the largest channel and FUI >= 11 -> 疑似蓝藻水华, else 无蓝藻水华
  black-odour: recordWaterSmell "2", or mean channel < 0.16 with FUI >= 15 -> 疑似黑臭水体, else 非黑臭水体
  overall: FUI <= 5 优, <= 9 良, <= 13 一般, <= 17 较差, else 差
"""
import argparse, email.parser, hashlib, json, math, os, random, secrets, tempfile, threading, time, urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SECRET = secrets.token_hex(16)
LOCK = threading.Lock()
USERS = {}    # userid -> {"token", "phoneNumber"}
RECORDS = []  # dicts, newest last
OPTS = None


def sms_hash(phone, code, time_limit):
    return hashlib.sha256(f"{SECRET}|{phone}|{code}|{time_limit}".encode()).hexdigest()


def results(record):
    water = next((i for i in record.get("imageInfos") or [] if i.get("imageType") == "2"), {})
    rgb = [float(water.get(k) or 0) for k in ("imageRRrs", "imageGRrs", "imageBRrs")]
    if not any(rgb):
        rgb = [float(water.get(k) or 0) / 255 for k in ("imageColorR", "imageColorG", "imageColorB")]
    total = sum(rgb) or 1.0
    hue = math.degrees(math.atan2(rgb[1] / total - 1 / 3, rgb[0] / total - 1 / 3)) % 360
    fui = min(21, max(1, round(1 + 20 * (230 - hue) / 210)))
    tsi = 25 + 2.5 * fui
    grades = [(30, "贫营养"), (50, "中营养"), (60, "轻度富营养"), (70, "中度富营养")]
    bloom = rgb[1] >= max(rgb) and rgb[1] > 0 and fui >= 11
    black = record.get("recordWaterSmell") == "2" or (sum(rgb) / 3 < 0.16 and fui >= 15)
    overall = next(w for limit, w in [(5, "优"), (9, "良"), (13, "一般"), (17, "较差"), (22, "差")] if fui <= limit)
    return {"createTime": record["createTime"], "fui": str(fui), "sd": "%.2f" % (0.1 + 4.9 * (21 - fui) / 20),
            "tsiStr": next((w for limit, w in grades if tsi < limit), "重度富营养") + "(TSI %.1f)" % tsi,
            "bloomStr": "疑似蓝藻水华" if bloom else "无蓝藻水华",
            "boStr": "疑似黑臭水体" if black else "非黑臭水体", "waterQualityStr": overall}


def user_of(header):
    user = USERS.get((header or {}).get("userid"))
    return user if user and user["token"] == header.get("token") else None


def send_msg(dto, files):
    phone = dto.get("phoneNumber") or ""
    if not phone.isdigit():
        return "1001", "手机号码有误", None
    code, limit = "%06d" % random.randrange(10 ** 6), str(int(time.time() * 1000) + 5 * 60 * 1000)
    print(f"SMS to {phone}: 验证码 {code}", flush=True)
    return "200", "发送成功", {"hash": sms_hash(phone, code, limit), "timeLimit": limit}


def login(dto, files):
    phone, limit = dto.get("phoneNumber") or "", dto.get("timeLimit") or "0"
    if sms_hash(phone, dto.get("smsCode"), limit) != dto.get("smsMd5"):
        return "1002", "验证码错误", None
    if int(limit) < time.time() * 1000:
        return "1003", "验证码已过期", None
    userid = "u" + hashlib.sha1(phone.encode()).hexdigest()[:10]
    with LOCK:
        USERS[userid] = {"token": secrets.token_hex(16), "phoneNumber": phone}
    return "200", "登录成功", {"userid": userid, "token": USERS[userid]["token"], "phoneNumber": phone}


def item(record):
    keys = ("recordId", "recordMapLocation", "recordRemark", "createTime")
    return dict({k: record.get(k) or "" for k in keys}, recordMapDimension=float(record.get("recordMapDimension") or 0),
                recordMapLongitude=float(record.get("recordMapLongitude") or 0),
                imageList=[{"imageUrl": url} for url in record["images"]])


def find_records(dto, files, user):
    size, index = max(1, int(float(dto.get("size") or 10))), max(1, int(float(dto.get("index") or 1)))
    mine = [r for r in reversed(RECORDS) if r["userid"] == user["userid"]]
    return "200", "成功", {"total": len(mine), "list": [item(r) for r in mine[(index - 1) * size:index * size]]}


def add_record(dto, files, user):
    if not files:
        return "1004", "请上传图片", None
    record = dict({k: v for k, v in dto.items() if k != "header"}, userid=user["userid"], createTime=int(time.time() * 1000), images=[])
    with LOCK:
        record["recordId"] = str(len(RECORDS) + 1)
        folder = os.path.join(OPTS.data, record["recordId"])
        os.makedirs(folder, exist_ok=True)
        for n, (name, body) in enumerate(files):
            name = "%d_%s" % (n, os.path.basename(name or "image.jpg"))
            with open(os.path.join(folder, name), "wb") as f:
                f.write(body)
            record["images"].append("/images/%s/%s" % (record["recordId"], name))
        RECORDS.append(record)
    return "200", "提交成功", record["recordId"]


def find_result(dto, files, user):
    record = next((r for r in RECORDS if r["recordId"] == str(dto.get("recordId"))), None)
    if record is None or record["userid"] != user["userid"]:
        return "1005", "记录不存在", None
    return "200", "成功", [results(record)]


def help_video(dto, files, user):
    return "200", "成功", {"videodesc": OPTS.desc}


def find_versions(dto, files):
    return "200", "成功", {"versionNo": OPTS.version, "appUrl": "http://127.0.0.1:%d/download/app.apk" % OPTS.port,
                          "forceDown": "1" if OPTS.force else "0", "date": ""}


def get_trend(dto, files):
    days = {}
    for r in RECORDS:
        day = time.strftime("%Y-%m-%d", time.localtime(r["createTime"] / 1000))
        days[day] = days.get(day, 0) + 1
    return "200", "成功", {"type": dto.get("type"), "trend": [{"date": d, "count": c} for d, c in sorted(days.items())]}


OPEN = {"/v1/sms/sendMsg": send_msg, "/v1/login/loginCheck": login, "/v1/version/findVersions": find_versions,
        "/v1/GetTrend": get_trend}
USER = {"/v1/record/findRecords": find_records, "/v1/record/addRecord": add_record,
        "/v1/result/findResultByRecordId": find_result, "/v1/video/getHelpVideo": help_video}


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, kind="application/json; charset=utf-8"):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        if self.path.startswith("/images/"):
            path = os.path.join(OPTS.data, *self.path[len("/images/"):].split("/")[-2:])
            if os.path.isfile(path):
                with open(path, "rb") as f:
                    return self.reply(200, f.read(), "image/jpeg")
            return self.reply(404, b"")
        self.do_POST()

    def do_POST(self):
        fields, files = self.form()
        dto = json.loads(fields.get("jsonStr") or "{}")
        path = self.path.split("?")[0]
        if path in OPEN:
            code, msg, data = OPEN[path](dto, files)
        elif path in USER:
            user = user_of(dto.get("header"))
            code, msg, data = USER[path](dto, files, dict(user, userid=dto["header"]["userid"])) if user \
                else ("401", "请重新登录", None)
        else:
            return self.reply(404, b"")
        self.reply(200, json.dumps({"code": code, "msg": msg, "data": data}, ensure_ascii=False).encode())

    def form(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        kind = self.headers.get("Content-Type") or ""
        if not kind.startswith("multipart/"):  # a GET carries jsonStr in its query
            return dict(urllib.parse.parse_qsl(urllib.parse.urlsplit(self.path).query)), []
        message = email.parser.BytesParser().parsebytes(b"Content-Type: " + kind.encode() + b"\r\n\r\n" + body)
        fields, files = {}, []
        for part in message.get_payload():
            name, filename = part.get_param("name", header="content-disposition"), part.get_filename()
            if filename is not None:
                files.append((filename, part.get_payload(decode=True)))
            else:
                fields[name] = part.get_payload(decode=True).decode("utf-8")
        return fields, files


def main():
    global OPTS
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8880)
    parser.add_argument("--version", default="1.0.0", help="the app version this server offers")
    parser.add_argument("--force", action="store_true", help="offer it as a forced update")
    parser.add_argument("--desc", default="拍摄水体和天空的照片，测量水色，了解身边的水质。")
    parser.add_argument("--data", default=tempfile.mkdtemp(prefix="seewater-"), help="folder for uploaded images")
    OPTS = parser.parse_args()
    print("seewater stand-in server on http://127.0.0.1:%d" % OPTS.port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", OPTS.port), Handler).serve_forever()


if __name__ == "__main__":
    main()
