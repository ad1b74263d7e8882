package callback;

/** A screen that wants the one event BaseActivity sends once the screen has resumed. */
public interface EventCallback {
    /**
     * The event carries no data; implementations act on the call itself.
     */
    void onEvent(CallbackEvent event);
}
