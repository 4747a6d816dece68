# A stand-in for the store's server: answers the app's requests from data.json beside it.
"""Usage: python3 server.py PORT (0 takes a free port). Prints "PORT <n>" first, then serves
http://127.0.0.1:<n>/ until killed. Every answer is built from data.json by the request's
parameters; JSON answers are {"pub": {"status": 0, "msg": "ok"}, "pri": {...}}."""
import io
import json
import os
import struct
import sys
import threading
import zipfile
import zlib
from html import escape
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
BOOKS = {b["id"]: b for b in DATA["books"]}
CHANNELS = {c["id"]: c for c in DATA["channels"]}
PAGE_SIZE = 4
USERS = {u["user_id"]: dict(u) for u in DATA["users"]}
USERS_LOCK = threading.Lock()


class NotFound(Exception):
    pass


def find(table, key):
    if key not in table:
        raise NotFound()
    return table[key]


def img(name):
    return "img/%s.png" % name if name else ""


class Request:
    """The query parameters, the host the app asked for and the reading preference it sent."""

    def __init__(self, query, host):
        self.params = {k: v[0] for k, v in parse_qs(query, keep_blank_values=True).items()}
        self.host = host
        try:
            pref = json.loads(self.params.get("readPref") or "[]")
        except ValueError:
            pref = []
        self.pref = set(pref) if isinstance(pref, list) else set()

    def get(self, name, default=""):
        return self.params.get(name) or default

    def web(self, url):
        """web/... pages become absolute: the activities and web views load them as they are."""
        return "http://%s/%s" % (self.host, url) if url.startswith("web/") else url


# ---- store templets ----

def action(a, req):
    return {"type": a.get("type", "0"), "data_id": a.get("data_id", ""),
            "url": req.web(a.get("url", "")), "title": a.get("title", "")}


def ordered(ids, req):
    """The books by id, those with a label in the reader's preference first (stable)."""
    books = [find(BOOKS, i) for i in ids]
    return sorted(books, key=lambda b: not req.pref.intersection(b["labels"]))


def book_item(b, req):
    return {"id": b["id"], "title": b["name"], "type": "1", "subtitle": b["category"],
            "author": b["author"], "desc": b["desc"], "img_url": [img(b["cover"])],
            "book_marks": b["labels"], "limit": b.get("limit", 0), "has_got": b.get("has_got", 0),
            "action": action({"type": "1", "data_id": b["id"], "title": b["name"]}, req)}


def tab_item(tab, req, full):
    """An xm0 tab; a lazy one comes without books unless asked for by store/sub."""
    sub = {"id": tab["id"], "title": tab["title"], "action": action({}, req)}
    if tab.get("lazy") and not full:
        sub["action"]["url"] = "store/sub?sub_id=" + tab["id"]
    else:
        sub["items"] = [book_item(b, req) for b in ordered(tab["books"], req)]
    return sub


def plain_item(item, req):
    """A banner (lb0) or module (fl0) entry."""
    return {"id": item["id"], "title": item["title"], "subscript": item.get("subscript", ""),
            "img_url": [img(item["img"])], "action": action(item["action"], req)}


def templet(channel_id, index, t, req):
    out = {"id": "%s-%d" % (channel_id, index + 1), "title": t["title"], "template": t["template"],
           "type": t["template"], "tab_id": t.get("tab_id", "")}
    if "action" in t:
        out["action"] = action(t["action"], req)
    if "books" in t:
        out["items"] = [book_item(b, req) for b in ordered(t["books"], req)]
    elif "tabs" in t:
        out["items"] = [tab_item(tab, req, False) for tab in t["tabs"]]
    else:
        out["items"] = [plain_item(item, req) for item in t["items"]]
    return out


def channel_page(channel_id, page, req):
    """Page N (from 1) of a channel's templets, with a trailing "more" templet while pages remain."""
    templets = find(CHANNELS, channel_id)["templets"]
    if page < 1:
        raise NotFound()
    start = (page - 1) * PAGE_SIZE
    section = [templet(channel_id, i, templets[i], req)
               for i in range(start, min(start + PAGE_SIZE, len(templets)))]
    if page * PAGE_SIZE < len(templets):
        url = "store/channel?channel_id=%s&page=%d" % (quote(channel_id), page + 1)
        section.append({"id": "more", "title": "", "template": "more", "type": "more",
                        "action": action({"url": url}, req)})
    return section


def channel_tabs(template, tabs_id, channel_ids, req):
    """A pd0/pd1 templet whose items are the channels."""
    items = []
    for cid in channel_ids:
        c = find(CHANNELS, cid)
        items.append({"id": c["id"], "title": c["title"], "subscript": c.get("subscript", ""),
                      "action_url": req.web(c.get("action_url", ""))})
    return {"id": tabs_id, "title": "", "template": template, "type": template, "items": items}


def store_index(req):
    """The channel tabs and the first page of the channel asked for (the default one when none is)."""
    store = DATA["store"]
    cid = req.get("channel_id")
    if cid not in store["tabs"]:
        cid = store["default"]
    return {"channel_id": cid,
            "section": [channel_tabs("pd0", "pd0", store["tabs"], req)] + channel_page(cid, 1, req)}


def store_channel(req):
    cid = req.get("channel_id")
    return {"channel_id": cid, "section": channel_page(cid, int(req.get("page", "1")), req)}


def store_group(req):
    group_id = req.get("data_id")
    channel_ids = find(DATA["groups"], group_id)
    tab = req.get("tab_id")
    if tab not in channel_ids:
        tab = channel_ids[0]
    return {"channel_id": tab,
            "section": [channel_tabs("pd1", group_id, channel_ids, req)] + channel_page(tab, 1, req)}


def store_sub(req):
    sub_id = req.get("sub_id")
    for channel in DATA["channels"]:
        for t in channel["templets"]:
            for tab in t.get("tabs", []):
                if tab["id"] == sub_id:
                    return tab_item(tab, req, True)
    raise NotFound()


# ---- discover, categories, shelf, labels, user ----

def discover(req):
    keys = ("type", "id", "title", "url", "img", "p_type")
    banners = [dict({k: b.get(k, "") for k in keys}, url=req.web(b.get("url", "")), img=img(b["img"]))
               for b in DATA["discover"]["banners"]]
    menus = [{"type": m["type"], "name": m["name"], "url": req.web(m["url"]), "img": img(m["img"])}
             for m in DATA["discover"]["menus"]]
    return {"banner_list": banners, "menu_list": menus}


def category(req):
    """The books grouped by category, in the order the categories first appear."""
    groups = {}
    for b in DATA["books"]:
        groups.setdefault(b["category"], []).append(b)
    result = []
    for n, (name, books) in enumerate(groups.items(), 1):
        color = "#%06X" % (zlib.crc32(name.encode("utf-8")) & 0xFFFFFF)
        result.append({"category_name": name, "category_id": str(n), "category_detail": [
            {"img_url": img(b["cover"]), "title": b["name"], "cid": b["id"],
             "mark_msg": b["labels"][1] if len(b["labels"]) > 1 else "", "mark_color": color}
            for b in books]})
    return {"category_list": result}


def notices(req):
    result = []
    for n, notice in enumerate(DATA["notices"], 1):
        title = notice.get("str_title") or (BOOKS[notice["str_id"]]["name"] if notice["type"] == "1" else "")
        result.append({"type": notice["type"], "id": str(n), "str_id": notice.get("str_id", ""),
                       "str_title": title, "title": title, "notice_info": notice["notice_info"],
                       "url": req.web(notice.get("url", "")), "description": notice.get("description", ""),
                       "p_type": notice.get("p_type", "")})
    return {"notice_list": result}


def labels(req):
    return {"labe_list": sorted({label for b in DATA["books"] for label in b["labels"]})}


def user(req):
    """The user by id; an empty or unknown id registers a new guest with the next id."""
    with USERS_LOCK:
        u = USERS.get(req.get("user_id"))
        if u is None:
            new_id = str(max(int(k) for k in USERS) + 1)
            u = dict(user_id=new_id, **DATA["guest"])
            u["user_name"] = u["user_name"].format(user_id=new_id)
            USERS[new_id] = u
        return dict(u, avatar=img(u["avatar"]))


# ---- books, reading, voice ----

def book_brief(b):
    return {"bookId": b["id"], "bookName": b["name"], "author": b["author"], "coverWap": img(b["cover"])}


def book(req):
    b = find(BOOKS, req.get("book_id"))
    return dict(book_brief(b), introduction=b["desc"], category=b["category"], labels=b["labels"])


def chapter(req):
    b = find(BOOKS, req.get("book_id"))
    fields = dict(name=b["name"], author=b["author"], desc=b["desc"], category=b["category"], label=b["labels"][-1])
    text = DATA["chapter"]
    return {"bookId": b["id"], "chapterId": b["id"] + "_1", "chapterName": text["name"].format(**fields),
            "content": "".join(s.format(**fields) for s in text["sentences"])}


def chase(req):
    b = find(BOOKS, req.get("book_id"))
    same = [book_brief(o) for o in DATA["books"] if o["category"] == b["category"] and o["id"] != b["id"]]
    return {"chase_list": [{"title": b["category"] + " 追更推荐", "type": "1", "book_list": same}]}


def tts_plugin(req):
    return dict(DATA["tts"], zipUrl="tts/plugin.zip")


def tts_zip():
    tts = DATA["tts"]
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        for key in ("baseFileName", "maleFileName", "femaleFileName"):
            z.writestr(tts[key], "%s v%d: %s\n" % (key, tts["version"], tts[key]))
    return buf.getvalue()


# ---- images and web pages ----

def png(name):
    """An 8x8 PNG of one colour, derived from the name."""
    c = zlib.crc32(name.encode("utf-8"))
    rgb = bytes(((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF))
    raw = (b"\x00" + rgb * 8) * 8

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 8, 8, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def web_page(page, req):
    title = escape(DATA["web_titles"].get(page, page))
    rows = "".join("<li>%s=%s</li>" % (escape(k), escape(v)) for k, v in sorted(req.params.items()))
    return ("<html><head><meta charset=\"utf-8\"><title>%s</title></head><body><h1>%s</h1><ul>%s</ul></body></html>"
            % (title, title, rows))


def search_page(req):
    """A keyword field; with a keyword, the books whose name or author holds it, as links in the app's scheme."""
    keyword = req.get("keyword")
    found = [b for b in DATA["books"] if keyword and (keyword in b["name"] or keyword in b["author"])]
    links = "".join('<li><a href="%s">%s</a> %s</li>' % (escape("%s://calander_web?p_type=1&url=%s&title=%s" % (
        DATA["scheme"], quote(b["id"]), quote(b["name"]))), escape(b["name"]), escape(b["author"])) for b in found)
    result = ""
    if found:
        result = "<ul>%s</ul>" % links
    elif keyword:
        result = "<p>没有找到与“%s”有关的书</p>" % escape(keyword)
    title = escape(DATA["web_titles"]["search"])
    return ("<html><head><meta charset=\"utf-8\"><title>%s</title></head><body><form action=\"search\">"
            "<input name=\"keyword\" value=\"%s\"><button>%s</button></form>%s</body></html>"
            % (title, escape(keyword), title, result))


ROUTES = {
    "store/index": store_index, "store/channel": store_channel, "store/group": store_group,
    "store/sub": store_sub, "discover": discover, "category": category, "shelf/notices": notices,
    "labels": labels, "user": user, "book": book, "book/chapter": chapter, "book/chase": chase,
    "tts/plugin": tts_plugin,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        path = url.path.lstrip("/")
        req = Request(url.query, self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1])
        try:
            if path in ROUTES:
                pri = ROUTES[path](req)
                body = json.dumps({"pub": {"status": 0, "msg": "ok"}, "pri": pri}, ensure_ascii=False)
                self.answer(200, body.encode("utf-8"), "application/json; charset=utf-8")
            elif path == "tts/plugin.zip":
                self.answer(200, tts_zip(), "application/zip")
            elif path.startswith("img/") and path.endswith(".png") and len(path) > 8:
                self.answer(200, png(path[4:-4]), "image/png")
            elif path == "web/search":
                self.answer(200, search_page(req).encode("utf-8"), "text/html; charset=utf-8")
            elif path.startswith("web/") and len(path) > 4:
                self.answer(200, web_page(path[4:], req).encode("utf-8"), "text/html; charset=utf-8")
            else:
                raise NotFound()
        except (NotFound, ValueError):
            self.answer(404, b"not found", "text/plain")

    def answer(self, code, body, content_type):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass  # stdout carries only the port line; nothing else is written


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    server.daemon_threads = True
    print("PORT %d" % server.server_address[1], flush=True)
    server.serve_forever()
