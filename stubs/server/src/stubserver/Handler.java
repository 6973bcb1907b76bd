package stubserver;

/**
 * Stand-in server (stands in for the app's backend hosts): answers one route.
 */
public interface Handler {
	Answer handle(Request req) throws Exception;
}
