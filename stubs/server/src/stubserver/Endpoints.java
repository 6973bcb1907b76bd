package stubserver;

/**
 * Stand-in server (stands in for the app's backend hosts): a group of routes of one part of the
 * app; listed in Registry.
 */
public interface Endpoints {
	void register(StubServer server);
}
