package com.drateno.advert;

/**
 * What a channel reports while showing: events 0 closed, 2 clicked, 3 banner load result or splash
 * error, 4 shown, 5 reward earned. The three-argument form reports a failure with its message.
 */
public interface AdvertCallback {

    /**
     * ShowRelay handles codes 0, 2, 3, 4 and 5; any other code is logged and ignored.
     */
    void onEvent(int event, String advertCode);

    /**
     * Every call of this form counts as a failed show, whatever the event number.
     */
    void onEvent(int event, String message, String advertCode);
}
