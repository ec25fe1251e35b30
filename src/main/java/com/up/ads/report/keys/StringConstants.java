/*
 * Holds the SDK's shared string values as public static fields: request keys, HTTP method and
 * header names, host names and suffixes, look-up JSON keys, report event names, log prefixes and
 * preference-key names. The tableXValueN fields are filled once, when the class is initialized, by
 * calling the package's table methods, and later fields copy some of them. None is final, so any
 * field can be reassigned at run time, and doing so does not change other fields that copied the
 * same value.
 */
package com.up.ads.report.keys;

public class StringConstants {

    /**
     * Each initializer here decodes a fresh int array from its table method; they run in
     * declaration order during class initialization, before any field further down is read.
     */
    public static String tableFValue1 = StringTableF.value1();
    public static String tableFValue7 = StringTableF.value7();
    public static String tableFValue5 = StringTableF.value5();
    public static String tableFValue2 = StringTableF.value2();
    public static String tableFValue4 = StringTableF.value4();
    public static String tableFValue3 = StringTableF.value3();
    public static String tableFValue8 = StringTableF.value8();
    public static String tableFValue10 = StringTableF.value10();
    public static String tableFValue9 = StringTableF.value9();
    public static String tableFValue6 = StringTableF.value6();

    /**
     * The tableG values feed the ready-id, owner and bid parameter keys below.
     */
    public static String tableGValue1 = StringTableG.value1();
    public static String tableGValue7 = StringTableG.value7();
    public static String tableGValue5 = StringTableG.value5();
    public static String tableGValue2 = StringTableG.value2();
    public static String tableGValue4 = StringTableG.value4();
    public static String tableGValue3 = StringTableG.value3();
    public static String tableGValue8 = StringTableG.value8();
    public static String tableGValue10 = StringTableG.value10();
    public static String tableGValue9 = StringTableG.value9();
    public static String tableGValue6 = StringTableG.value6();

    public static String tableHValue1 = StringTableH.value1();
    public static String tableHValue7 = StringTableH.value7();
    public static String tableHValue5 = StringTableH.value5();
    public static String tableHValue2 = StringTableH.value2();
    public static String tableHValue4 = StringTableH.value4();
    public static String tableHValue3 = StringTableH.value3();
    public static String tableHValue8 = StringTableH.value8();
    public static String tableHValue10 = StringTableH.value10();
    public static String tableHValue9 = StringTableH.value9();
    public static String tableHValue6 = StringTableH.value6();

    /**
     * The tableI values feed the request-type, Host header, backup-host, look-up JSON and
     * DNS-failure event fields below.
     */
    public static String tableIValue1 = StringTableI.value1();
    public static String tableIValue7 = StringTableI.value7();
    public static String tableIValue5 = StringTableI.value5();
    public static String tableIValue2 = StringTableI.value2();
    public static String tableIValue4 = StringTableI.value4();
    public static String tableIValue3 = StringTableI.value3();
    public static String tableIValue8 = StringTableI.value8();
    public static String tableIValue10 = StringTableI.value10();
    public static String tableIValue9 = StringTableI.value9();
    public static String tableIValue6 = StringTableI.value6();




    /**
     * The tableJ values feed the host, look-up prefix and failure-log fields below.
     */
    public static String tableJValue1 = StringTableJ.value1();
    public static String tableJValue7 = StringTableJ.value7();
    public static String tableJValue5 = StringTableJ.value5();
    public static String tableJValue2 = StringTableJ.value2();
    public static String tableJValue4 = StringTableJ.value4();
    public static String tableJValue3 = StringTableJ.value3();
    public static String tableJValue8 = StringTableJ.value8();
    public static String tableJValue10 = StringTableJ.value10();
    public static String tableJValue9 = StringTableJ.value9();
    public static String tableJValue6 = StringTableJ.value6();


    // charsets
    public static String CHARSET = "UTF-8";
    /**
     * CHARSET, ENCODING and UTF8 hold the same name; reassigning one leaves the other two
     * unchanged.
     */
    public static String ENCODING = "UTF-8";
    public static String UTF8 = "UTF-8";

    // http
    public static String METHOD_GET = "GET";
    public static String METHOD_POST = "POST";
    public static String METHOD_NO_BODY = "HEAD";
    /**
     * These copies rely on Java running static initializers in textual order: moved above the
     * tableI fields, they would copy null.
     */
    public static String REQUEST_TYPE_GET = tableIValue2;
    public static String REQUEST_TYPE_POST = tableIValue4;
    public static String HEADER_HOST = tableIValue3;
    public static String HEADER_COOKIE = "Cookie";
    public static String HEADER_CONTENT_TYPE = "Content-Type";
    public static String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded";
    public static String HEADER_LOCATION = "Location";
    /**
     * Both spellings of the Location header name are kept as separate values.
     */
    public static String HEADER_LOCATION_LOWER = "location";

    // hosts that fall back to a looked-up IP (settable)
    public static String HOST_1 = tableJValue1;
    public static String HOST_2 = tableJValue2;
    public static String HOST_3 = tableJValue4;
    public static String HOST_4 = tableJValue5;
    public static String HOST_5 = tableJValue7;
    /**
     * HOST_6 to HOST_11 are literal names, unlike HOST_1 to HOST_5, which come from decoded table
     * values.
     */
    public static String HOST_6 = "bid.example";
    public static String HOST_7 = "stats.example";
    public static String HOST_8 = "abtest.example";
    public static String HOST_9 = "gdpr.example";
    public static String HOST_10 = "report.example";
    public static String HOST_11 = "country.example";
    /**
     * Two domain suffixes, held without a host part.
     */
    public static String HOST_END_A = ".com";
    public static String HOST_END_B = ".cn";
    /**
     * A from and to pair, both copied from decoded tableI values.
     */
    public static String BACKUP_HOST_FROM = tableIValue7;
    public static String BACKUP_HOST_TO = tableIValue5;

    // DNS look-up (settable: a test points it at the stand-in)
    public static String LOOKUP_URL_PREFIX = tableJValue3;
    public static String JSON_KEY_RECORDS = tableIValue8;
    public static String JSON_KEY_TYPE = tableIValue9;
    public static String TYPE_IP_VALUE = tableIValue10;
    public static String JSON_KEY_IP = tableIValue6;

    // fallback reports and their rate-limit preference keys
    public static String EVENT_DNS_FAIL = tableIValue1;
    /**
     * These two event names are literals, while EVENT_DNS_FAIL above is decoded.
     */
    public static String EVENT_IP_RESOLVED = "_NEW_HOST_IP_OK";
    public static String EVENT_HOST_FALLBACK = "_NEW_HOST_FALLBACK";
    public static String REPORT_KEY_HOST = "__host";
    /**
     * REPORT_KEY_HOST and REPORT_KEY_DNS_HOST hold the same literal but are separate fields, so
     * setting one does not change the other.
     */
    public static String REPORT_KEY_DNS_HOST = "__host";
    public static String REPORT_KEY_IP = "__ip";
    public static String LOG_DNS_FAIL_PREFIX = tableJValue8;
    public static String LOG_LOOKUP_FAIL_PREFIX = tableJValue9;
    public static String LOG_RETRY_FAIL_PREFIX = tableJValue10;
    /**
     * The only value built by concatenation: a space is appended to the decoded value once, at
     * class initialization.
     */
    public static String LOG_REQUEST_FAIL_PREFIX = tableJValue6 + " ";
    public static String LOG_HOST_PARSE_FAIL_PREFIX = "hostparse-nok-";
    /**
     * The *_PREFIX keys are partial names; the other keys below are complete ones.
     */
    public static String KEY_DNS_FAIL_TIME_PREFIX = "dns_fail_time_";
    public static String KEY_IP_TIME_PREFIX = "ip_resolved_time_";
    public static String KEY_HOST_TIME_PREFIX = "host_fallback_time_";
    public static String KEY_LOOKUP_FAIL_TIME = "lookup_fail_time";
    public static String KEY_HOST_PARSE_FAIL_TIME = "host_parse_fail_time";
    public static String KEY_RETRY_FAIL_TIME = "retry_fail_time";
    public static String KEY_REQUEST_FAIL_TIME = "request_fail_time";

    // request parameters
    public static String appIdKey = "__app_id";
    public static String subIdKey = "__sub_id";
    /**
     * Three parameter keys copied from decoded tableG values, next to the literal app and sub id
     * keys above.
     */
    public static String readyIdKey = tableGValue1;
    public static String ownerKey = tableGValue7;
    public static String bidParamKey = tableGValue5;
    public static String pathSeparator = "/";
    public static String paramSeparator = "_";
    /**
     * sdkName and KEY_MESSAGE are the only fields here that copy tableF values.
     */
    public static String sdkName = tableFValue2;
    public static String KEY_MESSAGE = tableFValue4;
    public static String adcolony = "adcolony";

    // analysis SDK
    public static String CONNECTIVITY_SERVICE = "connectivity";
    /**
     * Old and new analysis SDK class names held as plain strings.
     */
    public static String OLD_SDK_CLASS = "com.hola.analysis.HolaAnalysis";
    public static String NEW_SDK_CLASS = "com.up.analysis.UpAnalysisSdk";
    /**
     * INIT_STATE_LOG and CORE_INIT_STATE_LOG end in ": ", ready for a value to be appended.
     */
    public static String INIT_STATE_LOG = "analysis sdk initialized: ";
    public static String CORE_SDK_LOG = "analysis sdk not found, using the built-in one";
    public static String CORE_INIT_STATE_LOG = "built-in analysis initialized: ";
}
