package com.up.ads.event;

// One event of the online debug report.
class EventBody {

    String eventId;
    String affinfo;
    String adid;
    String reqId;
    String extra;
    String msg;

}
