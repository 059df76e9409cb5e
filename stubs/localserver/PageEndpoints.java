package localserver;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the fuse server's web pages (GM / customer service, real-name, bind phone): a GET
 * shows the page's form, a POST of the form keeps the user's input; /fuse/page/outcome tells what
 * a user did on a page (code 0 with the kept input, else code 1). The login check reads
 * whether a user has bound a phone.
 */
public class PageEndpoints {
    /** user_id + "|" + page to the input the user sent. */
    private static final Map<String, Map<String, String>> DONE = new ConcurrentHashMap<>();

    public static void register() {
        LocalServer.register("/fuse/page/gm", r -> page(r, "gm", "question"));
        LocalServer.register("/fuse/page/realname", r -> page(r, "realname", "name", "id_no"));
        LocalServer.register("/fuse/page/bindphone", r -> page(r, "bindphone", "phone"));
        LocalServer.register("/fuse/page/outcome", PageEndpoints::outcome);
    }

    public static boolean phoneBound(String userId) {
        return DONE.containsKey(userId + "|bindphone");
    }

    private static String page(LocalServer.Request request, String page, String... fields) {
        Map<String, String> p = request.params;
        String error = "";
        if ("POST".equals(request.method)) {
            Map<String, String> input = new TreeMap<>();
            for (String field : fields) {
                String value = p.get(field);
                if (value == null || value.trim().isEmpty()) {
                    error = "请填写 " + field;
                }
                input.put(field, value);
            }
            if ("bindphone".equals(page) && error.isEmpty() && !p.get("phone").matches("1\\d{10}")) {
                error = "手机号格式不对";
            }
            if ("realname".equals(page) && error.isEmpty()) {
                String id = p.get("id_no");
                if (!id.matches("\\d{17}[\\dXx]")) {
                    error = "身份证号格式不对";
                } else {
                    int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(id.substring(6, 10));
                    input.put("adult", String.valueOf(age >= 18));
                    input.put("type", String.valueOf(p.get("type")));
                }
            }
            if (error.isEmpty()) {
                DONE.put(p.get("user_id") + "|" + page, input);
                return "<html><body><p>已提交</p></body></html>";
            }
        }
        // the form posts to the page's own URL, whose query names the user (and the real-name type)
        StringBuilder form = new StringBuilder("<html><body><p>").append(error).append("</p><form method=\"post\">");
        for (String field : fields) {
            form.append("<p>").append(field).append(" <input name=\"").append(field).append("\"></p>");
        }
        return form.append("<button type=\"submit\">提交</button></form></body></html>").toString();
    }

    private static String outcome(LocalServer.Request request) {
        Map<String, String> input = DONE.get(request.params.get("user_id") + "|" + request.params.get("page"));
        if (input == null) {
            return "{\"code\":1,\"msg\":\"page not done\",\"data\":null}";
        }
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> e : input.entrySet()) {
            data.append(data.length() == 0 ? "{" : ",").append('"').append(e.getKey()).append("\":\"")
                    .append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}}";
    }
}
