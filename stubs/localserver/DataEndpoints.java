package localserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the data servers (inside, outside and expand records, and the ops ping): takes
 * the uploaded rows {"rows":[{"id","pn","data"}]}, keeps each row's data in memory per path and
 * answers {"ids":[...]} with the rows it took.
 */
public class DataEndpoints {
    private static final Pattern ROW = Pattern.compile(
            "\\{\"id\":(\\d+),\"pn\":\"((?:[^\"\\\\]|\\\\.)*)\",\"data\":\"((?:[^\"\\\\]|\\\\.)*)\"\\}");
    private static final Map<String, List<String>> STORED = new ConcurrentHashMap<>();

    public static void register() {
        LocalServer.register("/data/inside", DataEndpoints::takeRows);
        LocalServer.register("/data/outside", DataEndpoints::takeRows);
        LocalServer.register("/data/expand", DataEndpoints::takeRows);
        LocalServer.register("/data/inside/ops.gif", DataEndpoints::ops);
    }

    /** What the path has stored: each row's data (JSON text), or each ops ping's fields. */
    public static List<String> stored(String path) {
        return STORED.computeIfAbsent(path, p -> new CopyOnWriteArrayList<String>());
    }

    private static String takeRows(LocalServer.Request request) {
        StringBuilder ids = new StringBuilder();
        Matcher row = ROW.matcher(request.body);
        while (row.find()) {
            stored(request.path).add(unescape(row.group(3)));
            ids.append(ids.length() == 0 ? "" : ",").append(row.group(1));
        }
        return "{\"code\":0,\"ids\":[" + ids + "]}";
    }

    private static String ops(LocalServer.Request request) {
        stored(request.path).add(request.params.toString());
        return "{\"code\":0,\"gameid\":\"" + request.params.get("gameid") + "\",\"channelid\":\""
                + request.params.get("channelid") + "\",\"packageid\":\"" + request.params.get("packageid") + "\"}";
    }

    private static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 == text.length()) {
                out.append(c);
                continue;
            }
            char e = text.charAt(++i);
            if (e == 'u' && i + 4 < text.length()) {
                out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                out.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
            }
        }
        return out.toString();
    }
}
