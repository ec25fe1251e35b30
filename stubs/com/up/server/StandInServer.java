// Stand-in for the UP SDK's servers (config, A/B test, GDPR/consent, event reports, analytics, debug event log,
// bidding, resources): runs on 127.0.0.1 inside a test or the example.
// pointSdkHere() sets every server address of StringTable to baseUrl() + "/<endpoint>"; each request is kept under
// its endpoint name (received(name)): config, config_ver, gdpr_config, gdpr, server_config, abtest, bidding, report,
// session, device, event (analytics, under /tracking/analysis/), country, dns, auction, auction_callback, rank,
// debug_report, res (files handed to setResource), track (impression/click URLs a test puts in its config).
package com.up.server;

import com.sm.up.decode.UpDecode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.strings.StringTable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One request as the server received it. */
    public static class Request {
        public final String endpoint;
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        /** The body as sent. */
        public final String body;
        /** The body before the SDK encoded it with UpDecode (config, config_ver, gdpr_config, gdpr, bidding); else the body. */
        public final String text;

        Request(String endpoint, String method, String path, String query, Map<String, List<String>> headers,
                String body, String text) {
            this.endpoint = endpoint;
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.text = text;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        /** The query parameters and, for a form body, its fields. */
        public Map<String, String> form() {
            Map<String, String> map = new LinkedHashMap<String, String>();
            parseForm(query, map);
            if (text != null && !text.startsWith("{") && !text.startsWith("[")) {
                parseForm(text, map);
            }
            return map;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String baseUrl;
    private final Map<String, List<Request>> received = new HashMap<String, List<Request>>();

    private String config;
    private String abtConfig;
    private String country;
    private boolean euUser;
    private boolean deviceInfoAllowed = true;
    private String consentMessage = "";
    private int consentStatus;
    private String sessionConfig;
    private boolean refuseEvents;
    private String rankOne;
    private String rankTwo;
    private double bidFloor;
    private final Map<String, byte[]> resources = new HashMap<String, byte[]>();
    private final Map<String, String> userIds = new HashMap<String, String>();
    private final Map<String, String> hostIps = new HashMap<String, String>();

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (Throwable t) {
                    try {
                        reply(exchange, 500, t.toString());
                    } catch (IOException ignore) {
                        // the answer had already begun
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(executor);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Points every server address the SDK reads (through abtest.ServerConfig) at this server. */
    public void pointSdkHere() {
        StringTable.CONFIG_HOST = StringTable.CONFIG_HOST_ALT = baseUrl + "/config";
        StringTable.CONFIG_PATH = StringTable.CONFIG_PATH_ALT = baseUrl + "/gdpr_config";
        StringTable.ONLINE_HOST = StringTable.ONLINE_HOST_ALT = baseUrl + "/config_ver";
        StringTable.GDPR_HOST = StringTable.GDPR_HOST_ALT = baseUrl + "/gdpr";
        StringTable.AB_TEST_HOST = StringTable.AB_TEST_HOST_ALT = baseUrl + "/server_config";
        StringTable.ABT_CONFIG_URL = StringTable.ABT_CONFIG_URL_ALT = baseUrl + "/abtest";
        StringTable.BIDDING_HOST = StringTable.BIDDING_HOST_ALT = baseUrl + "/bidding";
        StringTable.REPORT_HOST = StringTable.REPORT_HOST_ALT = baseUrl + "/report";
        StringTable.TRACKING_HOST = StringTable.TRACKING_HOST_ALT = baseUrl + "/tracking";
        StringTable.SECONDARY_HOST = StringTable.SECONDARY_HOST_ALT = baseUrl + "/secondary";
        StringTable.COUNTRY_CODE_HOST = StringTable.COUNTRY_CODE_HOST_ALT = baseUrl + "/country";
        String[] probes = new String[StringTable.COUNTRY_CODE_URLS.length];
        for (int i = 0; i < probes.length; i++) {
            probes[i] = baseUrl + "/country/" + (i + 1);
        }
        StringTable.COUNTRY_CODE_URLS = probes;
        StringTable.DNS_LOOKUP_URL = StringConstants.LOOKUP_URL_PREFIX = baseUrl + "/dns/";
        StringTable.AUCTION_URL = baseUrl + "/auction";
        StringTable.AUCTION_CALLBACK_URL = baseUrl + "/auction_callback";
        StringTable.RANK_CONFIG_URL = baseUrl + "/rank";
        StringTable.DEBUG_REPORT_URL = baseUrl + "/debug_report";
    }

    /** The online config: the document the SDK caches ({"code":200,"data":{...}}) or just its data object. */
    public synchronized void setConfig(String json) {
        config = json;
    }

    /** The A/B configs: {"code":200,"data":{"<placement>":{...},"ttl":..}} or just its data object. */
    public synchronized void setAbtConfig(String json) {
        abtConfig = json;
    }

    /** The country the probe answers (unset: the probes fail). */
    public synchronized void setCountry(String countryCode) {
        country = countryCode;
    }

    public synchronized void setEuUser(boolean eu) {
        euUser = eu;
    }

    public synchronized void setDeviceInfoAllowed(boolean allowed) {
        deviceInfoAllowed = allowed;
    }

    public synchronized void setConsentMessage(String message) {
        consentMessage = message;
    }

    /** The analytics config the session request answers ({"config_ver":..,"keys":{..}}). */
    public synchronized void setSessionConfig(String json) {
        sessionConfig = json;
    }

    /** Analytics events are refused (HTTP 503) while set. */
    public synchronized void setRefuseEvents(boolean refuse) {
        refuseEvents = refuse;
    }

    public synchronized void setRanks(String rankOne, String rankTwo) {
        this.rankOne = rankOne;
        this.rankTwo = rankTwo;
    }

    /** The lowest price that wins a network's bid callback (auction_callback). */
    public synchronized void setBidFloor(double floor) {
        bidFloor = floor;
    }

    /** A file served at path (e.g. "/res/portrait.png"; its URL is baseUrl() + path). */
    public synchronized void setResource(String path, byte[] data) {
        resources.put(path, data);
    }

    /** The IP the DNS look-up (/dns/<host>/a) answers for a host (unset: no records). */
    public synchronized void setHostIp(String host, String ip) {
        hostIps.put(host, ip);
    }

    public List<Request> received(String endpoint) {
        synchronized (received) {
            List<Request> list = received.get(endpoint);
            return list == null ? new ArrayList<Request>() : new ArrayList<Request>(list);
        }
    }

    private void dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        String[] parts = path.substring(1).split("/");
        String name = parts[0];
        synchronized (this) {
            if (resources.containsKey(path)) {
                name = "res";
            }
        }
        if ("tracking".equals(name)) {
            name = parts[parts.length - 1];
        }
        String body = new String(readAll(ex.getRequestBody()), "UTF-8");
        boolean encoded = name.equals("config") || name.equals("config_ver") || name.equals("gdpr_config")
                || name.equals("gdpr") || name.equals("bidding");
        String text = encoded && body.length() > 0 ? UpDecode.decodeTextForString(body, null) : body;
        Request request = new Request(name, ex.getRequestMethod(), path, query == null ? "" : query,
                new HashMap<String, List<String>>(ex.getRequestHeaders()), body, text);
        synchronized (received) {
            List<Request> list = received.get(name);
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<Request>());
                received.put(name, list);
            }
            list.add(request);
        }

        synchronized (this) {
            if (name.equals("config")) {
                if (config == null) {
                    reply(ex, 404, "");
                } else {
                    reply(ex, 200, UpDecode.encodeTextForString(document(config).toString(), null));
                }
            } else if (name.equals("config_ver")) {
                if (config == null) {
                    reply(ex, 404, "");
                } else {
                    String ver = document(config).optJSONObject(StringTable.KEY_DATA).optString(StringTable.KEY_VERSION);
                    reply(ex, 200, new JSONObject().put(StringTable.codeKey, 200).put(StringTable.valueKey, ver).toString());
                }
            } else if (name.equals("gdpr_config")) {
                JSONObject data = new JSONObject().put("need_validated", euUser ? 1 : 0)
                        .put("device_info", deviceInfoAllowed ? 1 : 0).put(StringTable.MSG, consentMessage)
                        .put("m_status", consentStatus);
                reply(ex, 200, new JSONObject().put(StringTable.codeKey, 200).put(StringTable.dataKey, data).toString());
            } else if (name.equals("gdpr")) {
                String status = request.form().get("__m_status");
                if (status != null) {
                    consentStatus = Integer.parseInt(status);
                }
                reply(ex, 200, new JSONObject().put(StringTable.codeKey, 200).toString());
            } else if (name.equals("server_config")) {
                JSONObject data = new JSONObject().put("is_eu", euUser ? 1 : 0);
                reply(ex, 200, new JSONObject().put(StringTable.codeKey, 200).put(StringTable.dataKey, data).toString());
            } else if (name.equals("abtest")) {
                if (abtConfig == null) {
                    reply(ex, 404, "");
                } else {
                    reply(ex, 200, UpDecode.encodeTextForString(document(abtConfig).toString(), null));
                }
            } else if (name.equals("bidding")) {
                reply(ex, 200, UpDecode.encodeTextForString(new JSONObject().put(StringTable.codeKey, 200)
                        .put(StringTable.dataKey, rank(request.form().get(StringTable.bidJson))).toString(), null));
            } else if (name.equals("auction")) {
                // reqs=<request id>,<request id>...: the first request id offered is selected
                String reqs = request.form().get("reqs");
                JSONArray selected = new JSONArray();
                if (reqs != null && reqs.length() > 0) {
                    selected.put(reqs.split(",")[0]);
                }
                reply(ex, 200, new JSONObject().put("d", selected).toString());
            } else if (name.equals("auction_callback")) {
                // {"d":[{..,"<adt>":price}]}: the network wins when each price reaches the floor
                String adt = request.form().get("adt");
                JSONArray bids = new JSONObject(text).getJSONArray("d");
                boolean win = bids.length() > 0;
                for (int i = 0; i < bids.length(); i++) {
                    win &= bids.getJSONObject(i).optDouble(adt, -1) >= bidFloor;
                }
                reply(ex, 200, new JSONObject().put("ret", win ? "win" : "loss").toString());
            } else if (name.equals("rank")) {
                if (rankOne == null) {
                    reply(ex, 404, "");
                } else {
                    reply(ex, 200, new JSONObject().put(StringTable.valueKey, rankOne)
                            .put(StringTable.valueKey2, rankTwo).toString());
                }
            } else if (name.equals("session")) {
                reply(ex, 200, sessionConfig == null ? "{}" : sessionConfig);
            } else if (name.equals("device")) {
                String deviceId = request.form().get("deviceId");
                String userId = userIds.get(deviceId);
                int statusCode = userId == null ? 200 : 201;
                if (userId == null) {
                    userId = "user" + (userIds.size() + 1);
                    userIds.put(deviceId, userId);
                }
                reply(ex, 200, new JSONObject().put("success", true).put("userId", userId)
                        .put("statusCode", statusCode).toString());
            } else if (name.equals("event")) {
                reply(ex, refuseEvents ? 503 : 200, "");
            } else if (name.equals("country")) {
                if (country == null) {
                    reply(ex, 404, "");
                } else if (country.equalsIgnoreCase("CN")) {
                    // from inside China the probe gets a page instead of the country code
                    reply(ex, 200, "<html><body>" + country + "</body></html>");
                } else {
                    reply(ex, 200, country);
                }
            } else if (name.equals("dns")) {
                // the IP set for the host as an A record, else no records
                JSONArray records = new JSONArray();
                String ip = parts.length > 1 ? hostIps.get(parts[1]) : null;
                if (ip != null) {
                    records.put(new JSONObject().put(StringConstants.JSON_KEY_TYPE, StringConstants.TYPE_IP_VALUE)
                            .put(StringConstants.JSON_KEY_IP, ip));
                }
                reply(ex, 200, new JSONObject().put(StringConstants.JSON_KEY_RECORDS, records).toString());
            } else if (name.equals("res")) {
                serveResource(ex, resources.get(path));
            } else if (name.equals("report") || name.equals("debug_report")) {
                reply(ex, 200, new JSONObject().put(StringTable.codeKey, 200).toString());
            } else if (name.equals("track")) {
                reply(ex, 200, "");
            } else {
                reply(ex, 404, "");
            }
        }
    }

    // The document as the SDK reads it: {"code":200,"data":{...}}
    private static JSONObject document(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        if (object.has(StringTable.KEY_DATA)) {
            return object;
        }
        return new JSONObject().put(StringTable.codeKey, 200).put(StringTable.KEY_DATA, object);
    }

    // The networks' keys, highest offer first: its bid (ad_price) when it has one, else its last price
    private static JSONArray rank(String bidJson) throws Exception {
        JSONArray items = new JSONArray(bidJson);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < items.length(); i++) {
            list.add(items.getJSONObject(i));
        }
        Collections.sort(list, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(offer(b), offer(a));
            }
        });
        JSONArray keys = new JSONArray();
        for (JSONObject item : list) {
            keys.put(item.optString(StringTable.KEY_AFF_KEY));
        }
        return keys;
    }

    private static double offer(JSONObject item) {
        double bid = item.optDouble(StringTable.KEY_AD_PRICE, -1);
        return bid >= 0 ? bid : item.optDouble(StringTable.KEY_PRICE, 0);
    }

    private static void serveResource(HttpExchange ex, byte[] data) throws IOException {
        if (data == null) {
            reply(ex, 404, "");
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            ex.sendResponseHeaders(200, data.length);
            writeBody(ex, data, 0);
            return;
        }
        int start = Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (start >= data.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
        ex.sendResponseHeaders(206, data.length - start);
        writeBody(ex, data, start);
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] data = body.getBytes("UTF-8");
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            writeBody(ex, data, 0);
        }
    }

    private static void writeBody(HttpExchange ex, byte[] data, int offset) throws IOException {
        OutputStream out = ex.getResponseBody();
        out.write(data, offset, data.length - offset);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> map) {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } else if (pair.length() > 0) {
                    map.put(URLDecoder.decode(pair, "UTF-8"), "");
                }
            } catch (UnsupportedEncodingException ignore) {
            }
        }
    }
}
