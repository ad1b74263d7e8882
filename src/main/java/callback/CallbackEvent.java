package callback;

/** The event handed to EventCallback.onEvent; it carries nothing. */
public final class CallbackEvent {
}
