/*
 * Stand-in for the university's servers, which can't be had here: the main (attendance) server,
 * the push-notice server, the shuttle-bus server, the cafeteria menu page and the photo server,
 * on one port of this machine (127.0.0.1:18765, the app's URL settings). It does their work on
 * the data in standin-data.json beside it: logins with session cookies, notices and their read
 * receipts, official-absence requests, bus routes, stops, timetables and live positions computed
 * from the timetable and the clock, weekly menus, and a placeholder photo per user.
 * Requests and replies are SEED-encrypted JSON made with the app's own Kisa_seed_cbc_Util.
 */
package com.syvatro.jau_abookn.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syvatro.jau_abookn.Kisa_seed_cbc_Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {
    public static final int PORT = 18765;
    static final String DAYS = "일월화수목금토";

    /** The data file's content; tests may add to it (e.g. a trip that runs now). */
    public final JSONObject data;
    /** Official-absence requests received, in order. */
    public final List<JSONObject> gongilRecords = new ArrayList<JSONObject>();
    final List<Notice> notices = new ArrayList<Notice>();
    final Map<String, String> mainSessions = new HashMap<String, String>();
    final Map<String, String> psSessions = new HashMap<String, String>();
    final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    int nextNotice = 1001;
    HttpServer http;

    static class Notice {
        String num, sender, contents, reply, stamp;
        List<String> receivers = new ArrayList<String>();
        List<String> sms = new ArrayList<String>();
        Map<String, String> readTimes = new HashMap<String, String>();
    }

    public StandInServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONArray list = data.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) users.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
    }

    public StandInServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
        try {
            if (path.startsWith("/photo/")) {
                String id = path.substring(7).replaceAll("\\.jpg$", "");
                if (!users.containsKey(id)) send(ex, 404, "text/plain", "no photo".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", photo(id));
                return;
            }
            if (path.equals("/diet/menu/2/view.do")) {
                send(ex, 200, "text/html; charset=utf-8", menuPage(form.get("monday")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject reply;
            if (path.startsWith("/main/")) reply = main(ex, path.substring(6), decrypt(form.get("key")));
            else if (path.startsWith("/ps/")) reply = ps(ex, path.substring(4), decrypt(form.get("en_key")));
            else if (path.startsWith("/bus/")) reply = bus(path.substring(5), decrypt(form.get("en_key")));
            else reply = null;
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "text/plain; charset=utf-8",
                    Kisa_seed_cbc_Util.getEncryptCipherText(reply.toString()).getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- main server

    JSONObject main(HttpExchange ex, String call, JSONObject req) throws JSONException {
        if (call.equals("rb_login.php")) return login(ex, req);
        String me = mainSessions.get(cookie(ex, "MAINSESSION"));
        if (call.equals("e_d_new/sendmchk_gongil_add")) {
            if (me == null) return xidedu("NoLogin");
            JSONObject record = new JSONObject();
            record.put("user", me);
            record.put("drid", req.getString("drid"));
            record.put("reason", req.getString("device_gubun"));
            record.put("text", URLDecoder.decode(req.getString("dsayu"), StandardCharsets.UTF_8));
            record.put("drnoList", req.getJSONArray("drnoList"));
            gongilRecords.add(record);
            return xidedu("Ok");
        }
        return null;
    }

    JSONObject login(HttpExchange ex, JSONObject req) throws JSONException {
        JSONObject u = users.get(req.optString("duser_id"));
        if (u == null) return xidedu("NoUser");
        String pw = URLDecoder.decode(req.optString("duser_pw"), StandardCharsets.UTF_8);
        if (!u.getString("pw").equals(pw)) return xidedu("NoIdPass");
        if (req.has("device_id") && !req.getString("device_id").equals("")) u.put("device", req.getString("device_id"));
        u.put("mac_id", req.optString("mac_id", "Android"));
        String session = UUID.randomUUID().toString();
        mainSessions.put(session, u.getString("id"));
        ex.getResponseHeaders().add("Set-Cookie", "MAINSESSION=" + session + "; Path=/");

        JSONObject reply = xidedu("Ok");
        JSONObject device = new JSONObject();
        device.put("mac_id", u.getString("mac_id"));
        device.put("muser_num", String.valueOf(userIndex(u.getString("id")) + 1));
        JSONObject xuser = new JSONObject();
        xuser.put("USER_NM", u.getString("name"));
        xuser.put("CLSF1_NM", u.getString("kind"));
        xuser.put("DEPT_NM", deepest(u)[1]);
        xuser.put("android_version", data.getString("android_version"));
        xuser.put("device_Info", device);
        reply.put("xuser", xuser);

        JSONObject sem = data.getJSONObject("semester");
        JSONObject sang = new JSONObject();
        for (String k : new String[]{"sugang_year", "sugang_semester", "sugang_semester_num"}) sang.put(k, sem.getString(k));
        JSONObject rule = new JSONObject();
        for (String k : new String[]{"sugang_semester_num", "current_modify_date_num", "modify_start_date", "modify_end_date",
                "modify_sugang_start_date", "modify_sugang_end_date"}) rule.put(k, sem.getString(k));
        sang.put("currentModifyDateDBList", new JSONArray().put(rule));
        reply.put("rollbooksang", sang);

        JSONArray rollbook = new JSONArray();
        for (JSONObject c : coursesOf(u.getString("id"))) {
            JSONObject r = new JSONObject();
            r.put("sugang_info_num", c.getString("num"));
            r.put("sugang_code", c.getString("code"));
            r.put("sugang_name", c.getString("name"));
            r.put("professor_id", c.getString("professor"));
            r.put("professor_name", users.get(c.getString("professor")).getString("name"));
            r.put("class_room", c.getString("room"));
            r.put("sugang_week", c.getString("week"));
            r.put("sugang_starttime", c.getString("start"));
            r.put("sugang_endtime", c.getString("end"));
            r.put("sugang_startdate", c.getString("startdate"));
            r.put("sugang_enddate", c.getString("enddate"));
            r.put("sugang_class", c.getString("class"));
            r.put("is_complete", "N");
            rollbook.put(r);
        }
        reply.put("rollbook", rollbook);
        return reply;
    }

    // ---------------------------------------------------------------- push server

    JSONObject ps(HttpExchange ex, String call, JSONObject req) throws JSONException {
        if (call.equals("en_login")) {
            JSONObject u = users.get(req.optString("strValue"));
            if (u == null || !u.getString("pw").equals(URLDecoder.decode(req.optString("strValue2"), StandardCharsets.UTF_8)))
                return base("NoIdPass");
            String session = UUID.randomUUID().toString();
            psSessions.put(session, u.getString("id"));
            ex.getResponseHeaders().add("Set-Cookie", "PSSESSION=" + session + "; Path=/");
            return base("Ok");
        }
        String me = psSessions.get(cookie(ex, "PSSESSION"));
        if (me == null) return base("NoLogin");
        JSONObject u = users.get(me);
        JSONObject reply = base("Ok");
        JSONObject result = new JSONObject();
        reply.put("result", result);
        switch (call) {
            case "en_m_my_user_info": {
                JSONObject info = new JSONObject();
                info.put("sugang_student_name", u.getString("name"));
                info.put("org_gubun", u.getString("org_gubun"));
                String[] levels = {"organization_base", "organization_t", "organization_m", "organization", "organization_depth5"};
                for (int i = 0; i < levels.length; i++) {
                    info.put(levels[i] + "_code", u.getJSONArray("org").getJSONArray(i).getString(0));
                    info.put(levels[i] + "_name", u.getJSONArray("org").getJSONArray(i).getString(1));
                }
                info.put("org_status", u.getString("status"));
                info.put("org_grade", u.getString("grade"));
                info.put("org_class", u.getString("class"));
                result.put("user_info", info);
                return reply;
            }
            case "en_m_modify_my_device":
                u.put("device", req.getString("device_id"));
                return reply;
            case "en_m_my_push_info": {
                JSONArray list = new JSONArray();
                for (Notice n : notices) {
                    if (!n.receivers.contains(me)) continue;
                    JSONObject item = new JSONObject();
                    item.put("push_info_num", n.num);
                    item.put("sugang_student_name", users.get(n.sender).getString("name"));
                    item.put("sugang_student_id", n.sender);
                    item.put("i_stamp", n.stamp);
                    item.put("push_contents", n.contents);
                    item.put("send_phone_num", users.get(n.sender).getString("tel"));
                    item.put("reply", n.reply);
                    list.put(item);
                }
                result.put("push_Info_List", list);
                return reply;
            }
            case "en_m_send_message": {
                Notice n = new Notice();
                n.num = String.valueOf(nextNotice++);
                n.sender = me;
                n.contents = req.getString("push_contents");
                n.reply = req.optString("reply", "0");
                n.stamp = stamp(System.currentTimeMillis());
                JSONArray ids = req.getJSONArray("strList");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject r = users.get(ids.getString(i));
                    if (r == null || n.receivers.contains(r.getString("id"))) continue;
                    n.receivers.add(r.getString("id"));
                    if (r.isNull("device")) n.sms.add(r.getString("id"));
                }
                notices.add(n);
                return reply;
            }
            case "en_m_read_push_info": {
                Notice n = notice(req.getString("longValue"));
                if (n == null || !n.receivers.contains(me)) return base("NoData");
                if (!n.readTimes.containsKey(me)) n.readTimes.put(me, stamp(System.currentTimeMillis()));
                JSONObject info = new JSONObject();
                info.put("push_info_num", n.num);
                info.put("sugang_student_id", me);
                info.put("device_tel_num", u.getString("tel"));
                result.put("push_User_Info", info);
                return reply;
            }
            case "en_m_my_sended_push_info_detail": {
                Notice n = notice(req.getString("longValue"));
                if (n == null || !n.sender.equals(me)) return base("NoData");
                JSONArray readers = new JSONArray();
                for (String id : n.receivers) {
                    if (!n.readTimes.containsKey(id)) continue;
                    JSONObject r = new JSONObject();
                    r.put("sugang_student_id", id);
                    r.put("sugang_student_name", users.get(id).getString("name"));
                    r.put("i_stamp", n.readTimes.get(id));
                    r.put("device_Info", new JSONObject().put("device_gubun", "Android"));
                    readers.put(r);
                }
                JSONObject detail = new JSONObject();
                detail.put("readUserList", readers);
                detail.put("receiver_list", new JSONArray(n.receivers));
                detail.put("sms_list", new JSONArray(n.sms));
                result.put("push_Info_Detail", detail);
                return reply;
            }
            case "en_m_organization_detail_list": {
                JSONArray ids = req.getJSONArray("strList");
                JSONArray list = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject r = users.get(ids.getString(i));
                    if (r != null) list.put(target(r));
                }
                result.put("push_Target_User_IdAndNameList", list);
                return reply;
            }
            case "en_m_my_sugang_info": {
                JSONArray list = new JSONArray();
                JSONObject sem = data.getJSONObject("semester");
                int row = 0;
                for (JSONObject c : coursesOf(me)) {
                    if (!c.getString("professor").equals(me)) continue;
                    JSONArray students = c.getJSONArray("students");
                    JSONObject g = new JSONObject();
                    g.put("sugang_year", sem.getString("sugang_year"));
                    g.put("sugang_semester", sem.getString("sugang_semester"));
                    g.put("sugang_sub_code", c.getString("code"));
                    g.put("sugang_sub_name", c.getString("name"));
                    g.put("sugang_class", c.getString("class"));
                    g.put("sugang_user_id", me);
                    g.put("sugang_user_name", u.getString("name"));
                    g.put("sugang_sub_code2", c.getString("code").replaceAll("-[^-]*$", ""));
                    g.put("row_count", String.valueOf(students.length()));
                    g.put("gubun", "sugang");
                    g.put("row_number_1", String.valueOf(++row));
                    JSONArray studentList = new JSONArray();
                    for (int i = 0; i < students.length(); i++) {
                        JSONObject s = users.get(students.getString(i));
                        JSONObject st = new JSONObject();
                        st.put("sugang_user_name", s.getString("name"));
                        st.put("sugang_user_id", s.getString("id"));
                        st.put("device_gubun", s.isNull("device") ? JSONObject.NULL : "Android");
                        studentList.put(st);
                    }
                    g.put("studentList", studentList);
                    list.put(g);
                }
                result.put("my_SuGang_Stu_List", list);
                return reply;
            }
            case "en_m_organization_map_list": {
                JSONArray asked = req.getJSONArray("push_OrganizationList");
                JSONArray list = new JSONArray();
                for (int i = 0; i < asked.length(); i++) {
                    JSONObject q = asked.getJSONObject(i);
                    JSONArray members = new JSONArray();
                    for (JSONObject m : users.values()) {
                        if (deepest(m)[0].equals(q.optString("organization_code")) && m.getString("org_gubun").equals(q.optString("org_gubun")))
                            members.put(new JSONObject().put("ps_id", m.getString("id")));
                    }
                    list.put(new JSONObject().put("push_Target_User_IdAndNameList", members));
                }
                result.put("user_Push_Organization_Wrap", new JSONObject().put("push_OrganizationList", list));
                return reply;
            }
            default:
                return null;
        }
    }

    JSONObject target(JSONObject r) throws JSONException {
        JSONObject t = new JSONObject();
        t.put("sugang_student_name", r.getString("name"));
        t.put("sugang_student_id", r.getString("id"));
        t.put("device_Info", r.isNull("device") ? JSONObject.NULL : new JSONObject().put("device_gubun", "Android"));
        return t;
    }

    // ---------------------------------------------------------------- bus server

    JSONObject bus(String call, JSONObject req) throws JSONException {
        JSONObject reply = base("Ok");
        JSONObject result = new JSONObject();
        reply.put("result", result);
        JSONArray routes = data.getJSONArray("routes");
        switch (call) {
            case "en_p_bs_rd_inf_list": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < routes.length(); i++) {
                    JSONObject r = routes.getJSONObject(i), o = new JSONObject();
                    for (String k : new String[]{"RD_NUM", "RD_NM", "RD_GB", "RD_PC", "RD_GR"}) o.put(k, r.getString(k));
                    list.put(o);
                }
                result.put("rd_infList", list);
                return reply;
            }
            case "en_p_bs_rd_dt_list2": {
                JSONArray wanted = req.getJSONArray("intList");
                JSONArray list = new JSONArray();
                for (int w = 0; w < wanted.length(); w++) {
                    JSONObject r = route(wanted.getString(w));
                    if (r == null) continue;
                    JSONArray stops = r.getJSONArray("stops");
                    for (int i = 0; i < stops.length(); i++) {
                        JSONObject s = stops.getJSONObject(i), o = new JSONObject();
                        o.put("DT_NUM", r.getString("RD_NUM") + "-" + (i + 1));
                        o.put("RD_NUM", r.getString("RD_NUM"));
                        o.put("STP_NUM", String.valueOf(i + 1));
                        o.put("STP_NM", s.getString("name"));
                        o.put("LC_X", s.getString("lon"));
                        o.put("LC_Y", s.getString("lat"));
                        o.put("MV_TM", s.getString("mv"));
                        o.put("STP_DT", s.getString("desc"));
                        o.put("RD_PC", r.getString("RD_PC"));
                        list.put(o);
                    }
                }
                result.put("rd_dtLsit", list);
                return reply;
            }
            case "en_p_bs_bc_crt_list": {
                JSONArray trips = data.getJSONArray("trips");
                JSONArray list = new JSONArray();
                for (int i = 0; i < trips.length(); i++) {
                    JSONObject t = trips.getJSONObject(i), r = route(t.getString("RD_NUM")), o = new JSONObject();
                    for (String k : new String[]{"BC_NUM", "RD_NUM", "BS_NUM", "D_NUM", "BC_NM"}) o.put(k, t.getString(k));
                    o.put("BC_GB", "1");
                    o.put("IS_BC", "1");
                    o.put("RD_GR", r.getString("RD_GR"));
                    o.put("rd_inf", new JSONObject().put("RD_NM", r.getString("RD_NM")).put("RD_GB", r.getString("RD_GB")).put("RD_PC", r.getString("RD_PC")));
                    JSONObject b = find(data.getJSONArray("buses"), "BS_NUM", t.getString("BS_NUM"));
                    o.put("bs_inf", new JSONObject().put("BS_MN", b.getString("BS_MN")).put("BS_SS", b.getString("BS_SS")));
                    JSONObject d = find(data.getJSONArray("drivers"), "D_NUM", t.getString("D_NUM"));
                    o.put("bs_d", new JSONObject().put("D_NM", d.getString("D_NM")).put("D_SS", d.getString("D_SS")).put("D_PN", d.getString("D_PN")));
                    o.put("bc_ttList", new JSONArray().put(new JSONObject().put("BC_DT", t.getString("BC_DT"))
                            .put("BC_ST", t.getString("BC_ST")).put("BC_MM", t.optString("BC_MM", "0")).put("BC_NT", t.optString("BC_NT", ""))));
                    list.put(o);
                }
                result.put("becha_all_is_bc_1_list", list);
                return reply;
            }
            case "en_p_bs_bs_lg_all_list": {
                result.put("buslocation", liveReports(Calendar.getInstance()));
                return reply;
            }
            default:
                return null;
        }
    }

    /**
     * What each bus's GPS unit would report by now: a trip that runs today and has started is at
     * the last stop that its travel minutes have reached, reported now; a finished trip reported
     * its last stop when it arrived there.
     */
    JSONArray liveReports(Calendar now) throws JSONException {
        JSONArray trips = data.getJSONArray("trips");
        JSONArray list = new JSONArray();
        String today = DAYS.substring(now.get(Calendar.DAY_OF_WEEK) - 1, now.get(Calendar.DAY_OF_WEEK));
        int nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (int i = 0; i < trips.length(); i++) {
            JSONObject t = trips.getJSONObject(i);
            if (!runsOn(t.getString("BC_DT"), today)) continue;
            String st = t.getString("BC_ST");
            int elapsed = nowMin - (Integer.parseInt(st.substring(0, 2)) * 60 + Integer.parseInt(st.substring(2, 4)));
            if (elapsed < 0) continue;
            JSONArray stops = route(t.getString("RD_NUM")).getJSONArray("stops");
            int reached = 0, minutes = 0;
            for (int s = 0; s < stops.length(); s++) {
                int mv = Integer.parseInt(stops.getJSONObject(s).getString("mv").substring(0, 2));
                if (minutes + mv > elapsed) break;
                minutes += mv;
                reached = s;
            }
            Calendar at = (Calendar) now.clone();
            if (reached == stops.length() - 1) at.add(Calendar.MINUTE, minutes - elapsed);
            String when = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(at.getTime());
            JSONObject stop = stops.getJSONObject(reached);
            JSONObject b = find(data.getJSONArray("buses"), "BS_NUM", t.getString("BS_NUM"));
            JSONObject rep = new JSONObject();
            rep.put("GB_K", when);
            rep.put("UDT_TM", when);
            rep.put("BC_NUM", t.getString("BC_NUM"));
            rep.put("STP_NUM", String.valueOf(reached + 1));
            rep.put("LC_X", stop.getString("lon"));
            rep.put("LC_Y", stop.getString("lat"));
            rep.put("BS_CH", b.getString("BS_CH"));
            rep.put("BS_NUM", b.getString("BS_NUM"));
            list.put(new JSONObject().put("BC_NUM", t.getString("BC_NUM")).put("bs_lgList", new JSONArray().put(rep)));
        }
        return list;
    }

    static boolean runsOn(String days, String day) {
        if (days.equals("평일")) return "월화수목금".contains(day);
        if (days.equals("주말")) return "토일".contains(day);
        return days.contains(day);
    }

    // ---------------------------------------------------------------- menu page and photos

    /** The week's menu page from the given Monday (yyyyMMdd), one row per meal, in the form the app parses. */
    String menuPage(String monday) throws JSONException {
        StringBuilder html = new StringBuilder("<html><body><table>\n<tbody>\n");
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat("yyyyMMdd", Locale.KOREA).parse(monday));
        } catch (Exception e) {
            return html.append("</tbody>\n</table></body></html>").toString();
        }
        JSONObject menus = data.getJSONObject("menus");
        for (int d = 0; d < 7; d++) {
            String name = DAYS.substring(day.get(Calendar.DAY_OF_WEEK) - 1, day.get(Calendar.DAY_OF_WEEK));
            JSONArray rows = menus.optJSONArray(name);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONArray r = rows.getJSONArray(i);
                String date = i == 0 ? new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(day.getTime()) + " (" + name + ")" : "";
                html.append("<tr><td>").append(date).append("</td>");
                for (int c = 0; c < r.length(); c++) html.append("<td>").append(r.getString(c)).append("</td>");
                html.append("</tr>\n");
            }
            day.add(Calendar.DATE, 1);
        }
        return html.append("</tbody>\n</table></body></html>").toString();
    }

    /** A 60x80 PNG in one colour of the user's own. */
    byte[] photo(String id) throws IOException {
        int w = 60, h = 80, rgb = 0x404040 | (id.hashCode() & 0x7F7F7F);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        ihdr.write(new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    // ---------------------------------------------------------------- helpers

    List<JSONObject> coursesOf(String id) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray courses = data.getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            JSONObject c = courses.getJSONObject(i);
            JSONArray s = c.getJSONArray("students");
            boolean in = c.getString("professor").equals(id);
            for (int k = 0; k < s.length(); k++) in |= s.getString(k).equals(id);
            if (in) list.add(c);
        }
        return list;
    }

    /** The code and name of the user's deepest organisation level that is not "NONE". */
    static String[] deepest(JSONObject u) throws JSONException {
        JSONArray org = u.getJSONArray("org");
        String[] best = {"", ""};
        for (int i = 0; i < org.length(); i++)
            if (!org.getJSONArray(i).getString(1).equals("NONE"))
                best = new String[]{org.getJSONArray(i).getString(0), org.getJSONArray(i).getString(1)};
        return best;
    }

    int userIndex(String id) throws JSONException {
        JSONArray list = data.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).getString("id").equals(id)) return i;
        return -1;
    }

    Notice notice(String num) {
        for (Notice n : notices) if (n.num.equals(num)) return n;
        return null;
    }

    JSONObject route(String num) throws JSONException {
        return find(data.getJSONArray("routes"), "RD_NUM", num);
    }

    static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).getString(key).equals(value)) return list.getJSONObject(i);
        return null;
    }

    static String stamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(millis) + ".0";
    }

    static JSONObject xidedu(String xmsg) throws JSONException {
        return new JSONObject().put("xidedu", new JSONObject().put("xmsg", xmsg));
    }

    static JSONObject base(String xmsg) throws JSONException {
        return new JSONObject().put("base", new JSONObject().put("xmsg", xmsg));
    }

    static JSONObject decrypt(String field) throws JSONException {
        if (field == null) return new JSONObject();
        String plain = Kisa_seed_cbc_Util.getOriginalString3(field);
        return plain.equals("") ? new JSONObject() : new JSONObject(plain);
    }

    static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers)
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        return null;
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
